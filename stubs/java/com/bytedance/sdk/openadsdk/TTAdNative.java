// Stand-in for the ad SDK's ad loader (not rebuilt): there is no ad server, so a splash load fails
// at once and the app goes on without an ad.
package com.bytedance.sdk.openadsdk;

public final class TTAdNative {
    /** Told how a splash ad load and render went. */
    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    /**
     * timeout is unused here, unlike in the SDK's network load.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        listener.onSplashLoadFail(new CSJAdError(20001, "no ad for code id " + slot.codeId));
    }
}
