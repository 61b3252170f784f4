// Stand-in for a PDF library's structure pointer (the PDF library is AGPL and not used): points at a structure element.
package app.signature;

import structure.StructureNode;

public final class SignatureItem {
    public final StructureNode node;

    public SignatureItem(StructureNode node) {
        this.node = node;
    }

    public SignatureItem(SignatureItem other) {
        this.node = other.node;
    }

    public StructureNode getNode() {
        return node;
    }
}
