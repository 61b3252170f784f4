// Stand-in for the device-id SDK's settings access (not served): Settings.System, the local copy and the
// external .cuid backup.
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

public final class SettingsStore {
    public final Context context;
    public final PackageScanner scanner;

    public SettingsStore(Context context, PackageScanner scanner) {
        this.context = context;
        this.scanner = scanner;
    }

    /** Writes the record text to files/libcuid.so. */
    public void writeLocal(String text) {
        try (OutputStream out = context.openFileOutput("libcuid.so", Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("SettingsStore", "local id not written", e);
        }
    }

    public boolean hasPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public String getSetting(String key) {
        return Settings.System.getString(context.getContentResolver(), key);
    }

    public void putSetting(String key, String value) {
        Settings.System.putString(context.getContentResolver(), key, value);
    }

    /**
     * The record in the external .cuid backup: ByteEncoder text of the Encryptor's "cuid=content"
     * under KeyProvider's key. Null when missing or unreadable.
     */
    public static IdentityRecord readExternalCuid() {
        String text = FileUtils.readText(new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.cuid"));
        if (TextUtils.isEmpty(text)) return null;
        try {
            byte[] key = KeyProvider.getKey();
            Encryptor decryptor = new Encryptor();
            decryptor.init(key, Cipher.DECRYPT_MODE, key);
            String plain = new String(decryptor.process(Base64.decode(text, Base64.NO_WRAP)));
            int eq = plain.indexOf('=');
            if (eq <= 0) return null;
            IdentityRecord record = new IdentityRecord();
            record.cuid = plain.substring(0, eq);
            record.content = plain.substring(eq + 1);
            return record;
        } catch (Exception e) {
            return null;
        }
    }
}
