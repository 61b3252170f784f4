// Stand-in for iText 7's PdfXObject (AGPL, not used), here always an image: its data and its size in pixels.
package com.itextpdf.kernel.pdf.xobject;

import com.itextpdf.io.image.ImageData;

public class PdfXObject {
    public final ImageData data;

    public PdfXObject(ImageData data) {
        this.data = data;
    }

    public float getWidth() {
        return data.width;
    }

    public float getHeight() {
        return data.height;
    }
}
