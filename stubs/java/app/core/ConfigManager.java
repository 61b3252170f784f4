// Stand-in for the analytics SDK's configuration (not served): the app key comes from the manifest's
// meta-data "ANALYTICS_APPKEY"; without it the SDK's start-up is skipped.
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public boolean disabled = false;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            String key = info.metaData == null ? null : info.metaData.getString("ANALYTICS_APPKEY");
            return key == null ? "" : key;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
