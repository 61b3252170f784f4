// Stand-in for the crash SDK bundled with the ad SDK (not served): adds the common context to a crash event.
package c1;

import android.os.Build;

import e1.EventParams;
import v0.CrashType;

public final class CrashContextAssembly {
    public static CrashContextAssembly instance = new CrashContextAssembly();

    /** params with the crash type and the device added. */
    public EventParams assemble(CrashType type, EventParams params) {
        params.put("crash_type", type.name());
        params.put("device_model", Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        return params;
    }
}
