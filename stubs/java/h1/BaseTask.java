// Stand-in for the crash SDK bundled with the ad SDK (not served): its task base.
package h1;

public abstract class BaseTask implements Runnable {
}
