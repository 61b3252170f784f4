/*
 * Runs a seven-slot photo-to-cartoon screen. Each slot has a select button, a source image view, a
 * result image view and a preview button, and the slot constant doubles as the picker request
 * code. A select click checks permission and opens the media picker. onActivityResult then takes
 * the single picked file, uploads it under a key made of its digest plus slot, shows the progress
 * dialog and starts ListStatusThread; the upload, the status thread and the download are all
 * handed resultHandler. The handler updates the dialog text and starts the download on a success
 * status. When the download is done, it shows the images in the slot named by lastMediaType and
 * stores the result path in the static photoPaths map, which the preview buttons read.
 */
package com.example.magictools.ui.picture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core.ActivityTracker;
import app.core.ContentDispositionParser;
import app.core.FileOpener;

import com.example.magictools.R;
import com.zhongjh.albumcamerarecorder.settings.AlbumSetting;
import com.zhongjh.albumcamerarecorder.settings.CameraSetting;
import com.zhongjh.albumcamerarecorder.settings.GlobalSetting;
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;
import com.zhongjh.common.entity.LocalFile;
import com.zhongjh.common.entity.SaveStrategy;
import com.zhongjh.common.enums.MimeType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.config.AppConfig;

import app.task.DismissDialogListener;
import app.task.ListStatusThread;
import app.task.ResetDialogListener;
import app.util.FileUtils;

public class PictureFragment extends Fragment {

    /**
     * Set once permissionHelper reports the permission granted; nothing here sets it back to
     * false.
     */
    public boolean hasPermission = false;
    /**
     * These static dialogs are rebuilt by each new view or click, so they hold the context of
     * whichever instance built them last.
     */
    public static AlertDialog permissionDialog;
    public static AlertDialog timeoutDialog;

    //全部图片路径
    public static final HashMap photoPaths = new HashMap();
    //最近一次拍照的编号
    public static int lastMediaType = 0;

    //拍照或者选取的原始图片的路径
    public String sourcePath = "";

    /**
     * Local file path of the latest downloaded result, taken from the download-done message.
     */
    public String resultPath = "";
    public ImageView sourceImage1;
    public ImageView sourceImage2;

    public ImageView sourceImage3;
    public ImageView sourceImage4;

    public ImageView sourceImage5;
    public ImageView sourceImage6;

    public ImageView sourceImage7;
    public ImageView resultImage1;
    public ImageView resultImage2;
    public ImageView resultImage3;
    public ImageView resultImage4;
    public ImageView resultImage5;
    public ImageView resultImage6;
    public ImageView resultImage7;

    public ProgressDialog progressDialog;

    public View rootView;

    /**
     * Created on the thread that constructs the fragment, so messages posted from worker threads
     * are handled on that thread.
     */
    public final Handler resultHandler = new ResultHandler();

    /**
     * Routes messages by what in a fixed order: download done, slot-valued upload replies,
     * progress text, status 0, then timeout. If a slot constant equalled one of the later values,
     * the earlier branch would take the message. Any exception, such as a missing JSON key or a
     * null result string, is printed and the message is dropped.
     */
    @SuppressLint("HandlerLeak")
    class ResultHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                if (AppConfig.MSG_DOWNLOAD_FILE_DONE == msg.what) {
                    //关闭等待窗口
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    //更新处理任务完成标志
                    AppConfig.setUploadState(1);
                    // The images go to the slot in lastMediaType, which is the latest select
                    // click. The source view shows sourcePath, which is the latest picked file.
                    resultPath = msg.obj.toString();
                    Log.d("@@@更新图片地址", resultPath);
                    //显示图片
                    showResultImage(PictureFragment.this, lastMediaType);
                    showSourceImage(PictureFragment.this, lastMediaType);
                } else if (PictureFragment.isPickerRequest(msg.what)) { //请求转漫画的任务，返回标识
                    // This is the reply to the upload itself; its code is only logged.
                    String rt = msg.getData().getString("result");
                    JSONObject jsonObject = new JSONObject(rt);
                    String code = jsonObject.getString("code");
                    Log.d("req_msg_sign", code);
                } else if (AppConfig.MSG_FILE_PROGRESS == msg.what) { //显示"处理中"的消息
                    // For example, obj "42%" yields "大约3分钟，处理中 42%", and a null obj shows "...".
                    String msgContent = msg.obj == null ? "..." : (String) msg.obj;
                    String tipContent = String.format("大约3分钟，处理中 %s", msgContent);
                    progressDialog.setMessage(tipContent);
                } else if (0 == msg.what) { //处理任务状态的消息
                    String rt = msg.getData().getString("result");
                    Log.d("@@@fin_home_msg", rt);
                    JSONObject jsonObject = new JSONObject(rt);
                    String status = jsonObject.getString("status");
                    // A "waiting" status leaves the dialog up. Any status other than success or
                    // waiting closes the dialog and calls reportFailure.
                    if (status.equals("success")) {
                        String code = jsonObject.getString("code");
                        Log.d("@@@fin_home_msg_sign", code);
                        // For example, code "c" gives serverUrl + "/downloadfile/c". The download
                        // posts back to this handler, which leads to MSG_DOWNLOAD_FILE_DONE.
                        String downloadUrl = String.format("%s/downloadfile/%s", AppConfig.serverUrl, code);
                        ContentDispositionParser.downloadFile(downloadUrl, resultHandler);
                        // saveResultCode runs after downloadFile returns, using the same code that
                        // went into the URL.
                        AppConfig.saveResultCode(code);
                    } else if (status.equals("waiting")) {
                    } else {
                        //关闭等待窗口
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        AppConfig.reportFailure();
                    }
                } else if (AppConfig.MSG_TIMEOUT == msg.what) {  //超时显示
                    // The progress dialog is closed before timeoutDialog is shown, so only one of
                    // them is visible.
                    Log.d("@@@fin_home_timeout", "timeout");
                    //关闭
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    //弹出超时提示窗口
                    timeoutDialog.show();
                } else {
                    Log.d("@@@update_app: 消息类型错误", Integer.toString(msg.what));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //显示原始图片
    public static void showSourceImage(PictureFragment fragment, int type){
        // Decodes the whole file at sourcePath on the calling thread; decodeFile returns null for
        // an unreadable path, which clears the view. Slots do not map to views by number: SLOT_3
        // goes to sourceImage4, SLOT_4 to 6, SLOT_5 to 3 and SLOT_6 to 5, matching the button ids.
        // An unknown type sets nothing.
        final String sourcePath = fragment.sourcePath;
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
        if (type == AppConfig.SLOT_2) {
            fragment.sourceImage2.setImageBitmap(bitmap);
        } else if (type == AppConfig.SLOT_3) {
            fragment.sourceImage4.setImageBitmap(bitmap);
        } else if (type == AppConfig.SLOT_4) {
            fragment.sourceImage6.setImageBitmap(bitmap);
        } else if (type == AppConfig.SLOT_5) {
            fragment.sourceImage3.setImageBitmap(bitmap);
        } else if (type == AppConfig.SLOT_6) {
            fragment.sourceImage5.setImageBitmap(bitmap);
        } else if (type == AppConfig.SLOT_1) {
            fragment.sourceImage1.setImageBitmap(bitmap);
        } else if (type == AppConfig.SLOT_7) {
            fragment.sourceImage7.setImageBitmap(bitmap);
        }
    }

    //显示转漫画结果图片
    public static void showResultImage(PictureFragment fragment, int type) {
        // Uses the same slot-to-view mapping as showSourceImage, applied to resultPath.
        final String resultPath = fragment.resultPath;
        Bitmap bitmap = BitmapFactory.decodeFile(resultPath);
        if (type == AppConfig.SLOT_2) {
            fragment.resultImage2.setImageBitmap(bitmap);
        } else if (type == AppConfig.SLOT_3) {
            fragment.resultImage4.setImageBitmap(bitmap);
        } else if (type == AppConfig.SLOT_4) {
            fragment.resultImage6.setImageBitmap(bitmap);
        } else if (type == AppConfig.SLOT_5) {
            fragment.resultImage3.setImageBitmap(bitmap);
        } else if (type == AppConfig.SLOT_6) {
            fragment.resultImage5.setImageBitmap(bitmap);
        } else if (type == AppConfig.SLOT_1) {
            fragment.resultImage1.setImageBitmap(bitmap);
        } else if (type == AppConfig.SLOT_7) {
            fragment.resultImage7.setImageBitmap(bitmap);
        }
        // The path is stored under the boxed slot value even when type matched no view. A repeated
        // slot overwrites the earlier path.
        photoPaths.put(type, resultPath);
    }

    /**
     * Clears the upload and download flags before the picker opens. Camera and album both accept
     * all MIME types, and the album has countable selection and originals enabled with
     * maxOriginalSize 10. forResult(requestCode) returns the picker's answer with the slot
     * constant as its request code.
     */
    public static void openMediaPicker(PictureFragment fragment, int requestCode) {
        AppConfig.downloadFinished = false;
        AppConfig.uploadFinished = false;

        final CameraSetting cameraSetting = new CameraSetting();
        cameraSetting.mimeTypeSet(MimeType.ofAll());
        final AlbumSetting albumSetting = new AlbumSetting(false)
                .mimeTypeSet(MimeType.ofAll())
                .countable(true)
                .originalEnable(true)
                .maxOriginalSize(10);

        final GlobalSetting globalSetting = MultiMediaSetting.from(fragment).choose(MimeType.ofAll());
        globalSetting.cameraSetting(cameraSetting);
        globalSetting.albumSetting(albumSetting);
        // The per-type selection limits are passed exactly as the arguments shown.
        // onActivityResult still rejects anything other than exactly one file.
        globalSetting.allStrategy(new SaveStrategy(true, "com.mydomain.provider", "com.example.magictools"))
                .maxSelectablePerMediaType(null, 1, 0, 0, 0, 0, 0)
                .forResult(requestCode);
    }

    /**
     * Handles only RESULT_OK with a slot request code; code 500 is just logged and everything else
     * is ignored. For a file with digest d picked under request code r, the key is d_r and the
     * upload goes to serverUrl/phototocartoon/r/d_r.
     */
    @Override
    @SuppressLint("WrongConstant")
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && isPickerRequest(requestCode)) {
            final PictureFragment pictureFragment = this;
            final String uploadKey;
            final ArrayList<InputStream> inputStreams = new ArrayList<InputStream>();
            final ArrayList<String> fileNames = new ArrayList<String>();
            List<LocalFile> mLocalFiles = MultiMediaSetting.obtainLocalFileResult(data);
            try {
                //只处理单一文件
                if (1 != mLocalFiles.size()) {
                    // Zero files, or more than one, are refused with a toast and nothing is
                    // uploaded.
                    Toast.makeText(pictureFragment.getContext(), "请选择文件！", Toast.LENGTH_LONG).show();
                    return;
                }
                // sourcePath is set before the stream is opened, so it still points at this file
                // if a later step fails.
                sourcePath = mLocalFiles.get(0).getPath();
                Uri uri = mLocalFiles.get(0).getUri();
                final DocumentFile documentFile = DocumentFile.fromSingleUri(pictureFragment.getContext(), uri);
                // The stream is not closed here; it is handed to uploadFiles inside inputStreams.
                InputStream in = pictureFragment.getContext().getContentResolver().openInputStream(uri);
                inputStreams.add(in);
                fileNames.add(documentFile.getName());
                uploadKey = FileUtils.computeMd5(pictureFragment.getContext(), uri) + "_" + requestCode;
                Log.e("md5", uploadKey);
            } catch (Exception e) {
                // Any failure to resolve, open or hash the file ends the method with no upload and
                // no dialog.
                e.printStackTrace();
                return;
            }
            //请求转漫画
            String requestURL = String.format("%s/phototocartoon/%s/%s", AppConfig.serverUrl, requestCode, uploadKey);
            ContentDispositionParser.uploadFiles(requestCode, resultHandler, requestURL, inputStreams, fileNames);
            //保存文件md5
            AppConfig.startRequest(uploadKey);
            //开启线程更新进度
            AppConfig.pollCount = 0;
            AppConfig.downloadFinished = false;
            AppConfig.uploadFinished = false;
            // The dialog cannot be cancelled by the user. It stays up until the handler dismisses
            // it on download done, on a failure status or on timeout.
            progressDialog.show();
            Thread uploadThread = new ListStatusThread(resultHandler);
            uploadThread.start();
        } else if (resultCode == Activity.RESULT_OK && 500 == requestCode) {
            Log.d("@@@授权完成", "授权");
        }
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Every view, dialog and click binding is set up here. The handler and onActivityResult
        // use progressDialog and the image views, so they depend on this having run.
        rootView = inflater.inflate(R.layout.fragment_picture, container, false);

        resultImage1 = rootView.findViewById(R.id.result_image1);
        resultImage2 = rootView.findViewById(R.id.result_image2);
        resultImage3 = rootView.findViewById(R.id.result_image3);
        resultImage4 = rootView.findViewById(R.id.result_image4);
        resultImage5 = rootView.findViewById(R.id.result_image5);
        resultImage6 = rootView.findViewById(R.id.result_image6);
        resultImage7 = rootView.findViewById(R.id.result_image7);

        sourceImage1 = rootView.findViewById(R.id.source_image1);
        sourceImage2 = rootView.findViewById(R.id.source_image2);
        sourceImage3 = rootView.findViewById(R.id.source_image3);
        sourceImage4 = rootView.findViewById(R.id.source_image4);
        sourceImage5 = rootView.findViewById(R.id.source_image5);
        sourceImage6 = rootView.findViewById(R.id.source_image6);
        sourceImage7 = rootView.findViewById(R.id.source_image7);

        //事件绑定
        bindSelectButton(R.id.select_btn1);
        // Each button gets its own listener, which works out its slot from the id of the clicked
        // view.
        bindSelectButton(R.id.select_btn2);
        bindSelectButton(R.id.select_btn3);
        bindSelectButton(R.id.select_btn4);
        bindSelectButton(R.id.select_btn5);
        bindSelectButton(R.id.select_btn6);
        bindSelectButton(R.id.select_btn7);

        bindPreviewButton(R.id.preview_btn1);
        bindPreviewButton(R.id.preview_btn2);
        bindPreviewButton(R.id.preview_btn4);
        bindPreviewButton(R.id.preview_btn6);
        bindPreviewButton(R.id.preview_btn3);
        bindPreviewButton(R.id.preview_btn5);
        bindPreviewButton(R.id.preview_btn7);

        //初始化进度对话框
        progressDialog = new ProgressDialog(this.getContext());
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("处理中...");
        progressDialog.setCancelable(false); // 触摸和按下返回键不能取消

        //初始化超时提示对话框
        timeoutDialog = new AlertDialog.Builder(this.getContext()).setIcon(R.drawable.warn)//设置标题的图片
                .setTitle("提示：任务处理超时~~")
                .setMessage("1.请重新上传文件\n2.调整文件大小")
                .setNegativeButton("关闭", new DismissDialogListener()).create();
        // Like progressDialog, the timeout dialog can only be closed through its button.
        timeoutDialog.setCancelable(false); //设置是否可以关闭，false不能关闭

        return rootView;
    }

    //预览按钮的点击
    public final void bindPreviewButton(@IdRes int id) {
        // Opens the stored result path for the clicked button's slot. A slot with no result gives
        // a null path from photoPaths. Any exception from the cast or from FileOpener is shown as
        // a toast asking for photos first.
        final PictureFragment pictureFragment = this;
        final View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String path;
                    if (v.getId() == R.id.preview_btn1) {
                        path = (String) photoPaths.get(AppConfig.SLOT_1);
                        FileOpener.open(pictureFragment.getContext(), path);
                    } else if (v.getId() == R.id.preview_btn2) {
                        path = (String) photoPaths.get(AppConfig.SLOT_2);
                        FileOpener.open(pictureFragment.getContext(), path);
                    } else if (v.getId() == R.id.preview_btn4) {
                        path = (String) photoPaths.get(AppConfig.SLOT_3);
                        FileOpener.open(pictureFragment.getContext(), path);
                    } else if (v.getId() == R.id.preview_btn6) {
                        path = (String) photoPaths.get(AppConfig.SLOT_4);
                        FileOpener.open(pictureFragment.getContext(), path);
                    } else if (v.getId() == R.id.preview_btn3) {
                        path = (String) photoPaths.get(AppConfig.SLOT_5);
                        FileOpener.open(pictureFragment.getContext(), path);
                    } else if (v.getId() == R.id.preview_btn5) {
                        path = (String) photoPaths.get(AppConfig.SLOT_6);
                        FileOpener.open(pictureFragment.getContext(), path);
                    } else if (v.getId() == R.id.preview_btn7) {
                        path = (String) photoPaths.get(AppConfig.SLOT_7);
                        FileOpener.open(pictureFragment.getContext(), path);
                    }
                } catch (Exception e) {
                    Toast.makeText(pictureFragment.getContext(), "请先准备好照片~~", Toast.LENGTH_LONG).show();
                }
            }
        };
        rootView.findViewById(id).setOnClickListener(click);
    }

    //选择按钮的点击
    public final void bindSelectButton(@IdRes int id) {
        // If the permission is not granted, a click shows the static permission dialog. When
        // hasPermission is already true from an earlier grant, the picker still opens. Slots
        // follow the same id mapping as the image views, so select_btn4 opens SLOT_3; an unknown
        // id returns without opening anything.
        final PictureFragment pictureFragment = this;
        final View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentActivity currentActivity = pictureFragment.getActivity();
                if (AppConfig.permissionHelper.isGranted()) {
                    hasPermission = true;
                } else {
                    //弹出权限对话框
                    permissionDialog = new AlertDialog.Builder(currentActivity).setIcon(R.drawable.warn)//设置标题的图片
                            .setTitle("提示：使用该功能需要以下权限")
                            .setMessage("1.为了能够导入处理文件，需要访问文件管理权限\n2.为了对图片进行合并和识别图片，需要使用相机权限\n3.为了保存处理好的照片，需要访问相册权限")
                            .setNegativeButton("关闭", new DismissDialogListener())
                            .setPositiveButton("同意", new ResetDialogListener()).create();
                    permissionDialog.setCancelable(false); //设置是否可以关闭，false不能关闭
                    permissionDialog.show(); //显示对话框
                }

                if (hasPermission) {
                    int type = 0;
                    if (v.getId() == R.id.select_btn1) {
                        type = AppConfig.SLOT_1;
                    } else if (v.getId() == R.id.select_btn2) {
                        type = AppConfig.SLOT_2;
                    } else if (v.getId() == R.id.select_btn4) {
                        type = AppConfig.SLOT_3;
                    } else if (v.getId() == R.id.select_btn6) {
                        type = AppConfig.SLOT_4;
                    } else if (v.getId() == R.id.select_btn3) {
                        type = AppConfig.SLOT_5;
                    } else if (v.getId() == R.id.select_btn5) {
                        type = AppConfig.SLOT_6;
                    } else if (v.getId() == R.id.select_btn7) {
                        type = AppConfig.SLOT_7;
                    } else {
                        return;
                    }
                    openMediaPicker(pictureFragment, type);
                    // Set after openMediaPicker returns. The picked file and its result arrive
                    // later, and the handler reads this value when they do.
                    lastMediaType = type;
                }
            }
        };
        rootView.findViewById(id).setOnClickListener(click);
    }

    /**
     * Returns true only for the seven slot constants. It checks both picker request codes and
     * handler message types.
     */
    public static boolean isPickerRequest(int type) {
        if (AppConfig.SLOT_1 == type || AppConfig.SLOT_2 == type || AppConfig.SLOT_3 == type
                || AppConfig.SLOT_4 == type || AppConfig.SLOT_6 == type || AppConfig.SLOT_5 == type
                || AppConfig.SLOT_7 == type) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onDestroyView() {
        // Only defers to the superclass; no dialog or handler state is released here.
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Page tracking for this screen ends before super.onPause here and starts before
        // super.onResume in onResume.
        ActivityTracker.onPageEnd(getActivity(), "PictureFragment");
        super.onPause();
    }

    @Override
    public final void onResume() {
        ActivityTracker.onPageStart(getActivity(), "PictureFragment");
        super.onResume();
    }

}
