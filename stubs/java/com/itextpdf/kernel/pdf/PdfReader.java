// Stand-in for iText 7's PdfReader (AGPL, not used): holds the PDF's input stream for PdfDocument, which loads it
// with pdfbox-android.
package com.itextpdf.kernel.pdf;

import java.io.InputStream;

public class PdfReader {
    final InputStream stream;

    public PdfReader(InputStream stream) {
        this.stream = stream;
    }
}
