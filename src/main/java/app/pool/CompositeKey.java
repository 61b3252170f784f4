package app.pool;

import app.digest.DigestSource;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public final class CompositeKey implements DigestSource {
    public final String stringKey;
    public final DigestSource sourceKey;

    /**
     * Both arguments must be non-null, since equals, hashCode and updateDigest use them directly.
     */
    public CompositeKey(String key, DigestSource signature) {
        this.stringKey = key;
        this.sourceKey = signature;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // Feeding UTF-8 bytes keeps the digest independent of the platform charset. The string
        // part is digested before the source key.
        messageDigest.update(stringKey.getBytes("UTF-8"));
        sourceKey.updateDigest(messageDigest);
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

        if (!stringKey.equals(compositeKey.stringKey)) {
            return false;
        }
        if (!sourceKey.equals(compositeKey.sourceKey)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = stringKey.hashCode();
        result = 31 * result + sourceKey.hashCode();
        return result;
    }
}
