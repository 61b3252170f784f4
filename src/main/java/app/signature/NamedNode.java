/*
 * The shared contract for role nodes: step role resolution, test SSN membership, and expose the
 * namespace and role.
 */
package app.signature;

import structure.Namespace;

public interface NamedNode {
    boolean advance();
    boolean isNotSsn();
    boolean isSsn();
    Namespace getNamespace();
    String getRole();
}
