// Stand-in for the crash SDK bundled with the ad SDK (not served): an event's JSON.
package e1;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventParams {
    public final JSONObject json = new JSONObject();

    /** A null value removes the key. */
    public EventParams put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
