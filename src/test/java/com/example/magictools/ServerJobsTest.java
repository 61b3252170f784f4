/*
 * Robolectric tests of MainActivity's server-backed jobs: the home tab's PDF tools, picture merge,
 * the update check and install, the cartoon tab, and the content pager with its paging and back
 * handling. Each test starts the activity, triggers a job with a click and answers the picker
 * intent it starts. pickInAlbum runs the album picker and its system picker in the real activity.
 * The tests then wait until a named file appears in AppConfig.SAVE_DIR, or a static field is set,
 * and the progress dialog has closed. setUp points AppConfig's URLs at a fresh StandInServer each
 * time and turns ads off.
 */
package com.example.magictools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;

import com.example.magictools.ui.home.HomeFragment;
import com.example.magictools.ui.picture.PictureFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zhongjh.albumcamerarecorder.settings.PickerActivity;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import stubserver.StandInServer;

/** The main screen's server jobs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The drawable folder gives the server pictures to send back; port 0 picks a free port.
        server = StandInServer.start(0, new File("src/main/res/drawable"), "1.0.0", null);
        AppConfig.serverUrl = server.url();
        AppConfig.updateUrl = server.updateUrl();
        AppConfig.showAd = false;
        TestSupport.grantPermissions();
    }

    @After
    public void tearDown() throws InterruptedException {
        TestSupport.stopPollers();
        server.stop();
    }

    private static boolean saved(String suffix) {
        // list() returns null when SAVE_DIR does not exist yet; that counts as no match rather
        // than an error.
        String[] names = new File(AppConfig.SAVE_DIR).list();
        for (String name : names == null ? new String[0] : names) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** Answers the album picker the last tap opened with these pictures, through its system picker. */
    private static void pickInAlbum(MainActivity activity, File... pictures) {
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, album).setup().get();
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(pictures[0]));
        for (int i = 1; i < pictures.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(pictures[i])));
        }
        Intent chosen = new Intent();
        chosen.setClipData(clip);
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, chosen);
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(album, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void homePdfToolsUploadWaitAndSaveTheirResultsUnderTheFilesChineseName() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) MainScreenTest.shown(activity);
        // The file name's base is reused in every result name checked below.
        File pdf = new File(activity.getCacheDir(), "报告.pdf");   // a page of text, then a blank page
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                text.beginText();
                text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
                text.newLineAtOffset(72, 600);
                text.showText("Quarterly report");
                text.endText();
            }
            doc.addPage(new PDPage());
            doc.save(pdf);
        }
        // getUriForFile throws unless the authority matches a declared provider and the file lies
        // under its configured paths.
        Uri uri = FileProvider.getUriForFile(activity, "com.mydomain.provider", pdf);
        AppConfig.downloadFinished = true;   // as an earlier task leaves them
        AppConfig.pollCount = AppConfig.MAX_POLLS;
        // Tools and expected result names are paired by index, for example compress_pdf with
        // 报告_compressed.pdf.
        int[] tools = {R.id.compress_pdf, R.id.page_delete, R.id.pdf2jpg, R.id.pdf2pic, R.id.word2pic};
        String[] results = {"报告_compressed.pdf", "报告_noblank.pdf", "报告_jpg.zip", "报告_long.png", "报告_word.png"};
        for (int i = 0; i < tools.length; i++) {
            home.rootView.findViewById(tools[i]).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            // Each tool starts its own picker, which is consumed and answered here with the same
            // PDF URI.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
            // The progress dialog is already showing once the result is delivered, before any
            // network reply arrives.
            assertTrue(home.progressDialog.isShowing());
            String result = results[i];
            // Copied into a final local for the lambda. The wait needs both the file and a closed
            // dialog, so the next tool starts with no job running.
            TestSupport.waitFor(() -> saved(result) && !home.progressDialog.isShowing(), 30_000);
        }
        try (PDDocument noBlank = Loader.loadPDF(new File(AppConfig.SAVE_DIR, "报告_noblank.pdf"))) {
            // The blank second page has been dropped, leaving one page.
            assertEquals(1, noBlank.getNumberOfPages());
        }
        BottomNavigationView bar = activity.findViewById(R.id.nav_view);
        // After the jobs, the history tab's badge is visible.
        assertTrue(bar.getBadge(R.id.navigation_dashboard).isVisible());
    }

    @Test
    public void homeMergePicsGoesThroughTheAlbumPicker() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) MainScreenTest.shown(activity);
        home.rootView.findViewById(R.id.merge_pics).performClick();
        pickInAlbum(activity, MainScreenTest.picture(Color.RED), MainScreenTest.picture(Color.BLUE));
        TestSupport.waitFor(() -> saved("_merged.jpg") && !home.progressDialog.isShowing(), 30_000);
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // 4000 zero bytes; the download is complete once the local file reaches exactly this
        // length.
        File apk = File.createTempFile("magictools", ".apk");
        Files.write(apk.toPath(), new byte[4000]);
        // A second server that reports version 9.9.9 and serves the apk; setUp's server stays
        // running and is stopped in tearDown.
        StandInServer update = StandInServer.start(0, null, "9.9.9", apk);
        try {
            AppConfig.updateUrl = update.updateUrl();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            HomeFragment home = (HomeFragment) MainScreenTest.shown(activity);
            // The update dialog is static and stays null until the check has answered, hence the
            // null check.
            TestSupport.waitFor(() -> HomeFragment.updateDialog != null && HomeFragment.updateDialog.isShowing(), 30_000);
            HomeFragment.updateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // 更新
            // Waits both for the dialog to close after the tap and for the whole file to arrive.
            TestSupport.waitFor(() -> !HomeFragment.updateDialog.isShowing() && home.downloadedFile.length() == 4000, 30_000);
            // installs are not allowed yet: the settings page asks, and its answer comes back to the home tab
            ShadowActivity.IntentForResult allow = shadowOf(activity).getNextStartedActivityForResult();
            // The first started intent asks for the unknown-sources setting.
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.intent.getAction());
            // Installs are allowed on the shadow package manager before the settings result is
            // delivered, so the install can go ahead.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
            shadowOf(activity).receiveResult(allow.intent, Activity.RESULT_OK, null);
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install intent carries the apk type and a URI ending in the served file's name.
            assertEquals(apk.getName(), install.getData().getLastPathSegment());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the second server running.
            update.stop();
        }
    }

    @Test
    public void cartoonSlotUploadsAndShowsTheResult() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.change);
        // Idling runs the tab's fragment transaction, so shown() finds the cartoon fragment.
        shadowOf(Looper.getMainLooper()).idle();
        PictureFragment cartoon = (PictureFragment) MainScreenTest.shown(activity);
        cartoon.rootView.findViewById(R.id.select_btn1).performClick();
        pickInAlbum(activity, MainScreenTest.picture(Color.GREEN));
        // photoPaths is static and keyed by slot; the slot is filled when the result is saved, and
        // the dialog must also have closed.
        TestSupport.waitFor(() -> PictureFragment.photoPaths.get(AppConfig.SLOT_1) != null
                && !cartoon.progressDialog.isShowing(), 30_000);
        assertTrue(((String) PictureFragment.photoPaths.get(AppConfig.SLOT_1)).endsWith("_cartoon.jpg"));
        assertNotNull(cartoon.resultImage1.getDrawable());
        assertNotNull(cartoon.sourceImage1.getDrawable());

        cartoon.rootView.findViewById(R.id.preview_btn1).performClick();
        // The preview button opens the result with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void contentPagerFetchesMoreAtTheLastPageAndBackTwiceReturns() throws Exception {
        // Reset because the pager's static offset carries over between tests and is checked below.
        AppConfig.pageOffset = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_content);
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), start.getComponent().getClassName());

        ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class, start).setup();
        ContentActivity activity = controller.get();
        // The first batch holds five items.
        TestSupport.waitFor(() -> ContentActivity.imageAdapter.getItemCount() == 5, 30_000);
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager2's first child is its inner RecyclerView, which gives access to the bound page
        // views.
        RecyclerView pages = (RecyclerView) activity.viewPager.getChildAt(0);
        TextView caption = pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        assertEquals(ContentActivity.imageAdapter.texts.get(0), caption.getText().toString());
        ImageView image = pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image);
        TestSupport.waitFor(() -> image.getDrawable() != null, 30_000);

        // Jumping straight to index 4, the last page, loads the next batch: ten items and offset
        // 1.
        activity.viewPager.setCurrentItem(4, false);   // the last page fetches the next batch
        TestSupport.waitFor(() -> ContentActivity.imageAdapter.getItemCount() == 10, 30_000);
        assertEquals(1, AppConfig.pageOffset);
        controller.pause();
        // Pausing stores the offset in the "is" preferences; the default of -1 shows when nothing
        // was written.
        assertEquals(1, activity.getSharedPreferences("is", 0).getInt("historyViewOffset", -1));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press does not finish the activity; the second starts MainActivity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
