// Stand-in for the async runtime's cancellable continuation (not served).
package async;

public interface ResumableHandle extends Resumable {
}
