/*
 * Declares init by direction and parameters, block processing, block size and reset.
 */
package crypto.padding;

public interface BlockCipher {
    void init(boolean encrypt, CipherParams params);

    int processBlock(byte[] in, int inOff, int inLen, byte[] out);

    int getBlockSize();

    void reset();
}
