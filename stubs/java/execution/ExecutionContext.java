// Stand-in for the async runtime's execution context (not served): a type only.
package execution;

public interface ExecutionContext {
}
