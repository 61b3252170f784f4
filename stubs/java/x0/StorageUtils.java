// Stand-in for the crash SDK bundled with the ad SDK (not served): its files folder.
package x0;

import android.content.Context;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    public static File dir(Context context) {
        return new File(context.getFilesDir(), "crash");
    }
}
