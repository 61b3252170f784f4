/*
 * Initializes the application. attachBaseContext installs MultiDex and publishes the instance.
 * onCreate sets the save directory and starts the ad SDK only when the stored "isfer" flag is
 * false. startAdSdk initializes and starts that SDK at most once each, tracking both steps in
 * AdSdkState.
 */
package com.example.magictools;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.ads.AdSdkStartCallback;
import app.ads.AdSdkState;
import app.config.AppConfig;

public class MainApplication extends MultiDexApplication {
    public static MainApplication instance = null;

    @Override
    public final void onCreate() {
        super.onCreate();
        AppConfig.SAVE_DIR = getExternalFilesDir(null).getPath() + "/";
        SharedPreferences preferences =
                getSharedPreferences("is", Context.MODE_PRIVATE);
        // Defaults to true, so on a first run with nothing stored the SDK is not started here.
        boolean isfer = preferences.getBoolean("isfer", true);
        if (!isfer) {
            startAdSdk();
        }
    }

    /**
     * Also called by the consent dialog once the user agrees.
     */
    public static void startAdSdk() {
        if (AppConfig.sdkEnabled) {
            // 初始化sdk（仅一次）
            MainApplication app = MainApplication.instance;
            // Both steps use instance, which attachBaseContext assigns before onCreate, so it is
            // set by the time either caller runs.
            if (!AdSdkState.initialized) {
                TTAdSdk.init(app, new TTAdConfig.Builder().appId("YOUR_APP_ID")
                        .appName("pdf全能免费转换").debug(false).useMediation(false).build());
                AdSdkState.initialized = true;
            }
            // 启动sdk
            MainApplication startApp = MainApplication.instance;
            if (AdSdkState.initialized) {
                // initialized is always true here after the block above. A second call finds
                // started already set and only calls AdSdkState.startActivity.
                if (AdSdkState.started) {
                    AdSdkState.startActivity(startApp);
                } else {
                    TTAdSdk.start(new AdSdkStartCallback(startApp));
                    AdSdkState.started = true;
                }
            }
        }
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
        instance = this;
    }

}
