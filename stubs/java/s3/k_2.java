// Stand-in for the shrunk PDF library's PdfDocument in stamping mode (s3.k_2; AGPL original not used): reads the PDF
// with pdfbox-android, hands out its pages, and on close() writes the stamped document to the writer's file.
// PDFBoxResourceLoader.init(Context) must have run first.
package s3;

import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.IOException;

public class k_2 {
    public final PDDocument document;
    private final h0_2 writer;

    public k_2(c0_2 reader, h0_2 writer) throws IOException {
        this.document = PDDocument.load(reader.stream);
        this.writer = writer;
    }

    /** Number of pages. */
    public int k() {
        return document.getNumberOfPages();
    }

    /** Page {@code number}, counted from 1. */
    public y_2 l(int number) {
        return new y_2(this, document.getPage(number - 1));
    }

    /** Saves the document into the writer's file and releases it. */
    public void close() throws IOException {
        try {
            document.save(writer.file);
        } finally {
            document.close();
        }
    }
}
