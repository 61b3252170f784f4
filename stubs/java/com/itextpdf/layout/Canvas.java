// Stand-in for iText 7's layout Canvas on a page (AGPL, not used): appends to the page's content with
// pdfbox-android; add() draws an image at its fixed position, scaled, rotated (the rotated image's bounding box has
// its lower-left corner there) and with its opacity.
package com.itextpdf.layout;

import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.PdfPage;
import com.itextpdf.layout.element.Image;
import com.itextpdf.layout.properties.Property;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import com.tom_roush.pdfbox.util.Matrix;

import java.io.IOException;

public class Canvas {
    private final PdfPage page;
    private final PDPageContentStream stream;

    /**
     * rootArea is ignored here, whereas iText lays added elements out inside that area.
     */
    public Canvas(PdfPage page, Rectangle rootArea) throws IOException {
        this.page = page;
        this.stream = new PDPageContentStream(page.document.document, page.page,
                PDPageContentStream.AppendMode.APPEND, true, true);
    }

    /**
     * An image with no fixed position lands at the page origin here, not in iText's layout flow.
     */
    public Canvas add(Image image) throws IOException {
        PDImageXObject xObject = PDImageXObject.createFromByteArray(page.document.document,
                image.getXObject().data.bytes, "watermark");
        float width = image.getXObject().getWidth() * image.property(Property.HORIZONTAL_SCALING, 1f);
        float height = image.getXObject().getHeight() * image.property(Property.VERTICAL_SCALING, 1f);
        double angle = image.property(Property.ROTATION_ANGLE, 0f);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // lower-left corner of the rotated image's bounding box, relative to the rotation's origin
        float minX = Math.min(Math.min(0, width * cos), Math.min(-height * sin, width * cos - height * sin));
        float minY = Math.min(Math.min(0, width * sin), Math.min(height * cos, width * sin + height * cos));
        Matrix matrix = Matrix.getTranslateInstance(image.left - minX, image.bottom - minY);
        matrix.rotate(angle);
        matrix.scale(width, height);

        PDExtendedGraphicsState state = new PDExtendedGraphicsState();
        state.setNonStrokingAlphaConstant(image.property(Property.OPACITY, 1f));
        stream.saveGraphicsState();
        stream.setGraphicsStateParameters(state);
        stream.drawImage(xObject, matrix);
        stream.restoreGraphicsState();
        return this;
    }

    public void close() throws IOException {
        stream.close();
    }
}
