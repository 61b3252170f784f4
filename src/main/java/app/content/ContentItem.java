package app.content;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 内容页的一项：图片地址和说明文字.
 */
public final class ContentItem {
    public final String url;
    public final String info;

    public ContentItem(String url, String info) {
        this.url = url;
        this.info = info;
    }

    /** 读完整个流（不关闭）. */
    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
