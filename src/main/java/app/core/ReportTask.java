/*
 * Assembles a full page report from the captured fields, queues it and sends it. run needs a
 * positive app id, then turns the click list into a path string, resolves the path and extra
 * values, and hands everything to ReportBuilder. The serialized report goes into the queue, which
 * is trimmed when the offer is accepted. The same object then gets an empty "np" field, is sent to
 * the queue's URL, and the queue is flushed.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报任务：构建完整的报告报文，加入队列并发送。
 */
public final class ReportTask implements Runnable {
    public final ReportQueue queue;
    public final Context appContext;
    public final String referrer;
    public final String pageName;
    public final String sessionId;
    public final int type;
    public final long duration;
    public final String path;
    public final JSONArray pathList;
    public final String extra;
    public final JSONArray clickList;
    public final String device;
    public final Map params;
    public final boolean debug;
    public final JSONObject extraJson;
    public final String version;
    public final JSONArray events;

    public ReportTask(ReportQueue queue, Context context, String pageName, String sessionId,
               long duration, String path, JSONArray pathList, String extra,
               JSONArray clickList, String device, Map params, boolean debug,
               JSONObject extraJson, String version, JSONArray events) {
        this.queue = queue;
        this.appContext = context;
        // Referrer and type are fixed for every task built by this constructor: an empty referrer
        // and type 1.
        this.referrer = "";
        this.pageName = pageName;
        this.sessionId = sessionId;
        this.type = 1;
        this.duration = duration;
        this.path = path;
        this.pathList = pathList;
        this.extra = extra;
        this.clickList = clickList;
        this.device = device;
        this.params = params;
        this.debug = debug;
        this.extraJson = extraJson;
        this.version = version;
        this.events = events;
    }

    @Override
    public final void run() {
        final long appId = StartupManager.get().state.info.appId;
        if (appId <= 0) return;

        Context context = appContext;
        String referrer = this.referrer;
        String pageName = this.pageName;
        String sessionId = this.sessionId;
        int type = this.type;
        long duration = this.duration;
        String device = this.device;
        Map params = this.params;
        boolean debug = this.debug;
        JSONObject extraJson = this.extraJson;
        String version = this.version;
        JSONArray events = this.events;

        String pathListJson = JsonUtils.encode(pathList);

        // 拼接点击路径，任一条目出错时结果为空串
        String clicks = "";
        // A null or empty click list leaves clicks as an empty string.
        if (clickList != null && clickList.length() != 0) {
            StringBuilder sb = new StringBuilder();
            try {
                for (int i = 0; i < clickList.length(); i++) {
                    JSONObject click = (JSONObject) clickList.get(i);
                    String tag = click.getString("p");
                    // Prefers a cached display name for the tag, falls back to resolveParam mode
                    // 0, then to an empty string.
                    String tagDesc = PathNameCache.INSTANCE.names.get(tag);
                    if (TextUtils.isEmpty(tagDesc)) {
                        tagDesc = ParamResolver.INSTANCE.resolveParam(0, tag);
                    }
                    if (tagDesc == null) {
                        tagDesc = "";
                    }
                    // Each entry becomes "/name[i]" plus "#d" when d is non-empty; for example p
                    // "home" named Home, i "2" and d "x" give "/Home[2]#x".
                    sb.append("/").append(tagDesc).append("[").append(click.getString("i")).append("]");
                    String data = click.optString("d");
                    if (!TextUtils.isEmpty(data)) {
                        sb.append("#" + data);
                    }
                }
                clicks = sb.toString();
            } catch (Exception ignored) {}
        }

        String path = this.path;
        ParamResolver resolver = ParamResolver.INSTANCE;
        String resolvedPath = resolver.resolveParam(1, path);
        // Null results from resolveParam become empty strings so neither value reaches the report
        // as null.
        String reportPath = resolvedPath != null ? resolvedPath : "";
        String resolvedParam = resolver.resolveParam(1, extra);
        String reportExtra = resolvedParam != null ? resolvedParam : "";
        JSONObject report = ReportBuilder.buildReport(appId, referrer, pageName, sessionId, type, duration, 0L,
                null, null, reportPath, reportExtra, device, 3, params, pathListJson,
                clicks, debug, extraJson, version, events);
        // The queued copy is serialized here, before "np" is added, so only the directly sent
        // report carries that field.
        if (queue.offer(report.toString())) {
            queue.trim(context);
        }
        try {
            report.put("np", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReportBuilder.send(queue.url, report);
        queue.flush(context);
    }
}
