/*
 * Crypto runtime error carrying the fixed message "output buffer too short".
 */
package crypto.padding;

import app.core.CryptoRuntimeException;

public final class OutputLengthException extends CryptoRuntimeException {

    public OutputLengthException() {
        super("output buffer too short");
    }

}
