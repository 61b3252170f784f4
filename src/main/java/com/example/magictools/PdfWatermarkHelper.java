/*
 * Stamps a watermark on every page of a PDF read from a content Uri and writes the result to a new
 * timestamped file in the save directory. iText handles the PDF and Android graphics draws the
 * text. addWatermark builds the text once, then for each page calls addTextWatermark, and
 * addImageWatermark when an image Uri is set. addTextWatermark draws the text to a PNG in the
 * cache directory and places it as a tiled grid or as one image. One WatermarkOptions object
 * carries every setting. Page-level failures are logged and swallowed; a failure in addWatermark
 * itself returns null.
 */
package com.example.magictools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;

import app.content.ContentItem;
import app.core.ChoiceList;

import com.itextpdf.io.image.ImageData;
import com.itextpdf.io.image.ImageDataFactory;
import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfPage;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.kernel.pdf.xobject.PdfXObject;
import com.itextpdf.layout.element.Image;
import com.itextpdf.layout.properties.Property;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.util.FileUtils;

import app.config.AppConfig;

public final class PdfWatermarkHelper {

    /**
     * Settings shared by all the drawing methods; opacity is a 0 to 1 fraction, rotation is in
     * degrees, scale multiplies the image watermark's size, and color is a fixed opaque ARGB value
     * whose alpha is replaced when text is drawn.
     */
    public static final class WatermarkOptions {
        public String text = "自定义水印";
        public final int color = 0xFF666666;
        public int textSize = 16;
        public int style = 1;
        public Uri imageUri = null;
        public float scale = 0.2f;
        public float margin = 0.3f;
        public float opacity = 0.5f;
        public int rotation = 45;
        public int position = 1; // 默认平铺
        public boolean showDate = false;
    }

    /**
     * Returns the written file, or null if anything in the setup, the page loop or closing throws;
     * a failure inside one page's text or image step is caught lower down, so the file is still
     * returned with that step skipped.
     */
    public static File addWatermark(PdfAddSignActivity activity, Uri pdfUri, WatermarkOptions options) {
        try {
            PDFBoxResourceLoader.init(activity.getApplicationContext());
            String originalName = FileUtils.getFileName(activity, pdfUri);
            // The extension is stripped only when the name is not the fallback string; lastDot > 0
            // keeps a name that starts with a dot whole, so "report.pdf" becomes "report" and the
            // base passed on is "report_".
            if (!originalName.equals("未知文件")) {
                int lastDot = originalName.lastIndexOf('.');
                if (lastDot > 0) originalName = originalName.substring(0, lastDot);
            }
            File outputFile = createOutputFile(originalName + "_");

            InputStream pdfStream = activity.getContentResolver().openInputStream(pdfUri);
            // Opening with both a reader and a writer puts the document in stamping mode, so each
            // page keeps its content and the watermark is drawn on top.
            PdfDocument document = new PdfDocument(new PdfReader(pdfStream), new PdfWriter(outputFile));
            int pageCount = document.getNumberOfPages();
            String watermarkText = buildWatermarkText(options);

            // iText numbers pages from 1, so the loop runs 1 through pageCount inclusive.
            for (int i = 1; i <= pageCount; i++) {
                PdfPage page = document.getPage(i);
                Rectangle mediaBox = page.getMediaBox();
                addTextWatermark(activity, page, mediaBox, watermarkText, options);
                if (options.imageUri != null) {
                    addImageWatermark(activity, page, mediaBox, options);
                }
            }
            // The document is closed before its source stream because closing is what writes the
            // output file, and that still needs to read from the input.
            document.close();
            pdfStream.close();
            return outputFile;
        } catch (Exception e) {
            Log.e("AdvancedWatermarkHelper", "添加水印失败", e);
            return null;
        }
    }

    public static File createOutputFile(String base) {
        File outputDir = new File(AppConfig.SAVE_DIR);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
            Log.d("create dir", AppConfig.SAVE_DIR);
        }
        // The millisecond timestamp keeps names from colliding across calls; with the base
        // "report_" the name gets a double underscore before the fixed suffix.
        return new File(outputDir, base + "_水印_" + System.currentTimeMillis() + ".pdf");
    }

    public static String buildWatermarkText(WatermarkOptions options) {
        StringBuilder text = new StringBuilder(options.text);
        Log.d("AdvancedWatermarkHelper", "buildWatermarkText: " + options.text);
        // When enabled, the text gains " - " plus the current local time at minute resolution,
        // built once per call, so every page gets the same stamp.
        if (options.showDate) {
            text.append(" - ")
                    .append(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                            .format(new Date()));
        }
        return text.toString();
    }

    public static void addTextWatermark(PdfAddSignActivity activity, PdfPage page,
                                        Rectangle mediaBox, String text, WatermarkOptions options) {
        try {
            Log.d("AdvancedWatermarkHelper", "使用图片方式添加文本水印: " + text);
            // Branches on the raw position value: 1 or 3 gives the tiled layout, and any other
            // value gives one image placed by addTextImageWatermark.
            if (options.position == 1 || options.position == 3) {
                addDiagonalTextWatermark(activity, page, mediaBox, text, options);
            } else {
                addTextImageWatermark(activity, page, mediaBox, text, options);
            }
            Log.d("AdvancedWatermarkHelper", "文本图片水印添加完成");
        } catch (Exception e) {
            Log.e("AdvancedWatermarkHelper", "文本图片水印失败: " + e.getMessage(), e);
        }
    }

    // ===== 对角线平铺
    public static void addDiagonalTextWatermark(PdfAddSignActivity activity, PdfPage page,
                                                Rectangle mediaBox, String text, WatermarkOptions options) {
        File tempFile = null;
        try {
            Bitmap textBitmap = createTextBitmap(text, options);
            // The bitmap is drawn once and saved as a lossless PNG, and each tile below loads it
            // from that path.
            tempFile = File.createTempFile("diagonal_text", ".png", activity.getCacheDir());
            FileOutputStream fos = new FileOutputStream(tempFile);
            textBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();

            com.itextpdf.layout.Canvas canvas = new com.itextpdf.layout.Canvas(page, mediaBox);
            float pageWidth = mediaBox.getWidth();
            float pageHeight = mediaBox.getHeight();
            // The step is a quarter of the page, so an A4 page of 595 by 842 points gets x at 0,
            // 148.75, 297.5 and 446.25 and y at 0, 210.5, 421 and 631.5, for 16 tiles.
            float gap = pageWidth / 4;
            float rowGap = pageHeight / 4;

            for (float x = 0; x < pageWidth; x += gap) {
                for (float y = 0; y < pageHeight; y += rowGap) {
                    Image watermarkImage = new Image(ImageDataFactory.create(tempFile.getAbsolutePath()));
                    watermarkImage.setProperty(Property.OPACITY, options.opacity);
                    // iText takes the angle in radians, so 45 degrees becomes about 0.785.
                    watermarkImage.setProperty(Property.ROTATION_ANGLE, Math.toRadians(options.rotation));
                    watermarkImage.setFixedPosition(x, y);
                    canvas.add(watermarkImage);
                }
            }
            canvas.close();
        } catch (Exception e) {
            Log.e("AdvancedWatermarkHelper", "对角线文本图片水印失败", e);
        } finally {
            // Deletion runs even after a failure and only after the canvas has been closed, so the
            // PNG exists for the whole time the tiles are added.
            if (tempFile != null && tempFile.exists()) tempFile.delete();
        }
    }

    // ===== 普通文本图片水印
    public static void addTextImageWatermark(PdfAddSignActivity activity, PdfPage page,
                                             Rectangle mediaBox, String text, WatermarkOptions options) {
        File tempFile = null;
        try {
            Log.d("AdvancedWatermarkHelper", "开始添加文本图片水印: " + text);

            Bitmap textBitmap;
            // Texts longer than 50 characters are wrapped into several lines so one image does not
            // run off the page.
            if (text.length() > 50) {
                textBitmap = createMultiLineBitmap(text, options);
            } else {
                textBitmap = createTextBitmap(text, options);
            }

            tempFile = File.createTempFile("text_watermark", ".png", activity.getCacheDir());
            FileOutputStream fos = new FileOutputStream(tempFile);
            textBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();

            Log.d("AdvancedWatermarkHelper", "临时图片文件: " + tempFile.getAbsolutePath());

            Image watermarkImage = new Image(ImageDataFactory.create(tempFile.getAbsolutePath()));
            watermarkImage.setProperty(Property.OPACITY, options.opacity);

            int bitmapWidth = textBitmap.getWidth();
            int bitmapHeight = textBitmap.getHeight();
            // Dividing and multiplying by the same 72 leaves the size unchanged, so one bitmap
            // pixel maps to one PDF point; a 200-pixel-wide bitmap is 200 points wide.
            float scaleFactor = 72f;
            float pdfWidth = bitmapWidth / scaleFactor * 72f;
            float pdfHeight = bitmapHeight / scaleFactor * 72f;

            float x, y;
            // PDF coordinates start at the bottom-left corner. Index 1 centres the image, so on a
            // 595-point page a 200-point image gets x = 197.5. Indexes 0 and 2 put it 20 points
            // from the bottom-left corner, and any other index puts it 20 points from the top-left
            // corner.
            switch (ChoiceList.toIndex(options.position)) {
                case 1: x = (mediaBox.getWidth() - pdfWidth)/2; y = (mediaBox.getHeight() - pdfHeight)/2; break;
                case 0: case 2: x = 20; y = 20; break;
                default: x = 20; y = mediaBox.getHeight() - pdfHeight - 20;
            }

            watermarkImage.setFixedPosition(x, y);

            // Rotation is skipped at 0 degrees. The opacity property above multiplies the alpha
            // already baked into the bitmap, so an opacity of 0.5 shows the text at roughly 0.25.
            if (options.rotation != 0) {
                watermarkImage.setProperty(Property.ROTATION_ANGLE, Math.toRadians(options.rotation));
            }

            com.itextpdf.layout.Canvas canvas = new com.itextpdf.layout.Canvas(page, mediaBox);
            canvas.add(watermarkImage);
            canvas.close();

            Log.d("AdvancedWatermarkHelper", "文本图片水印添加完成");
        } catch (Exception e) {
            Log.e("AdvancedWatermarkHelper", "文本转图片水印失败: " + e.getMessage(), e);
        } finally {
            // The result of delete is logged rather than checked, so a file that cannot be removed
            // only leaves a log line.
            if (tempFile != null && tempFile.exists())
                Log.d("AdvancedWatermarkHelper", "临时文件删除: " + tempFile.delete());
        }
    }


    public static void addImageWatermark(PdfAddSignActivity activity, PdfPage page,
                                         Rectangle mediaBox, WatermarkOptions options) {
        try {
            InputStream imageStream = activity.getContentResolver().openInputStream(options.imageUri);
            // A null stream returns quietly, leaving that page with only its text watermark.
            if (imageStream == null) return;

            byte[] imageBytes = ContentItem.readStream(imageStream);
            imageStream.close();

            ImageData watermarkImage = ImageDataFactory.create(imageBytes);

            Image pdfImage = new Image(watermarkImage);

            PdfXObject pdImage = pdfImage.getXObject();
            pdfImage.setProperty(Property.OPACITY, options.opacity);

            float x, y;
            // Index 1 centres the scaled image: a 1000 by 500 image at scale 0.2 on a 595 by 842
            // page gives x = (595 - 200) / 2 = 197.5 and y = (842 - 100) / 2 = 371. Any other
            // index puts it 20 points from the bottom-left corner.
            if(ChoiceList.toIndex(options.position)==1) {
                x = (mediaBox.getWidth() - pdImage.getWidth() * options.scale) / 2;
                y = (mediaBox.getHeight() - pdImage.getHeight() * options.scale) / 2;
            }else{
                x=20;
                y=20;
            }

            // Each ratio reduces to options.scale, so both scaling properties equal scale, which
            // is the size the centring above assumes.
            float widthRatio = (pdImage.getWidth() * options.scale) / pdImage.getWidth();
            float heightRatio = (options.scale * pdImage.getHeight()) / pdImage.getHeight();
            pdfImage.setProperty(Property.HORIZONTAL_SCALING, Math.min(widthRatio, heightRatio));
            pdfImage.setProperty(Property.VERTICAL_SCALING, Math.min(widthRatio, heightRatio));

            com.itextpdf.layout.Canvas canvas = new com.itextpdf.layout.Canvas(page, mediaBox);
            pdfImage.setFixedPosition(x, y);
            canvas.add(pdfImage);
            canvas.close();
        } catch (Exception e) {
            // Only the message is logged, without the stack trace, and the page loop goes on.
            Log.e("AdvancedWatermarkHelper", "添加图片水印失败: " + e.getMessage());
        }
    }

    // ===== 普通Bitmap
    public static Bitmap createTextBitmap(String text, WatermarkOptions options) {
        Paint paint = new Paint();
        paint.setColor(options.color);
        paint.setTextSize(options.textSize);
        paint.setAntiAlias(true);
        paint.setDither(true);

        Typeface typeface;

        // Style index 1 is bold, 2 is italic and 3 draws outlined glyphs with a 2-pixel stroke;
        // anything else uses the default typeface. The typeface is set before measuring, so bold
        // text gets its wider bounds.
        switch (ChoiceList.toIndex(options.style)) {
            case 1:
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                paint.setTypeface(typeface);
                break;
            case 2:
                // 斜体
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
                paint.setTypeface(typeface);
                break;
            case 3:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2f);
                break;
            default:
                typeface = Typeface.DEFAULT;
                paint.setTypeface(typeface);
                break;
        }

        Rect bounds = new Rect();
        // The bitmap is the measured text size plus 20 pixels of padding on each side, so the
        // glyphs never touch its edges.
        paint.getTextBounds(text, 0, text.length(), bounds);

        int padding = 20;
        Bitmap bitmap = Bitmap.createBitmap(
                bounds.width() + padding * 2,
                bounds.height() + padding * 2,
                Bitmap.Config.ARGB_8888
        );

        Canvas c = new Canvas(bitmap);
        int color = options.color & 0xFFFFFF;
        // The fixed color keeps its RGB, and its alpha is taken from opacity: 0.5 gives 127, or
        // 0x7F666666.
        int alpha = (int)(options.opacity * 255);
        paint.setColor((alpha << 24) | color);

        // bounds.top is negative, the distance from baseline to the top of the glyphs, so with top
        // = -12 the baseline lands at y = 32 and the glyph tops sit at the padding line.
        c.drawText(text, padding, padding - bounds.top, paint);

        // Style 4 is compared raw, not through ChoiceList, and adds a 1-pixel black outline drawn
        // over the filled text at the same spot.
        if (options.style == 4) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1f);
            paint.setColor(Color.BLACK);
            c.drawText(text, padding, padding - bounds.top, paint);
        }

        return bitmap;
    }

    // ===== 多行文本Bitmap
    public static Bitmap createMultiLineBitmap(String text, WatermarkOptions options) {
        // Wrapped text uses the default typeface and a fill, so the style setting has no effect
        // here.
        Paint paint = new Paint();
        paint.setColor(options.color);
        paint.setTextSize(options.textSize);
        paint.setAntiAlias(true);

        int lineHeight, charsPerLine = 30;
        Rect bounds = new Rect();
        // Line height comes from measuring a fixed two-character sample, not each line.
        paint.getTextBounds("测试", 0, 2, bounds);
        lineHeight = bounds.height();

        // Splits every 30 characters, ignoring word breaks, using a ceiling division: 75
        // characters give (75 + 29) / 30 = 3 lines, and the height is 3 line heights plus 40
        // pixels of margin.
        int lines = (text.length() + charsPerLine - 1) / charsPerLine;
        int height = lines * lineHeight + 40;
        int maxWidth = 0;
        for (int i = 0; i < lines; i++) {
            int start = i * charsPerLine;
            int end = Math.min(start + charsPerLine, text.length());
            String line = text.substring(start, end);
            paint.getTextBounds(line, 0, line.length(), bounds);
            maxWidth = Math.max(maxWidth, bounds.width());
        }
        // Adds 20 pixels of margin on each side of the widest line.
        maxWidth += 40;

        Bitmap bitmap = Bitmap.createBitmap(maxWidth, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        int color = options.color & 0xFFFFFF;
        int alpha = (int)(options.opacity * 255);
        paint.setColor((alpha << 24) | color);

        float y = 20;
        for (int i = 0; i < lines; i++) {
            int start = i * charsPerLine;
            int end = Math.min(start + charsPerLine, text.length());
            String line = text.substring(start, end);
            // bounds still holds the measurement of the last line from the width loop, so that
            // line's top sets the baseline offset for every line.
            c.drawText(line, 20, y - bounds.top, paint);
            y += lineHeight;
        }

        return bitmap;
    }
}
