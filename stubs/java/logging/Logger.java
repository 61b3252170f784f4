// Stand-in for a bundled SDK's logger (not served).
package logging;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void i(String msg) {
        Log.i("Logger", msg);
    }
}
