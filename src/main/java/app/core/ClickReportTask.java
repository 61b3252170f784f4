/*
 * Builds one click record for the current session and queues it for upload. run first requires a
 * positive app id, a context, a click event and a session start time. That start time is read from
 * the first cached session entry, after the reporter's cache is synced with the startup info. The
 * click is stored twice: serialized into the reporter's queue, and appended to the "p" array of
 * that first session object inside reporter.cache. The queue is flushed at the end even when no
 * click record was built.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点击上报任务 — 构建点击事件 JSON 并通过队列发送。
 */
public final class ClickReportTask implements Runnable {
    public final ReportQueue reporter;
    public final Context context;
    public final ClickEvent clickEvent;

    public ClickReportTask(ReportQueue reporter, Context context, ClickEvent clickEvent) {
        this.reporter = reporter;
        this.context = context;
        this.clickEvent = clickEvent;
    }

    @Override
    public final void run() {
        long appId = StartupManager.get().state.info.appId;
        if (appId <= 0) return;

        ReportQueue reporter = this.reporter;
        // Throws NullPointerException when no reporter was supplied, before any other check runs.
        reporter.getClass();
        Context context = this.context;
        if (context == null) return;
        ClickEvent clickEvent = this.clickEvent;
        if (clickEvent == null) return;

        // Replaces the cache with the synced result; an empty array means there is no session to
        // attach the click to.
        reporter.cache = ReportQueue.syncCache(reporter.cache, StartupManager.get().state.info.toJson());
        if (reporter.cache.length() == 0) return;

        long sessionTime = 0;
        JSONArray cache = reporter.cache;
        if (cache != null && cache.length() != 0) {
            try {
                JSONObject session = cache.getJSONObject(0);
                sessionTime = session.optLong("s");
            } catch (Exception e) { /* ignore */ }
        }
        // A missing or non-positive "s" stops the task, since the offset below is measured from
        // it.
        if (sessionTime <= 0) return;

        ParamResolver resolver = ParamResolver.INSTANCE;
        String name = resolver.resolveParam(1, clickEvent.name);
        resolver.resolveParam(2, clickEvent.extra);
        String sign = clickEvent.sign;

        JSONObject click = null;
        // Without a sign no record is built, but the flush at the end still runs.
        if (!TextUtils.isEmpty(sign)) {
            try {
                click = new JSONObject();
                click.put("n", name);
                click.put("t", clickEvent.type);
                click.put("d", clickEvent.data);
                long timeOffset = clickEvent.timestamp - sessionTime;
                // Clamps clicks recorded before the session start: timestamp 2500 with session
                // 3000 gives 0, while 5000 gives 2000.
                if (timeOffset <= 0) timeOffset = 0;
                click.put("ps", timeOffset);
                click.put("at", 1);
                DecimalFormat df = new DecimalFormat("0.0");
                DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                // Forces a dot separator so a coordinate such as 12.34 becomes "12.3" whatever the
                // default locale's separator is.
                symbols.setDecimalSeparator('.');
                df.setDecimalFormatSymbols(symbols);
                click.put("xc", df.format(clickEvent.x));
                click.put("yc", df.format(clickEvent.y));
                click.put("xt", df.format(clickEvent.targetX));
                click.put("yt", df.format(clickEvent.targetY));
                click.put("py", DeviceInfoHolder.DeviceInfo.getPlatform());
                click.put("h5", 0);
                click.put("sign", sign);
            } catch (Exception e) {
                click = null;
            }
        }

        if (click != null) {
            if (reporter.offer(click.toString())) {
                reporter.trim(context);
            }
            JSONArray sessions = reporter.cache;
            JSONObject sessionObj = null;
            try {
                sessionObj = sessions.getJSONObject(0);
            } catch (Exception e) { /* ignore */ }
            JSONArray paths = null;
            if (sessionObj != null) {
                try {
                    paths = sessionObj.optJSONArray("p");
                } catch (Exception e) { /* ignore */ }
            }
            // Creates the array on first use and attaches it to the session; later clicks append
            // to that same array in place.
            if (paths == null) {
                paths = new JSONArray();
                paths.put(click);
                if (sessionObj != null) {
                    try {
                        sessionObj.put("p", paths);
                    } catch (Exception e) { /* ignore */ }
                }
            } else {
                paths.put(click);
            }
        }
        reporter.flush(context);
    }
}
