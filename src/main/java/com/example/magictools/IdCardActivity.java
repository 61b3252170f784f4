/*
 * Runs the screen that captures the front and back of an ID card, uploads both photos, and then
 * waits for, downloads and shows a processed result. Tapping a preview or a capture button starts
 * CameraActivity with request code 1 (front) or 2 (back). onActivityResult stores the returned
 * path and preview for that side. Submit opens a stream for each photo, schedules timer_task once
 * on the shared AppConfig.timer, uploads through ContentDispositionParser, shows progressDialog
 * and starts DownloadPollingThread. Timer ticks send finish-status requests whose replies reach
 * handler; a "success" status starts the download, and the download message shows the image and
 * reveals btn_view.
 */
package com.example.magictools;

import util.Hasher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import app.core.ActivityTracker;
import app.core.ContentDispositionParser;
import app.core.FileOpener;
import app.task.DismissDialogListener;
import app.task.DownloadPollingThread;

import app.config.AppConfig;

import com.wildma.idcardcamera.camera.CameraActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Fields are public and are read and written by the click listeners, handler and timer_task, which
 * share them without any locking.
 */
public class IdCardActivity extends AppCompatActivity {
    public ImageView imageView;
    public ImageView imageView2;
    public Button frontCaptureButton;
    public Button backCaptureButton;
    public Button btn_submit;
    public Button btn_view;

    /**
     * Empty until onActivityResult stores a capture for that side; submit refuses to upload while
     * either path is still empty.
     */
    public String front_pic_path = "";
    public String back_pic_path = "";
    public ProgressDialog progressDialog;
    /**
     * Both dialogs are built in onCreate, and handler calls dismiss and show on them, so they must
     * exist before any upload or poll can reply.
     */
    public AlertDialog timeoutDialog;

    /**
     * A TimerTask can be scheduled only once (Timer throws IllegalStateException otherwise), so
     * this flag keeps a second submit from scheduling timer_task again.
     */
    public boolean timer_flag = false;
    /**
     * Set by the download-done branch of handler and read by btn_view; while it is empty, tapping
     * btn_view does nothing.
     */
    public String local_download_path = "";

    /**
     * One instance lives as long as the activity; onDestroy cancels it, which stops its future
     * runs on AppConfig.timer.
     */
    public final IdCardPollTask timer_task = new IdCardPollTask();
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper; the
     * network helpers and timer_task are handed this handler for their replies.
     */
    public final Handler handler = new IdCardHandler();

    /**
     * Periodic tick: each run with a non-empty AppConfig.tasks sends one finish-status request and
     * passes handler along with the URL.
     */
    private final class IdCardPollTask extends TimerTask {
        @Override
        public final void run() { // 定义工作任务
            // While AppConfig.tasks is empty the tick only logs and sends nothing; the task keeps
            // running and checks again next time.
            if (AppConfig.tasks.isEmpty()) {
                Log.d("@@@Timer idcard cnt", "0");
                return;
            }

            // queryStatus returns either the literal "timeout" or a task key that goes into the
            // status URL below.
            String taskKey = AppConfig.queryStatus();
            // Past the poll limit the task is given up and the handler shows the timeout dialog.
            if ("timeout".equals(taskKey)) {
                AppConfig.reportFailure();
                handler.sendEmptyMessage(AppConfig.MSG_TIMEOUT);
                return;
            }
            // Example: with AppConfig.serverUrl as "<S>" and key "<L>", the request goes to
            // "<S>/finishstatus/<L>".
            String query_url = String.format("%s/finishstatus/%s", AppConfig.serverUrl, taskKey);
            Log.d("@@@Timer idcard status", taskKey);
            // The reply body goes to handler, whose branch for what 0 reads "status" and "code"
            // from it.
            ContentDispositionParser.sendRequest(handler, query_url);
        }
    }

    @SuppressLint("HandlerLeak")
    private final class IdCardHandler extends Handler {

        /**
         * Branches are tested in order, so when several AppConfig codes could equal msg.what, the
         * first matching branch handles the message.
         */
        @Override
        public final void handleMessage(Message msg) {
            Bundle bundle = null;

            if (AppConfig.MSG_DOWNLOAD_FILE_DONE == msg.what) { // 下载文件后会返回一个本地文件路径
                // msg.obj is expected to carry the local file path of the downloaded result, which
                // is decoded straight into the front preview.
                local_download_path = msg.obj.toString();
                Bitmap bm = BitmapFactory.decodeFile(local_download_path);
                imageView.setImageBitmap(bm);
                // Once a result is shown, the capture and submit controls are hidden and only
                // btn_view stays, so another upload cannot start from this screen.
                frontCaptureButton.setVisibility(View.GONE);
                backCaptureButton.setVisibility(View.GONE);
                btn_submit.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                btn_view.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            } else if (AppConfig.idCardCode == msg.what) { // id-card-req异步返回
                // The upload reply is only parsed and logged; a body that is not JSON or has no
                // "code" key throws, and the exception is printed and ignored.
                try {
                    bundle = msg.getData();
                    String body = bundle.getString("result");
                    JSONObject jsonObject = new JSONObject(body);
                    String fetch_sign = jsonObject.getString("code");
                    Log.d("req_msg_sign", fetch_sign);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (AppConfig.MSG_FILE_PROGRESS == msg.what) {
                // Example: with msg.obj "42%" the dialog reads "大约3分钟，处理中 42%"; a null obj shows
                // "..." instead.
                String msg_str = String.format("大约3分钟，处理中 %s", msg.obj == null ? "..." : (String) msg.obj);
                progressDialog.setMessage(msg_str);
            } else if (0 == msg.what) { //  POLL-GET-IDCARD-FIN
                try {
                    bundle = msg.getData();
                    String body = bundle.getString("result");

                    JSONObject jsonObject = new JSONObject(body);
                    String fetch_status = jsonObject.getString("status");
                    String fetch_sign = jsonObject.getString("code");
                    Log.d("@@@fin_id_msg_status", fetch_status);
                    Log.d("@@@fin_id_msg_sign", fetch_sign);

                    // Only "success" starts a download; any other status is logged, and the next
                    // timer tick asks again.
                    if (fetch_status.equals("success")) {
                        // Example: code "<C>" gives "<serverUrl>/downloadfile/<C>", so the
                        // download uses the same code that saveResultCode stores.
                        String download_url = String.format("%s/downloadfile/%s", AppConfig.serverUrl, fetch_sign);
                        ContentDispositionParser.downloadFile(download_url, handler);
                        AppConfig.setUploadState(1);
                        AppConfig.saveResultCode(fetch_sign);
                    } else {
                        Log.d("@@@download_url ", "wait_for_a_while");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (AppConfig.MSG_TIMEOUT == msg.what) {
                // The progress dialog is not cancelable, so this branch and the download branch
                // are what close it.
                progressDialog.dismiss();
                timeoutDialog.show();
            } else {
                Log.d("@@@idcard: 消息类型错误", Integer.toString(msg.what));
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 17 counts as a capture; any other result, including a cancel, leaves
        // both previews and both paths as they were.
        if (resultCode != 17) { // 拍照失败
            return;
        }

        String path = "";
        if (data != null) {
            path = data.getStringExtra("image_path");
        }

        if (TextUtils.isEmpty(path)) { // 拍照失败
            return;
        }

        // The request code chosen by the launcher picks the side: 1 fills imageView and
        // front_pic_path, 2 fills imageView2 and back_pic_path, and any other code is ignored.
        if (requestCode == 1) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            imageView.setImageBitmap(bitmap);
            front_pic_path = path;
        } else if (requestCode == 2) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            imageView2.setImageBitmap(bitmap);
            back_pic_path = path;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);

        // 每次进入身份证页面，都要把cache清除掉
        String cacheDirPath = Hasher.getImageCacheDir(IdCardActivity.this);
        File cachedir = new File(cacheDirPath);
        File[] cacheFiles = cachedir.listFiles();
        // listFiles returns null when the directory is missing or unreadable, and that case is
        // skipped; only regular files are deleted, so subdirectories stay.
        if (cacheFiles != null) {
            for (final File cacheFile : cacheFiles) {
                if (cacheFile.isFile())
                    //noinspection ResultOfMethodCallIgnored
                    cacheFile.delete();
            }
        }

        /**
         * 第一种方式：两步完成
         * 1.设置拍照回调参数,然后跳转到拍照页面
         */
        imageView = findViewById(R.id.imageview);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 1 是正面
                Reference<Activity> activityRef = new WeakReference<Activity>(IdCardActivity.this);
                Reference<Fragment> fragmentRef = new WeakReference<Fragment>(null);
                Activity activity = activityRef.get();
                Fragment fragment = fragmentRef.get();
                Intent intent = new Intent(activity, CameraActivity.class);
                // take_type 1 asks the camera for the front side and request code 1 routes the
                // result to imageView in onActivityResult.
                intent.putExtra("take_type", 1);
                if (fragment != null) {
                    fragment.startActivityForResult(intent, 1);
                } else {
                    activity.startActivityForResult(intent, 1);
                }
                // 2.在onActivityResult中接收返回结果
            }
        });
        imageView2 = findViewById(R.id.imageview2);
        imageView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 第一步，设置拍照回调参数（2 是反面）
                Reference<Activity> activityRef = new WeakReference<Activity>(IdCardActivity.this);
                Reference<Fragment> fragmentRef = new WeakReference<Fragment>(null);
                Activity activity = activityRef.get();
                Fragment fragment = fragmentRef.get();
                Intent intent = new Intent(activity, CameraActivity.class);
                // take_type 2 and request code 2 both mean the back side, routing the result to
                // imageView2.
                intent.putExtra("take_type", 2);
                if (fragment != null) {
                    fragment.startActivityForResult(intent, 2);
                } else {
                    activity.startActivityForResult(intent, 2);
                }

                // 第二步，在onActivityResult中接收返回结果
            }
        });

        /**
         * 第二种方式：直接调用
         */
        frontCaptureButton = findViewById(R.id.btn1);
        // Same launch as tapping imageView: take_type 1 goes with request code 1, just as backCaptureButton
        // pairs 2 with 2.
        frontCaptureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Reference<Activity> activityRef = new WeakReference<Activity>(IdCardActivity.this);
                Reference<Fragment> fragmentRef = new WeakReference<Fragment>(null);
                Activity activity = activityRef.get();
                Fragment fragment = fragmentRef.get();
                Intent intent = new Intent(activity, CameraActivity.class);
                intent.putExtra("take_type", 1);
                if (fragment != null) {
                    fragment.startActivityForResult(intent, 1);
                } else {
                    activity.startActivityForResult(intent, 1);
                }
            }
        });
        backCaptureButton = findViewById(R.id.btn2);
        backCaptureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Reference<Activity> activityRef = new WeakReference<Activity>(IdCardActivity.this);
                Reference<Fragment> fragmentRef = new WeakReference<Fragment>(null);
                Activity activity = activityRef.get();
                Fragment fragment = fragmentRef.get();
                Intent intent = new Intent(activity, CameraActivity.class);
                intent.putExtra("take_type", 2);
                if (fragment != null) {
                    fragment.startActivityForResult(intent, 2);
                } else {
                    activity.startActivityForResult(intent, 2);
                }
            }
        });

        btn_submit = findViewById(R.id.btn3);
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked in order, so when both sides are missing only the front-side toast
                // appears.
                if (front_pic_path.isEmpty()) {
                    Toast.makeText(IdCardActivity.this, "身份证正面未上传", Toast.LENGTH_LONG).show();
                    return;
                }

                if (back_pic_path.isEmpty()) {
                    Toast.makeText(IdCardActivity.this, "身份证反面未上传", Toast.LENGTH_LONG).show();
                    return;
                }

                ArrayList<String> fileNames = new ArrayList<String>();
                ArrayList<InputStream> streams = new ArrayList<InputStream>();
                try {
                    Uri uri_front = null;
                    Uri uri_back = null;

                    // Above API 24 (N) the photos are opened through FileProvider content URIs; on
                    // N and below, plain file URIs are used, since the test is strictly greater.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        uri_front = FileProvider.getUriForFile(getApplicationContext(), "com.mydomain.provider", new File(front_pic_path));
                        uri_back = FileProvider.getUriForFile(getApplicationContext(), "com.mydomain.provider", new File(back_pic_path));
                    } else {
                        uri_front = Uri.fromFile(new File(front_pic_path));
                        uri_back = Uri.fromFile(new File(back_pic_path));
                    }

                    DocumentFile documentFile = DocumentFile.fromFile(new File(front_pic_path));
                    // Streams opened here are handed to ContentDispositionParser.uploadFiles; nothing in
                    // this method closes them.
                    streams.add(getContentResolver().openInputStream(uri_front));
                    fileNames.add(documentFile.getName());

                    documentFile = DocumentFile.fromFile(new File(back_pic_path));
                    streams.add(getContentResolver().openInputStream(uri_back));
                    fileNames.add(documentFile.getName());

                    // Runs only after both streams opened: the first tick comes after 5 seconds,
                    // then one tick every 35 seconds until timer_task is cancelled.
                    if (!timer_flag) {
                        timer_flag = true;
                        AppConfig.timer.schedule(timer_task, 5000L, 35000L); // 单独任务线程，开启后一直运行
                    }
                } catch (Exception e) {
                    // Any failure while opening streams returns before startRequest, so no upload,
                    // dialog or polling thread starts for this tap.
                    e.printStackTrace();
                    return;
                }

                // Example: with AppConfig.uid "<R>" and AppConfig.idCardCode "<P>", sign is "<R>_<P>" and
                // the upload goes to "<S>/multifile/<P>/<R>_<P>".
                String sign = AppConfig.uid + "_" + AppConfig.idCardCode;
                AppConfig.startRequest(sign);
                String req_url = String.format("%s/multifile/%s/%s", AppConfig.serverUrl, AppConfig.idCardCode, sign);
                ContentDispositionParser.uploadFiles(AppConfig.idCardCode, handler, req_url, streams, fileNames);

                // Shared AppConfig progress state is reset for this run before the dialog is shown
                // and the polling thread starts.
                AppConfig.pollCount = 0;
                AppConfig.downloadFinished = false;
                AppConfig.uploadFinished = false;
                progressDialog.show();

                // 查询到之后才给出提示
                new DownloadPollingThread(IdCardActivity.this).start();
            } // end onClick
        });

        btn_view = findViewById(R.id.btn4);
        btn_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing has been downloaded yet, so the tap is ignored.
                if (local_download_path.isEmpty()) {
                    return;
                } else {
                    FileOpener.open(getApplicationContext(), local_download_path);
                }
            }
        });

        // 处理中框
        progressDialog = new ProgressDialog(this);
        // Spinner style with indeterminate off; its text is later replaced by the progress branch
        // of handler.
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("处理中...");
        // Not cancelable; the download and timeout branches of handler dismiss it.
        progressDialog.setCancelable(false);

        // Not cancelable, so only its close button, through DismissDialogListener, dismisses it.
        timeoutDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.alert_icon)
                .setTitle("提示：任务处理超时~~")
                .setMessage("1.请重新上传文件\n2.调整文件大小")
                .setNegativeButton("关闭", new DismissDialogListener())
                .create();
        timeoutDialog.setCancelable(false);
    } // end onCreate

    @Override
    public final void onDestroy() {
        // Cancels only this task; AppConfig.timer is shared and keeps running.
        timer_task.cancel();
        progressDialog.dismiss();
        // Drops queued replies so none of them touch views or dialogs of the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home finishes the activity; every item, handled or not, returns true.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public final void onPause() {
        // 取消生命周期监听
        ActivityTracker.pause(this);
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Paired with the ActivityTracker.pause call in onPause; both run before super.
        ActivityTracker.resume(this);
        super.onResume();
    }
}
