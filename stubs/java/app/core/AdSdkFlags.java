// Stand-in for the analytics SDK's ad switch (not served).
package app.core;

public final class AdSdkFlags {
    private static final AdSdkFlags INSTANCE = new AdSdkFlags();

    public static boolean enabled = false;

    public static AdSdkFlags getInstance() {
        return INSTANCE;
    }
}
