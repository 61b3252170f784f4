// Stand-in for the shrunk PDF library's PdfImageXObject (d4.b_2; AGPL original not used): the image's data and its
// size (b = width, c = height, in pixels).
package d4;

import g3.e_2;

public class b_2 {
    public final e_2 data;
    public float b;
    public float c;

    public b_2(e_2 data) {
        this.data = data;
        this.b = data.width;
        this.c = data.height;
    }
}
