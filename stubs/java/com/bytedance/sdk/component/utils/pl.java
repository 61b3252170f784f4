// Stand-in for the ad SDK's logger under its shrunk name (not served).
package com.bytedance.sdk.component.utils;

import android.util.Log;

public final class pl {
    private pl() {
    }

    public static void xj(String tag, String msg) {
        Log.d(tag, msg);
    }
}
