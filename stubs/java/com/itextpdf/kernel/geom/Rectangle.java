// Stand-in for iText 7's Rectangle (AGPL, not used): x, y, width, height in points.
package com.itextpdf.kernel.geom;

public class Rectangle {
    /**
     * Unlike iText's, x and y have no getters here.
     */
    private final float x;
    private final float y;
    private final float width;
    private final float height;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
