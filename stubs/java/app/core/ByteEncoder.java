// Stand-in for the device-id SDK's byte-to-text encoder (not served): Base64.
package app.core;

import android.util.Base64;

public final class ByteEncoder {
    private ByteEncoder() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
