/*
 * A TypedList of Node whose constructor only forwards the given capacity to its superclass.
 */
package app.nodes;

import common.Node;
import common.TypedList;

public final class NodeMap extends TypedList<Node> {
    public NodeMap(int capacity) {
        super(capacity);
    }
}
