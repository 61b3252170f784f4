/*
 * Robolectric tests of standalone rules the tool screens depend on: naming downloaded results,
 * comparing version strings, the poll limit, live permission checks, and building the saved-file
 * list. Several tests set static AppConfig fields directly instead of going through a screen.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.config.AppConfig;
import app.permission.PermissionHelper;
import app.task.ListStatusThread;
import app.util.FileUtils;
import app.utils.AppUpdateUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The rules the tool screens rest on: result names, versions, polling limit, permissions, file lists. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    @Test
    public void resultNamesAreBareNamesFromTheHeaderOrTheUrl() throws Exception {
        // openConnection makes no network contact, so the unreachable port only supplies a URL;
        // its last path segment, abc, is the fallback name when no header is given.
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:9/downloadfile/abc").openConnection();
        assertEquals("结果.pdf", ContentDispositionParser.parse("attachment; filename*=UTF-8''%E7%BB%93%E6%9E%9C.pdf", con));
        // Directory parts in a quoted filename are stripped, leaving only the bare name.
        assertEquals("result.docx", ContentDispositionParser.parse("attachment; filename=\"../x/result.docx\"", con));
        assertEquals("abc", ContentDispositionParser.parse(null, con));
    }

    @Test
    public void versionsCompareByNumberPerPart() {
        assertEquals(-1, AppUpdateUtils.compareVersion("1.0.0", "1.0.1"));
        // Parts compare as numbers: 2 is less than 10, even though as text "1.2" sorts after
        // "1.10".
        assertEquals(-1, AppUpdateUtils.compareVersion("1.2", "1.10"));
        // A missing part counts as zero, so 2.0 equals 2.0.0.
        assertEquals(0, AppUpdateUtils.compareVersion("2.0", "2.0.0"));
        assertEquals(1, AppUpdateUtils.compareVersion("3.1", "3.0.9"));
    }

    @Test
    public void pollingGivesUpAfterTheLimitWithTheTimeoutMessage() {
        AppConfig.startRequest("u_11");
        AppConfig.downloadFinished = false;
        // With the count already at MAX_POLLS the thread gives up, posting only MSG_TIMEOUT;
        // idling the main looper then delivers it to the handler.
        AppConfig.pollCount = AppConfig.MAX_POLLS;
        List<Integer> received = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> received.add(msg.what));
        // run() is called directly, so the poll happens synchronously on the test thread.
        new ListStatusThread(handler).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(AppConfig.MSG_TIMEOUT), received);
    }

    @Test
    public void permissionsAreReadLiveAndOnlyMissingOnesAreAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHelper helper = new PermissionHelper(activity, new PermissionHelper.PermissionCallback() { });
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Only the camera is granted, and the missing image permission keeps isGranted false.
        assertFalse(helper.isGranted());
        helper.request();
        // The request carries REQUEST_CODE and names only the missing permission, not the camera
        // that is already granted.
        assertEquals(PermissionHelper.REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Granting afterwards flips isGranted without a new helper, which shows the state is read
        // on each call.
        assertTrue(helper.isGranted());
    }

    @Test
    public void fileListsKeepOnlyTheTypeNewestFirst() throws Exception {
        File dir = Files.createTempDirectory("files").toFile();
        File older = new File(dir, "a.PDF");
        File newer = new File(dir, "b.pdf");
        Files.write(older.toPath(), new byte[2048]);
        Files.write(newer.toPath(), new byte[10]);
        Files.write(new File(dir, "c.txt").toPath(), new byte[1]);
        // The old timestamp makes a.PDF the older file, whatever order the writes happened in.
        older.setLastModified(1_000_000L);
        JSONArray records = new JSONArray();
        // The upper-case .PDF still matches "pdf" and c.txt is left out, so two rows result.
        FileUtils.collectFiles(records, dir.getPath() + "/", "pdf");
        List<Map<String, Object>> rows = new ArrayList<>();
        FileUtils.buildFileList(rows, records, 7);
        assertEquals(2, rows.size());
        assertEquals("b.pdf", rows.get(0).get("file_name"));
        // a.PDF has 2048 bytes: 2048 / 1024 = 2.00KB, and as the older file it is the second row.
        assertEquals("2.00KB", rows.get(1).get("file_size"));
        // The icon value passed to buildFileList lands in every row's file_pic.
        assertEquals(7, rows.get(1).get("file_pic"));
        // The records themselves are newest first and hold absolute paths.
        assertEquals(newer.getAbsolutePath(), records.getJSONObject(0).getString("file_path"));
    }
}
