// Stand-in for the async runtime's delay-capable marker (not served).
package async;

public interface Schedulable {
}
