/*
 * Shows a splash ad before the main screen. onCreate asks the ad SDK to load a splash ad sized to
 * the display, with a 3500 ms limit, and hands the results to a SplashLoadListener built with this
 * activity. jumpToMain starts MainActivity, empties splashContainer and finishes this activity.
 * onDestroy releases the mediation manager of splashAd when one is set.
 */
package com.example.magictools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.task.SplashAdController;
import app.task.SplashLoadListener;

/**
 * 包含开屏广告代码位，内聚介入开屏加载与展示
 */
public class MediationSplashActivity extends Activity {
    // 开屏广告加载超时时间（ms）
    public static final int T_DEFAULT_TIMEOUT = 3500;

    public FrameLayout splashContainer;
    public CSJSplashAd splashAd;
    public SplashAdController splashController;
    public final String codeId = "YOUR_SPLASH_CODE_ID";

    /**
     * startActivity is called before finish. removeAllViews clears the ad views, and a null
     * container is tolerated.
     */
    public static void jumpToMain(MediationSplashActivity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        // 进入主页面后清理开屏容器并结束自己
        ViewGroup container = activity.splashContainer;
        if (container != null) {
            container.removeAllViews();
        }
        activity.finish();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mediation_splash);
        splashContainer = findViewById(R.id.splash_container);

        //设置开屏广告的参数：广告ID、图片尺寸
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(getApplicationContext().getResources()
                                                             .getDisplayMetrics().widthPixels,
                        getApplicationContext().getResources()
                                               .getDisplayMetrics().heightPixels)//实时获取窗口大小
                .build();
        //创建平台广告实例,加载广告，加载结果的监听在SplashLoadListener中
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(this);
        SplashLoadListener adLoadListener = new SplashLoadListener(this);
        // Assigned before loadSplashAd is called, so the controller already exists when load
        // results can start arriving.
        this.splashController =
                new SplashAdController(this);
        //load广告
        adNativeLoader.loadSplashAd(adSlot, adLoadListener, T_DEFAULT_TIMEOUT);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Both checks cover the case where no ad was stored or the stored ad has no mediation
        // manager.
        if (splashAd != null && splashAd.getMediationManager() != null) {
            splashAd.getMediationManager().destroy();
        }
    }
}
