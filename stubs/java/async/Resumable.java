// Stand-in for the async runtime's resumable continuation (not served).
package async;

import app.crash.Event;

public interface Resumable {
    /** Resumes with value, running on the given dispatcher. */
    void resumeOn(Event dispatcher, Object value);
}
