/*
 * Shared set-up and tear-down for Robolectric screen tests. reset clears FileProvider's static
 * root cache and the task fields in AppConfig, and stopPollers interrupts and joins any
 * ListStatusThread still alive. grantPermissions, idle and waitFor drive the shadow application
 * and the main looper. The state that reset and stopPollers clear is static, so it outlives a
 * single test. waitFor lets background work that posts to the main looper finish before a test
 * asserts.
 */
package com.example.magictools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import androidx.core.content.FileProvider;

import app.config.AppConfig;
import app.task.ListStatusThread;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What every screen test does around its screens: the app's static state, its pollers, the main looper. */
final class TestSupport {
    private TestSupport() {
    }

    /**
     * Forgets FileProvider's cached roots (each test has new app folders) and the task state a finished or failed
     * test leaves in AppConfig.
     */
    static void reset() throws Exception {
        // sCache is a private static field read by reflection; getDeclaredField throws
        // NoSuchFieldException when no such field exists, and reset then fails with it.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        AppConfig.tasks.clear();
        AppConfig.downloadFinished = false;
        AppConfig.uploadFinished = false;
        AppConfig.pollCount = 0;
    }

    /** Ends the status pollers (they sleep 5 s between rounds) so none polls for the next test's task. */
    static void stopPollers() throws InterruptedException {
        // getAllStackTraces gives a snapshot of the threads alive now, so a poller started after
        // this loop is not stopped.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ListStatusThread) {
                thread.interrupt();
                // join waits at most 5000 ms, about one poll sleep; a poller still running after
                // that is left alive and the loop moves on.
                thread.join(5000);
            }
        }
    }

    /** The app's permissions on sdk 35, and any more a test needs. */
    static void grantPermissions(String... more) {
        // The two fixed permissions are granted on every call, and more is granted after them, so
        // a test passes only its extra ones.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(more);
    }

    static void idle() {
        // Runs the tasks already due on the shadowed main looper, on the calling thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (background threads post to it) until done; fails the test when the time is up. */
    static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        // The deadline uses wall-clock time, so with millis 1000 the loop idles and sleeps 20 ms
        // roughly 50 times before it gives up.
        long deadline = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
        // A final idle runs work posted during the last sleep, and done is then checked once more,
        // so a condition met right at the deadline still passes.
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
