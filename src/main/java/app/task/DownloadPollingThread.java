/*
 * Polls on a background thread, asking the IdCardActivity handler for a progress refresh every ten
 * seconds until AppConfig.downloadFinished is set.
 */
package app.task;

import android.util.Log;

import app.config.AppConfig;

import com.example.magictools.IdCardActivity;

/**
 * 每10秒通知界面刷新一次，直到停止标志被设置
 */
public final class DownloadPollingThread extends Thread {
    public final IdCardActivity activity;    //外面活动对象引用
    public DownloadPollingThread(IdCardActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        try {
            while (true) {
                // The flag is checked before each message, so once it is set no further refresh is
                // sent.
                if (AppConfig.downloadFinished) break;

                boolean status = Boolean.parseBoolean("false");
                Log.d("download_waiting", Boolean.toString(status));
                activity.handler.sendEmptyMessage(AppConfig.MSG_FILE_PROGRESS);

                //暂时等待10秒
                sleep(10000);
            }
        }catch (InterruptedException e) {
            // An interrupt during the sleep ends the loop and the thread.
            e.printStackTrace();
        }
    }
}
