// Stand-in for the analytics SDK's report queue (not served): pending reports kept in memory, saved on flush.
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportQueue {
    /** At most this many pending reports are kept; trim drops the oldest. */
    public static final int MAX_PENDING = 100;

    public final List<String> pending = new ArrayList<>();
    public JSONArray cache = new JSONArray();
    public String url;

    /**
     * The cache for this session: the given cache while its first entry has the session's start
     * "s", else a new cache holding only the session. No session start gives an empty cache.
     */
    public static JSONArray syncCache(JSONArray cache, JSONObject session) {
        long start = session.optLong("s");
        if (start <= 0) return new JSONArray();
        JSONObject first = cache == null ? null : cache.optJSONObject(0);
        if (first != null && first.optLong("s") == start) return cache;
        JSONArray synced = new JSONArray();
        synced.put(session);
        return synced;
    }

    /** Queues one report; empty reports are refused. */
    public synchronized boolean offer(String report) {
        if (report == null || report.isEmpty()) return false;
        return pending.add(report);
    }

    public synchronized void trim(Context context) {
        while (pending.size() > MAX_PENDING) {
            pending.remove(0);
        }
    }

    /** Saves the pending reports and the cache to the "analytics_queue" preferences. */
    public synchronized void flush(Context context) {
        context.getSharedPreferences("analytics_queue", Context.MODE_PRIVATE).edit()
                .putString("pending", new JSONArray(pending).toString())
                .putString("cache", cache.toString())
                .apply();
    }
}
