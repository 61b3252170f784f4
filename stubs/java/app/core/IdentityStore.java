// Stand-in for the device-id SDK's id store (not served): the file layout, the file lock, the app signature
// and the v2.7 id record (IdentityInfo).
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import org.json.JSONException;
import org.json.JSONObject;

import util.Hasher;

public final class IdentityStore {
    private static volatile String signature;

    public final Context context;
    public final FileLayout.Base layout;
    public final PackageScanner scanner;
    public final ProviderRegistry registry = new ProviderRegistry();
    public FileLock fileLock;
    public RandomAccessFile lockFile;

    public IdentityStore(Context context, FileLayout layout, PackageScanner scanner) {
        this.context = context;
        this.layout = layout.base;
        this.scanner = scanner;
        signature = signatureOf(context);
    }

    /** MD5 of this app's signing certificate, once a store exists; null before. */
    public static String getSignature() {
        return signature;
    }

    private static String signatureOf(Context context) {
        try {
            Signature[] signs = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return signs == null || signs.length == 0 ? null : Hasher.hash(signs[0].toByteArray(), true);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void releaseLock() {
        try {
            if (fileLock != null) fileLock.release();
        } catch (java.io.IOException ignored) {
        }
        FileUtils.closeQuietly(lockFile);
        fileLock = null;
        lockFile = null;
    }

    /** The first four hex digits of the id's MD5. */
    public static String computeSuffix(String id) {
        return Hasher.hash(id.getBytes(), true).substring(0, 4);
    }

    /** The info serialize() wrote, or null for empty or unreadable text or a missing id. */
    public static IdentityInfo parseInfo(String text) {
        if (TextUtils.isEmpty(text)) return null;
        try {
            JSONObject json = new JSONObject(text);
            IdentityInfo info = new IdentityInfo();
            info.id = json.optString("id", null);
            info.version = json.optString("version", null);
            info.suffix = json.optString("suffix", null);
            info.extra = json.optString("extra", null);
            info.verified = json.optBoolean("verified");
            info.verifiedValue = json.optString("verifiedValue", null);
            info.checksum = json.optString("checksum", null);
            info.timestamp = json.optLong("timestamp");
            info.format = json.optInt("format");
            return TextUtils.isEmpty(info.id) ? null : info;
        } catch (JSONException e) {
            return null;
        }
    }

    /** A legacy record as info: its content is the id, its cuid the version letter and the tail. */
    public static IdentityInfo fromRecord(IdentityRecord record) {
        IdentityInfo info = new IdentityInfo();
        info.id = record.content;
        String cuid = record.cuid == null ? "" : record.cuid;
        info.version = cuid.isEmpty() ? "" : cuid.substring(0, 1);
        String tail = cuid.isEmpty() ? "" : cuid.substring(1);
        if ("V".equals(info.version)) {
            info.suffix = tail;
        } else {
            info.extra = tail;
        }
        info.timestamp = System.currentTimeMillis();
        return info;
    }

    public static final class IdentityInfo {
        public String id;
        public String version;
        public String suffix;
        public String extra;
        public String verifiedValue;
        public String checksum;
        public boolean verified;
        public boolean dirty;
        public long timestamp;
        public int format;

        /** "id|" then the version, the suffix (version "V" only) and the extra. */
        public String toCuid() {
            StringBuilder cuid = new StringBuilder(id).append('|');
            if (version != null) cuid.append(version);
            if ("V".equals(version) && suffix != null) cuid.append(suffix);
            if (extra != null) cuid.append(extra);
            return cuid.toString();
        }

        public String serialize() {
            try {
                return new JSONObject().put("id", id).put("version", version).put("suffix", suffix)
                        .put("extra", extra).put("verified", verified).put("verifiedValue", verifiedValue)
                        .put("checksum", checksum).put("timestamp", timestamp).put("format", format)
                        .toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
