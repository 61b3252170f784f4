/*
 * Stores the session start time on the shared state and persists it through save. A null context
 * skips both the update and the save.
 */
package app.core;

import android.content.Context;

/**
 * 启动会话任务 — 记录并保存会话开始时间。
 */
public final class StartSessionTask implements Runnable {
    public final StartupManager tracker;
    public final Context context;
    public final long timestamp;

    public StartSessionTask(StartupManager tracker, Context context, long timestamp) {
        this.tracker = tracker;
        this.context = context;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        SessionState state = tracker.state;
        Context context = this.context;
        long timestamp = this.timestamp;
        if (context == null) {
            state.getClass();
            return;
        }
        state.info.startTime = timestamp;
        state.save(context);
    }
}
