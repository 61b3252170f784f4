/*
 * A TypedList of Node sized by a capacity, with an empty nested Branch node subtype.
 */
package app.nodes;

import common.Node;
import common.TypedList;

public final class NodeList extends TypedList<Node> {
    public NodeList(int capacity) {
        super(capacity);
    }

    public static final class Branch extends Node {}
}
