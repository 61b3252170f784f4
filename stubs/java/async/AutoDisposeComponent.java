// Stand-in for the async runtime's main-thread dispatcher base (not served).
package async;

import app.crash.Event;

public abstract class AutoDisposeComponent extends Event {
}
