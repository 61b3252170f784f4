// Stand-in for the device-id SDK's package scanner (not served): the installed applications.
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

public final class PackageScanner {
    /** One entry per installed application; this app itself is hidden, disabled ones are not visible. */
    public List<PackageEntry> queryPackages(Context context) {
        List<PackageEntry> entries = new ArrayList<>();
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            PackageEntry entry = new PackageEntry();
            entry.appInfo = app;
            entry.hidden = app.packageName.equals(context.getPackageName());
            entry.visible = app.enabled;
            entries.add(entry);
        }
        return entries;
    }
}
