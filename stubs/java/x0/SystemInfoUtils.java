// Stand-in for the crash SDK bundled with the ad SDK (not served): process and device facts.
package x0;

import android.app.ActivityManager;
import android.os.Build;
import android.os.Process;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class SystemInfoUtils {
    private SystemInfoUtils() {
    }

    /** This process's name from /proc/self/cmdline, or null when unreadable. */
    public static String processName() {
        try (InputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int n = in.read(buffer);
            int end = 0;
            while (end < n && buffer[end] != 0) end++;
            return end == 0 ? null : new String(buffer, 0, end);
        } catch (IOException e) {
            return null;
        }
    }

    public static void addBasicInfo(JSONObject json) throws JSONException {
        json.put("os_version", Build.VERSION.RELEASE).put("sdk_int", Build.VERSION.SDK_INT)
                .put("brand", Build.BRAND).put("model", Build.MODEL);
    }

    public static void addMemoryInfo(JSONObject json, ActivityManager activityManager) throws JSONException {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memory);
        json.put("avail_mem", memory.availMem).put("total_mem", memory.totalMem).put("low_memory", memory.lowMemory);
    }

    /** pid and uid, and the memory class when activityManager is given. */
    public static void addProcessInfo(JSONObject json, ActivityManager activityManager) throws JSONException {
        json.put("pid", Process.myPid()).put("uid", Process.myUid());
        if (activityManager != null) json.put("memory_class", activityManager.getMemoryClass());
    }
}
