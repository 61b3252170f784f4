/*
 * Records the first and latest launch time on the shared session state. firstTime is written only
 * while it is zero or negative, so it keeps the earliest call's value; lastTime is overwritten on
 * each run. Nothing is persisted here.
 */
package app.core;

import android.content.Context;

/**
 * 记录首次时间（尚未设置时）和最近一次时间。
 */
public final class FirstLaunchTask implements Runnable {
    public final StartupManager tracker;
    public final Context context;
    public final long timestamp;

    public FirstLaunchTask(StartupManager tracker, Context context, long timestamp) {
        this.tracker = tracker;
        this.context = context;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        SessionState state = tracker.state;
        Context context = this.context;
        if (context == null) {
            state.getClass();
            return;
        }
        SessionInfo info = state.info;
        long timestamp = this.timestamp;
        if (info.firstTime <= 0) info.firstTime = timestamp;
        state.lastTime = timestamp;
    }
}
