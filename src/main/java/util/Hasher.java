/*
 * Two unrelated static helpers: one returns a photo folder path and the other an MD5 hex digest.
 */
package util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Hasher {
    private Hasher() {
    }

    /**
     * 身份证相机的缓存目录（拍好的照片存在这里）：外部图片目录或内部缓存目录下的 cache，没有就创建.
     */
    public static String getImageCacheDir(Context context) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // External storage can be unavailable and return null; the app's internal cache then
        // serves as the base.
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "cache");
        // The result of mkdirs is ignored: the path is returned whether the folder was just made
        // or already existed.
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * MD5 of the bytes as hex, upper case when upperCase is set (DeviceIdentifier's id hash).
     */
    public static String hash(byte[] data, boolean upperCase) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // b & 0xff keeps a negative byte from sign-extending, so -1 prints as ff and every
                // digest gives 32 hex characters.
                hex.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
