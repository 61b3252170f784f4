// Stand-in for a PDF library's name factory (the PDF library is AGPL and not used).
package structure;

import resource.ResourceKey;

public final class Keys {
    private Keys() {
    }

    public static ResourceKey of(String name) {
        return ResourceKey.of(name);
    }
}
