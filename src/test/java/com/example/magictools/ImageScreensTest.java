/*
 * Drives the image screens end to end against a local HTTP server. Each test feeds pictures built
 * in code through picker or camera results and waits with TestSupport.waitFor while upload,
 * polling and download run off the main thread. It then decodes the saved file and checks its
 * pixels. setUp points AppConfig.serverUrl and uid at the server before any screen starts.
 * tearDown must stop the ID-card timer and the pollers before the server, because they share
 * static state with later tests. Every result is finally opened through assertOpens.
 */
package com.example.magictools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import app.config.AppConfig;

import com.bumptech.glide.Glide;
import com.wildma.idcardcamera.camera.CameraActivity;
import com.zhongjh.common.entity.LocalFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.TimerTask;

import stubserver.StandInServer;
import util.Hasher;

/**
 * The image screens against the stand-in server: pick or take real pictures, upload, poll, download into SAVE_DIR,
 * show and open the result. NATIVE graphics, so pictures and results have real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageScreensTest {
    /**
     * Started fresh for each test; its address goes into AppConfig.serverUrl.
     */
    private StandInServer server;
    private Application app;
    /**
     * Kept only so tearDown can cancel the static poll timer even when the ID-card test fails
     * before its own destroy.
     */
    private IdCardActivity idCard;

    @Before
    public void setUp() throws Exception {
        // The screens read the server address from AppConfig, so it must be set before any
        // activity is built.
        server = StandInServer.start(0, null, "1.0.0", null);
        AppConfig.serverUrl = server.url();
        AppConfig.uid = "u1";
        app = RuntimeEnvironment.getApplication();
        TestSupport.grantPermissions();
        TestSupport.reset();
    }

    @After
    public void tearDown() throws Exception {
        if (idCard != null) {   // the ID-card poll timer is static: it must not poll for later tests
            ((TimerTask) idCard.timer_task).cancel();
        }
        TestSupport.stopPollers();
        // Glide keeps a singleton; tearing it down stops it from carrying over into the next
        // test's application.
        Glide.tearDown();
        // The server stops only after the pollers and loads that could call it have been stopped.
        server.stop();
    }

    @Test
    public void changeBackgroundSendsTheColourPickedInTheDialog() throws Exception {
        ChangeBackground activity = Robolectric.buildActivity(ChangeBackground.class).setup().get();
        assertEquals(Color.WHITE, activity.backgroundColor);   // the pre-checked white mode sends white
        activity.findViewById(R.id.id_rb2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // lays the colour dialog out
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View hue = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        View satVal = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        touch(hue, 0, hue.getMeasuredHeight() * 2f / 3);              // hue 120: green
        touch(satVal, satVal.getMeasuredWidth(), 0);                  // full saturation and value
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        int picked = activity.backgroundColor;
        // A touch-based pick is not exact, so the colour is checked loosely: strongly green,
        // hardly red. The hex string is the failure message.
        assertTrue(Integer.toHexString(picked), Color.green(picked) > 200 && Color.red(picked) < 40);

        // grey backdrop, a red figure in the middle
        Bitmap photo = picture(120, 90, 0xFFDDDDDD);
        new Canvas(photo).drawRect(40, 20, 80, 90, fill(0xFFCC0000));
        Intent picker = clickForPicker(activity, R.id.id_start_btn);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, pickerResult(png(photo, "portrait.png")));

        TestSupport.waitFor(() -> !activity.imagePath.isEmpty(), 30_000);
        Bitmap result = BitmapFactory.decodeFile(activity.imagePath);
        // The backdrop pixel becomes the picked colour, made opaque by OR-ing in 0xFF000000. The
        // point 60,60 lies inside the red rectangle (40..80 by 20..90) and keeps its red.
        assertEquals(picked | 0xFF000000, result.getPixel(2, 2));
        assertEquals(0xFFCC0000, result.getPixel(60, 60));
        assertNotNull(((ImageView) activity.findViewById(R.id.id_iv)).getDrawable());
        assertOpens(activity, R.id.id_open_image_btn, activity.imagePath);
    }

    @Test
    public void idCardUploadsFrontAndBackAndShowsTheCardPage() throws Exception {
        ActivityController<IdCardActivity> controller = Robolectric.buildActivity(IdCardActivity.class).setup();
        IdCardActivity activity = idCard = controller.get();
        activity.findViewById(R.id.btn3).performClick();
        // Submitting with no side taken only warns, and the front is checked before the back.
        assertEquals("身份证正面未上传", ShadowToast.getTextOfLatestToast());

        takeSide(activity, R.id.btn1, 1, 0xFF2E7D32);
        activity.findViewById(R.id.btn3).performClick();
        assertEquals("身份证反面未上传", ShadowToast.getTextOfLatestToast());
        takeSide(activity, R.id.btn2, 2, 0xFF1565C0);
        activity.findViewById(R.id.btn3).performClick();

        // The wait ends once the background upload, poll and download have set the saved path; 30
        // s bounds it.
        TestSupport.waitFor(() -> !activity.local_download_path.isEmpty(), 30_000);
        assertTrue(activity.local_download_path.startsWith(AppConfig.SAVE_DIR));
        Bitmap page = BitmapFactory.decodeFile(activity.local_download_path);
        // Both sides went in as 428 by 270 landscape photos, yet the returned page is portrait.
        assertTrue(page.getHeight() > page.getWidth());
        // the front's colour in the upper card, the back's in the lower one
        assertTrue(Color.green(page.getPixel(page.getWidth() / 2, page.getHeight() / 3)) > 100);
        assertTrue(Color.blue(page.getPixel(page.getWidth() / 2, page.getHeight() * 2 / 3)) > 150);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn4).getVisibility());
        // After a result the submit button is hidden and the open button is shown in its place.
        assertEquals(View.GONE, activity.findViewById(R.id.btn3).getVisibility());
        assertOpens(activity, R.id.btn4, activity.local_download_path);
        controller.pause().stop().destroy();                          // ends its poll timer
    }

    @Test
    public void oldPhotoFixUploadsThePhotoAndShowsTheCartoon() throws Exception {
        OldPhotoFixActivity activity = Robolectric.buildActivity(OldPhotoFixActivity.class).setup().get();
        Bitmap photo = picture(80, 60, 0xFF87CEEB);
        new Canvas(photo).drawCircle(40, 30, 18, fill(0xFFFFA500));
        Intent picker = clickForPicker(activity, R.id.button_PIC);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, pickerResult(png(photo, "old.png")));

        TestSupport.waitFor(() -> !activity.photoPath.isEmpty(), 30_000);
        Bitmap result = BitmapFactory.decodeFile(activity.photoPath);
        // The result keeps the photo's 80 by 60 size.
        assertEquals(80, result.getWidth());
        assertEquals(60, result.getHeight());
        assertNotNull(activity.imageView.getDrawable());
        assertOpens(activity, R.id.button_PROCESS, activity.photoPath);

        // a second photo started right after the first's result: its result comes to the second screen
        ActivityController<OldPhotoFixActivity> controller = Robolectric.buildActivity(OldPhotoFixActivity.class).setup();
        OldPhotoFixActivity second = controller.get();
        picker = clickForPicker(second, R.id.button_PIC);
        Bitmap large = picture(800, 600, 0xFF87CEEB);                 // still in the works when the first poller wakes
        new Canvas(large).drawCircle(400, 300, 180, fill(0xFFFFA500));
        shadowOf(second).receiveResult(picker, Activity.RESULT_OK, pickerResult(png(large, "old2.png")));
        // Both conditions are needed, because the path alone could be set while the spinner is
        // still up.
        TestSupport.waitFor(() -> !second.photoPath.isEmpty() && !second.progressDialog.isShowing(), 30_000);

        // the screen closed while a third photo is in the works: its spinner goes with it
        picker = clickForPicker(second, R.id.button_PIC);
        shadowOf(second).receiveResult(picker, Activity.RESULT_OK, pickerResult(png(photo, "old3.png")));
        // Checked before any idling or waiting, while the third photo is still being handled.
        assertTrue(second.progressDialog.isShowing());
        controller.destroy();
        assertFalse(second.progressDialog.isShowing());
    }

    @Test
    public void imageToTextPutsTheReadTextInTheBoxAndShowsThePicture() throws Exception {
        // the camera is allowed, so the picker opens at once
        ShowImgToWordActivity activity = Robolectric.buildActivity(ShowImgToWordActivity.class).setup().get();
        // The picker is opened during setup, so no button click is needed to get its intent.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        Bitmap page = picture(640, 160, Color.WHITE);
        Paint text = fill(Color.BLACK);
        text.setTextSize(72);
        // 72 px text on a 160 px high page, with its baseline at 110, fits fully inside.
        new Canvas(page).drawText("HELLO 2026", 30, 110, text);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, pickerResult(png(page, "text.png")));

        EditText box = activity.findViewById(R.id.resultTextEdit);
        // The 60 s bound for the text is twice that of the other screens; the picture appears
        // independently and gets its own wait.
        TestSupport.waitFor(() -> box.getText().toString().contains("HELLO"), 60_000);
        TestSupport.waitFor(() -> activity.imageView.getDrawable() != null, 10_000);
        assertTrue(activity.imagePath.startsWith(AppConfig.SAVE_DIR));
    }

    @Test
    public void scanMakesTwoPagesOneBlackOnWhiteImage() throws Exception {
        ScanFilePage activity = Robolectric.buildActivity(ScanFilePage.class).setup().get();
        Bitmap first = picture(100, 140, 0xFFC8B89A);                 // yellowish paper, dark lines
        Bitmap second = picture(100, 140, 0xFFB0B0B0);
        // Five dark bars at y 20, 40, 60, 80 and 100, each 4 px high; the second page's bars are
        // shorter.
        for (int y = 20; y < 120; y += 20) {
            new Canvas(first).drawRect(10, y, 90, y + 4, fill(0xFF303030));
            new Canvas(second).drawRect(10, y, 70, y + 4, fill(0xFF202020));
        }
        Intent picker = clickForPicker(activity, R.id.btScanFront);
        // Both pages go in one picker result, in order.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                pickerResult(png(first, "p1.png"), png(second, "p2.png")));

        TestSupport.waitFor(() -> !activity.imagePath.isEmpty(), 30_000);
        Bitmap scan = BitmapFactory.decodeFile(activity.imagePath);
        assertEquals(100, scan.getWidth());
        // Two 100 by 140 pages stacked give 100 by 280.
        assertEquals(280, scan.getHeight());
        assertEquals(Color.WHITE, scan.getPixel(5, 5));               // paper becomes white
        // 50,22 lies in the first bar (x 10..90, y 20..24), while 5,5 lies on bare paper.
        assertEquals(Color.BLACK, scan.getPixel(50, 22));             // lines become black
        assertOpens(activity, R.id.btShare, activity.imagePath);

        // The action bar's home item closes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Photographs one side with the ID-card camera: its result, a JPEG in the camera's cache folder. */
    private void takeSide(IdCardActivity activity, int button, int side, int colour) throws Exception {
        activity.findViewById(button).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // take_type tells the camera which side to take: 1 for the front and 2 for the back,
        // matching the order of the toasts.
        assertEquals(side, camera.getIntExtra("take_type", 0));
        // The JPEG is written into the folder Hasher.getImageCacheDir gives, the same one the
        // camera keeps its photos in.
        File jpeg = new File(Hasher.getImageCacheDir(activity), "side" + side + ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            picture(428, 270, colour).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The JPEG's path goes back in the image_path extra as the camera's result.
        shadowOf(activity).receiveResult(camera, 17, new Intent().putExtra("image_path", jpeg.getPath()));
    }

    /**
     * Clicks the button and returns the activity it started, failing the test if none was started.
     */
    private static Intent clickForPicker(Activity activity, int button) {
        activity.findViewById(button).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertNotNull(picker);
        return picker;
    }

    /** What the album picker returns: LocalFiles with a readable path and a content Uri. */
    private Intent pickerResult(File... files) {
        ArrayList<LocalFile> picked = new ArrayList<>();
        for (File f : files) {
            picked.add(new LocalFile(f.getPath(), FileProvider.getUriForFile(app, "com.mydomain.provider", f)));
        }
        return new Intent().putParcelableArrayListExtra("extra_result_selection_local_file", picked);
    }

    private File png(Bitmap bitmap, String name) throws Exception {
        // One subfolder of the app cache holds every picture, and pickerResult builds FileProvider
        // Uris for the files here.
        File dir = new File(app.getCacheDir(), "com.example.magictools");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A failed encode would leave an empty file, so the test fails at once instead.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return file;
    }

    /**
     * A w by h ARGB bitmap filled with one colour, the base every test draws on.
     */
    private static Bitmap picture(int w, int h, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    private static Paint fill(int colour) {
        // Anti-aliasing blends only shape edges; the pixels the tests assert lie well inside the
        // shapes.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(colour);
        return paint;
    }

    /**
     * A tap at x, y: down and up at the same point and time, dispatched through the view's normal
     * touch path.
     */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The open button hands the result to a viewer through the FileProvider. */
    private void assertOpens(Activity activity, int button, String path) {
        activity.findViewById(button).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer must get the FileProvider Uri of exactly the saved path.
        assertEquals(FileProvider.getUriForFile(app, "com.mydomain.provider", new File(path)), view.getData());
    }
}
