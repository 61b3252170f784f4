/*
 * Downloads a URL into AppConfig.SAVE_DIR under a name derived from the Content-Disposition header
 * and the connection, copying through buffered streams. Each buffer written updates the shared
 * AppConfig.downloadProgress and posts a progress message, and completion posts the saved path.
 * AppConfig also holds the downloadFinished flag, which is set on every exit path. Failures only
 * print a stack trace and send no message.
 */
package app.network;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.config.AppConfig;
import app.core.ContentDispositionParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadToFileTask implements Runnable {

    public final String url;
    public final Handler handler;

    public DownloadToFileTask(String urlString, Handler handler) {
        this.url = urlString;
        this.handler = handler;
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        BufferedInputStream bis = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bos = null;
        HttpURLConnection con = null;
        try {
            String content = url;
            Log.i("download_file", content);
            URL url = new URL(content);
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(60000);
            con.setConnectTimeout(30000);
            con.setRequestMethod("GET");
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setRequestProperty("Connection", "Keep-Alive");
            // Asking for identity encoding keeps the body uncompressed, so Content-Length matches
            // the bytes read and the progress math holds.
            con.setRequestProperty("Accept-Encoding", "identity");
            con.connect();
            // getContentLength returns -1 when the server sends no length, which falls into the
            // small-response branch below, so such downloads are never saved.
            int length = con.getContentLength();
            int res = con.getResponseCode();
            Log.d("@@@下载返回码", String.format("%s", res));
            Log.d("@@@下载文件大小", String.format("%d", length));
            // Responses of 32 bytes or less are not saved
            if (length <= 32) {
                AppConfig.downloadFinished = true;
            } else {
                inputStream = con.getInputStream();
                bis = new BufferedInputStream(inputStream);
                String filePath;
                String contentText = con.getHeaderField("Content-Disposition");
                String fileName = ContentDispositionParser.parse(contentText, con);
                Log.d("@@@下载文件名", fileName);
                String path = AppConfig.SAVE_DIR;
                File saveFile = new File(path);
                if (!saveFile.exists()) {
                    saveFile.mkdirs();
                    Log.d("create dir", path);
                }
                // The name is appended as is, so the file lands inside the directory only when
                // SAVE_DIR ends with a separator.
                filePath = path + fileName;
                // The check runs before anything is deleted or written, so a rejected name touches
                // no file.
                if (!isDirectChild(path, filePath)) {
                    throw new IOException("invalid file name: " + fileName);
                }
                saveFile = new File(filePath);
                if (saveFile.exists() && saveFile.isFile()) {
                    saveFile.delete();
                    Log.d("@@@file exits", fileName);
                }
                fileOutputStream = new FileOutputStream(filePath);
                // Dividing by length plus one keeps the percentage below 100: 1000 bytes read of a
                // 1000-byte body gives 1000 / 1001 * 100, shown as 99.90%.
                length++;
                byte[] buffer = new byte[AppConfig.DOWNLOAD_BUFFER_SIZE];
                bos = new BufferedOutputStream(fileOutputStream);
                int bytesRead;
                int total = 0;
                while ((bytesRead = bis.read(buffer)) != -1) {
                    bos.write(buffer, 0, bytesRead);
                    total += bytesRead;
                    // Progress is a shared static, so any reader of AppConfig.downloadProgress
                    // sees the latest buffer's value.
                    AppConfig.downloadProgress = total * 1.0 / length * 100.0;
                    Message msg = handler.obtainMessage();
                    msg.what = AppConfig.MSG_FILE_PROGRESS;
                    msg.obj = String.format("%.2f", AppConfig.downloadProgress) + "%";
                    handler.sendMessage(msg);
                }

                bos.flush();
                bis.close();
                bos.close();
                fileOutputStream.close();
                inputStream.close();
                Message msg = handler.obtainMessage();
                msg.what = AppConfig.MSG_DOWNLOAD_FILE_DONE;
                msg.obj = filePath;
                handler.sendMessage(msg);
                content = "@@@更新图片地址3";
                Log.d(content, filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The flag is raised once the task ends, whatever the outcome
            AppConfig.downloadFinished = true;
            if (con != null) {
                con.disconnect();
            }
        }

    }

    /**
     * Compares canonical parents. Appending x to dir gives a placeholder whose parent is dir
     * itself when dir ends with a separator. With dir /sdcard/app/ and name ../a.apk, the target
     * resolves to /sdcard/a.apk, whose parent /sdcard differs, so the result is false.
     * Canonicalisation can throw IOException, which ends the download.
     */
    private static boolean isDirectChild(String dir, String filePath) throws IOException {
        File expectedParent = new File(dir + "x").getCanonicalFile().getParentFile();
        File targetParent = new File(filePath).getCanonicalFile().getParentFile();
        return expectedParent != null && expectedParent.equals(targetParent);
    }

}
