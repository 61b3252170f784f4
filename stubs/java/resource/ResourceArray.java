// Stand-in for a PDF library's array (the PDF library is AGPL and not used).
package resource;

import java.util.ArrayList;
import java.util.List;

public final class ResourceArray extends ResourceValue {
    public final List<ResourceValue> items = new ArrayList<>();

    public int size() {
        return items.size();
    }

    public ResourceKey getKey(int index) {
        ResourceValue value = items.get(index);
        return value instanceof ResourceKey ? (ResourceKey) value : null;
    }

    public ResourceBundle getBundle(int index) {
        ResourceValue value = items.get(index);
        return value instanceof ResourceBundle ? (ResourceBundle) value : null;
    }
}
