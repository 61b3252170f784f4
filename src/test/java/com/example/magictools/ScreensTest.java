/*
 * Drives the real screens in order and saves what they draw. settle pumps the main looper on the
 * wall clock so work finished on other threads can post back. png renders a view tree into a
 * bitmap and writes it. screen captures the window and then any showing dialog, dismissing it so
 * it is not captured again. The test asserts only the intents between screens; the PNGs are the
 * real output.
 */
package com.example.magictools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.navigation.Navigation;

import app.config.AppConfig;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubserver.StandInServer;

/**
 * Runs the app from its launcher for a person to look at: WelcomeActivity, consent, MainActivity, each tab in turn and
 * the content pager, against the stand-in server. Each screen (and any dialog on it) is written as a PNG under
 * target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ScreensTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        File images = new File("src/main/res/drawable");   // any pictures will do for the content pager
        // The drawable folder gives the server pictures to serve to the content pager.
        server = StandInServer.start(0, images, "1.0.0", null);
        AppConfig.serverUrl = server.url();
        AppConfig.updateUrl = server.updateUrl();
        // AppConfig is static, so the pager offset is reset here to make the pager start at its
        // first batch whatever ran before.
        AppConfig.pageOffset = 0;
    }

    @After
    public void tearDown() throws InterruptedException {
        TestSupport.stopPollers();
        server.stop();
    }

    /** Idles the main looper for a while, letting background threads (network, image loads) post back. */
    private static void settle(long millis) throws InterruptedException {
        // Time is measured on the wall clock, not the looper clock, because the awaited work runs
        // on real background threads; the looper is idled every 20 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void png(View root, String name) throws Exception {
        // The view must already be laid out, because Bitmap.createBitmap throws for a zero width
        // or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode on the class makes this draw real pixels.
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // compress returns false when encoding fails, so a bad PNG fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("screenshot " + out.getAbsolutePath());
    }

    /** The activity's window, then the dialog over it if one is showing (which is then closed). */
    private static void screen(Activity activity, String name) throws Exception {
        png(activity.getWindow().getDecorView(), name);
        // getLatestDialog may return a dialog that was already closed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            png(dialog.getWindow().getDecorView(), name + "-dialog");
            dialog.dismiss();
        }
    }

    @Test
    public void launcherToEachTabAndTheContentPager() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        png(welcome.getWindow().getDecorView(), "0-welcome");
        // The consent dialog is a static field of WelcomeActivity and is captured apart from the
        // window.
        png(WelcomeActivity.privacyDialog.getWindow().getDecorView(), "0-welcome-consent");
        WelcomeActivity.privacyDialog.findViewById(R.id.diallog_agree).performClick();
        // Moves the main looper clock on three seconds so anything the agree tap posted with a
        // delay runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        settle(1000);
        screen(activity, "1-home");
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        // Tab ids and file names are paired by index.
        int[] tabs = {R.id.navigation_dashboard, R.id.navigation_notifications, R.id.change};
        String[] names = {"2-history", "3-collage", "4-cartoon"};
        for (int i = 0; i < tabs.length; i++) {
            nav.setSelectedItemId(tabs[i]);
            settle(500);
            screen(activity, names[i]);
        }

        // Going to the content destination makes MainActivity start ContentActivity, which is then
        // built from that same intent.
        Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main).navigate(R.id.navigation_content);
        settle(200);
        Intent content = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        ContentActivity pager = Robolectric.buildActivity(ContentActivity.class, content).setup().get();
        settle(3000);   // the first batch and its first image
        screen(pager, "5-content");
    }
}
