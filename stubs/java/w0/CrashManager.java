// Stand-in for the crash SDK bundled with the ad SDK (not served): holds the app context.
package w0;

import android.content.Context;

public final class CrashManager {
    public static CrashManager instance;

    public final Context context;

    public CrashManager(Context context) {
        this.context = context;
    }
}
