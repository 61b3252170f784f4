// Stand-in for the analytics SDK's report builder and sender (not served): builds the page report JSON and POSTs it.
package app.core;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportBuilder {
    private ReportBuilder() {
    }

    /** One page report; null arguments are left out. */
    public static JSONObject buildReport(long appId, String referrer, String page, String sessionId, int type,
                                         long duration, long start, Object ref1, Object ref2, String path,
                                         String extra, String device, int platform, Map params,
                                         String pathListJson, String clicks, boolean debug,
                                         JSONObject extraJson, String version, JSONArray events) {
        JSONObject report = new JSONObject();
        try {
            report.put("appId", appId).put("referrer", referrer).put("page", page).put("sessionId", sessionId)
                    .put("type", type).put("duration", duration).put("start", start)
                    .put("ref1", ref1).put("ref2", ref2).put("path", path).put("extra", extra)
                    .put("device", device).put("platform", platform)
                    .put("params", params == null ? null : new JSONObject(params))
                    .put("pathList", pathListJson).put("clicks", clicks).put("debug", debug)
                    .put("ext", extraJson).put("version", version).put("events", events);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return report;
    }

    /** POSTs the report as JSON to url; no url, nothing sent. Failures are logged. */
    public static void send(String url, JSONObject report) {
        if (url == null || url.isEmpty()) return;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = con.getOutputStream()) {
                out.write(report.toString().getBytes(StandardCharsets.UTF_8));
            }
            Log.d("ReportBuilder", "report sent: " + con.getResponseCode());
            con.disconnect();
        } catch (Exception e) {
            Log.w("ReportBuilder", "report not sent", e);
        }
    }
}
