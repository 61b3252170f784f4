// Stand-in for a PDF library's object wrapper base (the PDF library is AGPL and not used).
package s3;

public abstract class BaseNode<T> {
    public T container;

    protected BaseNode(T container) {
        this.container = container;
    }

    public abstract boolean isLeaf();
}
