// Stand-in for the crash SDK bundled with the ad SDK (not served): its global configuration.
package v0;

import android.content.Context;

import java.io.Flushable;
import java.util.ArrayList;
import java.util.List;

public final class CoreConfig {
    public static final CoreConfig config = new CoreConfig();
    public static Context appContext;
    /** The event queue, flushed before a crash file is written; this stand-in queues nothing. */
    public static final Flushable executor = () -> { };

    /** Vetoes crashes when set. */
    public CrashFilter filter;
    /** Told of each crash the handler lets through. */
    public final List<CrashCallback> callbacks = new ArrayList<>();
}
