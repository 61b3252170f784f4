// Stand-in for the ad SDK's unit helper under its shrunk name (not served).
package com.bytedance.sdk.openadsdk.core.a;

import android.content.Context;

public final class r_2 {
    private r_2() {
    }

    /** dp to px, rounded. */
    public static int w(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
