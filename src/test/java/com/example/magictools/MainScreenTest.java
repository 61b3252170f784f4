/*
 * Tests MainActivity and its bottom tabs without a server. setUp points updateUrl at a port where
 * nothing listens and turns ads off, so only local behaviour is checked. Helpers find the fragment
 * the navigation host currently shows, and switch tabs by idling the main looper after a
 * selection. The tests cover titles, the new-result badge, the menu, the home tools' permission
 * notice and pickers, the history list's open and delete, the daily prompt, and the collage's
 * picking, touch editing and saving.
 */
package com.example.magictools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.config.AppConfig;
import app.permission.PermissionHelper;

import com.example.magictools.collagelayout.EditableImageView;
import com.example.magictools.ui.dashboard.DashboardFragment;
import com.example.magictools.ui.home.HomeFragment;
import com.example.magictools.ui.notifications.NotificationsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The main screen and its tabs, without the server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        AppConfig.updateUrl = "http://127.0.0.1:9/update";   // nothing listens: no update
        AppConfig.showAd = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws InterruptedException {
        TestSupport.stopPollers();
    }

    /**
     * The on-screen fragment is the primary navigation fragment of the nav host's child manager,
     * not a fragment of the activity's own manager.
     */
    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private Fragment select(int tab) {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(tab);
        // Navigation commits the switch on the main looper; idling makes the new fragment current
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shown(activity);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void tabsTitleMenuAndTheNewResultBadge() {
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals("首页", activity.getSupportActionBar().getTitle().toString());
        BottomNavigationView bar = activity.findViewById(R.id.nav_view);
        AppConfig.setUploadState(1);
        // setUploadState(1), which a collage save also calls, puts a visible badge on the history
        // tab.
        assertTrue(bar.getBadge(R.id.navigation_dashboard).isVisible());

        assertTrue(select(R.id.navigation_dashboard) instanceof DashboardFragment);
        assertEquals("历史记录", activity.getSupportActionBar().getTitle().toString());
        // Opening the history tab removes the badge entirely rather than hiding it, so getBadge
        // gives null.
        assertNull(bar.getBadge(R.id.navigation_dashboard));   // cleared when the history tab opens
        assertTrue(select(R.id.navigation_notifications) instanceof NotificationsFragment);
        assertEquals("拼图", activity.getSupportActionBar().getTitle().toString());
        select(R.id.change);
        assertEquals("卡通", activity.getSupportActionBar().getTitle().toString());

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(shadow.clickMenuItem(R.id.menu_about));
        assertEquals("关于我们，当前版本V1.0.0", ShadowToast.getTextOfLatestToast());
        shadow.clickMenuItem(R.id.menu_license);
        assertEquals("https://www.appsite.example/private", shadow.getNextStartedActivity().getStringExtra("url"));
        shadow.clickMenuItem(R.id.menu_cache_cleaning);
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Cache cleaning opens the system's app-details page for this package.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void homeToolsWaitForThePermissionNoticeThenOpenTheirPickers() {
        HomeFragment home = (HomeFragment) shown(activity);
        home.rootView.findViewById(R.id.pdf2word).performClick();
        AlertDialog notice = latestDialog();
        // The first tool click only shows the notice; no picker starts until it is answered.
        assertTrue(notice.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // 同意 asks for the permissions
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());
        // Agreeing closes the notice and requests permissions with PermissionHelper's
        // REQUEST_CODE.
        assertEquals(PermissionHelper.REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);

        TestSupport.grantPermissions();
        // With permissions granted, the tools open their pickers at once.
        home.rootView.findViewById(R.id.merge_pdfs).performClick();
        Intent pdfs = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pdfs.getAction());
        assertEquals("application/pdf", pdfs.getType());
        // The PDF merger asks the document picker for several PDFs.
        assertTrue(pdfs.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        home.rootView.findViewById(R.id.merge_pics).performClick();
        // The picture merger opens the album library's picker activity, matched by class name.
        assertEquals("com.zhongjh.albumcamerarecorder.settings.PickerActivity",
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        home.rootView.findViewById(R.id.idcard).performClick();
        assertEquals(IdCardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        home.rootView.findViewById(R.id.old_photo_fix).performClick();
        assertEquals(OldPhotoFixActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        home.rootView.findViewById(R.id.quest_help).performClick();
        assertEquals("https://www.tools.example/help", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void historyListsOpensAndDeletesSavedFilesAndPromptsForAReview() throws Exception {
        // Two files of different types are created, and history lists both, unlike the
        // type-filtered file lists.
        new FileOutputStream(AppConfig.SAVE_DIR + "a.pdf").close();
        new FileOutputStream(AppConfig.SAVE_DIR + "b.txt").close();
        DashboardFragment history = (DashboardFragment) select(R.id.navigation_dashboard);
        AlertDialog notice = latestDialog();   // first run without the permissions
        assertTrue(notice.isShowing());
        // Dismissing the permission notice still lets the list load.
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = history.listView;
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(list, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The row opened is record 0, so the viewer's Uri must end with that record's file name.
        String first = history.records.getJSONObject(0).getString("file_name");
        assertTrue(open.getData().toString().endsWith(first));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // A long press asks first; only the positive button deletes the file and the row.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(AppConfig.SAVE_DIR + first).exists());
        assertEquals(1, history.listView.getAdapter().getCount());

        // leaving the tab destroys it: with ads on, the daily review prompt; "later" keeps it away for today
        AppConfig.showAd = true;
        select(R.id.navigation_home);
        AlertDialog review = latestDialog();
        assertTrue(review.isShowing());
        review.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "Later" stores today's date in yyyy-MM-dd form under LoginTime, and that is what keeps
        // the prompt away for the rest of the day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                activity.getSharedPreferences("LastLoginTime", 0).getString("LoginTime", ""));
    }

    @Test
    public void collagePicksImagesIntoTheChosenTemplateAndSavesIt() throws Exception {
        NotificationsFragment collage = (NotificationsFragment) select(R.id.navigation_notifications);
        // There is one thumbnail per template, 13 in all.
        assertEquals(13, collage.thumbnailContainer.getChildCount());
        collage.thumbnailContainer.getChildAt(3).performClick();   // template 3: four cells
        assertEquals(3, collage.selectedTemplateId);

        collage.selectButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        // A single picture comes back as the intent's data, not as a clip list.
        Intent picked = new Intent().setData(Uri.fromFile(picture(Color.RED)));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // The layout is rebuilt with template 3's four cells; Glide loads the picture
        // asynchronously, hence the wait.
        assertEquals(4, collage.collageLayout.getChildCount());
        ImageView cell = (ImageView) collage.collageLayout.getChildAt(0);
        TestSupport.waitFor(() -> cell.getDrawable() != null, 10_000);
        assertNotNull(cell.getDrawable());

        // a drag moves the picture in its cell
        EditableImageView editable = (EditableImageView) cell;
        long t = SystemClock.uptimeMillis();
        editable.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Dragging from 10,10 to 30,40 moves the matrix by the finger's change, 20 and 30.
        editable.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 30, 40, 0));
        float[] values = new float[9];
        editable.matrix.getValues(values);
        assertEquals(20f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(30f, values[Matrix.MTRANS_Y], 0.01f);
        // a pinch ended by lifting the first finger: the pan goes on from where the other finger is
        editable.onTouchEvent(twoFingers(t + 60, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
        // ACTION_POINTER_UP with index 0 lifts the first finger, leaving the one at 200,200.
        editable.onTouchEvent(twoFingers(t + 70, MotionEvent.ACTION_POINTER_UP));
        // The pan continues from 200,200: moving to 205,210 adds 5 and 10, giving 25 and 40.
        // Measured from the lifted finger's 30,40 it would have jumped by 175 and 170.
        editable.onTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, 205, 210, 0));
        editable.matrix.getValues(values);
        assertEquals(25f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(40f, values[Matrix.MTRANS_Y], 0.01f);

        // Confirm saves; since a picture was picked, exactly one collage_ file must appear in
        // SAVE_DIR.
        collage.confirmButton.performClick();
        File[] saved = new File(AppConfig.SAVE_DIR).listFiles((dir, name) -> name.startsWith("collage_"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    /** The first finger at 30,40 and the second at 200,200. */
    static MotionEvent twoFingers(long time, int action) {
        // Pointer ids are 0 and 1; the first keeps the default id.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        at[0].x = 30;
        at[0].y = 40;
        at[1].x = 200;
        at[1].y = 200;
        // Both pointers go in one event, with metaState, buttons, device, edge flags, source and
        // flags all 0 and both precisions 1.
        return MotionEvent.obtain(time, time, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static File picture(int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        // createTempFile gives each call a new name in the app cache, so pictures never overwrite
        // each other.
        File file = File.createTempFile("picture", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
