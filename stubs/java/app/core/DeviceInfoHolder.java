// Stand-in for the analytics SDK's device info (not served).
package app.core;

import android.os.Build;

public final class DeviceInfoHolder {
    private DeviceInfoHolder() {
    }

    public static final class DeviceInfo {
        private DeviceInfo() {
        }

        /** e.g. "Android 14". */
        public static String getPlatform() {
            return "Android " + Build.VERSION.RELEASE;
        }
    }
}
