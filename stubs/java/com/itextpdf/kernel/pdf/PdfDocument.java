// Stand-in for iText 7's PdfDocument in stamping mode (AGPL, not used): reads the PDF with pdfbox-android, hands out
// its pages, and on close() writes the stamped document to the writer's file.
// PDFBoxResourceLoader.init(Context) must have run first.
package com.itextpdf.kernel.pdf;

import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.IOException;

public class PdfDocument {
    public final PDDocument document;
    private final PdfWriter writer;

    public PdfDocument(PdfReader reader, PdfWriter writer) throws IOException {
        this.document = PDDocument.load(reader.stream);
        this.writer = writer;
    }

    public int getNumberOfPages() {
        return document.getNumberOfPages();
    }

    /** Page {@code number}, counted from 1. */
    public PdfPage getPage(int number) {
        return new PdfPage(this, document.getPage(number - 1));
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
