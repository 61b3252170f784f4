// Stand-in for iText 7's PdfWriter (AGPL, not used): the file PdfDocument saves into when it is closed.
package com.itextpdf.kernel.pdf;

import java.io.File;

public class PdfWriter {
    final File file;

    /**
     * iText opens the file here; this stub first writes it on close.
     */
    public PdfWriter(File file) {
        this.file = file;
    }
}
