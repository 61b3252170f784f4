// Stand-in for the device-id SDK's cipher (not served): AES/CBC/PKCS5Padding.
package app.core;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Encryptor {
    private Cipher cipher;

    /** mode 1 encrypts, 2 decrypts (Cipher.ENCRYPT_MODE, DECRYPT_MODE); key and iv of 16 bytes. */
    public void init(byte[] key, int mode, byte[] iv) throws GeneralSecurityException {
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
    }

    public byte[] process(byte[] data) throws GeneralSecurityException {
        return cipher.doFinal(data);
    }
}
