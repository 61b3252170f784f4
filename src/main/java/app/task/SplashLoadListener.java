package app.task;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.example.magictools.MediationSplashActivity;

/**
 * 开屏广告加载结果：渲染成功则展示，加载或渲染失败直接进入主界面.
 */
public final class SplashLoadListener implements TTAdNative.CSJSplashAdListener {
    public final MediationSplashActivity activity;

    public SplashLoadListener(MediationSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSplashLoadSuccess(CSJSplashAd ad) {
    }

    @Override
    public void onSplashLoadFail(CSJAdError error) {
        MediationSplashActivity.jumpToMain(activity);
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd ad) {
        activity.splashAd = ad;
        ad.setSplashAdListener(activity.splashController);
        ad.showSplashView(activity.splashContainer);
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
        MediationSplashActivity.jumpToMain(activity);
    }
}
