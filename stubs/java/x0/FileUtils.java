// Stand-in for the crash SDK bundled with the ad SDK (not served): its crash files (not the app's util.FileUtils).
package x0;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class FileUtils {
    private FileUtils() {
    }

    /** Records that a crash of this kind is being handled on threadName: <crash dir>/<kind>.marker. */
    public static void writeMarker(Context context, String kind, String threadName) {
        try {
            write(StorageUtils.dir(context), kind + ".marker", threadName);
        } catch (IOException e) {
            Log.w("FileUtils", "crash marker not written", e);
        }
    }

    public static void writeJson(File dir, String name, JSONObject json) throws IOException {
        write(dir, name, json.toString());
    }

    private static void write(File dir, String name, String text) throws IOException {
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
