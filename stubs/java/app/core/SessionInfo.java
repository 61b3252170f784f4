// Stand-in for the analytics SDK's session info (not served): app id and session times.
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionInfo {
    public long appId;
    public long firstTime;
    public long startTime;

    /** The session as JSON; "s" is the session start that the report cache is keyed on. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("a", appId);
            json.put("f", firstTime);
            json.put("s", startTime);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
