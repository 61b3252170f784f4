// Stand-in for the analytics SDK's session state (not served): the session info and last-event time, saved to prefs.
package app.core;

import android.content.Context;

public final class SessionState {
    public final SessionInfo info = new SessionInfo();
    public long lastTime;

    /** Writes the session times to the "analytics_session" preferences. */
    public void save(Context context) {
        context.getSharedPreferences("analytics_session", Context.MODE_PRIVATE).edit()
                .putLong("appId", info.appId)
                .putLong("firstTime", info.firstTime)
                .putLong("startTime", info.startTime)
                .putLong("lastTime", lastTime)
                .apply();
    }
}
