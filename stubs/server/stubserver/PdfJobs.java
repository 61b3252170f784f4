// Stands in for the PDF and Word tools of the app's own conversion server (the /pdf2doc/ codes):
// the real work is done by Apache PDFBox (PDFs) and Apache POI (Word .docx files).
package stubserver;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFRun;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** PDF and Word work; each method takes the uploaded bytes and gives the result's bytes, or throws. */
final class PdfJobs {
    /** Resolution of pdf2pic's long picture (lowered for long documents). */
    static final float LONG_DPI = 100f;
    /** Highest long picture. */
    static final int LONG_MAX_HEIGHT = 30000;
    static final float JPEG_DPI = 150f;
    /** JPEG quality of compress_pdf's images. */
    static final float COMPRESS_QUALITY = 0.5f;

    private PdfJobs() {
    }

    /** pdf2word: each page's text as paragraphs of a .docx, pages split by page breaks. */
    static byte[] pdfToWord(byte[] pdf) throws IOException {
        try (PDDocument doc = Loader.loadPDF(pdf); XWPFDocument word = new XWPFDocument()) {
            PDFTextStripper stripper = new PDFTextStripper();
            for (int p = 1; p <= doc.getNumberOfPages(); p++) {
                stripper.setStartPage(p);
                stripper.setEndPage(p);
                String[] lines = stripper.getText(doc).split("\\r?\\n");
                for (int i = 0; i < lines.length; i++) {
                    XWPFRun run = word.createParagraph().createRun();
                    run.setText(lines[i]);
                    if (i == lines.length - 1 && p < doc.getNumberOfPages()) {
                        run.addBreak(BreakType.PAGE);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            word.write(out);
            return out.toByteArray();
        }
    }

    /** word2pic: the text of a .docx (or of a PDF, which the app's picker also offers) drawn as a PNG. */
    static byte[] wordToPicture(byte[] file) throws IOException {
        String text;
        if (file.length > 4 && file[0] == 'P' && file[1] == 'K') {
            try (XWPFDocument word = new XWPFDocument(new ByteArrayInputStream(file));
                 XWPFWordExtractor extractor = new XWPFWordExtractor(word)) {
                text = extractor.getText();
            }
        } else if (file.length > 4 && new String(file, 0, 4, "ISO-8859-1").equals("%PDF")) {
            try (PDDocument doc = Loader.loadPDF(file)) {
                text = new PDFTextStripper().getText(doc);
            }
        } else {
            throw new IOException("not a Word (.docx) or PDF file");
        }
        if (text.trim().isEmpty()) {
            throw new IOException("the document has no text");
        }
        return ImageJobs.png(ImageJobs.drawText(text));
    }

    /** pdf2pic: all pages rendered and stacked into one long PNG. */
    static byte[] pdfToLongPicture(byte[] pdf) throws IOException {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            float points = 0;
            for (PDPage page : doc.getPages()) {
                points += page.getCropBox().getHeight();
            }
            float dpi = Math.min(LONG_DPI, LONG_MAX_HEIGHT * 72f / Math.max(points, 1));
            PDFRenderer renderer = new PDFRenderer(doc);
            BufferedImage[] pages = new BufferedImage[doc.getNumberOfPages()];
            for (int i = 0; i < pages.length; i++) {
                pages[i] = renderer.renderImageWithDPI(i, dpi, ImageType.RGB);
            }
            return ImageJobs.png(ImageJobs.stackImages(pages));
        }
    }

    /** pdf2jpg's result: one JPEG for a one-page PDF, else a zip of one JPEG a page. */
    static final class Pages {
        final byte[] bytes;
        final boolean zipped;

        Pages(byte[] bytes, boolean zipped) {
            this.bytes = bytes;
            this.zipped = zipped;
        }
    }

    /** pdf2jpg: the pages as JPEGs (base_1.jpg, base_2.jpg, ... in a zip when more than one). */
    static Pages pdfToJpeg(byte[] pdf, String base) throws IOException {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDFRenderer renderer = new PDFRenderer(doc);
            int n = doc.getNumberOfPages();
            if (n == 0) {
                throw new IOException("the PDF has no pages");
            }
            if (n == 1) {
                return new Pages(ImageJobs.jpeg(renderer.renderImageWithDPI(0, JPEG_DPI, ImageType.RGB), 0.9f), false);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (int i = 0; i < n; i++) {
                    zip.putNextEntry(new ZipEntry(base + "_" + (i + 1) + ".jpg"));
                    zip.write(ImageJobs.jpeg(renderer.renderImageWithDPI(i, JPEG_DPI, ImageType.RGB), 0.9f));
                    zip.closeEntry();
                }
            }
            return new Pages(out.toByteArray(), true);
        }
    }

    /** compress_pdf: images re-encoded as lower-quality JPEGs where that is smaller; the smaller file wins. */
    static byte[] compress(byte[] pdf) throws IOException {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            Map<Object, PDImageXObject> done = new HashMap<>();
            for (PDPage page : doc.getPages()) {
                recompress(doc, page.getResources(), done, 0);
            }
            byte[] saved = save(doc);
            return saved.length < pdf.length ? saved : pdf;
        }
    }

    private static void recompress(PDDocument doc, PDResources res, Map<Object, PDImageXObject> done, int depth)
            throws IOException {
        if (res == null || depth > 8) {
            return;
        }
        for (COSName name : res.getXObjectNames()) {
            PDXObject x = res.getXObject(name);
            if (x instanceof PDFormXObject) {
                recompress(doc, ((PDFormXObject) x).getResources(), done, depth + 1);
            } else if (x instanceof PDImageXObject) {
                PDImageXObject image = (PDImageXObject) x;
                PDImageXObject smaller = done.get(image.getCOSObject());
                if (smaller == null && !done.containsKey(image.getCOSObject())) {
                    if (!image.isStencil() && image.getSoftMask() == null && image.getMask() == null && image.getBitsPerComponent() > 1) {
                        PDImageXObject jpeg = JPEGFactory.createFromImage(doc, image.getImage(), COMPRESS_QUALITY);
                        if (jpeg.getCOSObject().getLength() < image.getCOSObject().getLength()) {
                            smaller = jpeg;
                        }
                    }
                    done.put(image.getCOSObject(), smaller);
                }
                if (smaller != null) {
                    res.put(name, smaller);
                }
            }
        }
    }

    /** page_delete: the PDF without its blank pages (no text and nothing painted). */
    static byte[] dropBlankPages(byte[] pdf) throws IOException {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDFRenderer renderer = new PDFRenderer(doc);
            PDFTextStripper stripper = new PDFTextStripper();
            for (int i = doc.getNumberOfPages() - 1; i >= 0; i--) {
                stripper.setStartPage(i + 1);
                stripper.setEndPage(i + 1);
                if (stripper.getText(doc).trim().isEmpty() && isWhite(renderer.renderImageWithDPI(i, 36, ImageType.GRAY))) {
                    doc.removePage(i);
                }
            }
            if (doc.getNumberOfPages() == 0) {
                throw new IOException("every page is blank");
            }
            return save(doc);
        }
    }

    private static boolean isWhite(BufferedImage grey) {
        for (int y = 0; y < grey.getHeight(); y++) {
            for (int x = 0; x < grey.getWidth(); x++) {
                if ((grey.getRGB(x, y) & 0xff) < 245) {
                    return false;
                }
            }
        }
        return true;
    }

    /** merge_pdfs: the PDFs joined in upload order (the sources stay open until the result is saved). */
    static byte[] merge(List<byte[]> pdfs) throws IOException {
        List<PDDocument> sources = new ArrayList<>();
        try (PDDocument merged = new PDDocument()) {
            PDFMergerUtility merger = new PDFMergerUtility();
            for (byte[] pdf : pdfs) {
                sources.add(Loader.loadPDF(pdf));
                merger.appendDocument(merged, sources.get(sources.size() - 1));
            }
            return save(merged);
        } finally {
            for (PDDocument doc : sources) {
                doc.close();
            }
        }
    }

    private static byte[] save(PDDocument doc) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        return out.toByteArray();
    }
}
