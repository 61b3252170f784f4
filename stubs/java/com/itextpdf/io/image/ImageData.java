// Stand-in for iText 7's ImageData (AGPL, not used): the encoded image bytes (PNG, JPEG, ...) and their pixel size;
// the PDF image is made from them when it is drawn (Canvas).
package com.itextpdf.io.image;

import android.graphics.BitmapFactory;

public class ImageData {
    public final byte[] bytes;
    public final int width;
    public final int height;

    public ImageData(byte[] bytes) {
        this.bytes = bytes;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Unreadable bytes give -1 sizes; iText throws on unknown formats.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        this.width = bounds.outWidth;
        this.height = bounds.outHeight;
    }
}
