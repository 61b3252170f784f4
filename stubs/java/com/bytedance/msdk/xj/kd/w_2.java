// Stand-in for the mediation SDK's logger under its shrunk name (not served).
package com.bytedance.msdk.xj.kd;

import android.util.Log;

public final class w_2 {
    private w_2() {
    }

    public static void xj(String tag, String msg) {
        Log.d(tag, msg);
    }
}
