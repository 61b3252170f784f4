/*
 * A TypedList of Node sized by a capacity, with an empty nested Leaf node subtype.
 */
package app.nodes;

import common.Node;
import common.TypedList;

public final class NodeSet extends TypedList<Node> {
    public NodeSet(int capacity) {
        super(capacity);
    }

    public static final class Leaf extends Node {}
}
