// Stand-in for the analytics SDK's page and activity tracking (not served): it only logs.
package app.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class ActivityTracker {
    private static final String TAG = "ActivityTracker";

    private ActivityTracker() {
    }

    public static boolean shouldSkipStartup(Context context) {
        return ConfigManager.getInstance().disabled;
    }

    public static void resume(Activity activity) {
        Log.d(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public static void pause(Activity activity) {
        Log.d(TAG, "pause " + activity.getClass().getSimpleName());
    }

    public static void onPageStart(Context context, String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(Context context, String page) {
        Log.d(TAG, "page end " + page);
    }
}
