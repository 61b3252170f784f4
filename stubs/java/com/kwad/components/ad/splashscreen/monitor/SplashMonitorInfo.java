// Stand-in for an ad SDK's splash monitor record (not served).
package com.kwad.components.ad.splashscreen.monitor;

public final class SplashMonitorInfo {
    public int status;

    public SplashMonitorInfo setStatus(int status) {
        this.status = status;
        return this;
    }
}
