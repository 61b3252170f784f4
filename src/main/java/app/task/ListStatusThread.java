/*
 * Polls the server status every five seconds on a background thread and reports through a Handler,
 * either the activity's or one passed in. Each pass queries AppConfig.queryStatus and stops on
 * timeout, when no tasks remain, when a newer request was registered, or when the download
 * finished; otherwise it may post a finish-status request and asks for a progress refresh.
 */
package app.task;

import android.os.Handler;
import android.util.Log;

import app.config.AppConfig;
import app.core.ContentDispositionParser;

import com.example.magictools.ListViewActivity;

public final class ListStatusThread extends Thread {
    public final ListViewActivity activity;    //外面活动对象引用
    public final Handler handler;
    /** 本线程所轮询的任务：之后登记的任务由它们自己的线程轮询. */
    public final int request = AppConfig.requestCount;

    public ListStatusThread(ListViewActivity activity) {
        this.activity = activity;
        this.handler = activity.handler;
    }

    public ListStatusThread(Handler handler) {
        this.activity = null;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            while (true) {
                Log.d("@@@list_task_cnt",Integer.toString(AppConfig.tasks.size()));
                String output = AppConfig.queryStatus();
                // Timeout is checked first, so it is reported even when the task list is already
                // empty.
                if ("timeout".equals(output)) {
                    handler.sendEmptyMessage(AppConfig.MSG_TIMEOUT);
                    break;
                }
                // request holds AppConfig.requestCount from when this thread was built, so a later
                // registration changes the count and retires this poller.
                if (AppConfig.tasks.size() == 0 || request != AppConfig.requestCount) break; //任务完成了
                if (AppConfig.downloadFinished) break;

                if (AppConfig.uploadFinished) {
                    // With serverUrl S and status O the URL is S/finishstatus/O.
                    String finishUrl = String.format("%s/finishstatus/%s",AppConfig.serverUrl, output);
                    ContentDispositionParser.sendRequest(handler, finishUrl);
                }
                handler.sendEmptyMessage(AppConfig.MSG_FILE_PROGRESS);

                //暂时等待5秒
                sleep(5000);
            }
        }catch (Exception e) {
            // Any exception, including an interrupt during the sleep, ends the thread.
            e.printStackTrace();
        }
    }
}
