package app.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.example.magictools.MainApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 文件工具：列出文件、文件名、大小、MD5、更新包位置.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** 内容 Uri 的显示名；查不到时取路径最后一段. */
    public static String getFileName(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new File(uri.getPath()).getName();
    }

    /** 文件路径转成 Uri 字符串；已经是 Uri 的原样返回. */
    public static String toUriString(String path) {
        return path.contains("://") ? path : Uri.fromFile(new File(path)).toString();
    }

    /** 目录下扩展名为 type 的文件（"*" 为全部），按修改时间从新到旧加入 out. */
    public static void collectFiles(JSONArray out, String dir, String type) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            if (file.isFile() && matches(file.getName(), type)) {
                addRecord(out, file.getName(), file.getAbsolutePath(), file.lastModified(), file.length());
            }
        }
    }

    /** Android 11 起公共目录（Download、DCIM）通过媒体库列出，file_path 为内容 Uri. */
    public static void collectFilesFromUri(Context context, String dir, JSONArray out, String type) {
        String relative = dir.substring(Environment.getExternalStorageDirectory().getPath().length())
                .replaceAll("^/+", "");
        Uri collection = MediaStore.Files.getContentUri("external");
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE};
        try (Cursor cursor = context.getContentResolver().query(collection, columns,
                MediaStore.MediaColumns.RELATIVE_PATH + " LIKE ?", new String[]{relative + "%"},
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(1);
                if (name != null && matches(name, type)) {
                    Uri uri = ContentUris.withAppendedId(collection, cursor.getLong(0));
                    addRecord(out, name, uri.toString(), cursor.getLong(2) * 1000, cursor.getLong(3));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 把文件记录转成列表行：图标、名称、时间、大小、状态. */
    public static void buildFileList(List<Map<String, Object>> out, JSONArray records, int icon) {
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            Map<String, Object> row = new HashMap<>();
            row.put("file_pic", icon);
            row.put("file_name", record.optString("file_name"));
            row.put("file_time", record.optString("file_time"));
            row.put("file_size", record.optString("file_size"));
            row.put("file_status", "已完成");
            out.add(row);
        }
    }

    /** 更新包的保存位置（已存在的旧文件先删除）. */
    public static File createFile(String url) {
        File dir = MainApplication.instance.getExternalCacheDir();
        File file = new File(dir, Uri.parse(url).getLastPathSegment());
        dir.mkdirs();
        file.delete();
        return file;
    }

    public static long getFileSize(File file) {
        return file.length();
    }

    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.ROOT, "%.2fMB", size / 1024.0 / 1024.0);
    }

    /** 文件内容的 MD5（十六进制）. */
    public static String computeMd5(Context context, Uri uri) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md5.update(buffer, 0, len);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md5.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static boolean matches(String name, String type) {
        return "*".equals(type) || name.toLowerCase(Locale.ROOT).endsWith("." + type.toLowerCase(Locale.ROOT));
    }

    private static void addRecord(JSONArray out, String name, String path, long time, long size) {
        try {
            JSONObject record = new JSONObject();
            record.put("file_name", name);
            record.put("file_path", path);
            record.put("file_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(time)));
            record.put("file_size", formatFileSize(size));
            record.put("file_old_size", Long.toString(size));
            out.put(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
