// Stand-in for an ad SDK's logger under its shrunk name (not served).
package com.kwad.sdk.core.d;

import android.util.Log;

public final class c_2 {
    private c_2() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
