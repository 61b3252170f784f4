// Stand-in for a PDF library's document (the PDF library is AGPL and not used): owns the structure tree root.
package resource;

import structure.StructureNode;

public final class ResourceScope {
    public final StructureNode root = new StructureNode(this, new ResourceBundle());
}
