// Stand-in for the crash SDK bundled with the ad SDK (not served): a listener told of each handled crash.
package v0;

public interface CrashCallback {
    void onCrash(CrashType type, String stack, Thread thread);
}
