// Stand-in for the crash SDK bundled with the ad SDK (not served): the runtime's own threads, left out of the stack dump (names or name prefixes).
package x0;

import java.util.Arrays;
import java.util.HashSet;

public final class IgnoredThreads {
    public static final HashSet<String> names = new HashSet<>(Arrays.asList(
            "FinalizerDaemon", "FinalizerWatchdogDaemon", "HeapTaskDaemon", "ReferenceQueueDaemon",
            "Signal Catcher", "Jit thread pool", "Binder:", "Profile Saver"));

    private IgnoredThreads() {
    }
}
