/*
 * Performs raw RSA modular exponentiation with no padding scheme and returns output exactly as
 * long as the modulus in bytes.
 */
package app.core;

import java.math.BigInteger;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;

public final class RsaCipher {
    public static final SecureRandom random = new SecureRandom();

    /**
     * 原始 RSA 模幂运算，输出按模长对齐。
     */
    public static byte[] rsaTransform(byte[] data, RsaKey rsaKey) throws BadPaddingException {
        BigInteger modulus = rsaKey.modulus;
        BigInteger exponent = rsaKey.exponent;

        BigInteger input = new BigInteger(1, data);
        if (input.compareTo(modulus) >= 0) {
            throw new BadPaddingException("Message is larger than modulus");
        }
        BigInteger result = input.modPow(exponent, modulus);

        // Byte length of the modulus, rounded up: a 2048-bit modulus gives 256.
        int keyLength = (modulus.bitLength() + 7) >> 3;
        byte[] output = result.toByteArray();
        int outputLength = output.length;

        if (outputLength != keyLength) {
            // toByteArray adds a leading zero sign byte when the top bit is set, giving 257 bytes
            // for a 256-byte key, and that byte is dropped. Shorter results are left-padded with
            // zeros to the key length.
            if (outputLength == keyLength + 1 && output[0] == 0) {
                byte[] trimmed = new byte[keyLength];
                System.arraycopy(output, 1, trimmed, 0, keyLength);
                output = trimmed;
            } else if (outputLength < keyLength) {
                byte[] padded = new byte[keyLength];
                System.arraycopy(output, 0, padded, keyLength - outputLength, outputLength);
                output = padded;
            } else {
                output = null;
            }
        }
        return output;
    }
}
