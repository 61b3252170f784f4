// Stand-in for the image loader's LRU cache (not served): an access-ordered map that drops the eldest entry past
// its capacity.
package util;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruCache<K, V> {
    public final int capacity;
    public final Map<K, V> map;

    public LruCache(final int capacity) {
        this.capacity = capacity;
        this.map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > LruCache.this.capacity;
            }
        };
    }

    public V put(K key, V value) {
        return map.put(key, value);
    }
}
