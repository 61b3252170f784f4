package app.ads;

import android.util.Log;

import com.example.magictools.MainApplication;

/**
 * 广告 SDK 在本进程中是否已初始化、已启动.
 */
public final class AdSdkState {
    public static boolean initialized = false;
    public static boolean started = false;

    private AdSdkState() {
    }

    /** SDK 已启动时再次进入：只记录. */
    public static void startActivity(MainApplication app) {
        Log.d("AdSdkState", "ad sdk already started for " + app.getPackageName());
    }
}
