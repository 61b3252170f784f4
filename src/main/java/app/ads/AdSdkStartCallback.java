package app.ads;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.example.magictools.MainApplication;

/**
 * 广告 SDK 启动结果：只记录.
 */
public final class AdSdkStartCallback implements TTAdSdk.Callback {
    public final MainApplication app;

    public AdSdkStartCallback(MainApplication app) {
        this.app = app;
    }

    @Override
    public void success() {
        Log.d("AdSdkStartCallback", "ad sdk started");
    }

    @Override
    public void fail(int code, String message) {
        Log.d("AdSdkStartCallback", "ad sdk start failed: " + code + " " + message);
    }
}
