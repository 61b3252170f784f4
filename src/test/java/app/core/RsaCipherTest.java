package app.core;

import static org.junit.Assert.assertArrayEquals;

import java.math.BigInteger;

import javax.crypto.BadPaddingException;

import org.junit.Test;

public class RsaCipherTest {
    /** 16-bit modulus, exponent 1: the output is the input, always two bytes. */
    private static final RsaKey KEY = new RsaKey(BigInteger.valueOf(60491), BigInteger.ONE);

    @Test
    public void outputHasModulusLength() throws Exception {
        // A small result is left-padded; a top-bit result loses toByteArray's sign byte.
        assertArrayEquals(new byte[]{0, 1}, RsaCipher.rsaTransform(new byte[]{1}, KEY));
        assertArrayEquals(new byte[]{(byte) 0xC0, 0}, RsaCipher.rsaTransform(new byte[]{(byte) 0xC0, 0}, KEY));
    }

    @Test(expected = BadPaddingException.class)
    public void inputNotBelowModulusIsRefused() throws Exception {
        RsaCipher.rsaTransform(BigInteger.valueOf(60491).toByteArray(), KEY);
    }
}
