// Stand-in for the analytics SDK's path name cache (not served): tag to display name.
package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PathNameCache {
    public static final PathNameCache INSTANCE = new PathNameCache();

    public final Map<String, String> names = new ConcurrentHashMap<>();
}
