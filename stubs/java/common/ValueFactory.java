// Stand-in for a PDF library's structure value factory (the PDF library is AGPL and not used).
package common;

import java.util.List;

import resource.ResourceArray;
import resource.ResourceBundle;
import resource.ResourceKey;
import resource.ResourceScope;
import resource.ResourceValue;
import structure.Entry;

public final class ValueFactory {
    private ValueFactory() {
    }

    /** A value of the given kind holding the entries from index first on, for the owner document. */
    public static ResourceValue create(ResourceScope owner, int first, List<Entry> entries, ResourceValue kind) {
        ResourceArray content = new ResourceArray();
        content.items.addAll(entries.subList(first, entries.size()));
        ResourceBundle value = new ResourceBundle();
        value.put(ResourceKey.KIND, kind);
        value.put(ResourceKey.CONTENT, content);
        return value;
    }
}
