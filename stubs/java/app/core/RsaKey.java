// Stand-in for the crypto library's RSA key (not served): modulus and exponent.
package app.core;

import java.math.BigInteger;

public final class RsaKey {
    public final BigInteger modulus;
    public final BigInteger exponent;

    public RsaKey(BigInteger modulus, BigInteger exponent) {
        this.modulus = modulus;
        this.exponent = exponent;
    }
}
