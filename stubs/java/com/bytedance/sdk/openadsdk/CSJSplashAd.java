// Stand-in for the ad SDK's splash ad (not rebuilt): the stand-in loader never delivers one.
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

public final class CSJSplashAd {
    /** Told when the splash ad shows, is clicked or closes. */
    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    /** Releases the ad. */
    public static final class MediationManager {
        public void destroy() {
        }
    }

    private final MediationManager mediationManager = new MediationManager();
    private SplashAdListener listener;

    public MediationManager getMediationManager() {
        return mediationManager;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * container is not used here; the SDK renders the splash view into it.
     */
    public void showSplashView(ViewGroup container) {
        if (listener != null) {
            listener.onSplashAdShow(this);
        }
    }
}
