/*
 * Pairs a string id with a nested DigestSource into a key that can feed a MessageDigest and be
 * compared and hashed by value, with both fields used in every check.
 */
package app.pool;

import app.digest.DigestSource;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public final class CompositeKey implements DigestSource {
    public final String id;
    public final DigestSource signature;

    public CompositeKey(String id, DigestSource signature) {
        this.id = id;
        this.signature = signature;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // The id's UTF-8 bytes go in before the signature's own update, so swapping the two steps
        // changes the digest.
        messageDigest.update(id.getBytes("UTF-8"));
        signature.updateDigest(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CompositeKey compositeKey = (CompositeKey) o;

        if (!id.equals(compositeKey.id)) {
            return false;
        }
        if (!signature.equals(compositeKey.signature)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        // Example: hashes 7 for id and 2 for signature give 31*7+2 = 219.
        result = 31 * result + signature.hashCode();
        return result;
    }
}
