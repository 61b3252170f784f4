// Stand-in for the crypto library's runtime exception (not served).
package app.core;

public class CryptoRuntimeException extends RuntimeException {
    public CryptoRuntimeException(String message) {
        super(message);
    }
}
