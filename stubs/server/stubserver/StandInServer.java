// Stands in for the app's own conversion server (AppConfig.serverUrl) and its update server (AppConfig.updateUrl),
// which can't be had here. Speaks the app's protocol on 127.0.0.1 and does the real work on the uploaded files:
// PDFs and Word files in PdfJobs (Apache PDFBox, Apache POI), pictures in ImageJobs (java.awt, tesseract).
package stubserver;

import app.config.AppConfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server. Routes:
 * <ul>
 * <li>POST /{pdf2doc|multifile|phototocartoon|ocrtotext}/{code}/{key}: multipart "file" parts; answers
 * {"code":key,"status":"accepted"} and works on the files in the background. The task is polled under the key
 * without its "@R_G_B" colour (ChangeBackground polls without it).</li>
 * <li>GET /finishstatus/{key}: {"status":"waiting"|"success"|"fail","code":result code or ""}.</li>
 * <li>GET or POST /downloadfile/{code}: the result, with Content-Length and Content-Disposition.</li>
 * <li>GET /update: {"version","url","channel"}; GET /apk/{name}: the update file.</li>
 * <li>GET /contents3/{offset}: a page of {"url","info"} over the images folder; GET /images/{name}: an image.</li>
 * </ul>
 */
public final class StandInServer implements AutoCloseable {
    /** Images in one page of /contents3/. */
    static final int CONTENT_PAGE = 5;

    /** A file's name and bytes: an uploaded "file" part, or a finished result under its bare name. */
    static final class NamedFile {
        final String name;
        final byte[] bytes;

        NamedFile(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** A task's state as /finishstatus/ tells it. */
    static final class Task {
        volatile String status = "waiting";
        volatile String code = "";
        volatile String error;
    }

    private final HttpServer http;
    private final ExecutorService httpThreads = Executors.newCachedThreadPool(StandInServer::daemon);
    private final ExecutorService workers = Executors.newFixedThreadPool(2, StandInServer::daemon);
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final Map<String, NamedFile> results = new ConcurrentHashMap<>();
    private final File imagesDir;
    private final String updateVersion;
    private final File updateFile;

    private StandInServer(int port, File imagesDir, String updateVersion, File updateFile) throws IOException {
        this.imagesDir = imagesDir;
        this.updateVersion = updateVersion;
        this.updateFile = updateFile;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        http.setExecutor(httpThreads);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts the server on 127.0.0.1.
     *
     * @param port          the port, 0 for a free one
     * @param imagesDir     images for the content pager (null: none)
     * @param updateVersion the version /update offers
     * @param updateFile    the file /update's "url" names (null: none)
     */
    public static StandInServer start(int port, File imagesDir, String updateVersion, File updateFile)
            throws IOException {
        System.setProperty("java.awt.headless", "true");
        if (System.getProperty("log4j2.loggerContextFactory") == null) {
            // POI logs through the Log4j API, which has no back end here: its simple logger (errors to stderr)
            System.setProperty("log4j2.loggerContextFactory",
                    "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        }
        return new StandInServer(port, imagesDir, updateVersion, updateFile);
    }

    /** Args: port, images folder, update version, update file. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File images = args.length > 1 ? new File(args[1]) : null;
        String version = args.length > 2 ? args[2] : "1.0.0";
        File update = args.length > 3 ? new File(args[3]) : null;
        StandInServer server = start(port, images, version, update);
        System.out.println("stand-in server on " + server.url());
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:port", for AppConfig.serverUrl. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** url() + "/update", for AppConfig.updateUrl. */
    public String updateUrl() {
        return url() + "/update";
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
        httpThreads.shutdownNow();
    }

    @Override
    public void close() {
        stop();
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] seg = ex.getRequestURI().getRawPath().split("/");
            for (int i = 0; i < seg.length; i++) {
                seg[i] = URLDecoder.decode(seg[i].replace("+", "%2B"), StandardCharsets.UTF_8);
            }
            String route = seg.length > 1 ? seg[1] : "";
            String method = ex.getRequestMethod();
            if (method.equals("POST") && seg.length == 4 && Arrays.asList("pdf2doc", "multifile",
                    "phototocartoon", "ocrtotext").contains(route)) {
                upload(ex, route, seg[2], seg[3]);
            } else if (route.equals("finishstatus") && seg.length == 3) {
                Task task = tasks.get(taskKey(seg[2]));
                String json = task == null ? "{\"status\":\"waiting\",\"code\":\"\"}"
                        : "{\"status\":\"" + task.status + "\",\"code\":\"" + task.code + "\""
                        + (task.error == null ? "" : ",\"error\":" + quote(task.error)) + "}";
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), null);
            } else if (route.equals("downloadfile") && seg.length == 3 && results.containsKey(seg[2])) {
                NamedFile r = results.get(seg[2]);
                send(ex, 200, contentType(r.name), r.bytes, r.name);
            } else if (route.equals("update") && seg.length == 2) {
                String fileUrl = url() + "/apk/" + (updateFile == null ? "app.apk" : enc(updateFile.getName()));
                // AppConfig.channel's value ("default"): AppConfig's static fields need Android to load
                String channel = "{\"default\":" + quote(updateVersion) + "}";
                String json = "{\"version\":" + quote(updateVersion) + ",\"url\":" + quote(fileUrl)
                        + ",\"channel\":" + quote(channel) + "}";
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), null);
            } else if (route.equals("apk") && seg.length == 3 && updateFile != null
                    && updateFile.getName().equals(seg[2]) && updateFile.isFile()) {
                send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(updateFile.toPath()),
                        null);
            } else if (route.equals("contents3") && seg.length == 3 && seg[2].matches("\\d{1,9}")) {
                send(ex, 200, "application/json; charset=utf-8", contents(Integer.parseInt(seg[2])), null);
            } else if (route.equals("images") && seg.length == 3 && images().contains(seg[2])) {
                File f = new File(imagesDir, seg[2]);
                send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()), null);
            } else {
                send(ex, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8),
                        null);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", "{\"error\":\"server error\"}".getBytes(StandardCharsets.UTF_8),
                    null);
        } finally {
            ex.close();
        }
    }

    /** The key a task is polled under: the upload key without its "@colour". */
    static String taskKey(String key) {
        int at = key.indexOf('@');
        return at < 0 ? key : key.substring(0, at);
    }

    private void upload(HttpExchange ex, String route, String codeText, String key) throws IOException {
        // registered before the body is read, so a poll never sees an earlier task under the same key
        Task task = new Task();
        tasks.put(taskKey(key), task);
        List<NamedFile> files = readParts(ex);
        if (files.isEmpty() || !codeText.matches("-?\\d{1,9}")) {
            fail(task, files.isEmpty() ? "no file part" : "bad code " + codeText);
            send(ex, 400, "application/json", "{\"error\":\"bad request\"}".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        int code = Integer.parseInt(codeText);
        send(ex, 200, "application/json; charset=utf-8",
                ("{\"code\":" + quote(key) + ",\"status\":\"accepted\"}").getBytes(StandardCharsets.UTF_8), null);
        workers.submit(() -> {
            try {
                NamedFile r = work(route, code, key, files);
                String id = UUID.randomUUID().toString().replace("-", "");
                results.put(id, r);
                task.code = id;
                task.status = "success";
            } catch (Exception | OutOfMemoryError e) {
                fail(task, e.toString());
            }
        });
    }

    private static void fail(Task task, String why) {
        task.error = why;
        task.status = "fail";
    }

    /** Does the work of one task: the job is chosen by the code (ocrtotext always reads text). */
    static NamedFile work(String route, int code, String key, List<NamedFile> files) throws Exception {
        String base = baseName(files.get(0).name);
        if (route.equals("ocrtotext") || code == AppConfig.ocrCode || code == AppConfig.ImgToWord) {
            return new NamedFile(base + "_ocr.txt", ImageJobs.ocr(files));
        } else if (code == AppConfig.pdf2WordCode) {
            return new NamedFile(base + ".docx", PdfJobs.pdfToWord(files.get(0).bytes));
        } else if (code == AppConfig.word2PicCode) {
            return new NamedFile(base + "_word.png", PdfJobs.wordToPicture(files.get(0).bytes));
        } else if (code == AppConfig.pdf2PicCode) {
            return new NamedFile(base + "_long.png", PdfJobs.pdfToLongPicture(files.get(0).bytes));
        } else if (code == AppConfig.pdf2JpgCode) {
            PdfJobs.Pages pages = PdfJobs.pdfToJpeg(files.get(0).bytes, base);
            return new NamedFile(base + (pages.zipped ? "_jpg.zip" : ".jpg"), pages.bytes);
        } else if (code == AppConfig.compressPdfCode) {
            return new NamedFile(base + "_compressed.pdf", PdfJobs.compress(files.get(0).bytes));
        } else if (code == AppConfig.pageDeleteCode) {
            return new NamedFile(base + "_noblank.pdf", PdfJobs.dropBlankPages(files.get(0).bytes));
        } else if (code == AppConfig.mergePdfsCode) {
            List<byte[]> pdfs = new ArrayList<>();
            files.forEach(f -> pdfs.add(f.bytes));
            return new NamedFile(base + "_merged.pdf", PdfJobs.merge(pdfs));
        } else if (code == AppConfig.mergePicsCode) {
            return new NamedFile(base + "_merged.jpg", ImageJobs.stack(files));
        } else if (code == AppConfig.MultiFile) {
            return new NamedFile(base + "_scan.png", ImageJobs.scan(files));
        } else if (code == AppConfig.idCardCode) {
            return new NamedFile(base + "_idcard.jpg", ImageJobs.idCard(files));
        } else if (code == AppConfig.defaultMode || code == AppConfig.blueMode || code == AppConfig.pinkMode
                || code == AppConfig.customMode) {
            return new NamedFile(base + "_bg.png", ImageJobs.changeBackground(files.get(0).bytes,
                    ImageJobs.backgroundColour(code, key)));
        } else if (ImageJobs.isCartoonCode(code)) {
            return new NamedFile(base + "_cartoon.jpg", ImageJobs.cartoon(files.get(0).bytes, code));
        }
        throw new IllegalArgumentException("no tool for code " + code);
    }

    /** The upload's name without its extension, cut to letters, digits, "_" and "-". */
    static String baseName(String uploaded) {
        String n = uploaded == null ? "" : new File(uploaded.replace('\\', '/')).getName();
        int dot = n.lastIndexOf('.');
        n = (dot > 0 ? n.substring(0, dot) : n).replaceAll("[^\\p{L}\\p{N}_-]+", "_").replaceAll("^_+|_+$", "");
        return n.isEmpty() ? "file" : n.length() > 60 ? n.substring(0, 60) : n;
    }

    // ---------------------------------------------------------------- multipart

    /** The "file" parts of a multipart/form-data body, in order. */
    static List<NamedFile> readParts(HttpExchange ex) throws IOException {
        List<NamedFile> parts = new ArrayList<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.toLowerCase().indexOf("boundary=");
        byte[] body = readAll(ex.getRequestBody());
        if (b < 0) {
            return parts;
        }
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || next < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = param(head, "name");
            if ("file".equals(name)) {
                parts.add(new NamedFile(param(head, "filename"), Arrays.copyOfRange(body, headEnd + 4, next)));
            }
            pos = next + 2;
        }
        return parts;
    }

    private static String param(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- content pager

    private List<String> images() {
        List<String> names = new ArrayList<>();
        File[] files = imagesDir == null ? null : imagesDir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().toLowerCase().matches(".*\\.(png|jpe?g|gif|webp|bmp)")) {
                    names.add(f.getName());
                }
            }
        }
        names.sort(null);
        return names;
    }

    /** Up to CONTENT_PAGE images from the offset on, wrapping round the folder. */
    private byte[] contents(int offset) {
        List<String> names = images();
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < Math.min(CONTENT_PAGE, names.size()); i++) {
            String n = names.get((offset + i) % names.size());
            int dot = n.lastIndexOf('.');
            sb.append(i == 0 ? "" : ",").append("{\"url\":").append(quote(url() + "/images/" + enc(n)))
                    .append(",\"info\":").append(quote(dot > 0 ? n.substring(0, dot) : n)).append('}');
        }
        return sb.append(']').toString().getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- replies

    private static void send(HttpExchange ex, int status, String type, byte[] body, String attachment)
            throws IOException {
        readAll(ex.getRequestBody());
        ex.getResponseHeaders().set("Content-Type", type);
        if (attachment != null) {
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename*=UTF-8''" + enc(attachment));
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".pdf") ? "application/pdf"
                : n.endsWith(".docx") ? "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                : n.endsWith(".png") ? "image/png"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".gif") ? "image/gif"
                : n.endsWith(".webp") ? "image/webp"
                : n.endsWith(".bmp") ? "image/bmp"
                : n.endsWith(".zip") ? "application/zip"
                : n.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** A JSON string literal. */
    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
