// Stands in for the picture tools of the app's own conversion server (the /multifile/, /phototocartoon/ and
// /ocrtotext/ codes): the real work is done with java.awt.image and javax.imageio, and text is read by Debian's
// tesseract command (tesseract-ocr, tesseract-ocr-eng; chi_sim too when installed).
package stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import app.config.AppConfig;

/** Picture work; each method takes the uploaded bytes and gives the result's bytes, or throws. */
final class ImageJobs {
    /** Largest RGB distance from the background colour that still counts as background. */
    static final int BACKGROUND_TOLERANCE = 60;
    /** Largest RGB distance between neighbours inside the background (stops the fill at edges). */
    static final int BACKGROUND_STEP = 30;
    /** A4 at 300 dpi, and an ID card (85.6 x 54 mm) at 300 dpi. */
    static final int PAGE_W = 2480, PAGE_H = 3508, CARD_W = 1011, CARD_H = 638;
    /**
     * Cartoon settings by code: {code, colour levels a channel, blur radius, edge threshold, saturation %}.
     * The old-photo screen (REQUEST_PHOTO_TO_CARTOON) gets the mildest one.
     */
    static final int[][] CARTOON = {
            {AppConfig.REQUEST_PHOTO_TO_CARTOON, 8, 1, 110, 115},
            {AppConfig.SLOT_1, 4, 2, 60, 130},
            {AppConfig.SLOT_2, 5, 2, 70, 100},
            {AppConfig.SLOT_3, 6, 1, 50, 150},
            {AppConfig.SLOT_4, 3, 3, 80, 120},
            {AppConfig.SLOT_5, 4, 1, 40, 0},
            {AppConfig.SLOT_6, 6, 3, 100, 110},
            {AppConfig.SLOT_7, 2, 2, 60, 140},
    };

    private ImageJobs() {
    }

    // ---------------------------------------------------------------- jobs

    /** merge_pics: the pictures stacked top to bottom, centred on white, as a JPEG. */
    static byte[] stack(List<StandInServer.NamedFile> files) throws IOException {
        BufferedImage[] images = new BufferedImage[files.size()];
        for (int i = 0; i < images.length; i++) {
            images[i] = read(files.get(i).bytes);
        }
        return jpeg(stackImages(images), 0.9f);
    }

    /** Scan: up to two pages made black-on-white (grey, then a local-mean threshold) and stacked, as a PNG. */
    static byte[] scan(List<StandInServer.NamedFile> files) throws IOException {
        int n = Math.min(2, files.size());
        BufferedImage[] pages = new BufferedImage[n];
        int width = 0;
        for (int i = 0; i < n; i++) {
            BufferedImage page = read(files.get(i).bytes);
            width = i == 0 ? page.getWidth() : width;
            pages[i] = threshold(scale(page, width, Math.max(1, page.getHeight() * width / page.getWidth())));
        }
        BufferedImage bw = new BufferedImage(width, pages[0].getHeight() + (n > 1 ? pages[1].getHeight() : 0),
                BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = bw.createGraphics();
        g.drawImage(pages[0], 0, 0, null);
        if (n > 1) {
            g.drawImage(pages[1], 0, pages[0].getHeight(), null);
        }
        g.dispose();
        return png(bw);
    }

    /** Black where a pixel is clearly darker than the mean around it (Bradley's threshold), else white. */
    static BufferedImage threshold(BufferedImage rgb) {
        int w = rgb.getWidth(), h = rgb.getHeight(), s = Math.max(2, Math.max(w, h) / 16) / 2;
        long[] sum = new long[(w + 1) * (h + 1)];
        int[] grey = new int[w * h];
        for (int y = 0; y < h; y++) {
            long row = 0;
            for (int x = 0; x < w; x++) {
                int p = rgb.getRGB(x, y);
                grey[y * w + x] = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
                row += grey[y * w + x];
                sum[(y + 1) * (w + 1) + x + 1] = sum[y * (w + 1) + x + 1] + row;
            }
        }
        BufferedImage bw = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < h; y++) {
            int y0 = Math.max(0, y - s), y1 = Math.min(h, y + s + 1);
            for (int x = 0; x < w; x++) {
                int x0 = Math.max(0, x - s), x1 = Math.min(w, x + s + 1);
                long area = sum[y1 * (w + 1) + x1] - sum[y0 * (w + 1) + x1] - sum[y1 * (w + 1) + x0]
                        + sum[y0 * (w + 1) + x0];
                long count = (long) (x1 - x0) * (y1 - y0);
                boolean black = grey[y * w + x] * count * 100 <= area * 85;
                bw.setRGB(x, y, black ? 0xff000000 : 0xffffffff);
            }
        }
        return bw;
    }

    /** ID card: front and back, each card-sized, on a white A4 page (300 dpi), as a JPEG. */
    static byte[] idCard(List<StandInServer.NamedFile> files) throws IOException {
        if (files.size() < 2) {
            throw new IOException("the front and the back are needed");
        }
        BufferedImage page = new BufferedImage(PAGE_W, PAGE_H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, PAGE_W, PAGE_H);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        for (int i = 0; i < 2; i++) {
            BufferedImage side = read(files.get(i).bytes);
            if (side.getHeight() > side.getWidth()) {
                side = rotate(side);
            }
            g.drawImage(side, (PAGE_W - CARD_W) / 2, i == 0 ? PAGE_H / 2 - CARD_H - 80 : PAGE_H / 2 + 80,
                    CARD_W, CARD_H, null);
        }
        g.dispose();
        return jpeg(page, 0.9f);
    }

    /** The colour for a background job: "@R_G_B" at the end of the key, else the screen's colour for the code. */
    static Color backgroundColour(int code, String key) {
        int at = key.lastIndexOf('@');
        if (at >= 0) {
            String[] rgb = key.substring(at + 1).split("_");
            return new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()),
                    Integer.parseInt(rgb[2].trim()));
        }
        if (code == AppConfig.blueMode) {
            return new Color(0x2196F3);
        } else if (code == AppConfig.pinkMode) {
            return new Color(0xF44336);
        } else if (code == AppConfig.defaultMode) {
            return Color.WHITE;
        }
        throw new IllegalArgumentException("no colour in the key " + key);
    }

    /**
     * Background colour: the region joined to the border whose colour is close to the border's commonest colour
     * (flood fill from the border, not across sharp edges) is painted with the colour. A PNG.
     */
    static byte[] changeBackground(byte[] photo, Color colour) throws IOException {
        BufferedImage img = read(photo);
        int w = img.getWidth(), h = img.getHeight();
        int[] px = img.getRGB(0, 0, w, h, null, 0, w);
        int[] bins = new int[512];
        int best = 0;
        for (int i = 0; i < px.length; i++) {
            if (i < w || i >= px.length - w || i % w == 0 || i % w == w - 1) {
                int b = bin(px[i]);
                best = ++bins[b] > bins[best] ? b : best;
            }
        }
        long r = 0, gr = 0, bl = 0, n = 0;
        for (int i = 0; i < px.length; i++) {
            if ((i < w || i >= px.length - w || i % w == 0 || i % w == w - 1) && bin(px[i]) == best) {
                r += (px[i] >> 16) & 0xff;
                gr += (px[i] >> 8) & 0xff;
                bl += px[i] & 0xff;
                n++;
            }
        }
        int ref = (int) (r / n) << 16 | (int) (gr / n) << 8 | (int) (bl / n);
        boolean[] seen = new boolean[px.length];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int i = 0; i < px.length; i++) {
            if ((i < w || i >= px.length - w || i % w == 0 || i % w == w - 1)
                    && close(px[i], ref, BACKGROUND_TOLERANCE)) {
                seen[i] = true;
                queue.add(i);
            }
        }
        int[] result = px.clone();
        while (!queue.isEmpty()) {
            int i = queue.poll();
            result[i] = colour.getRGB();
            int x = i % w;
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, i - w, i + w};
            for (int j : next) {
                if (j >= 0 && j < px.length && !seen[j] && close(px[j], ref, BACKGROUND_TOLERANCE)
                        && close(px[j], px[i], BACKGROUND_STEP)) {
                    seen[j] = true;
                    queue.add(j);
                }
            }
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        out.setRGB(0, 0, w, h, result, 0, w);
        return png(out);
    }

    private static int bin(int p) {
        return ((p >> 21) & 7) << 6 | ((p >> 13) & 7) << 3 | ((p >> 5) & 7);
    }

    private static boolean close(int p, int q, int tolerance) {
        int dr = ((p >> 16) & 0xff) - ((q >> 16) & 0xff), dg = ((p >> 8) & 0xff) - ((q >> 8) & 0xff);
        int db = (p & 0xff) - (q & 0xff);
        return dr * dr + dg * dg + db * db <= tolerance * tolerance;
    }

    static boolean isCartoonCode(int code) {
        return settings(code) != null;
    }

    private static int[] settings(int code) {
        for (int[] s : CARTOON) {
            if (s[0] == code) {
                return s;
            }
        }
        return null;
    }

    /** Cartoon / photo fix: blurred, saturation changed, colours posterised, dark edges (Sobel). A JPEG. */
    static byte[] cartoon(byte[] photo, int code) throws IOException {
        int[] s = settings(code);
        int levels = s[1], radius = s[2], edge = s[3];
        float saturation = s[4] / 100f;
        BufferedImage img = read(photo);
        int w = img.getWidth(), h = img.getHeight();
        int[] px = blur(blur(img.getRGB(0, 0, w, h, null, 0, w), w, h, radius, 1), w, h, radius, w);
        int[] grey = new int[px.length];
        float[] hsb = new float[3];
        for (int i = 0; i < px.length; i++) {
            Color.RGBtoHSB((px[i] >> 16) & 0xff, (px[i] >> 8) & 0xff, px[i] & 0xff, hsb);
            int p = Color.HSBtoRGB(hsb[0], Math.min(1f, hsb[1] * saturation), hsb[2]);
            grey[i] = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
            px[i] = 0xff000000 | level(p >> 16, levels) << 16 | level(p >> 8, levels) << 8 | level(p, levels);
        }
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                int gx = grey[i - w + 1] + 2 * grey[i + 1] + grey[i + w + 1] - grey[i - w - 1] - 2 * grey[i - 1]
                        - grey[i + w - 1];
                int gy = grey[i + w - 1] + 2 * grey[i + w] + grey[i + w + 1] - grey[i - w - 1] - 2 * grey[i - w]
                        - grey[i - w + 1];
                if (gx * gx + gy * gy > edge * edge) {
                    px[i] = 0xff202020;
                }
            }
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        out.setRGB(0, 0, w, h, px, 0, w);
        return jpeg(out, 0.92f);
    }

    private static int level(int channel, int levels) {
        int step = Math.round((channel & 0xff) * (levels - 1) / 255f);
        return step * 255 / (levels - 1);
    }

    /** A box blur along rows (stride 1) or columns (stride w). */
    private static int[] blur(int[] px, int w, int h, int radius, int stride) {
        int[] out = new int[px.length];
        int len = stride == 1 ? w : h;
        for (int line = 0; line < (stride == 1 ? h : w); line++) {
            int start = stride == 1 ? line * w : line;
            for (int k = 0; k < len; k++) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int d = Math.max(0, k - radius); d <= Math.min(len - 1, k + radius); d++) {
                    int p = px[start + d * stride];
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[start + k * stride] = 0xff000000 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }

    /** ocr and ocrtotext: the text of each picture read by tesseract, as UTF-8 (padded past the app's 32 bytes). */
    static byte[] ocr(List<StandInServer.NamedFile> files) throws IOException, InterruptedException {
        StringBuilder text = new StringBuilder();
        for (StandInServer.NamedFile f : files) {
            File png = File.createTempFile("ocr", ".png");
            File err = File.createTempFile("ocr", ".err");
            try {
                Files.write(png.toPath(), png(read(f.bytes)));
                Process p = new ProcessBuilder("tesseract", png.getPath(), "stdout", "-l", languages())
                        .redirectError(err).start();
                byte[] out = p.getInputStream().readAllBytes();
                if (!p.waitFor(120, TimeUnit.SECONDS) || p.exitValue() != 0) {
                    p.destroyForcibly();
                    throw new IOException("tesseract failed: " + Files.readString(err.toPath()));
                }
                String page = new String(out, StandardCharsets.UTF_8).replace("\f", "").strip();
                if (!page.isEmpty()) {
                    text.append(text.length() == 0 ? "" : "\n\n").append(page);
                }
            } finally {
                png.delete();
                err.delete();
            }
        }
        if (text.length() == 0) {
            throw new IOException("no text found");
        }
        // the app does not save a download of 32 bytes or less: short text is padded with spaces
        while (text.toString().getBytes(StandardCharsets.UTF_8).length < 32) {
            text.append(' ');
        }
        return text.append('\n').toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String languages() throws IOException, InterruptedException {
        Process p = new ProcessBuilder("tesseract", "--list-langs").redirectErrorStream(true).start();
        String langs = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return langs.contains("\nchi_sim") ? "chi_sim+eng" : "eng";
    }

    // ---------------------------------------------------------------- pictures

    /** A picture from bytes, as RGB on white. */
    static BufferedImage read(byte[] bytes) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) {
            throw new IOException("not a picture");
        }
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, rgb.getWidth(), rgb.getHeight());
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return rgb;
    }

    /** Pictures one below the other, each centred on a white strip as wide as the widest. */
    static BufferedImage stackImages(BufferedImage... images) {
        int w = 1, h = 0;
        for (BufferedImage i : images) {
            w = Math.max(w, i.getWidth());
            h += i.getHeight();
        }
        BufferedImage out = new BufferedImage(w, Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, out.getHeight());
        int y = 0;
        for (BufferedImage i : images) {
            g.drawImage(i, (w - i.getWidth()) / 2, y, null);
            y += i.getHeight();
        }
        g.dispose();
        return out;
    }

    /** Text drawn black on white, 1000 px wide, wrapped to fit (CJK shows where a CJK font is installed). */
    static BufferedImage drawText(String text) {
        Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 24);
        Graphics2D scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        FontMetrics fm = scratch.getFontMetrics(font);
        scratch.dispose();
        int width = 1000, margin = 40;
        List<String> lines = new ArrayList<>();
        for (String para : text.replace("\r", "").split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (char c : para.toCharArray()) {
                if (fm.stringWidth(line.toString() + c) > width - 2 * margin && line.length() > 0) {
                    int space = line.lastIndexOf(" ");
                    // at the last space of the line when there is one, else mid-word (CJK has no spaces)
                    lines.add(line.substring(0, space > 0 ? space : line.length()));
                    line.delete(0, space > 0 ? space + 1 : line.length());
                }
                line.append(c == '\t' ? ' ' : c);
            }
            lines.add(line.toString());
        }
        while (!lines.isEmpty() && lines.get(lines.size() - 1).isBlank()) {
            lines.remove(lines.size() - 1);
        }
        BufferedImage img = new BufferedImage(width, 2 * margin + Math.max(1, lines.size()) * fm.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(font);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        for (int i = 0; i < lines.size(); i++) {
            g.drawString(lines.get(i), margin, margin + i * fm.getHeight() + fm.getAscent());
        }
        g.dispose();
        return img;
    }

    private static BufferedImage scale(BufferedImage img, int w, int h) {
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        return out;
    }

    /** Turned a quarter to the left. */
    private static BufferedImage rotate(BufferedImage img) {
        BufferedImage out = new BufferedImage(img.getHeight(), img.getWidth(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                out.setRGB(y, img.getWidth() - 1 - x, img.getRGB(x, y));
            }
        }
        return out;
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static byte[] jpeg(BufferedImage img, float quality) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(img, null, null), param);
        } finally {
            writer.dispose();
        }
        return out.toByteArray();
    }
}
