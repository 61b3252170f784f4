/*
 * Robolectric tests that drive the three PDF screens end to end: the watermark screen stamps a PDF
 * locally, the list screen converts one PDF to Word, and the merge screen joins two chosen PDFs
 * through the StandInServer. Each test writes its input PDFs with desktop PDFBox and drives the
 * activity with clicks and answered picker intents. It then waits until the activity is finishing
 * and opens the single matching new file in AppConfig.SAVE_DIR to check its pages, images or text.
 * setUp must run first in every test, because AppConfig is static and shared between tests.
 */
package com.example.magictools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import app.config.AppConfig;
import app.permission.PermissionHelper;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.zhongjh.albumcamerarecorder.settings.PickerActivity;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

/** The PDF screens' jobs: watermark (local), convert one PDF and merge two (against the stand-in server). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfScreensTest {
    /**
     * A fresh server per test, started on port 0; its URL is copied into the static
     * AppConfig.serverUrl in setUp.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Robolectric gives each test new storage folders, while AppConfig's folders are fixed once per class
        // loader and FileProvider caches its roots: point external storage at AppConfig's, forget the roots.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConfig.inputPathDefault));
        TestSupport.reset();
        // Empties the input folder so the list and merge screens show only the PDFs this test
        // writes. listFiles returns null when the folder is missing, so the null check sits in the
        // loop condition.
        File[] old = new File(AppConfig.inputPathDefault).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // Port 0 lets the system choose a free port; url() reports the port actually bound.
        server = StandInServer.start(0, null, "1.0.0", null);
        AppConfig.serverUrl = server.url();
        // The grants come before the PermissionHelper below is built, so it is created with the
        // permissions already given.
        TestSupport.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppConfig.permissionHelper = new PermissionHelper(Robolectric.setupActivity(Activity.class), null);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Pollers are stopped before the server they may still be calling.
        TestSupport.stopPollers();
        server.stop();
    }

    /** A PDF with one page a text, written with (desktop) PDFBox. */
    private static File pdf(File file, String... pages) throws Exception {
        file.getParentFile().mkdirs();
        // The class name is written in full because PDDocument is imported from the Android port,
        // which the watermark test uses to read its result.
        try (org.apache.pdfbox.pdmodel.PDDocument doc = new org.apache.pdfbox.pdmodel.PDDocument()) {
            for (String text : pages) {
                PDPage page = new PDPage();
                doc.addPage(page);
                // Each content stream is closed by try-with-resources before the next page is
                // added and before save.
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 18);
                    cs.newLineAtOffset(72, 700);
                    cs.showText(text);
                    cs.endText();
                }
            }
            doc.save(file);
        }
        return file;
    }

    /** The one file in SAVE_DIR whose name ends with suffix. */
    private static File saved(String suffix) {
        List<File> found = new ArrayList<>();
        for (File f : new File(AppConfig.SAVE_DIR).listFiles()) {
            if (f.getName().endsWith(suffix)) found.add(f);
        }
        assertEquals(found.toString(), 1, found.size());
        return found.get(0);
    }

    @Test
    public void watermarkJobWritesTheStampedPdfIntoSaveDir() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two pages, so the second page can be checked for a stamp as well.
        File input = pdf(new File(app.getCacheDir(), "report.pdf"), "one", "two");
        File picture = new File(app.getCacheDir(), "logo.png");
        // A 40x30 PNG; that size later identifies the image among the page's XObjects.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PdfAddSignActivity activity = Robolectric.setupActivity(PdfAddSignActivity.class);
        ShadowActivity shadow = shadowOf(activity);

        // Submitting with no PDF picked only shows a toast, and the activity stays open.
        activity.submitButton.performClick();
        assertEquals("请先选择PDF文件", ShadowToast.getTextOfLatestToast());

        // the PDF through the document picker, the image through the album picker (and the system picker behind it)
        activity.pickPdfButton.performClick();
        // getNextStartedActivityForResult consumes the intent, and the result answers it with a
        // plain file URI.
        Intent pickPdf = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pickPdf, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(input)));
        activity.pickImageButton.performClick();
        Intent toPicker = shadow.getNextStartedActivityForResult().intent;
        // The album picker is built as a real activity from the forwarded intent. It starts the
        // system picker itself, turns that answer into its own result, and that result is passed
        // back to the watermark screen.
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, toPicker).setup().get();
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadow.receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertNotNull(activity.imageUri);

        activity.textInput.setText("Stand-in mark");
        activity.positionSpinner.setSelection(1);   // 居中: one stamp a page
        activity.submitButton.performClick();
        // waitFor polls for up to 30 s until the job ends the activity.
        TestSupport.waitFor(activity::isFinishing, 30000);

        // The expected text image comes from the same helper with the same text and 0.65 opacity,
        // so its width and height can be compared with the embedded one.
        PdfWatermarkHelper.WatermarkOptions options = new PdfWatermarkHelper.WatermarkOptions();
        options.text = "Stand-in mark";
        options.opacity = 0.65f;
        Bitmap text = PdfWatermarkHelper.createTextBitmap(options.text, options);
        // The Android port must be initialised with a context before PDDocument.load.
        PDFBoxResourceLoader.init(app);
        try (PDDocument doc = PDDocument.load(saved(".pdf"))) {
            assertEquals(2, doc.getNumberOfPages());
            // Index 1 is the second page, which shows that the stamp goes on more than the first
            // page.
            PDResources resources = doc.getPage(1).getResources();
            List<String> sizes = new ArrayList<>();
            // Collects "WxH" for every image XObject on the page. Both lists are sorted the same
            // way, so the order of the resource names does not matter.
            for (COSName name : resources.getXObjectNames()) {
                PDImageXObject image = (PDImageXObject) resources.getXObject(name);
                sizes.add(image.getWidth() + "x" + image.getHeight());
            }
            sizes.sort(null);
            List<String> expected = new ArrayList<>(List.of(text.getWidth() + "x" + text.getHeight(), "40x30"));
            expected.sort(null);
            assertEquals(expected, sizes);
            List<Float> opacities = new ArrayList<>();   // the text's and the image's: both the chosen 65 %
            // Exactly two graphics states are expected, one per stamp, and both must carry the
            // 0.65 fill alpha.
            for (COSName name : resources.getExtGStateNames()) {
                opacities.add(resources.getExtGState(name).getNonStrokingAlphaConstant());
            }
            assertEquals(List.of(0.65f, 0.65f), opacities);
        }
    }

    @Test
    public void convertJobUploadsPollsAndDownloadsTheWordFile() throws Exception {
        // Written into inputPathDefault, which setUp made the external storage directory, so the
        // list screen finds it.
        pdf(new File(AppConfig.inputPathDefault, "letter.pdf"), "Hello from the list");
        // The request code goes in as a String, next to the file type "pdf".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListViewActivity.class)
                .putExtra("req_code", String.valueOf(AppConfig.pdf2WordCode)).putExtra("file_type", "pdf");
        ListViewActivity activity = Robolectric.buildActivity(ListViewActivity.class, intent).setup().get();
        // One row only, because setUp emptied the folder.
        assertEquals(1, activity.listView.getAdapter().getCount());

        // Tapping the row starts the job; up to 60 s are allowed for the upload, the polling and
        // the download.
        shadowOf(activity.listView).performItemClick(0);
        TestSupport.waitFor(activity::isFinishing, 60000);

        // The Word file is read with Apache POI, and the page text must survive the conversion.
        try (XWPFDocument word = new XWPFDocument(new FileInputStream(saved("letter.docx")))) {
            assertTrue(new XWPFWordExtractor(word).getText().contains("Hello from the list"));
        }
    }

    @Test
    public void mergeJobTakesTwoPdfsInTheOrderChosen() throws Exception {
        long now = System.currentTimeMillis();
        // listed newest first: rows 0, 1, 2 = c, b, a
        pdf(new File(AppConfig.inputPathDefault, "a.pdf"), "first").setLastModified(now - 30000);
        pdf(new File(AppConfig.inputPathDefault, "b.pdf"), "second").setLastModified(now - 20000);
        pdf(new File(AppConfig.inputPathDefault, "c.pdf"), "third").setLastModified(now - 10000);
        MergePdfActivity activity = Robolectric.setupActivity(MergePdfActivity.class);
        ListView list = activity.listView;
        CheckBox[] boxes = new CheckBox[3];
        for (int i = 0; i < 3; i++) {
            // Rows are inflated straight from the adapter with no convertView, so all three exist
            // whatever the ListView has laid out.
            View row = list.getAdapter().getView(i, null, list);
            boxes[i] = row.findViewById(R.id.app_checkbox);
        }
        View upload = activity.findViewById(R.id.mergePdfButtonUpload);

        // Checking c, a and b selects three files, so the upload is refused with a toast.
        boxes[0].performClick();
        boxes[2].performClick();
        boxes[1].performClick();
        upload.performClick();
        assertEquals("合并文件不能超过两个", ShadowToast.getTextOfLatestToast());

        // Unchecking c leaves a and b in the order they were picked, so the merged file must start
        // with "first".
        boxes[0].performClick();   // c unchecked: a then b
        upload.performClick();
        TestSupport.waitFor(activity::isFinishing, 60000);

        // The desktop PDFBox Loader reads the merged result, which must have exactly two pages.
        try (org.apache.pdfbox.pdmodel.PDDocument merged = Loader.loadPDF(saved("_merged.pdf"))) {
            assertEquals(2, merged.getNumberOfPages());
            PDFTextStripper stripper = new PDFTextStripper();
            // Only the first page's text is extracted, so "first" proves that a came first.
            stripper.setStartPage(1);
            stripper.setEndPage(1);
            assertEquals("first", stripper.getText(merged).trim());
        }
    }
}
