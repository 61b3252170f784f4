/*
 * Collects a PDF, an optional watermark image, watermark text and styling choices, keeps a live
 * preview of the text, and runs the watermarking in the background. onCreate finds the views,
 * seeds the three seek bars and hands this activity to each listener it installs. The picked PDF
 * and image come back through onActivityResult into pdfUri and imageUri. updateSubmitState enables
 * the submit button only when a PDF is chosen and the trimmed text is non-empty. WatermarkTask
 * passes pdfUri and the first options object to PdfWatermarkHelper.addWatermark, then either
 * closes the activity when the returned file exists or shows an error dialog.
 */
package com.example.magictools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.core.ActivityTracker;

import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;
import com.zhongjh.common.entity.LocalFile;

import app.task.ActionClickListener;
import app.task.MediaActionClickListener;
import app.task.PdfSignCheckListener;
import app.task.ViewActionClickListener;
import app.task.SignTextWatcher;
import app.task.ResetDialogListener;
import app.task.DismissDialogListener;

import app.config.AppConfig;
import app.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PdfAddSignActivity extends AppCompatActivity {
    /**
     * Request codes compared in onActivityResult; they must differ so the PDF pick and the image
     * pick can be told apart.
     */
    public static final int PICK_PDF_REQUEST = 1;
    public static final int PICK_IMAGE_REQUEST = 2;
    /** Read by the seek-bar listeners. */
    public static int defaultCode = 0;

    public Button pickPdfButton;
    public TextView pdfNameText;
    public Button pickImageButton;
    public TextView imageNameText;
    public Button submitButton;
    public EditText textInput;
    public SeekBar opacitySeekBar;
    public SeekBar rotationSeekBar;
    public SeekBar fontSizeSeekBar;
    public Spinner positionSpinner;
    public Spinner alignSpinner;
    public CheckBox timestampCheckBox;
    public TextView previewText;
    public TextView opacityLabel;
    public TextView rotationLabel;
    public TextView fontSizeLabel;

    /**
     * Null until a PDF is picked; updateSubmitState reads it, and WatermarkTask reads it when the
     * background work runs, not when the task is created.
     */
    public Uri pdfUri;
    /**
     * Set from the first file of the image picker result.
     */
    public Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfaddsign);

        // 获取ActionBar实例
        ActionBar actionBar = getSupportActionBar();
        //显示Home图标或者App图标,设置logo为可点击图标，默认false
        actionBar.setDisplayHomeAsUpEnabled(true);

        // 权限检查
        boolean granted = AppConfig.permissionHelper.isGranted();
        // The dialog only informs: view setup below continues whether or not permission is
        // granted, and the dialog cannot be closed with the back key.
        if (!granted) {
            AlertDialog permissionDialog = new AlertDialog.Builder(this)
                    .setIcon(R.mipmap.outtimedialog)
                    .setTitle("提示：使用该功能需要以下权限")
                    .setMessage(
                            "1.为了导入处理文件，需要访问文件管理权限\n" +
                                    "2.为了给pdf文件添加图片水印，需要访问相册和相机权限"
                    )
                    .setNegativeButton("关闭", new DismissDialogListener())
                    .setPositiveButton("同意", new ResetDialogListener()).create();
            permissionDialog.setCancelable(false);
            permissionDialog.show();
        }

        // 初始化视图
        pickPdfButton = findViewById(R.id.pickPdfButton);
        pdfNameText = findViewById(R.id.pdfNameText);
        submitButton = findViewById(R.id.submitButton);
        textInput = findViewById(R.id.textInput);
        opacitySeekBar = findViewById(R.id.opacitySeekBar);
        rotationSeekBar = findViewById(R.id.rotationSeekBar);
        fontSizeSeekBar = findViewById(R.id.fontSizeSeekBar);
        positionSpinner = findViewById(R.id.positionSpinner);
        alignSpinner = findViewById(R.id.alignSpinner);
        timestampCheckBox = findViewById(R.id.timestampCheckBox);
        previewText = findViewById(R.id.previewText);
        opacityLabel = findViewById(R.id.opacityLabel);
        rotationLabel = findViewById(R.id.rotationLabel);
        fontSizeLabel = findViewById(R.id.fontSizeLabel);
        pickImageButton = findViewById(R.id.pickImageButton);
        imageNameText = findViewById(R.id.imageNameText);

        // 设置滑块初始值并同步标签
        opacitySeekBar.setProgress(65);
        rotationSeekBar.setProgress(45);
        fontSizeSeekBar.setProgress(16);
        // Progress is set before any listener is attached, so no listener fires for these values
        // and the labels have to be synced here, giving for example 透明度: 65%, 旋转角度: 45° and 文字大小:
        // 16px.
        updateLabels();

        // 设置点击监听
        pickPdfButton.setOnClickListener(new ActionClickListener(this, 0));
        pickImageButton.setOnClickListener(new MediaActionClickListener(0, this));

        // 监听文本变化更新预览
        textInput.addTextChangedListener(new SignTextWatcher(this));

        opacitySeekBar.setOnSeekBarChangeListener(new PdfSignOpacityListener(this));

        rotationSeekBar.setOnSeekBarChangeListener(new PdfSignRotationListener(this));

        fontSizeSeekBar.setOnSeekBarChangeListener(new PdfSignSizeListener(this));

        timestampCheckBox.setOnCheckedChangeListener(new PdfSignCheckListener(this));

        // The submit click goes to ViewActionClickListener; the button stays disabled until
        // updateSubmitState enables it.
        submitButton.setOnClickListener(new ViewActionClickListener(0, this));

        // 设置位置选择器
        ArrayAdapter<CharSequence> positionAdapter = ArrayAdapter.createFromResource(this,
                R.array.position_options, android.R.layout.simple_spinner_item);
        positionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        positionSpinner.setAdapter(positionAdapter);

        // 设置对齐方式选择器
        ArrayAdapter<CharSequence> alignAdapter = ArrayAdapter.createFromResource(this,
                R.array.align_options, android.R.layout.simple_spinner_item);
        alignAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        alignSpinner.setAdapter(alignAdapter);

        // 初始化预览
        updatePreview();
        // Runs after the spinners get their adapters; since pdfUri is still null in onCreate, this
        // call always disables and greys the submit button.
        updateSubmitState();
    }


    // 统一标签更新方法
    public void updateLabels() {
        // 更新透明度标签
        opacityLabel.setText(String.format("透明度: %d%%", opacitySeekBar.getProgress()));
        // 更新旋转角度标签
        rotationLabel.setText(String.format("旋转角度: %d°", rotationSeekBar.getProgress()));
        // 更新文字大小标签
        fontSizeLabel.setText(String.format("文字大小: %dpx", fontSizeSeekBar.getProgress()));
    }

    // 更新水印预览
    public void updatePreview() {
        // Trimmed text, with the placeholder 预览文本 when it is empty, so the preview never shows
        // blank.
        String text = textInput.getText().toString().trim();
        if (text.isEmpty()) {
            text = "预览文本";
        }

        if (timestampCheckBox.isChecked()) {
            // The timestamp is taken at each call, so the minute shown changes only when
            // updatePreview is called again.
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
            text = text + " - " + timestamp;
        }

        // Progress is treated as a percentage of 255, truncated by the cast: 65 gives 0.65 × 255 ≈
        // 165.7, so alpha 165.
        int alpha = (int) (opacitySeekBar.getProgress() / 100f * 255);
        int fontSize = fontSizeSeekBar.getProgress();

        previewText.setText(text);
        previewText.setTextColor(Color.argb(alpha, 102, 102, 102));
        // The preview size is half the bar value, and setTextSize(float) is in sp, so 16 gives
        // 8sp.
        previewText.setTextSize(fontSize / 2f);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and null data are ignored entirely.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == PICK_PDF_REQUEST) {
                // 选择PDF文件
                Uri uri = data.getData();
                if (uri != null) {
                    pdfUri = uri;
                    // Only a non-null Uri updates pdfUri, the name label and the submit state.
                    String fileName = FileUtils.getFileName(getApplicationContext(), uri);
                    pdfNameText.setText(fileName);
                    pdfNameText.setTextColor(ContextCompat.getColor(this, R.color.primary));
                    updateSubmitState();
                    Toast.makeText(this, "PDF文件已选择", Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == PICK_IMAGE_REQUEST) {
                // 选择水印图片
                List<LocalFile> localFiles = MultiMediaSetting.obtainLocalFileResult(data);
                // The image branch returns early with a toast when the picker yields no files;
                // otherwise only the first file is used.
                if (localFiles == null || localFiles.isEmpty()) {
                    Toast.makeText(this, "未选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri uri = localFiles.get(0).getUri();
                // Picking an image does not call updateSubmitState, because the image is not one
                // of the submit conditions.
                imageUri = uri;
                String fileName = FileUtils.getFileName(getApplicationContext(), uri);
                imageNameText.setText(fileName);
                imageNameText.setTextColor(ContextCompat.getColor(this, R.color.primary));
                Toast.makeText(this, "图片水印已选择", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads pdfUri and the current text at call time, so it has to be called again after either
     * one changes.
     */
    public void updateSubmitState() {
        // 满足条件时按钮高亮，文字变白色
        boolean hasPdf = pdfUri != null;
        boolean hasSign = !textInput.getText().toString().trim().isEmpty();
        // 两个均满足才能提交
        submitButton.setEnabled(hasPdf && hasSign);
        if (hasPdf && hasSign) {
            // The enabled state gets a purple tint from a color resource in another library's R
            // class and white text; the disabled state gets a gray tint and light gray text.
            submitButton.setBackgroundTintList(ContextCompat.getColorStateList(this, com.kwad.sdk.R.color.purple_500));
            submitButton.setTextColor(Color.WHITE);
        } else {
            submitButton.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
            submitButton.setTextColor(Color.LTGRAY);
        }
    }

    /**
     * An inner, non-static class, so it reads the activity's current pdfUri and can call finish on
     * it.
     */
    public final class WatermarkTask extends AsyncTask<PdfWatermarkHelper.WatermarkOptions, Void, File> {
        /**
         * Created anew in each onPreExecute and dismissed in onPostExecute.
         */
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PdfAddSignActivity.this);
            progressDialog.setMessage("正在添加水印...");
            progressDialog.setCancelable(false); // 不可取消
            progressDialog.show();
        }

        @Override
        public File doInBackground(PdfWatermarkHelper.WatermarkOptions... params) {
            // Only params[0] is used; any exception is logged and turned into a null result, which
            // onPostExecute reports as a failure.
            try {
                return PdfWatermarkHelper.addWatermark(PdfAddSignActivity.this, pdfUri, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(File result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // Success needs both a non-null file and that the file exists; then the state is
            // recorded and the activity closes without showing the file.
            if (result != null && result.exists()) {
                // 计数
                AppConfig.setUploadState(1);
                finish();
            } else {
                // 显示失败提示
                new androidx.appcompat.app.AlertDialog.Builder(PdfAddSignActivity.this)
                        .setTitle("操作失败")
                        .setMessage("添加水印时发生错误，请重试或检查文件权限")
                        .setPositiveButton("确定", null)
                        .show();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The switch has one case and no break; every item is reported as consumed by returning
        // true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }


    /**
     * 恢复内容展示
     */
    @Override
    public void onResume() {
        // The same page name is passed to onPageStart and onPageEnd, each time before super.
        ActivityTracker.onPageStart(getApplicationContext(), "PdfAddSign");
        super.onResume();
    }

    /**
     * 页面切换时也被调用
     */
    @Override
    public void onPause() {
        ActivityTracker.onPageEnd(getApplicationContext(), "PdfAddSign");
        super.onPause();

    }

    /**
     * Supplies empty start and stop tracking methods, so a subclass only has to provide
     * onProgressChanged; the class is abstract because that method is left unimplemented.
     */
    public abstract static class SeekBarAdapter implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }


}
