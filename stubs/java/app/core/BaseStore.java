// Stand-in for the SDK's key/value store base (not served).
package app.core;

import java.util.HashMap;
import java.util.Map;

public class BaseStore {
    public final Map<String, String> values;

    public BaseStore(int capacity) {
        this.values = new HashMap<>(capacity);
    }

    public String getValue(String key) {
        return values.get(key);
    }

    public boolean hasValue(String key) {
        return values.containsKey(key);
    }
}
