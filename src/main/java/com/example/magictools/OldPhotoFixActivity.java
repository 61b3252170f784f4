/*
 * Lets the user pick or shoot one photo, uploads it to a server for conversion into a cartoon, and
 * shows the downloaded result. onActivityResult opens the chosen file, starts an UploadFileTask on
 * a new thread and hands the shared handler and progressDialog to AppConfig.showProgress. All
 * later status arrives as messages on that handler: a success status starts a download, and the
 * download-done message decodes the file into imageView. photoPath stays empty until that last
 * step, so the second button does nothing before a result exists. The camera permission grant and
 * the first button both lead to openPicker, whose request code routes the pick back to
 * onActivityResult.
 */
package com.example.magictools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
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
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import app.core.ActivityTracker;
import app.core.ContentDispositionParser;
import app.core.FileOpener;

import com.zhongjh.albumcamerarecorder.settings.AlbumSetting;
import com.zhongjh.albumcamerarecorder.settings.CameraSetting;
import com.zhongjh.albumcamerarecorder.settings.GlobalSetting;
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;
import com.zhongjh.common.entity.LocalFile;
import com.zhongjh.common.entity.SaveStrategy;
import com.zhongjh.common.enums.MimeType;

import app.task.DismissDialogListener;

import java.io.File;
import java.io.InputStream;

import app.network.UploadFileTask;

import org.json.JSONObject;

import app.config.AppConfig;
import app.util.FileUtils;

// 上传照片到服务器处理为卡通画
public class OldPhotoFixActivity extends AppCompatActivity {

    /**
     * Empty until a downloaded result has been shown; the process button checks its length before
     * trying to open the file.
     */
    public String photoPath = "";
    public ImageView imageView;
    public ProgressDialog progressDialog;
    /**
     * Static, so each onCreate replaces it with a dialog built for the newest activity instance;
     * the timeout branch of the handler shows whichever one was built last.
     */
    public static AlertDialog timeoutDialog;

    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * looper and every branch below runs on the UI thread even when messages come from the upload
     * or download threads. The same handler is passed to the upload task and to the downloader, so
     * their results come back here, sorted by msg.what.
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 服务器处理状态处理逻辑
            if (AppConfig.MSG_DOWNLOAD_FILE_DONE == msg.what) {
                // obj carries the local path of the downloaded file; it is kept so the process
                // button can open it later. BitmapFactory.decodeFile returns null for a missing or
                // undecodable file, and setImageBitmap(null) then just clears the view.
                photoPath = msg.obj.toString();
                // 解码图片
                Bitmap bmp = BitmapFactory.decodeFile(photoPath);
                // 显示图片
                imageView.setImageBitmap(bmp);
                // Recorded only on this branch, so a job counts as done only once its result has
                // been fetched and shown.
                AppConfig.setUploadState(1);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else if (AppConfig.REQUEST_PHOTO_TO_CARTOON == msg.what) {
                try {
                    // For this code the raw result is only logged; the dialog stays open and no
                    // state changes.
                    String resultString = msg.getData().getString("result");
                    Log.d("@@@req_msg_json", resultString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (0 == msg.what) {
                try {
                    String resultString = msg.getData().getString("result");
                    // The status reply is JSON with a status field and, on success, a code field;
                    // a missing field or unparsable text throws, is only logged by the catch, and
                    // leaves the spinner up.
                    JSONObject jsonObj = new JSONObject(resultString);
                    String status = jsonObj.getString("status");
                    // "waiting" takes no action, so the spinner stays while further status
                    // messages arrive; any status other than success or waiting is handled as a
                    // server-side failure.
                    if (status.equals("success")) {
                        String fileCode = jsonObj.getString("code");
                        // With code "abc" this builds serverUrl + "/downloadfile/abc".
                        String reqUrl = String.format("%s/downloadfile/%s", AppConfig.serverUrl, fileCode);
                        // The download reports back to this same handler, whose download-done
                        // branch then shows the file; the code is saved only after the download
                        // has been started.
                        ContentDispositionParser.downloadFile(reqUrl, handler);
                        AppConfig.saveResultCode(fileCode);
                    } else if (status.equals("waiting")) {
                        // 继续等待
                    } else {  //服务器端远程处理错误
                        // Only the failure path closes the dialog here; on success it stays open
                        // until the download-done message arrives.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        AppConfig.reportFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (AppConfig.MSG_TIMEOUT == msg.what) {
                //客户端等待任务超时
                Log.d("@@@photo2cart_timeout", "timeout");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The timeout dialog is not cancelable, so the back key does not close it; it
                // waits for its close button.
                timeoutDialog.show();
            } else if (AppConfig.MSG_FILE_PROGRESS == msg.what) {
                // A progress message without obj still updates the text: null gives "正在处理中 ..."
                // and "a.jpg" gives "正在处理中 a.jpg".
                String currentFile = (msg.obj == null) ? "..." : (String) msg.obj;
                String displayTip = String.format("正在处理中 %s", currentFile);
                progressDialog.setMessage(displayTip);
            } else {
                // Any other what value is logged as an error and otherwise ignored.
                Log.e("消息类型错误", Integer.toString(msg.what));
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the picker started with REQUEST_PHOTO_TO_CARTOON is
        // handled; cancelled picks and other request codes do nothing beyond super.
        if (resultCode == RESULT_OK && AppConfig.REQUEST_PHOTO_TO_CARTOON == requestCode) {
            // Only the first entry of the picker result is uploaded.
            String uploadFilePath = (MultiMediaSetting.obtainLocalFileResult(data)).get(0).getPath();
            // 文件大小为0时视为保存失败
            String fileSizeText = FileUtils.formatFileSize(FileUtils.getFileSize(new File(uploadFilePath)));
            // A zero-byte file is taken to mean the picker failed to save it; the method returns
            // before any upload starts or any progress is shown.
            if (0 == FileUtils.getFileSize(new File(uploadFilePath))) {
                Log.d("@@@上传拍照文件保存失败", fileSizeText);
                return;
            }
            Context context = getApplicationContext();
            String uploadFileLengthString = Long.toString(FileUtils.getFileSize(new File(uploadFilePath)));
            try {
                Uri imageUri;
                // Above API 24 the file is exposed as a FileProvider content Uri, using the same
                // authority that openPicker passes to SaveStrategy; at API 24 and below a plain
                // file Uri is used.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(context, "com.mydomain.provider", new File(uploadFilePath));
                } else {
                    imageUri = Uri.fromFile(new File(uploadFilePath));
                }
                // Example: a file named cat.jpg with request code 5 gives uploadName cat.jpg_5 and
                // the upload URL serverUrl/phototocartoon/5/cat.jpg_5.
                String uploadName = FileUtils.getFileName(context, imageUri) + "_" + Integer.toString(requestCode);
                AppConfig.startRequest(uploadName);
                DocumentFile file = DocumentFile.fromFile(new File(uploadFilePath));
                ContentResolver cr = context.getContentResolver();
                // The stream is opened on this thread and handed to the upload task, which reads
                // it on the new thread.
                InputStream uploadFileInputStream = cr.openInputStream(imageUri);
                Log.d("@@@上传文件名", file.getName());
                String uploadServerUrl = String.format("%s/phototocartoon/%s/%s", AppConfig.serverUrl, requestCode, uploadName);
                new Thread(new UploadFileTask(requestCode, handler, uploadFileInputStream,
                        uploadServerUrl, file.getName(), uploadFileLengthString)).start(); //启动新的线程
                // Called after the thread has started; the handler and dialog passed here are the
                // same ones the status messages act on.
                AppConfig.showProgress(handler, progressDialog);

            } catch (Exception e) {
                // Any failure while resolving the Uri, opening the stream or starting the task is
                // only logged, and the method ends without further feedback.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oldphotofixlayout);
        // 获取ActionBar实例
        ActionBar actionBar = getSupportActionBar();
        //显示Home图标或者App图标,设置logo为可点击图标，默认false
        actionBar.setDisplayHomeAsUpEnabled(true);

        imageView = findViewById(R.id.imageView);
        Button btPic = findViewById(R.id.button_PIC);
        // 打开相册/相机选择
        btPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPicker(AppConfig.REQUEST_PHOTO_TO_CARTOON);
            }
        });

        Button btProcess = findViewById(R.id.button_PROCESS);
        // 打开处理后的图片
        btProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any result has been downloaded, photoPath is empty and the click is
                // ignored.
                if (photoPath.length() == 0) return;
                Context context = getApplicationContext();
                FileOpener.open(context, photoPath);
            }
        });

        // 申请权限
        if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 123 is matched in onRequestPermissionsResult, which opens the picker
            // once the camera permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 123);
        }


        // Built here, before any upload can start, because every handler branch that closes or
        // updates the dialog expects it to exist.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); //设置ProgressDialog样式为圆圈
        progressDialog.setMessage("处理中...");
        // The back key does not close it; the handler's done, failure and timeout branches dismiss
        // it.
        progressDialog.setCancelable(false);

        // 任务超时
        timeoutDialog = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.outtimedialog)
                .setTitle("提示：任务处理超时~~")
                .setMessage("1.请重新上传文件\n2.调整文件大小")
                .setNegativeButton("关闭", new DismissDialogListener()).create();
        timeoutDialog.setCancelable(false);

    }

    public void openPicker(int requestTag) {
        // Both flags are cleared at the start of every pick, before the picker opens.
        AppConfig.downloadFinished = false;
        AppConfig.uploadFinished = false;

        CameraSetting cameraSetting = new CameraSetting()
                .mimeTypeSet(MimeType.ofAll());

        AlbumSetting albumSetting = new AlbumSetting(false)
                .mimeTypeSet(MimeType.ofAll())
                .countable(true)
                .originalEnable(true)
                .maxOriginalSize(10);

        GlobalSetting globalSetting = MultiMediaSetting.from(this)
                .choose(MimeType.ofAll());
        globalSetting.cameraSetting(cameraSetting);
        globalSetting.albumSetting(albumSetting);

        // The provider authority here is the same one used with FileProvider.getUriForFile in
        // onActivityResult; forResult delivers the selection to onActivityResult under requestTag.
        globalSetting.allStrategy(new SaveStrategy(true, "com.mydomain.provider", "com.example.magictools"))
                .maxSelectablePerMediaType(null, 1, 0, 0, 0, 0, 0)
                .forResult(requestTag);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The switch has one case and no break; every item, handled or not, is reported as
        // consumed by returning true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }

    // 权限申请结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request from onCreate is handled here; a grant opens the picker straight
        // away, and a denial just shows a toast.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 授权后打开选择界面
                openPicker(AppConfig.REQUEST_PHOTO_TO_CARTOON);

            } else {
                //用户拒绝该权限请求
                Toast.makeText(this, "拍照权限被拒绝", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 恢复内容展示
     */
    @Override
    public void onResume() {
        // The tracker is notified before super, on resume and on pause alike.
        ActivityTracker.resume(this);
        super.onResume();
    }

    /**
     * 页面切换时也被调用
     */
    @Override
    public void onPause() {
        ActivityTracker.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // A job still running keeps polling, but its spinner and queued messages go with the screen.
        progressDialog.dismiss();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
