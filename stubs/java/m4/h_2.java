// Stand-in for the shrunk PDF library's layout Image (m4.h_2; AGPL original not used): an image with its layout
// properties (92 opacity, 55 rotation in radians, 29/76 horizontal/vertical scaling) and a fixed position (A), drawn
// by k4.a_2.
package m4;

import d4.b_2;
import g3.e_2;

import java.util.HashMap;
import java.util.Map;

public class h_2 {
    public static final int OPACITY = 92;
    public static final int ROTATION_ANGLE = 55;
    public static final int HORIZONTAL_SCALING = 29;
    public static final int VERTICAL_SCALING = 76;

    public final b_2 d;
    private final Map<Integer, Object> properties = new HashMap<>();
    public float left;
    public float bottom;

    public h_2(e_2 data) {
        this.d = new b_2(data);
    }

    /** Sets a layout property. */
    public void p(int property, Object value) {
        properties.put(property, value);
    }

    /** A numeric property, or {@code otherwise} when it is not set. */
    public float property(int property, float otherwise) {
        Object value = properties.get(property);
        return value instanceof Number ? ((Number) value).floatValue() : otherwise;
    }

    /** Fixes the image's lower-left corner at (x, y) on the page. */
    public h_2 A(float x, float y) {
        this.left = x;
        this.bottom = y;
        return this;
    }
}
