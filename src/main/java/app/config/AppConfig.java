package app.config;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import app.permission.PermissionHelper;
import app.task.ListStatusThread;

import com.example.magictools.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全局配置：服务器地址、消息码、请求码、当前任务状态.
 */
public final class AppConfig {
    // ---- 服务器（测试时指向本机的替身服务器）----
    public static String serverUrl = "https://www.appsite.example";
    public static String updateUrl = "https://www.update-server.example/update";
    public static String channel = "default";
    public static final String MARKET_BRAND = Build.BRAND.toLowerCase(Locale.ROOT);

    // ---- 开关 ----
    public static boolean sdkEnabled = true;
    public static boolean showAd = true;

    // ---- 用户、目录 ----
    public static String uid = "";
    /** 结果文件目录，以 "/" 结尾，启动时设置. */
    public static String SAVE_DIR = "";
    /** 选择文件的三个目录：存储根目录、Download、DCIM. */
    public static final String inputPathDefault = Environment.getExternalStorageDirectory().getPath() + "/";
    public static final String inputPathOne = inputPathDefault + Environment.DIRECTORY_DOWNLOADS + "/";
    public static final String inputPathTwo = inputPathDefault + Environment.DIRECTORY_DCIM + "/";
    public static final int maxPdfSizeMb = 8;
    public static int pageOffset = 0;

    // ---- 消息码（0 是状态查询的回复）----
    public static final int MSG_FILE_PROGRESS = 1001;
    public static final int MSG_DOWNLOAD_FILE_DONE = 1002;
    public static final int MSG_TIMEOUT = 1003;
    public static final int MSG_UPDATE_RESULT = 1004;
    public static final int MSG_CONTENT_RESULT = 1005;
    public static final int MSG_DOWNLOAD_PROGRESS = 1006;
    public static final int MSG_DOWNLOAD_DONE = 1007;
    public static final int MSG_OPEN_MARKET = 1008;
    public static final int MSG_SAVE_LOGIN = 1009;

    // ---- 请求码：同时是上传回复的 what 和 URL 中的功能码 ----
    public static final int pdf2WordCode = 11;
    public static final int word2PicCode = 12;
    public static final int pdf2PicCode = 13;
    public static final int pdf2JpgCode = 14;
    public static final int compressPdfCode = 15;
    public static final int pageDeleteCode = 16;
    public static final int mergePdfsCode = 17;
    public static final int mergePicsCode = 21;
    public static final int ocrCode = 22;
    public static final int ImgToWord = 23;
    public static final int MultiFile = 24;
    public static final int idCardCode = 25;
    public static final int defaultMode = 31;
    public static final int blueMode = 32;
    public static final int pinkMode = 33;
    public static final int customMode = 34;
    public static final int REQUEST_PHOTO_TO_CARTOON = 40;
    public static final int SLOT_1 = 41;
    public static final int SLOT_2 = 42;
    public static final int SLOT_3 = 43;
    public static final int SLOT_4 = 44;
    public static final int SLOT_5 = 45;
    public static final int SLOT_6 = 46;
    public static final int SLOT_7 = 47;

    // ---- 网络任务 ----
    public static final int UPLOAD_BUFFER_SIZE = 8192;
    public static final int DOWNLOAD_BUFFER_SIZE = 8192;
    public static double downloadProgress = 0;
    /** 下载结束（成功或失败）时置 true，轮询随之停止. */
    public static volatile boolean downloadFinished = false;
    /** 上传结束时置 true，之后才查询完成状态. */
    public static volatile boolean uploadFinished = false;
    /** 轮询次数，约3分钟后超时. */
    public static volatile int pollCount = 0;
    public static final int MAX_POLLS = 36;
    public static final Timer timer = new Timer();

    /** 等待结果的任务标识. */
    public static final List<String> tasks = new CopyOnWriteArrayList<>();
    /** 登记过的任务数；轮询线程记下开始时的值，认出自己的任务. */
    public static volatile int requestCount = 0;

    public static PermissionHelper permissionHelper;
    public static BottomNavigationView bottomNavigationView;

    private AppConfig() {
    }

    /** 登记新的待完成任务. */
    public static void startRequest(String key) {
        tasks.clear();
        tasks.add(key);
        requestCount++;
    }

    /** 下一次要查询的任务标识；超过次数返回 "timeout". */
    public static String queryStatus() {
        if (++pollCount > MAX_POLLS) {
            return "timeout";
        }
        return tasks.isEmpty() ? "" : tasks.get(0);
    }

    /** 任务成功：结果码已拿到，停止查询. */
    public static void saveResultCode(String code) {
        tasks.clear();
    }

    /** 任务失败：停止查询. */
    public static void reportFailure() {
        tasks.clear();
        downloadFinished = true;
    }

    /** 1：有新结果，历史记录标签显示标记；0：清除标记. */
    public static void setUploadState(int state) {
        BottomNavigationView bar = bottomNavigationView;
        if (bar == null) {
            return;
        }
        if (state == 1) {
            bar.getOrCreateBadge(R.id.navigation_dashboard).setVisible(true);
        } else {
            bar.removeBadge(R.id.navigation_dashboard);
        }
    }

    /** 显示进度框并开始轮询完成状态. */
    public static void showProgress(Handler handler, ProgressDialog dialog) {
        dialog.show();
        new ListStatusThread(handler).start();
    }
}
