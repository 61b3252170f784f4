// Stand-in for the analytics SDK's JSON helper (not served).
package app.core;

import org.json.JSONArray;

public final class JsonUtils {
    private JsonUtils() {
    }

    /** The array as JSON text; null gives "". */
    public static String encode(JSONArray array) {
        return array == null ? "" : array.toString();
    }
}
