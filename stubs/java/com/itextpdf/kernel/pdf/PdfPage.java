// Stand-in for iText 7's PdfPage (AGPL, not used): a pdfbox-android page and its document.
package com.itextpdf.kernel.pdf;

import com.itextpdf.kernel.geom.Rectangle;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

public class PdfPage {
    public final PdfDocument document;
    public final PDPage page;

    PdfPage(PdfDocument document, PDPage page) {
        this.document = document;
        this.page = page;
    }

    public Rectangle getMediaBox() {
        PDRectangle box = page.getMediaBox();
        return new Rectangle(box.getLowerLeftX(), box.getLowerLeftY(), box.getWidth(), box.getHeight());
    }
}
