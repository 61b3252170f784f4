package app.task;

import android.util.Log;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.example.magictools.MediationSplashActivity;

/**
 * 开屏广告展示中的事件：关闭后进入主界面.
 */
public final class SplashAdController implements CSJSplashAd.SplashAdListener {
    public final MediationSplashActivity activity;

    public SplashAdController(MediationSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSplashAdShow(CSJSplashAd ad) {
        Log.d("splash", "show");
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
        Log.d("splash", "click");
    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
        MediationSplashActivity.jumpToMain(activity);
    }
}
