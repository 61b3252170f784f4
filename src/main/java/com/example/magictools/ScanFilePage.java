/*
 * Screen that lets the user pick media files, uploads them to the server's multifile endpoint and
 * shows the processed result image. The scan button resets the shared AppConfig request state and
 * launches the album/camera picker. onActivityResult opens a stream for each chosen file,
 * registers the request in AppConfig, then starts the upload and the progress display, both given
 * resultHandler. resultHandler dispatches on msg.what: a status JSON under code 0 either starts
 * the result download or ends the wait, while the download-done, progress and timeout messages
 * update the image, the dialog text or the timeout dialog. The share button opens the last
 * downloaded result file.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import app.core.FileOpener;
import app.task.DismissDialogListener;

import com.zhongjh.albumcamerarecorder.settings.AlbumSetting;
import com.zhongjh.albumcamerarecorder.settings.CameraSetting;
import com.zhongjh.albumcamerarecorder.settings.GlobalSetting;
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;
import com.zhongjh.common.entity.LocalFile;
import com.zhongjh.common.entity.SaveStrategy;
import com.zhongjh.common.enums.MimeType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ScanFilePage extends AppCompatActivity {

    /**
     * Path of the last downloaded result. It stays empty until a MSG_DOWNLOAD_FILE_DONE arrives,
     * and the share button does nothing while it is empty.
     */
    public String imagePath = "";
    public ImageView imageView;
    public ProgressDialog progressDialog;
    /**
     * Static, but rebuilt in every onCreate; the MSG_TIMEOUT branch shows whichever instance was
     * built last.
     */
    public static AlertDialog resultTimeoutDialog;

    //处理接收到的消息的Handler
    @SuppressLint("HandlerLeak")
    public final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == AppConfig.MSG_DOWNLOAD_FILE_DONE) { //收到结果文件路径
                imagePath = msg.obj.toString();
                // decodeFile returns null when the file cannot be decoded, which leaves the
                // ImageView empty, but the upload state and spinner are still handled below.
                Bitmap bp = BitmapFactory.decodeFile(imagePath);
                imageView.setImageBitmap(bp);
                AppConfig.setUploadState(1);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else if (msg.what == AppConfig.MultiFile) {

                try {
                    // Only the code field is read and logged; bad JSON or a missing field falls
                    // into the catch and is just printed.
                    JSONObject res_obj = new JSONObject(msg.getData().getString("result"));
                    String sign = res_obj.getString("code");
                    Log.d("@@@req_msg sign", sign);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if (msg.what == AppConfig.MSG_TIMEOUT) {
                //等待超时
                Log.d("@@@fin_scan_timeout","timeout");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The spinner is closed first so that the non-cancelable timeout dialog is left on
                // screen.
                resultTimeoutDialog.show();

            }else if (msg.what == AppConfig.MSG_FILE_PROGRESS) {
                // The message is rebuilt on every update from the base text plus msg.obj, or plus
                // " ..." when obj is null; for example, obj "40%" gives the base text followed by
                // " 40%".
                String str = "大约3分钟，处理中";
                if (msg.obj != null) {
                    str += " " + (String) msg.obj;
                }else{
                    str+=" ...";
                }
                progressDialog.setMessage(str);

            } else if (msg.what == 0) { //返回json结果
                try {

                    // Code 0 carries a status JSON under the bundle key result. On success the
                    // result is downloaded by its code. On waiting nothing changes, so the spinner
                    // stays up. Any other status closes the spinner and reports failure.
                    JSONObject res_obj = new JSONObject(msg.getData().getString("result"));
                    String status = res_obj.getString("status");
                    if (status.equals("success")) {
                        String identity = res_obj.getString("code");
                        // With serverUrl S and code abc this is S/downloadfile/abc. resultHandler
                        // is passed, the same handler whose MSG_DOWNLOAD_FILE_DONE branch shows
                        // the file.
                        String downloadurl = String.format("%s/downloadfile/%s",AppConfig.serverUrl,identity);
                        ContentDispositionParser.downloadFile(downloadurl, resultHandler);

                        // The code is saved in AppConfig right after the download is started, not
                        // after it finishes.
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
            }else{
                // Any what value not matched above is only logged as an error.
                Log.e("消息类型错误",Integer.toString(msg.what));
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_img_scan);

        //显示返回按钮
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imageView = findViewById(R.id.imageView2);

        Button btScanFront = findViewById(R.id.btScanFront);
        btScanFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("@@@扫描正面", "正面");
                // MultiFile is the request code the picker reports back with, and onActivityResult
                // checks for it before uploading.
                int type = AppConfig.MultiFile;
                // Clears the shared AppConfig flags and the poll counter left by any earlier
                // request before a new one begins.
                AppConfig.downloadFinished = false;
                AppConfig.uploadFinished = false;
                AppConfig.pollCount = 0;
                CameraSetting cameraSetting = new CameraSetting();
                cameraSetting.mimeTypeSet(MimeType.ofAll());
                AlbumSetting albumSetting = new AlbumSetting(false);
                albumSetting.mimeTypeSet(MimeType.ofAll())
                        .countable(true)             // 是否可数
                        .originalEnable(true)           // 原始
                        .maxOriginalSize(10);
                GlobalSetting globalSetting = MultiMediaSetting.from(ScanFilePage.this)
                        .choose(MimeType.ofAll());
                globalSetting.cameraSetting(cameraSetting);
                globalSetting.albumSetting(albumSetting);
                globalSetting.allStrategy(new SaveStrategy(
                                true, "com.mydomain.provider", "com.example.magictools")) //自定义拍照路径
                        .maxSelectablePerMediaType(null, 2, 0, 0, 0, 0, 0)
                        .forResult(type);
            }
        });

        Button btShare = findViewById(R.id.btShare);
        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to share until a result file has been downloaded.
                if (imagePath.isEmpty()) return;
                FileOpener.open(getApplicationContext(), imagePath);
            }
        });

        // Camera permission is only requested here. A denial shows a toast but leaves the scan
        // button working.
        if (ContextCompat.checkSelfPermission(this.getApplication(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ScanFilePage.this, new String[]{Manifest.permission.CAMERA}, 123);
        }

        // The spinner is non-cancelable, so the user cannot dismiss it while a request runs; only
        // the handler branches and onDestroy close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("处理中...");
        progressDialog.setCancelable(false);

        // Built once per activity and stored in the static field that the MSG_TIMEOUT branch
        // shows.
        resultTimeoutDialog = new AlertDialog.Builder(ScanFilePage.this)
                .setIcon(R.drawable.alert_icon) //设置标题的图片
                .setTitle("提示：任务处理超时~~") //设置对话框的标题
                .setMessage("1.请重新上传文件\n2.调整文件大小") //设置对话框的内容
                .setNegativeButton("关闭", new DismissDialogListener()) //关闭按钮
                .create();
        resultTimeoutDialog.setCancelable(false);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 123 matches the request code passed to requestPermissions in onCreate.
        switch (requestCode) {
            case 123:
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(ScanFilePage.this, "拍照权限被拒绝", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold, so a canceled picker or any other request code is ignored.
        if (resultCode == RESULT_OK && AppConfig.MultiFile == requestCode) {
            try {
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
                // Each selected file adds one open InputStream and one display name, keeping both
                // lists in the same order.
                for (int i = 0; i < localFiles.size(); i++) {
                    Uri uri = localFiles.get(i).getUri();
                    DocumentFile documentFile = DocumentFile.fromSingleUri(getApplicationContext(), uri);
                    inStreams.add(getApplicationContext().getContentResolver().openInputStream(uri));
                    filenames.add(documentFile.getName());

                }
                // The identity is uid, an underscore and the request code. For example, uid u1 and
                // code 5 give u1_5, so every upload from the same user on this screen reuses the
                // same identity.
                identity_file = AppConfig.uid + "_" + Integer.toString(requestCode);
                AppConfig.startRequest(identity_file);

                // With that example the URL is serverUrl/multifile/5/u1_5.
                String uploadUrl = String.format("%s/multifile/%s/%s",AppConfig.serverUrl,Integer.toString(requestCode), identity_file);

                ContentDispositionParser.uploadFiles(requestCode, resultHandler, uploadUrl, inStreams, filenames);

                // The progress display starts only after the upload call returns; an exception
                // anywhere above is printed and skips both.
                AppConfig.showProgress(resultHandler, progressDialog);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Home finishes the screen. Every item, handled or not, returns true, so none reaches the
        // base handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        // Dismissing the dialog avoids leaking its window, and dropping all queued messages keeps
        // late replies from touching this destroyed activity's views.
        progressDialog.dismiss();
        resultHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        // ActivityTracker is told of the resume or pause before the base callbacks run.
        ActivityTracker.resume(ScanFilePage.this);
        super.onResume();
    }

    @Override
    public final void onPause() {
        ActivityTracker.pause(ScanFilePage.this);
        super.onPause();
    }

}
