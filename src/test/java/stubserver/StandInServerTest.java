package stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.config.AppConfig;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

/** The stand-in server's rules: what each code gives back, and "fail" on bad input. */
public class StandInServerTest {
    private static StandInServer server;
    private static File dir;

    @BeforeClass
    public static void startServer() throws Exception {
        dir = Files.createTempDirectory("standin").toFile();
        for (int i = 0; i < 7; i++) {
            Files.write(new File(dir, "pic" + i + ".png").toPath(), png(picture(30, 20, Color.CYAN, null)));
        }
        Files.write(new File(dir, "new.apk").toPath(), new byte[]{'P', 'K', 3, 4, 9});
        server = StandInServer.start(0, dir, "2.0.1", new File(dir, "new.apk"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void pdfJobs() throws Exception {
        byte[] two = pdf("Alpha one", "Alpha two");
        Job merged = job("pdf2doc", AppConfig.mergePdfsCode, "u_17", two, pdf("Bravo"));
        assertTrue(merged.name.endsWith(".pdf"));
        assertEquals("Alpha one|Alpha two|Bravo", pageTexts(merged.bytes));

        Job dropped = job("pdf2doc", AppConfig.pageDeleteCode, "u_16", pdf("Keep", "", null, "Last"));
        assertEquals("Keep||Last", pageTexts(dropped.bytes));

        BufferedImage photo = picture(500, 400, null, new Random(1));
        Job small = job("pdf2doc", AppConfig.compressPdfCode, "u_15", imagePdf(photo));
        assertTrue(small.bytes.length < imagePdf(photo).length / 2);
        assertEquals(1, Loader.loadPDF(small.bytes).getNumberOfPages());

        Job word = job("pdf2doc", AppConfig.pdf2WordCode, "u_11", two);
        assertTrue(word.name.endsWith(".docx"));
        String text = new XWPFWordExtractor(new XWPFDocument(new ByteArrayInputStream(word.bytes))).getText();
        assertTrue(text, text.contains("Alpha one") && text.contains("Alpha two"));

        Job jpg = job("pdf2doc", AppConfig.pdf2JpgCode, "u_14", pdf("One"));
        assertTrue(jpg.name.endsWith(".jpg") && ImageIO.read(new ByteArrayInputStream(jpg.bytes)) != null);
        Job zip = job("pdf2doc", AppConfig.pdf2JpgCode, "u_14", two);
        ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(zip.bytes));
        assertTrue(entries.getNextEntry().getName().endsWith("_1.jpg") && entries.getNextEntry() != null);

        BufferedImage longPic = image(job("pdf2doc", AppConfig.pdf2PicCode, "u_13", two).bytes);
        assertTrue(longPic.getHeight() > 2 * longPic.getWidth());
        assertTrue(job("pdf2doc", AppConfig.word2PicCode, "u_12", docx("Charlie")).name.endsWith(".png"));

        assertNull(job("pdf2doc", AppConfig.pdf2WordCode, "u_11", "not a pdf at all".getBytes()).bytes);
    }

    @Test
    public void pictureJobs() throws Exception {
        // a red disc on green: the green joined to the border becomes the key's blue, the disc stays
        BufferedImage person = picture(60, 80, new Color(0, 200, 0), null);
        Graphics2D g = person.createGraphics();
        g.setColor(Color.RED);
        g.fillOval(15, 20, 30, 40);
        g.dispose();
        BufferedImage bg = image(job("multifile", AppConfig.blueMode, "me.png_32@33_150_243", png(person)).bytes);
        assertEquals(0x2196F3, bg.getRGB(2, 2) & 0xffffff);
        assertEquals(0xFF0000, bg.getRGB(30, 40) & 0xffffff);

        BufferedImage stacked = image(job("multifile", AppConfig.mergePicsCode, "u_21",
                png(picture(40, 30, Color.BLUE, null)), png(picture(20, 50, Color.RED, null))).bytes);
        assertEquals("40x80", stacked.getWidth() + "x" + stacked.getHeight());

        BufferedImage card = image(job("multifile", AppConfig.idCardCode, "u_25",
                png(picture(300, 190, Color.ORANGE, null)), png(picture(190, 300, Color.PINK, null))).bytes);
        assertEquals(2480, card.getWidth());

        BufferedImage page = picture(200, 100, new Color(200, 190, 180), null);
        g = page.createGraphics();
        g.setColor(new Color(40, 40, 60));
        g.fillRect(50, 40, 100, 8);
        g.dispose();
        BufferedImage scan = image(job("multifile", AppConfig.MultiFile, "u_24", png(page), png(page)).bytes);
        assertEquals(200, scan.getHeight());
        assertEquals(0xffffff, scan.getRGB(10, 10) & 0xffffff);
        assertEquals(0, scan.getRGB(100, 44) & 0xffffff);

        BufferedImage halves = picture(40, 40, Color.WHITE, null);
        g = halves.createGraphics();
        g.setColor(Color.BLUE);
        g.fillRect(20, 0, 20, 40);
        g.dispose();
        for (int code : new int[]{AppConfig.REQUEST_PHOTO_TO_CARTOON, AppConfig.SLOT_1, AppConfig.SLOT_7}) {
            BufferedImage toon = image(job("phototocartoon", code, "h_" + code, png(halves)).bytes);
            assertTrue(brightness(toon.getRGB(19, 20)) < 80 && brightness(toon.getRGB(5, 20)) > 200);
        }

        assertNull(job("multifile", AppConfig.mergePicsCode, "u_21", "no picture".getBytes()).bytes);
        assertNull(job("multifile", AppConfig.idCardCode, "u_25", png(person)).bytes);
    }

    @Test
    public void ocrReadsTheWordInAPicture() throws Exception {
        Assume.assumeTrue("tesseract is installed by .ci/run", new File("/usr/bin/tesseract").exists());
        BufferedImage words = picture(600, 120, Color.WHITE, null);
        Graphics2D g = words.createGraphics();
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 48));
        g.drawString("HELLO WORLD", 30, 80);
        g.dispose();
        for (String route : new String[]{"ocrtotext", "multifile"}) {
            int code = route.equals("ocrtotext") ? AppConfig.ImgToWord : AppConfig.ocrCode;
            Job ocr = job(route, code, "u_" + code, png(words));
            String text = new String(ocr.bytes, StandardCharsets.UTF_8);
            assertTrue(text, ocr.name.endsWith(".txt") && text.contains("HELLO") && ocr.bytes.length > 32);
        }
    }

    @Test
    public void updateAndContentPages() throws Exception {
        String update = new String(get("/update"), StandardCharsets.UTF_8);
        assertTrue(update, update.contains("\"version\":\"2.0.1\"")
                && update.contains("\"channel\":\"{\\\"default\\\":\\\"2.0.1\\\"}\""));
        assertArrayEquals(Files.readAllBytes(new File(dir, "new.apk").toPath()), get(new URL(field(update, "url"))));

        String page = new String(get("/contents3/5"), StandardCharsets.UTF_8);
        Matcher url = Pattern.compile("\"url\":\"([^\"]+)\"").matcher(page);
        assertTrue(url.find() && url.group(1).endsWith("/images/pic5.png"));
        assertTrue(page.contains("\"info\":\"pic0\"") && page.split("\"url\"").length == 6);
        assertEquals(30, image(get(new URL(url.group(1)))).getWidth());
        assertEquals("waiting", field(new String(get("/finishstatus/nobody"), StandardCharsets.UTF_8), "status"));
    }

    // ---------------------------------------------------------------- client, as the app speaks it

    /** A finished task: the download's file name and bytes, or null bytes when the status was "fail". */
    private static final class Job {
        String name;
        byte[] bytes;
    }

    private static Job job(String route, int code, String key, byte[]... files) throws Exception {
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection con = open("/" + route + "/" + code + "/" + key);
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
        try (OutputStream out = con.getOutputStream()) {
            for (int i = 0; i < files.length; i++) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"in" + i
                        + ".bin\"\r\nContent-Type: application/octet-stream; charset=utf-8\r\n\r\n").getBytes());
                out.write(files[i]);
                out.write("\r\n".getBytes());
            }
            out.write(("--" + boundary + "--\r\n").getBytes());
        }
        assertEquals(key, field(new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8), "code"));
        String status;
        String reply;
        long deadline = System.currentTimeMillis() + 60000;
        do {
            Thread.sleep(50);
            reply = new String(get("/finishstatus/" + key.split("@")[0]), StandardCharsets.UTF_8);
            status = field(reply, "status");
        } while (status.equals("waiting") && System.currentTimeMillis() < deadline);
        Job job = new Job();
        if (status.equals("success")) {
            HttpURLConnection down = open("/downloadfile/" + field(reply, "code"));
            job.bytes = down.getInputStream().readAllBytes();
            assertEquals(job.bytes.length, down.getContentLength());
            Matcher m = Pattern.compile("attachment; filename=\"([A-Za-z0-9_.-]+)\"")
                    .matcher(down.getHeaderField("Content-Disposition"));
            assertTrue(m.matches());
            job.name = m.group(1);
        } else {
            assertEquals(reply, "fail", status);
        }
        return job;
    }

    private static HttpURLConnection open(String path) throws IOException {
        return (HttpURLConnection) new URL(server.url() + path).openConnection();
    }

    private static byte[] get(String path) throws IOException {
        return get(new URL(server.url() + path));
    }

    private static byte[] get(URL url) throws IOException {
        return url.openStream().readAllBytes();
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
        assertTrue(json, m.find());
        return m.group(1);
    }

    // ---------------------------------------------------------------- inputs

    /** A PDF with a page for each text: "" is a blank page, null a page with only a painted square. */
    private static byte[] pdf(String... pages) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            for (String text : pages) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    if (text == null) {
                        cs.addRect(100, 100, 200, 200);
                        cs.fill();
                    } else if (!text.isEmpty()) {
                        cs.beginText();
                        cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 18);
                        cs.newLineAtOffset(72, 700);
                        cs.showText(text);
                        cs.endText();
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    private static byte[] imagePdf(BufferedImage photo) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.drawImage(LosslessFactory.createFromImage(doc, photo), 50, 50, 500, 400);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** Each page's text, trimmed, joined by "|". */
    private static String pageTexts(byte[] pdf) throws IOException {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            StringBuilder sb = new StringBuilder();
            PDFTextStripper stripper = new PDFTextStripper();
            for (int p = 1; p <= doc.getNumberOfPages(); p++) {
                stripper.setStartPage(p);
                stripper.setEndPage(p);
                sb.append(p == 1 ? "" : "|").append(stripper.getText(doc).trim());
            }
            return sb.toString();
        }
    }

    private static byte[] docx(String text) throws IOException {
        try (XWPFDocument word = new XWPFDocument()) {
            word.createParagraph().createRun().setText(text);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            word.write(out);
            return out.toByteArray();
        }
    }

    /** A plain picture, or a noisy gradient (a photo's worth of detail) when random is given. */
    private static BufferedImage picture(int w, int h, Color fill, Random random) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, fill != null ? fill.getRGB()
                        : new Color(x * 255 / w, y * 255 / h, 128 + random.nextInt(40)).getRGB());
            }
        }
        return img;
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static BufferedImage image(byte[] bytes) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(bytes));
    }

    private static int brightness(int rgb) {
        return (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff)) / 3;
    }
}
