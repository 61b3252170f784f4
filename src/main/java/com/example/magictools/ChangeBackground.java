/*
 * Lets the user pick a background color, choose one image through a media picker, upload it to the
 * server with the color in the URL, and show the processed image that comes back. The radio group
 * sets selectedMode and backgroundColor. The start button opens the picker with selectedMode as
 * the request code, and onActivityResult uploads only when the returned code still equals
 * selectedMode. Upload, status, progress, timeout and download-finished messages all arrive on
 * handler, which updates progressDialog, imagePath and previewImage. The open button does nothing
 * until a finished download has set imagePath.
 */
package com.example.magictools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import app.config.AppConfig;
import app.core.ActivityTracker;
import app.core.ContentDispositionParser;
import app.core.FileOpener;
import app.task.DismissDialogListener;
import app.util.FileUtils;
import app.widget.ColorPickerDialog;

import com.zhongjh.albumcamerarecorder.settings.AlbumSetting;
import com.zhongjh.albumcamerarecorder.settings.CameraSetting;
import com.zhongjh.albumcamerarecorder.settings.GlobalSetting;
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;
import com.zhongjh.common.entity.LocalFile;
import com.zhongjh.common.entity.SaveStrategy;
import com.zhongjh.common.enums.MimeType;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChangeBackground extends AppCompatActivity {

    /**
     * Serves both as the picker request code and as the handler's message code for upload replies,
     * so both stay tied to the current radio choice.
     */
    public int selectedMode = AppConfig.defaultMode;
    public int backgroundColor = Color.WHITE;
    public ImageView previewImage;
    /**
     * Stays empty until a processed image has been downloaded; the open button checks this before
     * opening anything.
     */
    public String imagePath = "";
    public ProgressDialog progressDialog;
    /**
     * Static and rebuilt in every onCreate, so it always refers to the dialog of the latest
     * instance.
     */
    public static AlertDialog timeoutDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background2);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);

        RadioGroup radioGroup = findViewById(R.id.id_rg);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                RadioButton buttonRadioWhite = findViewById(R.id.id_rb4);
                RadioButton buttonRadioBlue = findViewById(R.id.id_rb1);
                RadioButton buttonRadioPink = findViewById(R.id.id_rb3);
                RadioButton buttonRadioCustom = findViewById(R.id.id_rb2);
                // Only used to log the chosen label.
                RadioButton radioButton = findViewById(id);
                Log.d("Selected", radioButton.getText().toString());
                if (buttonRadioWhite.getId() == id) {
                    backgroundColor = Color.WHITE;
                    selectedMode = AppConfig.defaultMode;
                } else if (buttonRadioBlue.getId() == id){
                    // Preset blue; onActivityResult later splits it into channels and sends it as
                    // 33_150_243.
                    backgroundColor = 0xFF2196F3;
                    selectedMode = AppConfig.blueMode;
                } else if (buttonRadioPink.getId() == id){
                    // Preset red; sent as 244_67_54.
                    backgroundColor = 0xFFF44336;
                    selectedMode = AppConfig.pinkMode;
                } else if (buttonRadioCustom.getId() == id){
                    selectedMode = AppConfig.customMode;
                    // selectedMode is set before the picker opens, and the current backgroundColor
                    // is passed in as the starting color; the confirmed color replaces it.
                    ColorPickerDialog dialog = new ColorPickerDialog(ChangeBackground.this, backgroundColor, new ColorPickerDialog.ColorPickerListener() {
                        @Override
                        public void onColorPicked(int color) {
                            backgroundColor = color;
                        }
                    });
                    dialog.alertDialog.show();
                }
            }
        });

        previewImage = findViewById(R.id.id_iv);
        Button startButton = findViewById(R.id.id_start_btn);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSelectFile(selectedMode);
            }
        });

        Button openImageButton = findViewById(R.id.id_open_image_btn);
        openImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imagePath.isEmpty()) {
                    return;
                }
                FileOpener.open(getApplicationContext(), imagePath);
            }
        });

        // Camera permission is requested up front with code 123 because the picker is also set up
        // with a camera; onRequestPermissionsResult handles the answer.
        if (ContextCompat.checkSelfPermission(getApplication(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    123);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("处理中...");
        // Cannot be cancelled by the user, so only handler messages (failure, timeout, download
        // done) or onDestroy close it.
        progressDialog.setCancelable(false);

        timeoutDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_android_black_24dp)
                .setTitle("提示：任务处理超时~~")
                .setMessage("1.请重新上传文件\n2.调整文件大小")
                .setNegativeButton("关闭", new DismissDialogListener())
                .create();
        timeoutDialog.setCancelable(false);
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        // Dismissing the dialog and clearing the handler's queue keeps late network messages from
        // reaching the dialogs and views of a destroyed activity.
        progressDialog.dismiss();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // A what equal to the current mode marks the upload reply; its code is only logged
            // here.
            if (selectedMode == msg.what) {
                try {
                    String result = msg.getData().getString("result");
                    JSONObject codeInfo = new JSONObject(result);
                    String code = codeInfo.getString("code");
                    Log.d("@@@req_msg sign", code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (0 == msg.what) {
                // 任务状态查询结果
                try {
                    String result = msg.getData().getString("result");
                    JSONObject codeInfo = new JSONObject(result);
                    // On success the result is downloaded by code and the code is recorded. On
                    // waiting nothing happens and the spinner stays up. Any other status closes
                    // the spinner and reports a failure.
                    String status = codeInfo.getString("status");
                    if (status.equals("success")) {
                        String code = codeInfo.getString("code");
                        String url = String.format("%s/downloadfile/%s", AppConfig.serverUrl, code);
                        // The handler is passed in so that the download can report back to this
                        // same handler.
                        ContentDispositionParser.downloadFile(url, handler);
                        AppConfig.saveResultCode(code);
                    } else if (status.equals("waiting")) {
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        AppConfig.reportFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (AppConfig.MSG_TIMEOUT == msg.what) {
                Log.d("@@@fin_home_timeout", "timeout");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                timeoutDialog.show();
            }
            else if (AppConfig.MSG_FILE_PROGRESS == msg.what) {
                Object ret = msg.obj;
                String info;
                // A progress message without text still updates the label, with ... in place of
                // the figure.
                if (ret == null) {
                    info = "...";
                }else {
                    info = (String)ret;
                }
                info = String.format("大约3分钟，处理中 %s", info);
                progressDialog.setMessage(info);
            }
            else if (AppConfig.MSG_DOWNLOAD_FILE_DONE == msg.what) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // obj carries the path of the saved file; storing it enables the open button.
                imagePath = msg.obj.toString();
                // decodeFile returns null for an unreadable file, which leaves the preview empty.
                Bitmap resultBm = BitmapFactory.decodeFile(imagePath);
                previewImage.setImageBitmap(resultBm);
                AppConfig.setUploadState(1);
            }
            else {
                Log.e("消息类型错误", Integer.toString(msg.what));
            }
        }
    };

    private void startSelectFile(int requestCode) {
        // Resets the shared transfer flags and the poll counter in AppConfig before each new
        // selection, so the state of a previous job does not carry over.
        AppConfig.downloadFinished = false;
        AppConfig.uploadFinished = false;
        AppConfig.pollCount = 0;
        CameraSetting cameraSetting = new CameraSetting();
        cameraSetting.mimeTypeSet(MimeType.ofAll());
        AlbumSetting albumSetting = new AlbumSetting(false)
                .mimeTypeSet(MimeType.ofAll())
                .countable(true)
                .originalEnable(true)
                .maxOriginalSize(10);
        GlobalSetting globalSetting = MultiMediaSetting.from(this)
                .choose(MimeType.ofAll());
        globalSetting.cameraSetting(cameraSetting);
        globalSetting.albumSetting(albumSetting);
        globalSetting
                .allStrategy(new SaveStrategy(true, "com.mydomain.provider", "com.example.magictools"))
                .maxSelectablePerMediaType(null, 1, 0, 0, 0, 0, 0)
                .forResult(requestCode);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for another request code, or a picker closed without a choice, are ignored.
        if (resultCode == RESULT_OK && selectedMode == requestCode) {
            try {
                // Encodes the color as decimal red_green_blue; white gives 255_255_255.
                String mode = String.format("%s_%s_%s", Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
                List<InputStream> inputStreamList = new ArrayList<>();
                List<String> fileNameList = new ArrayList<>();
                List<LocalFile> localFiles = MultiMediaSetting.obtainLocalFileResult(data);
                // Only the first selected file is uploaded; an empty result list throws here, and
                // the outer catch swallows the exception.
                LocalFile lf = localFiles.get(0);
                Uri uri = lf.getUri();
                if (uri == null) {
                    Toast.makeText(getApplicationContext(), "请选择正确的文件！", Toast.LENGTH_LONG).show();
                    return;
                }

                String key = "";
                String uniqueKey = "";

                try {
                    DocumentFile documentFile = DocumentFile.fromSingleUri(getApplicationContext(), uri);
                    InputStream inputStream = getApplicationContext().getContentResolver().openInputStream(uri);
                    // key carries the color for the server and uniqueKey leaves it out. For
                    // cat.jpg, request code 2 and white, key is cat.jpg_2@255_255_255 and
                    // uniqueKey is cat.jpg_2.
                    key = FileUtils.getFileName(getApplicationContext(), uri) + "_" + requestCode + "@" + mode;
                    uniqueKey = FileUtils.getFileName(getApplicationContext(), uri) + "_" + requestCode;
                    inputStreamList.add(inputStream);
                    fileNameList.add(documentFile.getName());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A file that cannot be opened ends the method before any request starts or
                    // the spinner appears.
                    return;
                }
                // 认为进入处理程序
                AppConfig.startRequest(uniqueKey);
                String uploadUrl = String.format("%s/multifile/%s/%s", AppConfig.serverUrl, requestCode, key);
                ContentDispositionParser.uploadFiles(requestCode, handler, uploadUrl,inputStreamList, fileNameList);
                // The spinner is shown only after the upload has been handed this handler.
                AppConfig.showProgress(handler, progressDialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onPause() {
        ActivityTracker.pause(this);
        super.onPause();
    }

    @Override
    public final void onResume() {
        ActivityTracker.resume(this);
        super.onResume();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            // An empty grantResults, as when the request is interrupted, counts as a denial.
            if (!(grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(ChangeBackground.this, "拍照权限被拒绝", Toast.LENGTH_LONG).show();
            }
        }
    }
}
