/*
 * An element built around a new SignatureItem made from a given one; it writes entries into that
 * item's structure node as content.
 */
package app.signature;

import common.ValueFactory;

import structure.Entry;
import structure.StructureNode;

import app.core.Element;

import java.util.Collections;

import resource.ResourceKey;
import resource.ResourceValue;

public final class SignatureBuilder extends Element {
    public final SignatureItem state;

    public SignatureBuilder(SignatureItem state) {
        this.state = new SignatureItem(state);
    }

    public final StructureNode getContext() {
        return state.getNode();
    }

    public final Element addValue(Entry value) {
        // A null entry is ignored, and the builder is still returned so calls can be chained.
        if (value == null) return this;
        ResourceValue content = ValueFactory.create(
                getContext().getOwner(), 0,
                Collections.singletonList(value),
                getContext().wrapped.getEntry(ResourceKey.KIND)
        );
        // Content is built from this single entry, using the node's owner and its KIND entry, and
        // replaces the node's CONTENT.
        getContext().put(ResourceKey.CONTENT, content);
        return this;
    }
}
