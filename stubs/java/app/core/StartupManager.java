// Stand-in for the analytics SDK's start-up manager (not served): holds the handler that start-up
// tasks are posted to.
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class StartupManager {
    private static final StartupManager INSTANCE = new StartupManager();

    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The session the analytics tasks read and update. */
    public final SessionState state = new SessionState();
    public Context context;

    public static StartupManager getInstance() {
        return INSTANCE;
    }

    /** The same instance as getInstance (the analytics tasks use this name). */
    public static StartupManager get() {
        return INSTANCE;
    }

    public void prepare(Context context) {
        this.context = context.getApplicationContext();
    }
}
