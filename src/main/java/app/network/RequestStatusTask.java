/*
 * Sends one blocking GET to a caller-given status URL, logs the decoded reply and posts it under
 * "result". The message code comes from the field what, which is fixed at 0, so the receiving
 * Handler must read code 0 as this reply. Failures print a stack trace and post nothing.
 */
package app.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.content.ContentItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class RequestStatusTask implements Runnable {

    /**
     * A final field with a constant initializer, so every instance posts with what equal to 0.
     */
    public final int what = 0;
    public final String url;
    public final Handler handler;

    public RequestStatusTask(Handler h, String url) {
        this.url = url;
        this.handler = h;
    }

    @Override
    public void run() {
        HttpURLConnection con = null;
        InputStream is;
        try {

            String content = url;
            Log.d("@@@req_finish_status", content);
            URL statusUrl = new URL(content);
            con = (HttpURLConnection) statusUrl.openConnection();
            // Reads may wait up to fifty seconds.
            con.setReadTimeout(50000);
            con.setRequestMethod("GET");
            con.setDoInput(true);
            is = con.getInputStream();
            byte[] res = ContentItem.readStream(is);
            is.close();
            String resultData = new String(res);
            Bundle extras = new Bundle();
            extras.putString("result", resultData);
            Log.d("@@@req_finish_result", resultData);
            Message msg = new Message();
            msg.what = this.what;
            msg.setData(extras);
            this.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
