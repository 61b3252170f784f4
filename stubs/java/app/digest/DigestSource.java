// Stand-in for the image loader's cache key interface (not served); DigestCache and CompositeKey share it.
package app.digest;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public interface DigestSource {
    /** Feeds this key's identifying bytes to the digest. */
    void updateDigest(MessageDigest messageDigest) throws UnsupportedEncodingException;
}
