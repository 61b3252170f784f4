// Stand-in for a PDF library's dictionary (the PDF library is AGPL and not used).
package resource;

import java.util.LinkedHashMap;
import java.util.Map;

public class ResourceBundle extends ResourceValue {
    public final Map<ResourceKey, ResourceValue> entries = new LinkedHashMap<>();

    public void put(ResourceKey key, ResourceValue value) {
        entries.put(key, value);
    }

    /** asDirect asks the PDF library to resolve indirect references; this model holds none. */
    public ResourceValue get(ResourceKey key, boolean asDirect) {
        return entries.get(key);
    }

    public ResourceValue getEntry(ResourceKey key) {
        return entries.get(key);
    }

    public ResourceBundle getAsBundle(ResourceKey key) {
        ResourceValue value = entries.get(key);
        return value instanceof ResourceBundle ? (ResourceBundle) value : null;
    }

    public ResourceKey getAsKey(ResourceKey key) {
        ResourceValue value = entries.get(key);
        return value instanceof ResourceKey ? (ResourceKey) value : null;
    }
}
