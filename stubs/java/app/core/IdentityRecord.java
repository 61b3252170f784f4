// Stand-in for the device-id SDK's legacy id record (not served): the id (content) and its tail (cuid).
package app.core;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class IdentityRecord {
    public String content;
    public String cuid;

    public String serialize() {
        try {
            return new JSONObject().put("content", content).put("cuid", cuid).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Trims both fields; true when that changed the record. */
    public boolean normalize() {
        String oldContent = content;
        String oldCuid = cuid;
        content = content == null ? null : content.trim();
        cuid = cuid == null ? null : cuid.trim();
        return !TextUtils.equals(oldContent, content) || !TextUtils.equals(oldCuid, cuid);
    }

    /** The record serialize() wrote, or null for empty or unreadable text or an empty id. */
    public static IdentityRecord parse(String text) {
        if (TextUtils.isEmpty(text)) return null;
        try {
            JSONObject json = new JSONObject(text);
            IdentityRecord record = new IdentityRecord();
            record.content = json.optString("content", null);
            record.cuid = json.optString("cuid", null);
            return TextUtils.isEmpty(record.content) ? null : record;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The record of the two legacy settings (id, tail); null without an id. */
    public static IdentityRecord fromLegacy(String deviceId, String tail) {
        if (TextUtils.isEmpty(deviceId)) return null;
        IdentityRecord record = new IdentityRecord();
        record.content = deviceId;
        record.cuid = tail;
        return record;
    }
}
