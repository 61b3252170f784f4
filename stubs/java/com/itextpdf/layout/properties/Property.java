// Stand-in for iText 7's layout property keys (AGPL, not used): the ones an Image is given.
package com.itextpdf.layout.properties;

public final class Property {
    public static final int HORIZONTAL_SCALING = 29;
    public static final int ROTATION_ANGLE = 55;
    public static final int VERTICAL_SCALING = 76;
    public static final int OPACITY = 92;

    private Property() {
    }
}
