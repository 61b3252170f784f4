// Stand-in for the async runtime's keyed context element (not served).
package execution;

public abstract class ContextElement implements ExecutionContext {
    public final Object key;

    protected ContextElement(Object key) {
        this.key = key;
    }
}
