// Stand-in for the shrunk PDF library's PdfWriter (s3.h0_2; AGPL original not used): the file s3.k_2 saves into
// when it is closed.
package s3;

import java.io.File;

public class h0_2 {
    final File file;

    public h0_2(File file) {
        this.file = file;
    }
}
