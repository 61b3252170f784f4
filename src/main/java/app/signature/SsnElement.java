/*
 * Resolves a role name through the root role map of a resource scope, one mapping per advance()
 * call. It judges SSN membership against the first SSN namespace only and has no namespace of its
 * own.
 */
package app.signature;

import structure.Keys;
import structure.Namespace;
import structure.Namespaces;

import resource.ResourceBundle;
import resource.ResourceKey;
import resource.ResourceScope;

public final class SsnElement implements NamedNode {
    public final Object roleMap;
    public Comparable current;

    public SsnElement(String name, ResourceScope scope) {
        this.current = Keys.of(name);
        // Only the root mappings are kept; the scope itself is not stored.
        this.roleMap = scope.root.getMappings();
    }

    @Override
    public final boolean advance() {
        // When the role has no mapping, advance() returns false and leaves current as it is. For
        // example, with a mapped to b and b unmapped, the first call moves to b and the second
        // returns false.
        ResourceKey mappedRole = ((ResourceBundle) roleMap).getAsKey((ResourceKey) current);
        // Replace the current key with its mapped one, if there is one
        return mappedRole != null && (current = mappedRole) != null;
    }

    @Override
    public final boolean isNotSsn() {
        return !isSsn();
    }

    @Override
    public final boolean isSsn() {
        return Namespaces.isDefined(((ResourceKey) current).getValue(), "http://iso.org/pdf/ssn");
    }

    @Override
    public final Namespace getNamespace() {
        // Always null, so callers can't get a namespace from this node.
        return null;
    }

    @Override
    public final String getRole() {
        return ((ResourceKey) current).getValue();
    }
}
