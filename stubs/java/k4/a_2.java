// Stand-in for the shrunk PDF library's layout Canvas on a page (k4.a_2; AGPL original not used): appends to the
// page's content with pdfbox-android; w() draws an image at its fixed position, scaled, rotated (the rotated
// image's bounding box has its lower-left corner there) and with its opacity.
package k4;

import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import com.tom_roush.pdfbox.util.Matrix;

import java.io.IOException;

import m4.h_2;
import r3.f_2;
import s3.y_2;

public class a_2 {
    private final y_2 page;
    private final PDPageContentStream stream;

    public a_2(y_2 page, f_2 area) throws IOException {
        this.page = page;
        this.stream = new PDPageContentStream(page.document.document, page.page,
                PDPageContentStream.AppendMode.APPEND, true, true);
    }

    /** Draws the image. */
    public a_2 w(h_2 image) throws IOException {
        PDImageXObject xObject = PDImageXObject.createFromByteArray(page.document.document,
                image.d.data.bytes, "watermark");
        float width = image.d.b * image.property(h_2.HORIZONTAL_SCALING, 1f);
        float height = image.d.c * image.property(h_2.VERTICAL_SCALING, 1f);
        double angle = image.property(h_2.ROTATION_ANGLE, 0f);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // lower-left corner of the rotated image's bounding box, relative to the rotation's origin
        float minX = Math.min(Math.min(0, width * cos), Math.min(-height * sin, width * cos - height * sin));
        float minY = Math.min(Math.min(0, width * sin), Math.min(height * cos, width * sin + height * cos));
        Matrix matrix = Matrix.getTranslateInstance(image.left - minX, image.bottom - minY);
        matrix.rotate(angle);
        matrix.scale(width, height);

        PDExtendedGraphicsState state = new PDExtendedGraphicsState();
        state.setNonStrokingAlphaConstant(image.property(h_2.OPACITY, 1f));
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
