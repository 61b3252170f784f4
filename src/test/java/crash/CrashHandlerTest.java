/*
 * One Robolectric test installs a recording CrashCallback in CoreConfig.config.callbacks and a
 * no-op default uncaught handler. It calls CrashHandler.uncaughtException directly with an
 * IllegalStateException, then restores both. It checks that exactly one report arrived and that
 * its text, the type then the stack, starts with JAVA and the exception's toString.
 */
package crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import v0.CoreConfig;
import v0.CrashCallback;

/** A crash that the filter lets through reaches the callbacks registered in the crash config. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    @Test
    public void aHandledCrashTellsTheRegisteredCallbacks() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<String> told = new ArrayList<>();
        CrashCallback callback = (type, stack, thread) -> told.add(type + " " + stack);
        CoreConfig.config.callbacks.add(callback);
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> { });   // what the handler forwards to
        try {
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1));   // a device up for a while
            new CrashHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            CoreConfig.config.callbacks.remove(callback);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(1, told.size());
        // The received text is the assertion message, so a failure shows what actually arrived.
        assertTrue(told.get(0), told.get(0).startsWith("JAVA java.lang.IllegalStateException: boom"));
    }
}
