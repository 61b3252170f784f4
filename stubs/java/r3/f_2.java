// Stand-in for the shrunk PDF library's Rectangle (r3.f_2; AGPL original not used): x, y, width, height in points.
package r3;

public class f_2 {
    public float a;
    public float b;
    public float c;
    public float d;

    public f_2(float x, float y, float width, float height) {
        this.a = x;
        this.b = y;
        this.c = width;
        this.d = height;
    }
}
