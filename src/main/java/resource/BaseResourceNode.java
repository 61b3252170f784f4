/*
 * Base for nodes backed by a ResourceContainer. Every such node reports itself as a leaf.
 */
package resource;

import s3.BaseNode;

public abstract class BaseResourceNode extends BaseNode<ResourceContainer> {
    public BaseResourceNode(final ResourceContainer provider) {
        super(provider);
    }

    @Override
    public final boolean isLeaf() {
        return true;
    }
}
