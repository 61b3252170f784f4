// Stand-in for the device-id SDK's backup key (not served).
package app.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class KeyProvider {
    private KeyProvider() {
    }

    /**
     * 16 bytes, the same in every app so that each can read the shared external backup: the MD5 of
     * the backup's path.
     */
    public static byte[] getKey() {
        try {
            return MessageDigest.getInstance("MD5").digest("backups/.SystemConfig/.cuid".getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
