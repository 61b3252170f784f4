package app.ui;

import android.util.Log;

import app.config.AppConfig;

import com.example.magictools.ui.home.HomeFragment;

/**
 * 等待新版本下载结束（下载任务结束时置 AppConfig.downloadFinished），然后通过界面的 handler 关闭进度对话框.
 */
public final class UpdateProgressThread extends Thread {
    public final HomeFragment fragment;    //外面界面对象引用

    public UpdateProgressThread(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            while (!AppConfig.downloadFinished) {
                Log.d("update_waiting", Boolean.toString(AppConfig.downloadFinished));
                sleep(500);
            }
            // The dialog is closed on the UI thread, never directly from this thread.
            fragment.messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (HomeFragment.updateDialog != null && HomeFragment.updateDialog.isShowing()) {
                        HomeFragment.updateDialog.dismiss();
                    }
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
