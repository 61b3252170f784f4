/*
 * Screen that sends one picked image to the server's ocrtotext endpoint and shows the returned
 * text in an editable field. The picker is started from onCreate when camera permission is already
 * granted, or from the permission callback once it is granted. onActivityResult opens streams for
 * the chosen files, registers the request in AppConfig, starts the upload and the progress
 * display, and then loads the picked image as a preview. resultHandler dispatches on msg.what:
 * code 0 status JSON starts the result download or ends the wait, and download-done reads the
 * returned file into the text field. Progress and timeout messages update the spinner and the
 * timeout dialog.
 */
package com.example.magictools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import app.config.AppConfig;
import app.core.ActivityTracker;
import app.core.ContentDispositionParser;
import imageloader.ImageLoader;
import imageloader.ImageRequestBuilder;
import app.task.DismissDialogListener;

import com.bumptech.glide.Priority;
import com.zhongjh.albumcamerarecorder.settings.AlbumSetting;
import com.zhongjh.albumcamerarecorder.settings.CameraSetting;
import com.zhongjh.albumcamerarecorder.settings.GlobalSetting;
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;
import com.zhongjh.common.entity.LocalFile;
import com.zhongjh.common.entity.SaveStrategy;
import com.zhongjh.common.enums.MimeType;

import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShowImgToWordActivity extends AppCompatActivity {

    public EditText resultText;
    public ImageView imageView;
    /**
     * Path of the last downloaded result file; set only in the MSG_DOWNLOAD_FILE_DONE branch.
     */
    public String imagePath = "";
    public ProgressDialog progressDialog;
    /**
     * Static, but rebuilt in every onCreate; the MSG_TIMEOUT branch shows whichever instance was
     * built last.
     */
    public static AlertDialog timeoutDialog;

    //处理接收到的消息的Handler
    @SuppressLint("HandlerLeak")
    public final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == AppConfig.MSG_DOWNLOAD_FILE_DONE) { //收到结果文件路径
                imagePath = msg.obj.toString();
                String result_texts = "";

                try {
                    // The result file is read one char at a time with FileReader, which uses the
                    // platform default charset, and the chars are appended to a StringBuilder.
                    java.io.File resultFile = new java.io.File(imagePath);
                    FileReader fileReader = new FileReader(resultFile);
                    // 逐字符读取文件内容
                    StringBuilder sb = new StringBuilder();
                    int c;
                    while((c=fileReader.read())!=-1) {
                        sb.append((char)c);
                    }
                    fileReader.close();
                    result_texts=sb.toString();
                    // An empty file leaves whatever text the field already holds.
                    if(result_texts.length()>0){
                        resultText.setText(result_texts);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The upload state and spinner are handled outside the try, so they run even when
                // reading the file fails.
                AppConfig.setUploadState(1);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

            }else if(msg.what== AppConfig.ImgToWord){
                try{
                    // The raw reply for the ImgToWord code is only logged; a null result string
                    // makes Log.d throw, and the catch prints that.
                    String json = msg.getData().getString("result");
                    Log.d("@@@req_msg ",json);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }else if (msg.what == 0) { //返回json结果
                try {

                    // Code 0 carries a status JSON under the bundle key result. On success the
                    // result is downloaded by its code. On waiting nothing changes and the spinner
                    // stays up. Any other status closes the spinner and reports failure.
                    JSONObject res_obj = new JSONObject(msg.getData().getString("result"));
                    String status = res_obj.getString("status");
                    if (status.equals("success")) {
                        String identity = res_obj.getString("code");
                        // With serverUrl S and code abc this is S/downloadfile/abc. resultHandler
                        // is passed, the handler whose MSG_DOWNLOAD_FILE_DONE branch fills the
                        // text field.
                        String downloadurl = String.format("%s/downloadfile/%s",AppConfig.serverUrl,identity);
                        ContentDispositionParser.downloadFile(downloadurl, resultHandler);
                        // The code is saved in AppConfig as soon as the download is started.
                        AppConfig.saveResultCode(identity);

                    } else if (status.equals("waiting")) {
                        //仍在等待，不做处理
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        AppConfig.reportFailure();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }else if (msg.what == AppConfig.MSG_TIMEOUT) {
                //等待超时
                Log.d("@@@fin_img_timeout","timeout");
                // The spinner is closed before the non-cancelable timeout dialog is shown.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                timeoutDialog.show();

            }else if (msg.what == AppConfig.MSG_FILE_PROGRESS) {
                // The message is rebuilt on every update from the base text, a full-width colon
                // and msg.obj, or "..." when obj is null; for example, obj "40%" gives the base
                // text, the colon, then 40%.
                String str = "大约3分钟，处理中";
                if (msg.obj != null) {
                    str += "：" + (String) msg.obj;
                }else{
                    str+="：...";
                }
                progressDialog.setMessage(str);

            } else {
                // Any what value not matched above is only logged as an error.
                Log.e("消息类型错误",Integer.toString(msg.what));
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_img_to_word);

        //显示返回按钮
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        resultText = findViewById(R.id.resultTextEdit);
        imageView = findViewById(R.id.imageView1);


        // If permission is already granted the picker opens at once. Its result only reaches
        // onActivityResult after onCreate returns, so the dialogs built below exist by then.
        if (ContextCompat.checkSelfPermission(this.getApplication(),
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            startPicking(AppConfig.ImgToWord);
        } else {
            // Without permission the picker waits for the callback, where 123 is matched.
            ActivityCompat.requestPermissions(ShowImgToWordActivity.this, new String[]{Manifest.permission.CAMERA}, 123);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("处理中...");
        progressDialog.setCancelable(false);

        timeoutDialog = new AlertDialog.Builder(ShowImgToWordActivity.this)
                .setIcon(R.drawable.alert_icon) //设置标题的图片
                .setTitle("提示：任务处理超时~~") //设置对话框的标题
                .setMessage("1.请重新上传文件\n2.调整文件大小") //设置对话框的内容
                .setNegativeButton("关闭", new DismissDialogListener()) //关闭按钮
                .create();
        timeoutDialog.setCancelable(false);
    }

    /**
     * Resets the AppConfig download flag and poll counter and launches the album/camera picker,
     * which reports back to onActivityResult with requestCode. uploadFinished is not reset here.
     */
    public final void startPicking(int requestCode) {
        AppConfig.downloadFinished = false;
        AppConfig.pollCount = 0;
        CameraSetting cameraSetting = new CameraSetting();
        cameraSetting.mimeTypeSet(MimeType.ofAll());
        AlbumSetting albumSetting = new AlbumSetting(false);
        albumSetting.mimeTypeSet(MimeType.ofAll())
                .countable(true)             // 是否可数
                .originalEnable(true)           // 原始
                .maxOriginalSize(10);
        GlobalSetting globalSetting = MultiMediaSetting.from(ShowImgToWordActivity.this)
                .choose(MimeType.ofAll());
        globalSetting.cameraSetting(cameraSetting);
        globalSetting.albumSetting(albumSetting);
        globalSetting.allStrategy(new SaveStrategy(
                        true, "com.mydomain.provider", "com.example.magictools")) //自定义拍照路径
                .maxSelectablePerMediaType(null, 1, 0, 0, 0, 0, 0)
                .forResult(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123:
                // On a grant the picker opens. On a denial or an empty result array, such as an
                // interrupted request, only a toast is shown and nothing is picked.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startPicking(AppConfig.ImgToWord);
                } else {
                    Toast.makeText(ShowImgToWordActivity.this, "拍照权限被拒绝", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled picker or any other request code is ignored.
        if (resultCode == RESULT_OK && AppConfig.ImgToWord == requestCode) {
            try {
                String imgFilePath = "";
                List<InputStream> inStreams = new ArrayList<>();
                List<String> filenames = new ArrayList<>();

                List<LocalFile> localFiles = MultiMediaSetting.obtainLocalFileResult(data);
                // An empty selection stops here with a toast, before anything is registered or
                // uploaded.
                if (localFiles.size()==0) {
                    Toast.makeText(getApplicationContext(), "请选择正确的文件！", Toast.LENGTH_LONG).show();
                    return;
                }
                String identity_file;
                for (int i = 0; i < localFiles.size(); i++) {
                    // imgFilePath is overwritten on each pass, so the preview shows the last
                    // selected file.
                    imgFilePath = localFiles.get(i).getPath();
                    Uri uri = localFiles.get(i).getUri();
                    DocumentFile documentFile = DocumentFile.fromSingleUri(getApplicationContext(), uri);
                    inStreams.add(getApplicationContext().getContentResolver().openInputStream(uri));
                    filenames.add(documentFile.getName());
                }
                // The identity is uid, an underscore and the request code. For example, uid u1 and
                // code 9 give u1_9, which is reused by every upload from this user on this screen.
                identity_file = AppConfig.uid + "_" + Integer.toString(requestCode);
                AppConfig.startRequest(identity_file);

                // With that example the URL is serverUrl/ocrtotext/9/u1_9.
                String url_ocr = String.format("%s/ocrtotext/%s/%s",AppConfig.serverUrl,Integer.toString(requestCode), identity_file);

                ContentDispositionParser.uploadFiles(requestCode, resultHandler, url_ocr, inStreams, filenames);

                // The progress display starts only after the upload call returns. An exception
                // above is printed and skips the progress display and the preview.
                AppConfig.showProgress(resultHandler, progressDialog);

                // The request builder's fields are set directly before into() loads the picked
                // file's path into imageView at normal priority.
                ImageRequestBuilder request = ImageLoader.with(this).asType(String.class);
                request.model = imgFilePath;
                request.modelSet = true;
                request.locked = false;
                request.priority = Priority.NORMAL.ordinal();
                request.into(imageView);


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            // Home finishes the screen. Every item returns true, so none reaches the base
            // handling.
            case android.R.id.home:
                finish();
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        // Dismissing the dialog avoids leaking its window, and dropping every queued message keeps
        // late replies off the destroyed views.
        progressDialog.dismiss();
        resultHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        // ActivityTracker is told of the resume or pause before the base callbacks run.
        ActivityTracker.resume(ShowImgToWordActivity.this);
        super.onResume();
    }

    @Override
    public final void onPause() {
        ActivityTracker.pause(ShowImgToWordActivity.this);
        super.onPause();
    }

}
