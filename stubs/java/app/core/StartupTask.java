// Stand-in for the analytics SDK's start-up task (not served): it only logs the start.
package app.core;

import android.content.Context;
import android.util.Log;

public final class StartupTask implements Runnable {
    public final StartupManager manager;
    public final Context context;
    public final long timestamp;
    public final boolean fromApplication;

    public StartupTask(StartupManager manager, Context context, long timestamp, boolean fromApplication) {
        this.manager = manager;
        this.context = context;
        this.timestamp = timestamp;
        this.fromApplication = fromApplication;
    }

    @Override
    public void run() {
        Log.d("StartupTask", "start at " + timestamp + (fromApplication ? " from application" : ""));
    }
}
