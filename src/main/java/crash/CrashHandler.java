/*
 * Installs itself as the process-wide default uncaught-exception handler and passes each crash
 * through the configured filter, every registered callback and the reporter, then on to the
 * handlers it displaced. Crashes are throttled by uptime, so a burst of failures produces one
 * report. Each step has its own try, so a failure in filtering, callbacks or reporting still lets
 * forwarding run.
 */
package crash;

import android.os.SystemClock;

import com.bytedance.sdk.component.utils.pl;

import java.util.HashSet;

import v0.CoreConfig;
import v0.CrashCallback;
import v0.CrashFilter;
import v0.CrashType;

import x0.ThrowableUtils;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static CrashHandler instance;
    public Thread.UncaughtExceptionHandler defaultHandler;
    public final HashSet<Thread.UncaughtExceptionHandler> handlers = new HashSet<>();
    public JavaCrashReporter reporter;
    /**
     * Uptime of the last handled crash. Because it starts at -1, the first crash passes once
     * uptime reaches 19999 ms, since 19999 - (-1) = 20000.
     */
    public long lastCrashTime = -1;

    public CrashHandler() {
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (defaultUncaughtExceptionHandler != this) {
            Thread.setDefaultUncaughtExceptionHandler(this);
            // On a new instance defaultHandler is still null, so the displaced handler becomes the
            // last link that forward calls.
            if (this.defaultHandler == null) {
                this.defaultHandler = defaultUncaughtExceptionHandler;
            } else {
                this.handlers.add(defaultUncaughtExceptionHandler);
            }
        }
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        // Ignore crashes arriving within 20 seconds of the previous one
        if (SystemClock.uptimeMillis() - this.lastCrashTime >= 20000) {
            // The wall-clock time is read before the filter and callbacks run, so the time handed
            // to the reporter does not include their delay.
            long currentTimeMillis = System.currentTimeMillis();
            try {
                this.lastCrashTime = SystemClock.uptimeMillis();
                CrashFilter crashFilter = CoreConfig.config.filter;
                boolean shouldHandle = true;
                if (crashFilter != null) {
                    try {
                        // If the filter throws, shouldHandle stays true, so a broken filter never
                        // suppresses reporting.
                        shouldHandle = crashFilter.shouldHandle(throwable, thread);
                    } catch (Throwable t) {
                    }
                }
                if (shouldHandle) {
                    // Each callback has its own try, so one failing callback does not stop the
                    // rest or the reporter.
                    for (CrashCallback callback : CoreConfig.config.callbacks) {
                        try {
                            callback.onCrash(CrashType.JAVA, ThrowableUtils.describe(throwable), thread);
                        } catch (Throwable t) {
                        }
                    }
                }
                if (shouldHandle && this.reporter != null) {
                    this.reporter.handleCrash(currentTimeMillis, thread, throwable);
                    pl.xj("crash_dispatcher", "end dispose " + throwable);
                }
            } catch (Throwable t) {
            }
            // Forwarding sits inside the throttle check, so a crash ignored within the window
            // never reaches the displaced handlers either.
            forward(thread, throwable);
        }
    }

    public final void forward(Thread thread, Throwable throwable) {
        try {
            for (Thread.UncaughtExceptionHandler handler : this.handlers) {
                try {
                    handler.uncaughtException(thread, throwable);
                } catch (Throwable t) {
                }
            }
            // If defaultHandler is null, the resulting exception is swallowed by the catch below.
            this.defaultHandler.uncaughtException(thread, throwable);
        } catch (Throwable t) {
        }
    }
}
