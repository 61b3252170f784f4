package app.pool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message handler class which clears resource data in UI thread.
 */
public final class RecycleHandler {
    /** Message code asking for the attached resource to be recycled. */
    private final static int CLEANUP = 1;
    /**
     * Bound to the main looper, so recycle always runs on the UI thread, whichever thread sends
     * the message.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new RecycleCallback());
    public boolean recycling;

    /** Handler callback implementation for handling messages. */
    public final static class RecycleCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // For CLEANUP, msg.obj must be a Resource. Other codes return false and stay
            // unhandled.
            if (msg.what == CLEANUP) {
                ((Resource) msg.obj).recycle();
                return true;
            }
            return false;
        }
    }
}
