// Stand-in for the shrunk PDF library's ImageData (g3.e_2; AGPL original not used): the encoded image bytes (PNG,
// JPEG, ...) and their pixel size; the PDF image is made from them when it is drawn (k4.a_2).
package g3;

import android.graphics.BitmapFactory;

public class e_2 {
    public final byte[] bytes;
    public final int width;
    public final int height;

    public e_2(byte[] bytes) {
        this.bytes = bytes;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        this.width = bounds.outWidth;
        this.height = bounds.outHeight;
    }
}
