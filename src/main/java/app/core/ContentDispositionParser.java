package app.core;

import android.os.Handler;
import android.webkit.MimeTypeMap;

import app.network.DownloadToFileTask;
import app.network.RequestStatusTask;
import app.network.UploadFileTask;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络任务入口：上传、查询完成状态、下载结果，以及从 Content-Disposition 取文件名.
 */
public final class ContentDispositionParser {
    private static final Pattern FILENAME_EXT = Pattern.compile("filename\\*\\s*=\\s*[^']*'[^']*'([^;]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename\\s*=\\s*\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    private ContentDispositionParser() {
    }

    /**
     * 取 Content-Disposition 中的文件名（不含路径）；没有时用 URL 的最后一段.
     */
    public static String parse(String contentDisposition, HttpURLConnection con) {
        String name = null;
        if (contentDisposition != null) {
            Matcher m = FILENAME_EXT.matcher(contentDisposition);
            if (m.find()) {
                try {
                    name = URLDecoder.decode(m.group(1).trim(), "UTF-8");
                } catch (Exception e) {
                    name = m.group(1).trim();
                }
            } else {
                m = FILENAME.matcher(contentDisposition);
                if (m.find()) {
                    name = m.group(1).trim();
                }
            }
        }
        if (name == null || name.isEmpty()) {
            name = con.getURL().getPath();
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(con.getContentType());
            if (ext != null && !name.endsWith("." + ext)) {
                name = name + "." + ext;
            }
        }
        return new File(name.replace('\\', '/')).getName();
    }

    /** 下载结果文件到 SAVE_DIR. */
    public static void downloadFile(String url, Handler handler) {
        new Thread(new DownloadToFileTask(url, handler)).start();
    }

    /** 查询完成状态，回复的 what 为 0. */
    public static void sendRequest(Handler handler, String url) {
        new Thread(new RequestStatusTask(handler, url)).start();
    }

    /** 把所有文件按顺序作为 "file" 部分放在一个请求里上传，回复的 what 为 code. */
    public static void uploadFiles(int code, Handler handler, String url, List<InputStream> streams,
                                   List<String> names) {
        new Thread(new UploadFileTask(code, handler, streams, url, names)).start();
    }
}
