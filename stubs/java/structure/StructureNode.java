// Stand-in for a PDF library's structure element (the PDF library is AGPL and not used): a dictionary owned by a document.
package structure;

import resource.ResourceBundle;
import resource.ResourceKey;
import resource.ResourceScope;
import resource.ResourceValue;

public class StructureNode {
    public final ResourceScope owner;
    public final ResourceBundle wrapped;

    public StructureNode(ResourceScope owner, ResourceBundle wrapped) {
        this.owner = owner;
        this.wrapped = wrapped;
    }

    public ResourceScope getOwner() {
        return owner;
    }

    public void put(ResourceKey key, ResourceValue value) {
        wrapped.put(key, value);
    }

    /** The role map of this (root) node, added empty when missing. */
    public ResourceBundle getMappings() {
        ResourceBundle roleMap = wrapped.getAsBundle(ResourceKey.ROLE_MAP);
        if (roleMap == null) {
            roleMap = new ResourceBundle();
            wrapped.put(ResourceKey.ROLE_MAP, roleMap);
        }
        return roleMap;
    }
}
