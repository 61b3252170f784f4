// Stand-in for the device-id SDK's file layout (not served): the folder of the id file and its lock.
package app.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class FileLayout {
    public final Base base;

    public FileLayout(Context context) {
        this.base = new Base(new File(context.getFilesDir(), "identity"));
    }

    public static class Base {
        public final File baseDir;

        public Base(File baseDir) {
            this.baseDir = baseDir;
            baseDir.mkdirs();
        }

        public File getDataDir() {
            return baseDir;
        }

        /** The named file's text, or null when it cannot be read. */
        public String read(String name) {
            return FileUtils.readText(new File(getDataDir(), name));
        }

        public void write(String name, String text) throws IOException {
            try (OutputStream out = new FileOutputStream(new File(getDataDir(), name))) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
        }
    }
}
