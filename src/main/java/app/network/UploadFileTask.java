/*
 * Builds a multipart/form-data body by hand over a streaming POST and hands the server's 200 reply
 * back through the Handler. Both constructors fill parallel lists of streams and names. The single
 * fields stream, fileName and sizeText only matter as the first entry and as a numeric check. Each
 * stream is read to its end and closed, so the task takes ownership of them, and the shared
 * AppConfig.uploadFinished flag is set when run ends, whether or not it succeeds.
 */
package app.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.config.AppConfig;
import app.content.ContentItem;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * POSTs the streams as multipart "file" parts, in order, and posts the reply under "result" with
 * the given what.
 */
public final class UploadFileTask implements Runnable {

    public final String url;
    public final String fileName;
    public final String sizeText;
    public final InputStream stream;
    public final int what;
    public final Handler handler;
    public final List<InputStream> streams;
    public final List<String> fileNames;

    public UploadFileTask(int what, Handler handler, InputStream stream, String url, String fileName, String sizeText) {
        this.url = url;
        this.fileName = fileName;
        this.sizeText = sizeText;
        this.stream = stream;
        this.what = what;
        this.handler = handler;
        // The single-stream form wraps its arguments in one-element immutable lists so that run
        // can treat both forms alike.
        this.streams = Collections.singletonList(stream);
        this.fileNames = Collections.singletonList(fileName);
    }

    /**
     * The lists must be non-empty, since get(0) throws otherwise, and fileNames needs at least as
     * many entries as streams because run indexes both with the same i. sizeText is set to "0",
     * which always passes the numeric check.
     */
    public UploadFileTask(int what, Handler handler, List<InputStream> streams, String url, List<String> fileNames) {
        this.url = url;
        this.fileName = fileNames.get(0);
        this.sizeText = "0";
        this.stream = streams.get(0);
        this.what = what;
        this.handler = handler;
        this.streams = streams;
        this.fileNames = fileNames;
    }

    @Override
    public void run() {
        HttpURLConnection con = null;
        InputStream fis = this.stream;
        try {
            // A random UUID serves as the boundary, making it unlikely to appear inside the file
            // bytes.
            String boundary = UUID.randomUUID().toString();
            String fileName = this.fileName;
            URL uploadUrl = new URL(this.url);
            con = (HttpURLConnection) uploadUrl.openConnection();
            con.setReadTimeout(500000);
            con.setConnectTimeout(300000);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Charset", "utf-8");
            con.setRequestProperty("connection", "keep-alive");
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            OutputStream out = con.getOutputStream();
            DataOutputStream dos = new DataOutputStream(out);
            // Fails the upload when the size text is not a number
            Integer.parseInt(this.sizeText);
            for (int i = 0; i < streams.size(); i++) {
                fileName = fileNames.get(i);
                fis = streams.get(i);
                StringBuffer sb = new StringBuffer();
                // Each part is framed as --boundary, CRLF, the disposition and type headers, a
                // blank line, the raw bytes and a closing CRLF. With boundary b and name a.jpg,
                // the head reads --b, then Content-Disposition: form-data; name="file";
                // filename="a.jpg".
                sb.append("--").append(boundary).append("\r\n");
                sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n");
                sb.append("Content-Type: application/octet-stream; charset=utf-8\r\n\r\n");
                // Header text is encoded with the platform default charset.
                dos.write(sb.toString().getBytes());
                byte[] bytes = new byte[AppConfig.UPLOAD_BUFFER_SIZE];
                int len;
                while ((len = fis.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                }
                dos.write("\r\n".getBytes());
                // Closing here makes each caller stream single-use once the task runs.
                fis.close();
            }
            // The final boundary with a trailing -- tells the server no parts follow.
            dos.write(("--" + boundary + "--\r\n").getBytes());
            dos.flush();
            dos.close();
            out.flush();
            out.close();
            int res = con.getResponseCode();
            Log.d("@@@上传后返回码", Integer.toString(res));
            // Only a 200 reply posts a message; any other code is logged and the Handler hears
            // nothing.
            if (res == HttpURLConnection.HTTP_OK) {
                InputStream is = con.getInputStream();
                byte[] result = ContentItem.readStream(is);
                String resultData = new String(result);
                Message msg = new Message();
                msg.what = this.what;
                Bundle extras = new Bundle();
                extras.putString("result", resultData);
                msg.setData(extras);
                this.handler.sendMessage(msg);
                Log.d("@@@UploadImgFile", resultData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The flag is raised once the task ends, whatever the outcome
            AppConfig.uploadFinished = true;
            if (con != null) {
                con.disconnect();
            }
        }
    }

}
