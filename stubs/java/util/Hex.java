// Stand-in for the image loader's hex helper (not served).
package util;

public final class Hex {
    private Hex() {
    }

    /** Lower-case hex, two digits a byte. */
    public static String encode(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[2 * i] = Character.forDigit((bytes[i] >> 4) & 0xf, 16);
            hex[2 * i + 1] = Character.forDigit(bytes[i] & 0xf, 16);
        }
        return new String(hex);
    }
}
