// Stand-in for the mediation adapter's logger (not served).
package com.bytedance.msdk.adapter.baidu.base.utils;

import android.util.Log;

public final class MediationApiLog {
    private MediationApiLog() {
    }

    public static void i(String msg) {
        Log.i("MediationApiLog", msg);
    }
}
