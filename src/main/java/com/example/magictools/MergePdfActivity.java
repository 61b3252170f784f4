/*
 * Lets the user pick PDF files from one of three source folders and merge them on a server.
 * onCreate and the radio group rebuild fileRecords (JSON entries with a file_path) and fileItems
 * (the rows shown) from inputPath. UploadButtonClick turns the adapter's selected positions into
 * paths, opens each file through a FileProvider or a content URI, and hands the streams to
 * ContentDispositionParser.uploadFiles. Replies come back as messages to uploadHandler, which
 * updates progressDialog, reacts to job status, downloads the result and finishes the activity.
 * Upload state is shared through static AppConfig fields, which each click resets.
 */
package com.example.magictools;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import app.config.AppConfig;
import app.core.ActivityTracker;
import app.core.ContentDispositionParser;
import app.util.FileUtils;
import app.task.DismissDialogListener;
import app.task.FileListAdapter;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PDF合并向导界面.
 */
public class MergePdfActivity extends AppCompatActivity {
    /**
     * Static and rebuilt in every onCreate; the handler shows it on MSG_TIMEOUT.
     */
    public static AlertDialog timeoutDialog;
    /**
     * Static, so it outlives the activity, but onCreate resets it to the default folder each time.
     */
    public static String inputPath = AppConfig.inputPathDefault;
    // 最多可合并的文件个数
    public final int maxMergeCount = 2;
    /**
     * Created in onCreate. The handler and onDestroy use it without a null check, so they rely on
     * onCreate having run.
     */
    public ProgressDialog progressDialog;
    public ListView listView = null;
    /**
     * Replaced, not cleared, on each refresh. Adapter positions index into it, so it must be
     * rebuilt together with fileItems.
     */
    public JSONArray fileRecords = new JSONArray();
    public final ArrayList<Map<String, Object>> fileItems = new ArrayList<>();
    public FileListAdapter fileAdapter;

    @SuppressLint("HandlerLeak")
    public final Handler uploadHandler = new Handler() {
        @Override
        public final void handleMessage(@NonNull Message msg) {
            // msg.obj is logged with toString, so this message must carry a non-null obj.
            if (AppConfig.MSG_DOWNLOAD_FILE_DONE == msg.what) {
                Log.d("@@@更新文件地址", msg.obj.toString());
                if (progressDialog.isShowing()) progressDialog.dismiss();
                AppConfig.setUploadState(1);
                MergePdfActivity.this.finish();
            } else {
                // 其他事件，比如进度提醒
                // mergePdfsCode is tested before 0, so if mergePdfsCode were 0 the status branch
                // below would never run.
                if (AppConfig.mergePdfsCode == msg.what) {
                    try {
                        Log.d("@@@文件上传后返回", msg.getData().getString("result"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 0) {
                    // 合成job
                    try {
                        // A message with what 0 carries a status report as a JSON string under
                        // "result", such as {"status":"success","code":"abc"}. "waiting" leaves
                        // the dialog up for the next report, and any other status closes the
                        // dialog and reports failure. A parse error or a missing key is printed,
                        // and the dialog stays open.
                        String resultStr = msg.getData().getString("result");
                        JSONObject temp_obj = new JSONObject(resultStr);
                        String list_status = temp_obj.getString("status");
                        Log.d("@@@fin_list_status", list_status);
                        if (list_status.equals("success")) {
                            // 下载结果文件
                            String tmp_res_code = temp_obj.getString("code");

                            // With code "abc" the address is serverUrl + "/downloadfile/abc".
                            String downloadUrl = String.format("%s/downloadfile/%s",
                                    AppConfig.serverUrl, tmp_res_code);
                            // The download reuses uploadHandler, so its completion comes back as
                            // MSG_DOWNLOAD_FILE_DONE above. The code is saved right after the
                            // download is started.
                            ContentDispositionParser.downloadFile(downloadUrl, uploadHandler);
                            AppConfig.saveResultCode(tmp_res_code);
                        } else if (list_status.equals("waiting")) {
                            // 仍在处理中，继续等待
                        } else {
                            if (progressDialog.isShowing()) progressDialog.dismiss();
                            AppConfig.reportFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (AppConfig.MSG_TIMEOUT == msg.what) {
                    // timeout
                    Log.d("@@@fin_home_timeout", "timeout");
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    // timeoutDialog is static and built in onCreate, so it belongs to the most
                    // recently created instance.
                    timeoutDialog.show();
                } else if (AppConfig.MSG_FILE_PROGRESS == msg.what) {
                    // 处理进度
                    String process = "...";
                    // msg.obj must be a String when present. For obj "45%" the dialog reads 正在处理中
                    // 45%, and a null obj gives 正在处理中 ....
                    if (msg.obj != null) process = (String) msg.obj;
                    String message = String.format("正在处理中 %s", process);
                    progressDialog.setMessage(message);
                } else {
                    Log.e("listview消息类型错误", Integer.toString(msg.what));
                }
            }
        }
    };


    /**
     * Handle upload button click.
     */
    class UploadButtonClick implements View.OnClickListener {
        /**
         * Fixed when the listener is built in onCreate, and used in both the task key and the
         * upload URL.
         */
        private final int task_id;

        UploadButtonClick(int task_id) {
            this.task_id = task_id;
        }

        /**
         * merge jobs.
         * @param view platform widget instance.
         */
        public void onClick(View view) {
            // These shared AppConfig values are reset on every click, so a new job starts with a
            // zero poll count and both finished flags false.
            AppConfig.pollCount = 0;
            AppConfig.downloadFinished = false;
            AppConfig.uploadFinished = false;
            try {
                ArrayList<String> fileList = new ArrayList<>();
                ArrayList<Integer> selected = fileAdapter.selectedOrder;
                Log.d("choose_file_size", Integer.toString(selected.size()));
                // Only a count above maxMergeCount is rejected. With 3 selected, the toast shows
                // and nothing is uploaded, while 0, 1 or 2 continue.
                if (maxMergeCount < selected.size()) {
                    Toast.makeText(getApplicationContext(), "合并文件不能超过两个", Toast.LENGTH_LONG).show();
                    return;
                }
                // Selection order, not list order, sets the order of files in the upload. Each
                // index must exist in the current fileRecords; otherwise getJSONObject throws and
                // the catch below only logs it.
                for (int index : selected) {
                    JSONObject obj = fileRecords.getJSONObject(index);
                    String file_path = (String) obj.get("file_path");
                    fileList.add(file_path);
                    Log.d("index", Integer.toString(index));
                    Log.d("file_path", file_path);
                }
                Log.d("提交pdf合并", Integer.toString(fileList.size()));
                if (inputPath == AppConfig.inputPathOne || inputPath == AppConfig.inputPathTwo) {
                    // api30以上有效
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        mergeViaContentUri(MergePdfActivity.this,
                                getApplicationContext(), fileList, task_id);
                    } else mergeViaFileProvider(MergePdfActivity.this,
                            getApplicationContext(), fileList, task_id);
                } else {
                    mergeViaFileProvider(MergePdfActivity.this,
                            getApplicationContext(), fileList, task_id);
                }
                // Both merge methods catch their own exceptions, so this still runs when they
                // fail. Only exceptions raised earlier in onClick skip it.
                AppConfig.showProgress(uploadHandler, progressDialog);
            } catch (Exception e) {
                Log.i("err", e.toString());
            }
        }
    }

    /**
     * Opens every path through the FileProvider authority "com.mydomain.provider" and collects
     * input streams and display names as two lists in the same order. It then registers the task
     * key and uploads. getUriForFile throws for a file outside the provider's configured paths;
     * any exception is printed, and nothing is uploaded.
     */
    public static void mergeViaFileProvider(MergePdfActivity activity, Context context,
                                            ArrayList<String> fileList, int task_id) {
        try {
            ArrayList<InputStream> inputStreams = new ArrayList<>();
            ArrayList<String> fileNames = new ArrayList<>();
            for (String fpath : fileList) {
                File fileObj = new File(fpath);
                Uri fileURI;
                fileURI = FileProvider.getUriForFile(context, "com.mydomain.provider", fileObj);
                DocumentFile file = DocumentFile.fromSingleUri(context, fileURI);
                inputStreams.add(context.getContentResolver().openInputStream(fileURI));
                fileNames.add(file.getName());
            }

            // With prefix "merge" and task_id 3, the name is "merge_3" and the URL is serverUrl +
            // "/pdf2doc/3/merge_3".
            String taskKey = AppConfig.uid + "_" + Integer.toString(task_id);
            AppConfig.startRequest(taskKey);
            String upload_url = String.format("%s/pdf2doc/" +
                    "%s/%s", AppConfig.serverUrl, task_id, taskKey);

            ContentDispositionParser.uploadFiles(task_id, activity.uploadHandler, upload_url,
                    inputStreams, fileNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * api 30+ content uri.
     * @param activity the activity whose handler receives the results.
     * @param context context used to open the files.
     * @param fileList paths of the files to merge.
     * @param task_id upload task id.
     */
    public static void mergeViaContentUri(MergePdfActivity activity, Context context,
                                          ArrayList<String> fileList, int task_id) {
        try {
            ArrayList<InputStream> inputStreams = new ArrayList<>();
            ArrayList<String> fileNames = new ArrayList<>();
            for (String fpath : fileList) {
                // FileUtils.toUriString turns the stored path into a URI string for Uri.parse. A
                // failure anywhere in the loop or the upload shows the same toast about # in file
                // names, whatever the cause.
                Uri docUri = Uri.parse(FileUtils.toUriString(fpath));
                DocumentFile docFile = DocumentFile.fromSingleUri(context, docUri);
                inputStreams.add(context.getContentResolver().openInputStream(docUri));
                fileNames.add(docFile.getName());
            }
            String taskKey = AppConfig.uid + "_" + Integer.toString(task_id);
            AppConfig.startRequest(taskKey);
            String upload_url = String.format("%s/pdf2doc/" +
                    "%s/%s", AppConfig.serverUrl, task_id, taskKey);
            ContentDispositionParser.uploadFiles(task_id, activity.uploadHandler, upload_url,
                    inputStreams, fileNames);
        } catch (Exception e) {
            Toast.makeText(context, "检查文件名，不能带有#号！！", Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mergepdf);
        // The Up arrow shown here reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  // 添加默认的返回图标

        // The merge job always uses mergePdfsCode as its task id, which the handler also uses to
        // recognise upload replies.
        int task_id = AppConfig.mergePdfsCode;

        inputPath = AppConfig.inputPathDefault;
        Log.d("list_view_input_path", inputPath);
        // Both are emptied before collecting, so the list shows only the current folder.
        fileItems.clear();
        fileRecords = new JSONArray();
        // Content-URI collection is used only for the two non-default folders on API 30 and above,
        // matching the choice made on upload. Otherwise files are listed straight from the path,
        // with "pdf" passed as the type.
        if ((inputPath.equals(AppConfig.inputPathOne) || inputPath.equals(AppConfig.inputPathTwo)
                ) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            FileUtils.collectFilesFromUri(this.getApplicationContext(), inputPath,
                    fileRecords, "pdf");
        else FileUtils.collectFiles(fileRecords, inputPath, "pdf");
        // fileItems is filled in record order, so list positions equal fileRecords indexes.
        FileUtils.buildFileList(fileItems, fileRecords, R.drawable.pdf_icon);

        // 找到ListView并设置适配器
        listView = findViewById(R.id.listView);
        // The adapter holds the fileItems list itself; refreshes mutate that same list.
        fileAdapter = new FileListAdapter(this, fileItems);
        listView.setAdapter(fileAdapter);

        RadioGroup radioGroup = findViewById(R.id.mergepdf_radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int i) {
                //根据ID获取被选中的单选按钮
                RadioButton rb_one = findViewById(R.id.mergepdf_radio_one);
                RadioButton rb_two = findViewById(R.id.mergepdf_radio_two);
                RadioButton rb_three = findViewById(R.id.mergepdf_radio_three);
                RadioButton radioButton = findViewById(i);
                Log.d("Selected", radioButton.getText().toString());
                // Maps each button to a folder. An id matching none of the three leaves inputPath
                // unchanged, and the list is still rebuilt.
                if (rb_one.getId() == i) {
                    inputPath = AppConfig.inputPathOne;
                } else if (rb_two.getId() == i) {
                    inputPath = AppConfig.inputPathTwo;
                } else if (rb_three.getId() == i) {
                    inputPath = AppConfig.inputPathDefault;
                }

                // refresh file list.
                fileItems.clear();
                fileRecords = new JSONArray();
                Log.d("input_path", inputPath);
                if ((inputPath.equals(AppConfig.inputPathOne) || inputPath.equals(AppConfig.inputPathTwo)
                ) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    FileUtils.collectFilesFromUri(getApplicationContext(), inputPath,
                            fileRecords, "pdf");
                else FileUtils.collectFiles(fileRecords, inputPath, "pdf");
                // displays
                FileUtils.buildFileList(fileItems, fileRecords, R.drawable.pdf_icon);
                // Setting the same adapter again makes the list redraw the mutated fileItems.
                listView.setAdapter(fileAdapter);
            }
        });


       // The listener captures task_id once, so a later change to mergePdfsCode does not affect
       // this button.
       Button uploadButton = findViewById(R.id.mergePdfButtonUpload);
        uploadButton.setOnClickListener(new UploadButtonClick(task_id));

        // progress
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so only the handler's dismiss calls or onDestroy close it.
        progressDialog.setIndeterminate(false);//循环滚动
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置进度条的形式为圆形转动的进度条
        progressDialog.setMessage("处理中...");
        progressDialog.setCancelable(false);


        timeoutDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.alert).setTitle("提示：任务处理超时~~")
                .setMessage("1.请重新上传文件\n2.检查文件大小")
                .setNegativeButton("关闭", new DismissDialogListener())
                .create();
        // do not cancel.
        timeoutDialog.setCancelable(false);

        String file_cnt = Integer.toString(fileRecords.length());
        Log.d("file_cnt", file_cnt);
    }

    @Override
    public final void onDestroy() {
        // Dismissed first so the dialog window is not leaked when the activity goes away. Pending
        // handler messages are then dropped, so none reaches this destroyed activity's dialogs.
        progressDialog.dismiss();
        uploadHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        ActivityTracker.resume(this);
        super.onResume();

    }

    @Override
    public final void onPause() {
        ActivityTracker.pause(this);
        super.onPause();
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Only the Up item finishes the activity, but every item is reported as handled because
        // true is returned.
        if (id == android.R.id.home) {
            MergePdfActivity.this.finish();
        }
        return true;
    }
}
