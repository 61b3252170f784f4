package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.digest.DigestSource;
import app.pool.CompositeKey;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

public class DigestCacheTest {
    private static final DigestSource LEAF = md -> md.update(new byte[]{1, 2, 3});

    /** The key is the lower-case hex SHA-256 of the string part, then the inner key; equal keys hit the cache. */
    @Test
    public void digestsCompositeKeyAndCachesIt() throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update("img".getBytes(StandardCharsets.UTF_8));
        md.update(new byte[]{1, 2, 3});
        StringBuilder expected = new StringBuilder();
        for (byte b : md.digest()) expected.append(String.format("%02x", b & 0xff));

        DigestCache cache = new DigestCache(1);
        String first = cache.digest(new CompositeKey("img", LEAF));
        assertEquals(expected.toString(), first);
        assertSame(first, cache.digest(new CompositeKey("img", LEAF)));
    }
}
