/*
 * Fetches a caller-given URL with a blocking GET and posts the decoded body under "result" with
 * MSG_CONTENT_RESULT. A failure sends nothing to the Handler, so a listener waiting for this
 * message hears nothing after an error.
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

public final class FetchUrlTask implements Runnable {

    public final String url;
    public final Handler handler;

    public FetchUrlTask(String url, Handler callback) {
        this.url = url;
        this.handler = callback;
    }

    @Override
    public void run() {
        HttpURLConnection con = null;
        InputStream is;
        try {
            String content = url;
            Log.d("content_app_url", content);
            URL url = new URL(content);
            con = (HttpURLConnection) url.openConnection();
            // Five-second limit on reads; connect time is left at the connection's default.
            con.setReadTimeout(5000);
            con.setRequestMethod("GET");
            con.setDoInput(true);
            is = con.getInputStream();
            byte[] result = ContentItem.readStream(is);
            is.close();
            // Decoded with the platform default charset.
            String resultData = new String(result);
            Bundle extras = new Bundle();
            extras.putString("result", resultData);
            // A fresh Message is built rather than obtained from the Handler's pool.
            Message msg = new Message();
            msg.what = AppConfig.MSG_CONTENT_RESULT;
            msg.setData(extras);
            this.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
