// Stand-in for the crash SDK bundled with the ad SDK (not served): crash kinds.
package v0;

public enum CrashType {
    JAVA,
    CUSTOM_JAVA
}
