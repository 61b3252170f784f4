// Stand-in for the shrunk PDF library's PdfReader (s3.c0_2; AGPL original not used): holds the PDF's input stream
// for s3.k_2, which loads it with pdfbox-android.
package s3;

import java.io.InputStream;

public class c0_2 {
    final InputStream stream;

    public c0_2(InputStream stream) {
        this.stream = stream;
    }
}
