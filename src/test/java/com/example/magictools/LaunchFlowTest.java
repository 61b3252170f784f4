/*
 * Tests the launch path: MainApplication's consent-gated ad SDK start, WelcomeActivity's privacy
 * dialog and countdown, the update check and the splash. setUp resets the static AdSdkState flags
 * and AppConfig.showAd. It serves updateReply from an in-process HttpServer whose address goes
 * into AppConfig.updateUrl. Tests that launch with consent set updateReply before building
 * WelcomeActivity.
 */
package com.example.magictools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.ads.AdSdkState;
import app.config.AppConfig;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    private HttpServer server;
    /**
     * The /update body; an empty string makes the handler answer 500 instead.
     */
    private String updateReply;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        AdSdkState.initialized = false;
        AdSdkState.started = false;
        AppConfig.showAd = true;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update", exchange -> {
            byte[] body = updateReply.getBytes(StandardCharsets.UTF_8);
            // For HttpServer a length of -1 means no body and 0 would mean chunked, so the empty
            // reply sends headers only.
            exchange.sendResponseHeaders(updateReply.isEmpty() ? 500 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The port is read back after start, because port 0 let the system choose a free one.
        AppConfig.updateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/update";
    }

    @After
    public void tearDown() throws InterruptedException {
        TestSupport.stopPollers();
        server.stop(0);
    }

    /**
     * The flag stores the opposite of consent: isfer true means agreement is still missing. commit
     * writes it before any screen reads it.
     */
    private static void consent(boolean given) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("is", 0).edit().putBoolean("isfer", !given).commit();
    }

    /**
     * Polls for up to 10 s for a started activity. Each round advances the main looper by a second
     * and sleeps 20 ms so the update thread's reply can arrive. Returns null at the deadline.
     */
    private static Intent waitForNextActivity(WelcomeActivity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null
                && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(20);
        }
        return next;
    }

    @Test
    public void consentedStartInitialisesTheAdSdkOnce() {
        consent(true);
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Called twice on purpose: a second onCreate must leave the SDK flags set and not fail.
        app.onCreate();
        app.onCreate();
        assertTrue(AdSdkState.initialized);
        assertTrue(AdSdkState.started);
        // Other tests join SAVE_DIR and a bare file name, so it must end with a separator.
        assertTrue(AppConfig.SAVE_DIR.endsWith("/"));
    }

    @Test
    public void firstRunAgreeStoresConsentAndCountsDownToTheMainScreen() throws Exception {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // No consent is stored yet, so the privacy dialog is up right after setup.
        assertTrue(WelcomeActivity.privacyDialog.isShowing());
        WelcomeActivity.privacyDialog.findViewById(R.id.diallog_agree).performClick();
        Context context = RuntimeEnvironment.getApplication();
        // Agreeing clears isfer, whose default here is true, and starts the ad SDK at once.
        assertFalse(context.getSharedPreferences("is", 0).getBoolean("isfer", true));
        assertTrue(AdSdkState.initialized);
        // A 3 s countdown then leads to MainActivity, and the welcome screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunDeclineLeavesAndLinksOpenThePolicyPages() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        WelcomeActivity.privacyDialog.findViewById(R.id.link_privacy).performClick();
        // Each policy link starts an activity that carries its page in the url extra.
        assertEquals("https://www.appsite.example/private", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        WelcomeActivity.privacyDialog.findViewById(R.id.link_user).performClick();
        assertEquals("https://www.appsite.example/userinfo", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        WelcomeActivity.privacyDialog.findViewById(R.id.diallog_disagree).performClick();
        assertTrue(activity.isFinishing());
        // Declining both finishes the screen and closes the dialog.
        assertFalse(WelcomeActivity.privacyDialog.isShowing());
    }

    @Test
    public void laterLaunchOnTheReviewedVersionSkipsTheAdAndTheSkipLabelGoesOn() throws Exception {
        consent(true);
        // The reply gives 1.0.0 both as the version and for the default channel, which is a JSON
        // string nested inside the JSON. 1.0.0 is also the app's own version, and with this reply
        // the ad is switched off.
        updateReply = "{\"version\":\"1.0.0\",\"url\":\"\",\"channel\":\"{\\\"default\\\":\\\"1.0.0\\\"}\"}";
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // clkSkip appears only after the update reply has been handled, so the test waits for it.
        TestSupport.waitFor(() -> activity.clkSkip != null, 10_000);
        assertFalse(AppConfig.showAd);
        activity.clkSkip.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the delayed start was removed with the click: MainActivity starts once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterLaunchWithNoUpdateReplyShowsTheSplashWhichFallsThroughToMain() throws Exception {
        consent(true);
        // With the update check failing, the ad path is taken and the splash starts.
        updateReply = "";
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent splash = waitForNextActivity(activity);
        assertEquals(MediationSplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash is built from the intent the welcome screen started, and it moves on to
        // MainActivity during setup.
        ActivityController<MediationSplashActivity> controller =
                Robolectric.buildActivity(MediationSplashActivity.class, splash).setup();
        assertEquals(MainActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void otherInfoShowsThePageOfItsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherInfoActivity.class)
                .putExtra("url", "https://www.appsite.example/help");
        OtherInfoActivity activity = Robolectric.buildActivity(OtherInfoActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // The WebView shadow records the last URL passed to loadUrl.
        assertEquals("https://www.appsite.example/help", shadowOf(webView).getLastLoadedUrl());
    }
}
