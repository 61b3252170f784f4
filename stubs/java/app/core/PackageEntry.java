// Stand-in for the device-id SDK's package entry (not served).
package app.core;

import android.content.pm.ApplicationInfo;

public final class PackageEntry {
    public ApplicationInfo appInfo;
    public boolean hidden;
    public boolean visible;
}
