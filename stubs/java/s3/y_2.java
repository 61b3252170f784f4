// Stand-in for the shrunk PDF library's PdfPage (s3.y_2; AGPL original not used): a pdfbox-android page and its
// document.
package s3;

import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import r3.f_2;

public class y_2 {
    public final k_2 document;
    public final PDPage page;

    y_2(k_2 document, PDPage page) {
        this.document = document;
        this.page = page;
    }

    /** The page's media box. */
    public f_2 p() {
        PDRectangle box = page.getMediaBox();
        return new f_2(box.getLowerLeftX(), box.getLowerLeftY(), box.getWidth(), box.getHeight());
    }
}
