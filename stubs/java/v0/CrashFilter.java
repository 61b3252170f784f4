// Stand-in for the crash SDK bundled with the ad SDK (not served): decides whether a crash is handled.
package v0;

public interface CrashFilter {
    boolean shouldHandle(Throwable throwable, Thread thread);
}
