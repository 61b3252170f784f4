/*
 * Lists files of a requested type from one of three folders and, on a tap, uploads the chosen file
 * to a conversion endpoint picked by the request code passed in the intent, then waits for the
 * result. onCreate reads "req_code" and "file_type", fills fileRecords through FileUtils, and
 * builds items for a SimpleAdapter; the radio group switches inputPath and rebuilds both. A tap
 * resets AppConfig progress state, uploads through submitFileFromUri or submitFileFromPath, shows
 * progressDialog and starts ListStatusThread. Replies reach handler: a "success" status starts a
 * download with the returned code, a finished download closes the dialog and the activity, and a
 * timeout shows timeoutDialog.
 */
package com.example.magictools;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import app.core.ActivityTracker;
import app.core.ContentDispositionParser;
import app.task.DismissDialogListener;
import app.task.ListStatusThread;

import app.util.FileUtils;

import app.config.AppConfig;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListViewActivity extends AppCompatActivity {
    public ProgressDialog progressDialog;
    public SimpleAdapter adapter;
    /**
     * Static, so it is shared by every instance and replaced by each onCreate; handler shows
     * whichever dialog was built last.
     */
    public static AlertDialog timeoutDialog;

    public ListView listView = null;
    /**
     * Reset to AppConfig.inputPathDefault in every onCreate, so a folder picked on the radio group
     * does not carry over to the next visit.
     */
    public static String inputPath = AppConfig.inputPathDefault;
    /**
     * Row i of items comes from entry i of fileRecords; clicks index fileRecords by list position, so the two are
     * always rebuilt together.
     */
    public JSONArray fileRecords = new JSONArray();
    /**
     * Final and refilled in place, so the adapter built on it shows the new rows after each
     * rebuild.
     */
    public final ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    /**
     * handler is assigned while the activity is constructed, so it is bound to the looper of that
     * thread.
     */
    public ListViewActivity() {
        handler = new ListViewHandler();
    }

    public final Handler handler;

    @SuppressLint("HandlerLeak")
    private final class ListViewHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            if (AppConfig.MSG_DOWNLOAD_FILE_DONE == msg.what) { // 下载文件后会返回一个本地文件路径
                String local_path = msg.obj.toString();
                Log.d("@@@更新图片地址", local_path);

                // Upload state is set, the dialog closed if open, and the activity finished as
                // soon as a result file is reported.
                AppConfig.setUploadState(1);
                // 关闭数字框
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                finish();
            } else if ((AppConfig.pdf2WordCode == msg.what) || (AppConfig.word2PicCode == msg.what)
                    || (AppConfig.pdf2PicCode == msg.what) || (AppConfig.pdf2JpgCode == msg.what)
                    || (AppConfig.compressPdfCode == msg.what) || (AppConfig.pageDeleteCode == msg.what)) {
                // Upload replies for any of the six conversion codes are only logged; this branch
                // changes no state.
                try {
                    Bundle bundle = msg.getData();
                    String body = bundle.getString("result");
                    Log.d("@@@文件上传后返回", body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (AppConfig.MSG_TIMEOUT == msg.what) {
                Log.d("@@@fin_timeout", "timeout");
                // 关闭数字框
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                timeoutDialog.show();
            } else if (AppConfig.MSG_FILE_PROGRESS == msg.what) {
                String msg_str = String.format("大约3分钟，处理中 %s", msg.obj == null ? "..." : (String) msg.obj);
                progressDialog.setMessage(msg_str);
            } else if (0 == msg.what) {
                try {
                    Bundle bundle = msg.getData();
                    String body = bundle.getString("result");

                    JSONObject jsonObject = new JSONObject(body);
                    String fetch_status = jsonObject.getString("status");
                    Log.d("@@@fin_list_status", fetch_status);

                    // "code" is read only on success, so a waiting or failed reply without that
                    // key does not throw here.
                    if (fetch_status.equals("success")) {
                        String fetch_sign = jsonObject.getString("code");
                        // sign转链接，获取下载
                        String downloader_url = String.format("%s/downloadfile/%s", AppConfig.serverUrl, fetch_sign);
                        ContentDispositionParser.downloadFile(downloader_url, ListViewHandler.this);
                        AppConfig.saveResultCode(fetch_sign);
                    } else if (fetch_status.equals("waiting")) {
                        // "waiting" only logs, and the status thread is left to ask again.
                        Log.d("@@@fin_listview_waiting", body);
                    } else {
                        Log.d("@@@fin_listview_kill", body);
                        // Any other status calls AppConfig.reportFailure and otherwise only logs the body.
                        AppConfig.reportFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("listview消息类型错误", Integer.toString(msg.what));
            }
        }
    }

    /**
     * Any exception, for example a path outside the provider's configured roots, which makes
     * getUriForFile throw IllegalArgumentException, is printed and not rethrown, so the caller
     * still shows the dialog and starts ListStatusThread.
     */
    public static void submitFileFromPath(ListViewActivity activity, Context context, String path, int method) {
        try {
            Uri uri_file = FileProvider.getUriForFile(context, "com.mydomain.provider", new File(path));

            ArrayList<String> fileNames = new ArrayList<>();
            ArrayList<InputStream> streams = new ArrayList<>();
            // The display name sent with the upload comes from the content URI, not from the raw
            // path string.
            DocumentFile documentFile = DocumentFile.fromSingleUri(context, uri_file);
            // The opened stream is handed to uploadFiles and not closed here.
            streams.add(context.getContentResolver().openInputStream(uri_file));
            fileNames.add(documentFile.getName());
            // Example: if FileUtils.getFileName returns "<N>" and method is 3, name is "<N>_3" and the
            // request goes to "<serverUrl>/pdf2doc/3/<N>_3".
            String name = FileUtils.getFileName(context, uri_file) + "_" + Integer.toString(method);
            AppConfig.startRequest(name);
            // method is an int formatted with %s, so code 3 appears as "3" in the URL path.
            String url = String.format("%s/pdf2doc/%s/%s", AppConfig.serverUrl, method, name);
            ContentDispositionParser.uploadFiles(method, activity.handler, url, streams, fileNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For listings that hold content URIs rather than file paths; the string passes through
     * FileUtils.toUriString before parsing.
     */
    public static void submitFileFromUri(ListViewActivity activity, Context context, String path, int method) {
        try {
            Log.d("@@@上传文件路径_V2", path);
            // After conversion the name is built and the URL formed exactly as in
            // submitFileFromPath, so both variants hit the same pdf2doc endpoint.
            String selectedFilePath = FileUtils.toUriString(path);
            Uri uri_file = Uri.parse(selectedFilePath);
            ArrayList<String> fileNames = new ArrayList<>();
            ArrayList<InputStream> streams = new ArrayList<>();
            DocumentFile documentFile = DocumentFile.fromSingleUri(context, uri_file);
            streams.add(context.getContentResolver().openInputStream(uri_file));
            fileNames.add(documentFile.getName());
            String name = FileUtils.getFileName(context, uri_file) + "_" + Integer.toString(method);
            AppConfig.startRequest(name);
            String req_url = String.format("%s/pdf2doc/%s/%s", AppConfig.serverUrl, method, name);

            ContentDispositionParser.uploadFiles(method, activity.handler, req_url, streams, fileNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_activity);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);

        // 处理中框
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("处理中...");
        progressDialog.setCancelable(false);

        // 超时提示框
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(R.drawable.warning_msg)
                .setTitle("提示：任务处理超时~~").setMessage("1.请重新上传文件\n2.调整文件大小").setNegativeButton("关闭",
                        new DismissDialogListener());
        timeoutDialog = builder.create();
        timeoutDialog.setCancelable(false);

        // Get the Intent that started this activity and extract the file type
        final Intent intent = getIntent();
        // A missing or non-numeric "req_code" extra makes parseInt throw NumberFormatException,
        // and onCreate fails.
        final int request_code = Integer.parseInt(intent.getStringExtra("req_code"));
        final String file_type = intent.getStringExtra("file_type");

        Log.d("list_view_req_code", Integer.toString(request_code));

        // Reset here because inputPath is static and would otherwise keep the folder chosen on an
        // earlier visit.
        inputPath = AppConfig.inputPathDefault;
        Log.d("list_view_input_path", inputPath);

        items.clear();
        fileRecords = new JSONArray();
        // On API R and later, inputPathOne and inputPathTwo are listed through
        // FileUtils.collectFilesFromUri; all other cases use FileUtils.collectFiles. The click handler picks the upload method with the same test, so the two
        // must change together.
        if (inputPath.equals(AppConfig.inputPathOne) || inputPath.equals(AppConfig.inputPathTwo)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                FileUtils.collectFilesFromUri(getApplicationContext(), inputPath, fileRecords, file_type);
            } else {
                FileUtils.collectFiles(fileRecords, inputPath, file_type);
            }
        } else {
            FileUtils.collectFiles(fileRecords, inputPath, file_type);
        }

        // items is the list the adapter is built on; rows follow fileRecords in the same order.
        FileUtils.buildFileList(items, fileRecords, R.drawable.picture);
        // Keys map to view ids by position: file_pic, file_name, file_time and file_size in each
        // row of item_layout.
        adapter = new SimpleAdapter(getApplicationContext(), items, R.layout.item_layout,
                new String[]{"file_pic", "file_name", "file_time", "file_size"},
                new int[]{R.id.file_pic, R.id.file_name, R.id.file_time, R.id.file_size});

        // active list
        listView = findViewById(R.id.listview);
        listView.setAdapter(adapter);

        // 设置点击监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                String file_path = "";
                boolean is_uri_flag = false;
                String file_old_size;
                try {
                    // Shared progress state is cleared before reading the record, so a run that
                    // fails here does not inherit flags from an earlier upload.
                    AppConfig.pollCount = 0;
                    AppConfig.downloadFinished = false;
                    AppConfig.uploadFinished = false;
                    // position indexes fileRecords directly, relying on items having been filled from the
                    // current fileRecords.
                    JSONObject record = fileRecords.getJSONObject(position);
                    // The casts expect String values; anything else throws ClassCastException,
                    // which the catch below prints, and nothing is sent.
                    file_old_size = (String) record.get("file_old_size");
                    String file_name = (String) record.get("file_name");
                    file_path = (String) record.get("file_path");
                    Log.d("pos_file_old_size", file_old_size);
                    Log.d("pos_file_name", file_name);
                    Log.d("pos_file_path", file_path);

                    // 目前检测scoped方式读取到的文件路径为uri，而非外存中的文件实际路径
                    if ((inputPath.equals(AppConfig.inputPathOne) || inputPath.equals(AppConfig.inputPathTwo)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        is_uri_flag = true;
                    }

                    // The test matches the one in the listing code: on API R and later, files from
                    // inputPathOne or inputPathTwo hold URI strings rather than file paths.
                    if (is_uri_flag) {
                        submitFileFromUri(ListViewActivity.this, getApplicationContext(), file_path, request_code);
                    } else {
                        submitFileFromPath(ListViewActivity.this, getApplicationContext(), file_path, request_code);
                    }

                    AppConfig.pollCount = 0;
                    AppConfig.downloadFinished = false;
                    AppConfig.uploadFinished = false;
                    // The dialog is shown after the submit call returns, even if that call caught
                    // an exception and sent nothing.
                    progressDialog.show();
                    new ListStatusThread(ListViewActivity.this).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // radioGroup
        int[] ids = {R.id.downloadFolder, R.id.dcimFolder, R.id.internalFolder};

        // ids[0], ids[1] and ids[2] map to inputPathOne, inputPathTwo and inputPathDefault in the
        // listener below.
        final RadioGroup radioGroup = findViewById(R.id.myRadioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton1 = findViewById(ids[0]);
                RadioButton radioButton2 = findViewById(ids[1]);
                RadioButton radioButton3 = findViewById(ids[2]);

                RadioButton rb = findViewById(checkedId);
                String msg = rb.getText().toString();
                Log.d("Selected", msg);

                // A checked id that matches none of the three leaves inputPath as it was, but the
                // list is still rebuilt from it.
                if (radioButton1.getId() == checkedId) {
                    inputPath = AppConfig.inputPathOne;
                } else if (radioButton2.getId() == checkedId) {
                    inputPath = AppConfig.inputPathTwo;
                } else if (radioButton3.getId() == checkedId) {
                    inputPath = AppConfig.inputPathDefault;
                }

                items.clear();
                fileRecords = new JSONArray();
                Log.d("input_path", inputPath);
                if (inputPath.equals(AppConfig.inputPathOne) || inputPath.equals(AppConfig.inputPathTwo)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        FileUtils.collectFilesFromUri(getApplicationContext(), inputPath, fileRecords, file_type);
                    } else {
                        FileUtils.collectFiles(fileRecords, inputPath, file_type);
                    }
                } else {
                    FileUtils.collectFiles(fileRecords, inputPath, file_type);
                }

                FileUtils.buildFileList(items, fileRecords, R.drawable.picture);
                // Setting the same adapter again makes the list redraw from the refilled items.
                listView.setAdapter(adapter);
            }
        });

        // Counts only the listing built in onCreate, not later rebuilds from the radio group.
        int file_cnt = fileRecords.length();
        Log.d("file_cnt", Integer.toString(file_cnt));
    }

    @Override
    public final void onDestroy() {
        // Dismisses the dialog before the window goes away, then drops queued replies so none
        // reach the destroyed activity.
        progressDialog.dismiss();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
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
    public final void onPause() {
        // 取消生命周期监听
        ActivityTracker.pause(this);
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Called before super.onResume, mirroring the pause call in onPause.
        ActivityTracker.resume(this);
        super.onResume();
    }
}
