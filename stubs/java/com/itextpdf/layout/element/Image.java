// Stand-in for iText 7's layout Image (AGPL, not used): an image with its layout properties (Property: opacity,
// rotation in radians, horizontal/vertical scaling) and a fixed position, drawn by Canvas.
package com.itextpdf.layout.element;

import com.itextpdf.io.image.ImageData;
import com.itextpdf.kernel.pdf.xobject.PdfXObject;

import java.util.HashMap;
import java.util.Map;

public class Image {
    private final PdfXObject xObject;
    private final Map<Integer, Object> properties = new HashMap<>();
    public float left;
    public float bottom;

    public Image(ImageData data) {
        this.xObject = new PdfXObject(data);
    }

    public PdfXObject getXObject() {
        return xObject;
    }

    public void setProperty(int property, Object value) {
        properties.put(property, value);
    }

    /** A numeric property, or {@code otherwise} when it is not set. */
    public float property(int property, float otherwise) {
        Object value = properties.get(property);
        return value instanceof Number ? ((Number) value).floatValue() : otherwise;
    }

    /** Fixes the image's lower-left corner at (left, bottom) on the page. */
    public Image setFixedPosition(float left, float bottom) {
        this.left = left;
        this.bottom = bottom;
        return this;
    }
}
