/*
 * Performs a blocking GET whose outcome reaches the Handler with the same message code every time.
 * A success carries the decoded body in a Bundle, while any exception yields an empty message
 * instead.
 */
package app.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.config.AppConfig;
import app.content.ContentItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the update endpoint (AppConfig.updateUrl) and posts its body under "result" as MSG_UPDATE_RESULT.
 */
public final class CheckUpdateTask implements Runnable {

    public final String url;
    public final Handler handler;

    /**
     * The URL is read from AppConfig once, here, so changing AppConfig.updateUrl later does not
     * affect a task already built.
     */
    public CheckUpdateTask(Handler h) {
        this.url = AppConfig.updateUrl;
        this.handler = h;
    }

    @Override
    public void run() {
        HttpURLConnection con;
        InputStream is;
        try {
            String content = this.url;
            Log.i("update_app_url", content);
            URL url = new URL(content);
            con = (HttpURLConnection) url.openConnection();
            // Only the wait for data is capped, at five seconds; connecting uses the connection's
            // default timeout.
            con.setReadTimeout(5000);
            con.setRequestMethod("GET");
            con.setDoInput(true);
            is = con.getInputStream();
            byte[] res = ContentItem.readStream(is);
            is.close();
            // Bytes are decoded with the platform default charset.
            String resultData = new String(res);
            Bundle extras = new Bundle();
            extras.putString("result", resultData);
            Message msg = new Message();
            msg.what = AppConfig.MSG_UPDATE_RESULT;
            msg.setData(extras);
            this.handler.sendMessage(msg);
        } catch (Exception e) {
            // A failure posts the same what without a result, so the launch still goes on.
            e.printStackTrace();
            this.handler.sendEmptyMessage(AppConfig.MSG_UPDATE_RESULT);
        }

    }

}
