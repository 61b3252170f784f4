/*
 * Runs the home screen of tool buttons, sends the files a user picks to the server, and reacts to
 * the replies. A click either opens the system PDF picker or the media picker with a request code,
 * or it starts another activity directly. onActivityResult turns the picked items into streams and
 * a server URL, then hands them to ContentDispositionParser.uploadFiles. Replies come back as
 * Messages to messageHandler, which updates or closes the dialogs, starts result downloads, and
 * drives the app-update flow begun by the CheckUpdateTask thread in onCreateView. State is shared
 * through AppConfig static flags and this fragment's public fields. onCreateView must run before
 * any handler branch touches progressDialog or timeoutDialog.
 */
package com.example.magictools.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core.ActivityTracker;
import app.core.ContentDispositionParser;

import com.example.magictools.ChangeBackground;
import com.example.magictools.IdCardActivity;
import com.example.magictools.ListViewActivity;
import com.example.magictools.MergePdfActivity;
import com.example.magictools.OldPhotoFixActivity;
import com.example.magictools.OtherInfoActivity;
import com.example.magictools.PdfAddSignActivity;
import com.example.magictools.R;
import com.example.magictools.ScanFilePage;
import com.example.magictools.ShowImgToWordActivity;
import com.zhongjh.albumcamerarecorder.settings.AlbumSetting;
import com.zhongjh.albumcamerarecorder.settings.CameraSetting;
import com.zhongjh.albumcamerarecorder.settings.GlobalSetting;
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;
import com.zhongjh.common.entity.LocalFile;
import com.zhongjh.common.entity.SaveStrategy;
import com.zhongjh.common.enums.MimeType;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.network.CheckUpdateTask;
import app.network.ProgressDownloadTask;

import org.json.JSONObject;

import app.config.AppConfig;

import app.task.DismissDialogListener;
import app.task.ResetDialogListener;
import app.ui.UpdateProgressThread;

import com.example.magictools.ui.dashboard.CancelClickListener;

import app.utils.AppUpdateUtils;
import app.util.FileUtils;

/**
 * Fields are public, and the fragment itself is passed to UpdateProgressThread and
 * AppUpdateUtils.installApk, so those helpers work on this instance.
 */
public class HomeFragment extends Fragment {
    /**
     * Spinner shown while a server task runs. It is created in onCreateView and is null before
     * then; handler branches and AppConfig.showProgress both use it.
     */
    public ProgressDialog progressDialog;
    public View rootView;
    public LayoutInflater layoutInflater;
    /**
     * Progress label inside the update download dialog. It is assigned only when the user accepts
     * an update, and the MSG_DOWNLOAD_PROGRESS branch writes to it.
     */
    public TextView statusText;
    /**
     * Static, so one dialog is shared by every instance of this fragment. showUpdateDialog
     * replaces it, first with the prompt and then with the download-progress dialog.
     */
    public static AlertDialog updateDialog;
    /**
     * Static and rebuilt on every onCreateView. The handler's timeout branch shows the most
     * recently built one.
     */
    public static AlertDialog timeoutDialog;
    /**
     * Target file for the new package. It is set when the user accepts an update, then read by the
     * download-done branch and by the request-code-500 install path.
     */
    public File downloadedFile;
    /**
     * Only ever set to true, in the click handler, when AppConfig.permissionHelper reports the
     * permission granted. It is never cleared.
     */
    public boolean permissionGranted = false;

    @SuppressLint("HandlerLeak")
    public final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message message) {
            // Every branch sits inside one catch. Bad JSON, a missing key or a null obj only
            // prints a stack trace and leaves the dialogs as they are.
            try {
                // A result file has finished downloading. Upload state becomes 1 and the spinner
                // closes.
                if (AppConfig.MSG_DOWNLOAD_FILE_DONE == message.what) {
                    Log.d("@@@更新图片地址", message.obj.toString());
                    AppConfig.setUploadState(1);

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else if (AppConfig.mergePicsCode == message.what || AppConfig.ocrCode == message.what || isPdfRequest(message.what)) {
                    String res = message.getData().getString("result");
                    JSONObject resJson = new JSONObject(res);
                    Log.d("req_msg_sign", resJson.getString("code"));
                } else if (AppConfig.MSG_FILE_PROGRESS == message.what) {
                    // A null obj falls back to "...", so the message never shows the text null.
                    String doingFile = (String) message.obj;
                    if (doingFile == null) {
                        doingFile = "...";
                    }
                    String msg = String.format("大约3分钟，处理中 %s", doingFile);

                    progressDialog.setMessage(msg);
                } else if (0 == message.what) {
                    String res = message.getData().getString("result");
                    JSONObject resJson = new JSONObject(res);
                    String r_status = resJson.getString("status");

                    Log.d("@@@fin_home_msg", res);

                    if (r_status.equals("success")) {
                        String fin_code = resJson.getString("code");
                        String downloadUrl = String.format("%s/downloadfile/%s", AppConfig.serverUrl, fin_code);

                        // messageHandler is passed on so the download can post back through this
                        // same dispatch.
                        ContentDispositionParser.downloadFile(downloadUrl, messageHandler);
                        AppConfig.saveResultCode(fin_code);
                    } else if (r_status.equals("waiting")) {
                        // waiting
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        AppConfig.reportFailure();
                    }
                } else if (AppConfig.MSG_TIMEOUT == message.what) {
                    Log.d("@@@fin_home_timeout", "timeout");
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    // Uses the static timeoutDialog built in onCreateView.
                    timeoutDialog.show();
                } else if (AppConfig.MSG_UPDATE_RESULT == message.what) {
                    // The update reply must contain both "version" and "url". If either key is
                    // missing, a JSONException goes to the catch and no dialog is shown.
                    String res = message.getData().getString("result");
                    JSONObject resJson = new JSONObject(res);
                    String cur_ver = resJson.getString("version");
                    String file_path = resJson.getString("url");
                    Log.d("@@@update_version", cur_ver);
                    String app_ver = AppUpdateUtils.getVersionName(getContext());
                    int res_cmp = AppUpdateUtils.compareVersion(app_ver, cur_ver);

                    Log.d("@@@update_version_cmp", Integer.toString(res_cmp));

                    // A result of exactly -1 opens the update prompt. 0, 1 or any other value
                    // leaves the app as it is.
                    if (-1 == res_cmp) {
                        Log.d("update_path", file_path);
                        showUpdateDialog(getContext(), file_path);
                    }


                } else if (AppConfig.MSG_DOWNLOAD_PROGRESS == message.what) {
                    // Only reached after the user accepted an update, because statusText exists
                    // only from that point.
                    statusText.setTextColor(Color.RED);
                    statusText.setText(String.format("正在更新中，请耐心等待：%s", message.obj));
                } else if (AppConfig.MSG_DOWNLOAD_DONE == message.what) {
                    // Installs downloadedFile, which the update dialog's positive button set
                    // before the download began.
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    AppUpdateUtils.installApk(HomeFragment.this, install, downloadedFile, getContext());
                } else {
                    // Unknown message codes are only logged.
                    Log.d("@@@update_app: 消息类型错误", Integer.toString(message.what));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles three kinds of result: images from the media picker, PDFs from the document picker,
     * and code 500 for the install. Any other code, or a result that is not OK, returns at once,
     * so a cancelled picker does nothing.
     */
    @SuppressLint("WrongConstant")
    @Override
    public final void onActivityResult(
            int requestCode, int resultCode, Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        String url;
        ArrayList<InputStream> fileList = new ArrayList<>();
        ArrayList<String> fileNameList = new ArrayList<>();
        // Media picker results for merging pictures or OCR. data must be non-null.
        if ((AppConfig.mergePicsCode == requestCode || AppConfig.ocrCode == requestCode) && null != data) {
            List<LocalFile> selected = MultiMediaSetting.obtainLocalFileResult(data);
            // 图片
            if (selected.isEmpty()) {
                Toast.makeText(getContext(), "请选择正确的文件！", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // Each selected item is opened as a stream and its display name is read through
                // DocumentFile. Any exception abandons the whole result before an upload starts.
                for (int i = 0; i < selected.size(); i++) {
                    Uri fileUri = selected.get(i).getUri();
                    DocumentFile fileDoc = DocumentFile.fromSingleUri(getContext(), fileUri);
                    InputStream stream = getContext().getContentResolver().openInputStream(fileUri);

                    fileList.add(stream);
                    fileNameList.add(fileDoc.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // The async code is the uid, an underscore and the request code; for example, uid 42
            // and request 7 give "42_7", so the URL ends in "/multifile/7/42_7". Each run of the
            // same tool reuses that code.
            String async_req_code = AppConfig.uid + "_" + Integer.toString(requestCode);
            AppConfig.startRequest(async_req_code);
            url = String.format("%s/multifile/%s/%s", AppConfig.serverUrl, requestCode, async_req_code);
        } else if (500 == requestCode) {
            Log.d("@@@授权完成", "授权");
            Intent install = new Intent(Intent.ACTION_VIEW);
            AppUpdateUtils.installApk(this, install, downloadedFile, getContext());
            return;
        } else if (isPdfRequest(requestCode) && null != data) {
            // 判断是否是 pdf 转化的
            try {
                // Multiple selection arrives as ClipData, and only 2 or 3 items are accepted. For
                // example, 4 items or a single clip item shows the toast and returns.
                if (null != data.getClipData()) {
                    // 如果多选
                    int selected_len = data.getClipData().getItemCount();
                    if (3 < selected_len || 1 >= selected_len) {
                        Toast.makeText(getContext(), "一次合并pdf文件数不能超过3个！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    for (int i = 0; i < selected_len; i++) {
                        Uri fileUri = data.getClipData().getItemAt(i).getUri();
                        DocumentFile fileDoc = DocumentFile.fromSingleUri(getContext(), fileUri);
                        InputStream stream = getContext().getContentResolver().openInputStream(fileUri);

                        fileList.add(stream);
                        fileNameList.add(fileDoc.getName());
                    }
                } else if (null != data.getData()) {
                    // 单选
                    Uri oUri = data.getData();
                    DocumentFile fileDoc1 = DocumentFile.fromSingleUri(getContext(), oUri);
                    InputStream stream = getContext().getContentResolver().openInputStream(oUri);
                    double stream_size = (fileDoc1.length() / (1024.0 * 1024.0));
                    if (stream_size > AppConfig.maxPdfSizeMb) {
                        Toast.makeText(getContext(), "上传pdf文件不能大于8Mb！", Toast.LENGTH_LONG).show();
                        stream.close();
                        return;
                    }
                    fileList.add(stream);
                    fileNameList.add(fileDoc1.getName());
                } else {
                    Toast.makeText(getContext(), "请选择正确的文件！", Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Uses the same async code scheme as the media branch but posts to the pdf2doc
            // endpoint.
            String async_req_code = AppConfig.uid + "_" + Integer.toString(requestCode);
            AppConfig.startRequest(async_req_code);
            url = String.format("%s/pdf2doc/%s/%s", AppConfig.serverUrl, requestCode, async_req_code);
        } else {
            return;
        }

        // A new task: clear the stop flags and the poll count an earlier task left behind.
        AppConfig.downloadFinished = false;
        AppConfig.uploadFinished = false;
        AppConfig.pollCount = 0;
        // The upload gets messageHandler, so progress, status and timeout replies come back
        // through the dispatch above. The spinner is shown right after the upload starts.
        ContentDispositionParser.uploadFiles(requestCode, messageHandler, url, fileList, fileNameList);
        // 显示动画
        AppConfig.showProgress(messageHandler, progressDialog);
    }

    /**
     * True for the seven PDF tool codes. Both onActivityResult and the handler use it to route PDF
     * uploads and their replies.
     */
    public final boolean isPdfRequest(int requestCode) {
        return AppConfig.pdf2WordCode == requestCode || AppConfig.word2PicCode == requestCode ||
                AppConfig.pdf2JpgCode == requestCode || AppConfig.pageDeleteCode == requestCode ||
                AppConfig.pdf2PicCode == requestCode || AppConfig.compressPdfCode == requestCode ||
                AppConfig.mergePdfsCode == requestCode;
    }

    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // rootView must be assigned before bindClickListener runs, because each bind looks its
        // button up in rootView.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        this.layoutInflater = inflater;

        // 检查更新
        Thread update_thread = new Thread(new CheckUpdateTask(messageHandler));
        update_thread.start();

        // Each id must exist in fragment_home; findViewById returning null would throw inside
        // bindClickListener.
        this.bindClickListener(R.id.pdf2word);
        this.bindClickListener(R.id.word2pic);
        this.bindClickListener(R.id.compress_pdf);
        this.bindClickListener(R.id.pdf4pick);
        this.bindClickListener(R.id.pdf2jpg);
        this.bindClickListener(R.id.page_delete);
        this.bindClickListener(R.id.pdf2pic);
        this.bindClickListener(R.id.merge_pdfs);
        this.bindClickListener(R.id.merge_pics);
        this.bindClickListener(R.id.ocr);
        this.bindClickListener(R.id.old_photo_fix);

        this.bindClickListener(R.id.img_ocr);
        this.bindClickListener(R.id.idcard);
        this.bindClickListener(R.id.scan_pics);
        this.bindClickListener(R.id.change_background);
        this.bindClickListener(R.id.quest_help);

        // The dialogs are built after the update thread starts. That order is harmless, because
        // handler messages run on the same main thread only after onCreateView returns.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("处理中...");
        progressDialog.setCancelable(false);

        // The timeout dialog is built once per view and kept in the static field for the handler's
        // timeout branch.
        timeoutDialog = new AlertDialog.Builder(getContext())
                .setIcon(R.drawable.ic_baseline_warning_24)
                .setTitle("提示：任务处理超时~~")
                .setMessage("1.请重新上传文件\n2.调整文件大小")
                .setNegativeButton("关闭", new DismissDialogListener())
                .create();
        timeoutDialog.setCancelable(false);

        return rootView;
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        // Page tracking is paired: onResume starts the "HomeFragment" page and onPause ends it.
        ActivityTracker.onPageStart(getActivity(), "HomeFragment");
        super.onResume();
    }

    @Override
    public final void onPause() {
        ActivityTracker.onPageEnd(getActivity(), "HomeFragment");
        super.onPause();
    }

    /**
     * 绑定ID到按钮
     */
    public final void bindClickListener(@IdRes int id) {
        View v = rootView.findViewById(id);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The document-picker intent is built on every click. Only on Android R and later
                // is it set to openable PDFs, with the Download folder as the start location and
                // multiple selection for merge_pdfs only. Below R no branch uses it.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                if (Build.VERSION.SDK_INT >= android.os
                        .Build.VERSION_CODES.R) {
                    Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:Download");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/pdf");
                    if(view.getId() == R.id.merge_pdfs){
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    }
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                }
                FragmentActivity act = getActivity();
                // The permission is checked on every click. When it is missing, a notice dialog
                // explains the file, camera and album needs. Because permissionGranted is only
                // ever set true, it records whether some click saw the permission granted.
                if (AppConfig.permissionHelper.isGranted()) {
                    permissionGranted = true;
                } else {
                    // 没有授权则提示所需权限
                    AlertDialog alertDialog = new AlertDialog.Builder(act)
                            .setIcon(R.drawable.ic_baseline_warning_24)
                            .setTitle("提示：使用该功能需要以下权限")
                            .setMessage(
                                    "1.为了导入处理文件，需要访问文件管理权限\n" +
                                            "2.为了对图片进行合并和识别图片，需要使用相机权限\n" +
                                            "3.为了保存处理好的照片，需要访问相册权限")
                            .setNegativeButton("关闭", new CancelClickListener())
                            .setPositiveButton("同意", new ResetDialogListener())
                            .create();
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }

                // On R and later the PDF tools start the system picker with their request code,
                // and the result returns to onActivityResult. Below R they open ListViewActivity
                // through buildListViewIntent instead.
                if (permissionGranted) {
                    Intent targetIntent;

                    if (view.getId() == R.id.pdf2word) {
                        int req_code = AppConfig.pdf2WordCode;
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                            startActivityForResult(intent, req_code);
                            return;
                        } else {
                            targetIntent = buildListViewIntent(req_code);
                        }
                    } else if (view.getId() == R.id.word2pic) {
                        int req_code = AppConfig.word2PicCode;
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                            startActivityForResult(intent, req_code);
                            return;
                        } else {
                            targetIntent = buildListViewIntent(req_code);
                        }
                    } else if (view.getId() == R.id.pdf2pic) {
                        int req_code = AppConfig.pdf2PicCode;
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                            startActivityForResult(intent, req_code);
                            return;
                        } else {
                            targetIntent = buildListViewIntent(req_code);
                        }
                    } else if (view.getId() == R.id.pdf4pick) {
                        targetIntent = new Intent();
                        targetIntent.setClass(getActivity(), PdfAddSignActivity.class);
                    } else if (view.getId() == R.id.pdf2jpg) {
                        int req_code = AppConfig.pdf2JpgCode;
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                            startActivityForResult(intent, req_code);
                            return;
                        } else {
                            targetIntent = buildListViewIntent(req_code);
                        }
                    } else if (view.getId() == R.id.merge_pdfs) {
                        int req_code = AppConfig.mergePdfsCode;
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                            startActivityForResult(intent, req_code);
                            return;
                        } else {
                            targetIntent = new Intent();
                            targetIntent.setClass(getActivity(), MergePdfActivity.class);
                        }
                    } else if (view.getId() == R.id.compress_pdf) {
                        int req_code = AppConfig.compressPdfCode;
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                            startActivityForResult(intent, req_code);
                            return;
                        } else {
                            targetIntent = buildListViewIntent(req_code);
                        }
                    } else if (view.getId() == R.id.merge_pics) {
                        // Without camera permission the click only requests it, with code 123. The
                        // picker opens on a later click once the permission is granted.
                        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // 如果没有权限，则请求权限
                            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CAMERA}, 123);
                            return;
                        } else {
                            int req_code = AppConfig.mergePicsCode;
                            // Opens the media picker with mergePicsCode, so the selection reaches
                            // the media branch of onActivityResult.
                            openMediaPicker(HomeFragment.this, req_code);
                            return;
                        }
                    } else if (view.getId() == R.id.ocr) {
                        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // 如果没有权限，则请求权限
                            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CAMERA}, 123);
                            return;
                        } else {
                            int req_code = AppConfig.ocrCode;
                            // Same flow as merge_pics, using ocrCode.
                            openMediaPicker(HomeFragment.this, req_code);
                            return;
                        }
                    } else if (view.getId() == R.id.img_ocr) {
                        targetIntent = new Intent();
                        targetIntent.setClass(getActivity(), ShowImgToWordActivity.class);
                    } else if (view.getId() == R.id.old_photo_fix) {
                        targetIntent = new Intent();
                        targetIntent.setClass(getActivity(), OldPhotoFixActivity.class);
                    } else if (view.getId() == R.id.idcard) {
                        targetIntent = new Intent();
                        targetIntent.setClass(getActivity(), IdCardActivity.class);
                    } else if (view.getId() == R.id.scan_pics) {
                        targetIntent = new Intent();
                        targetIntent.setClass(getActivity(), ScanFilePage.class);
                    } else if (view.getId() == R.id.page_delete) {
                        int req_code = AppConfig.pageDeleteCode;
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                            startActivityForResult(intent, req_code);
                            return;
                        } else {
                            targetIntent = buildListViewIntent(req_code);
                        }
                    } else if (view.getId() == R.id.change_background) {
                        targetIntent = new Intent();
                        targetIntent.setClass(getActivity(), ChangeBackground.class);
                    } else if (view.getId() == R.id.quest_help) {
                        // Passes a help page address to OtherInfoActivity as the "url" extra.
                        targetIntent = new Intent();
                        targetIntent.putExtra("url", "https://www.tools.example/help");
                        targetIntent.setClass(getActivity(), OtherInfoActivity.class);
                    } else {
                        // Ids with no branch do nothing.
                        return;
                    }
                    // 打开指定Activity
                    startActivity(targetIntent);
                }
            }
        });
    }

    /**
     * Static helper used for picture merging and OCR. It clears downloadFinished and
     * uploadFinished before the picker opens, and it builds camera and album settings that allow
     * every media type. Because the builder starts from the fragment and forResult gets
     * requestCode, the selection returns to this fragment's onActivityResult.
     */
    public static void openMediaPicker(HomeFragment fragment, int requestCode) {
        AppConfig.downloadFinished = false;
        AppConfig.uploadFinished = false;

        CameraSetting cameraSetting = new CameraSetting();
        cameraSetting.mimeTypeSet(MimeType.ofAll());

        // The album shows a count on each pick and offers the original-image option with a maximum
        // original size of 10.
        AlbumSetting albumSetting = new AlbumSetting(false);
        albumSetting.mimeTypeSet(MimeType.ofAll())    // 展示的文件类型过滤
                .countable(true)                            // true:选中后显示数字;false:选中后显示对号
                .originalEnable(true)                       // 原图功能
                .maxOriginalSize(10);                       // 最大原图size，仅当originalEnable为true的时候才有效


        GlobalSetting globalSetting = MultiMediaSetting.from(fragment)
                .choose(MimeType.ofAll());     // 选择什么类型的文件
        globalSetting.cameraSetting(cameraSetting); // 相机配置
        globalSetting.albumSetting(albumSetting);   // 相册配置
        globalSetting.allStrategy(new SaveStrategy(true, "com.mydomain.provider", "com.example.magictools"))
                .maxSelectablePerMediaType(null, 9, 0, 0, 0, 0, 0)
                .forResult(requestCode);
    }

    /**
     * 提示是否更新版本
     *
     * @param context 展示对话框的上下文
     * @param url     新版本安装包地址
     */
    public final void showUpdateDialog(Context context, String url) {
        updateDialog = new AlertDialog.Builder(context)
                .setIcon(R.drawable.ic_baseline_warning_24)
                .setTitle("更新版本")
                .setMessage("1.修复已知bug\n2.提高转换效率")
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                getActivity().finish();
                            }
                        }
                )
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // 下载新版本
                        downloadedFile = FileUtils.createFile(url);
                        AppConfig.downloadFinished = false;   // UpdateProgressThread waits for the task to set it
                        Thread update_thread = new Thread(new ProgressDownloadTask(url, messageHandler));
                        update_thread.start();

                        // 使用进度特效
                        View progressView = layoutInflater.inflate(R.layout.download_process_layout, null);
                        statusText = progressView.findViewById(R.id.d_progress);
                        statusText.setVisibility(View.VISIBLE);

                        // Reassigns the static updateDialog to a non-cancelable progress dialog;
                        // the prompt was already dismissed above.
                        updateDialog = new AlertDialog.Builder(getContext()).create();
                        updateDialog.setView(progressView);
                        updateDialog.setCancelable(false);
                        updateDialog.show();

                        // 更新progress
                        Thread statusThread = new UpdateProgressThread(HomeFragment.this);
                        statusThread.start();
                    }
                })
                .create();
        updateDialog.setCancelable(false);
        updateDialog.show();
    }

    /**
     * Intent for ListViewActivity, used below Android R. The request code goes in as a String
     * "req_code" extra and the file type is fixed to "pdf".
     */
    public final Intent buildListViewIntent(int code) {
        Intent intent = new Intent();
        intent.putExtra("req_code", Integer.toString(code));
        intent.putExtra("file_type", "pdf");
        intent.setClass(getActivity(), ListViewActivity.class);

        return intent;
    }
}
