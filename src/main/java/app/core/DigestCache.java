/*
 * Computes SHA-256 digests of DigestSource keys and memoizes them in a shared LRU cache. The cache
 * is locked only for the lookup and for the store, so hashing runs unlocked and two threads may
 * compute the same key at once, each storing an equal value.
 */
package app.core;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要缓存 — 为键生成 SHA-256 摘要并缓存结果。
 */
public final class DigestCache {
    public Object cache;

    public DigestCache(int variant) {
        // Only variant 1 allocates the 1000-entry cache; any other value leaves the field null.
        switch (variant) {
            case 1:
                this.cache = new util.LruCache<>(1000);
                break;
            default:
                break;
        }
    }

    public final String digest(app.digest.DigestSource source) {
        String result;
        util.LruCache lruCache = (util.LruCache) this.cache;
        synchronized (lruCache) {
            result = (String) lruCache.map.get(source);
        }
        if (result == null) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                source.updateDigest(md);
                result = util.Hex.encode(md.digest());
            } catch (UnsupportedEncodingException |
                     NoSuchAlgorithmException e) {
                e.printStackTrace();
                // fall through with null result
            }

            util.LruCache lruCache2 = (util.LruCache) this.cache;
            synchronized (lruCache2) {
                lruCache2.put(source, result);
            }
        }
        return result;
    }
}
