/*
 * Downloads a URL to a file chosen by FileUtils.createFile from that URL, posting a percentage
 * string after each read of up to 1024 bytes and MSG_DOWNLOAD_DONE afterwards. Only an HTTP 200
 * response writes anything, yet any other code still reaches the done message. An exception during
 * the transfer skips the done message. In every case the shared AppConfig.downloadFinished flag is
 * set.
 */
package app.network;

import android.os.Handler;
import android.os.Message;

import app.config.AppConfig;
import app.util.FileUtils;


import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ProgressDownloadTask implements Runnable {

    public final String url;
    public final Handler handler;

    public ProgressDownloadTask(String url, Handler callback) {
        this.url = url;
        this.handler = callback;
    }

    @Override
    public void run() {
        InputStream is;
        Message message;
        try {
            String url = this.url;
            int response;
            String size;
            URL serverUrl = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) serverUrl.openConnection();
            httpURLConnection.setRequestMethod("GET");
            // Only connecting is capped, at five seconds; reads keep the default, which has no
            // limit.
            httpURLConnection.setConnectTimeout(5000);
            response = httpURLConnection.getResponseCode();
            Handler handler = this.handler;
            try {
                if (response == HttpURLConnection.HTTP_OK) {
                    is = httpURLConnection.getInputStream();
                    if (is != null) {
                        int totalLen = httpURLConnection.getContentLength();
                        File saveFile = FileUtils.createFile(url);
                        FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
                        byte[] bytes = new byte[1024];
                        int len;
                        int downLen = 0;
                        while ((len = is.read(bytes)) != -1) {
                            fileOutputStream.write(bytes, 0, len);
                            downLen += len;
                            // For example, 512 of 2048 bytes gives 25.00%. When no length is sent,
                            // totalLen is -1 and the value turns negative, so 1024 bytes shows as
                            // -102400.00%.
                            double percent = downLen * 1.0 / totalLen * 100;
                            size = String.format("%.2f", percent);
                            String progress = size + "%";
                            Message progressMessage = handler.obtainMessage();
                            progressMessage.what = AppConfig.MSG_DOWNLOAD_PROGRESS;
                            progressMessage.obj = progress;
                            handler.sendMessage(progressMessage);
                        }

                        fileOutputStream.close();
                        fileOutputStream.flush();
                    }
                    is.close();
                }
                // Reached on every path without an exception, including non-200 responses, so the
                // done message does not mean a file was saved.
                message = handler.obtainMessage();
                message.what = AppConfig.MSG_DOWNLOAD_DONE;
                handler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The flag is raised once the task ends, whatever the outcome
            AppConfig.downloadFinished = true;
        }

    }

}
