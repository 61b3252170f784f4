// Stand-in for the crash SDK bundled with the ad SDK (not served): a crash payload handed to a worker thread, which logs it.
package w0;

import android.util.Log;

import org.json.JSONObject;

public final class CrashData implements Runnable {
    public final JSONObject json;

    public CrashData(JSONObject json) {
        this.json = json;
    }

    @Override
    public void run() {
        Log.i("CrashData", json.toString());
    }
}
