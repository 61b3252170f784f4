package app.task;

import android.util.Log;

import app.config.AppConfig;
import app.core.ContentDispositionParser;

import com.example.magictools.ListViewActivity;

public final class ListStatusThread extends Thread {
    public final ListViewActivity activity;    //外面活动对象引用

    public ListStatusThread(ListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any exception, including an interrupt during sleep, ends polling after its trace is
        // printed.
        try {
            while (true) {
                Log.d("@@@list_task_cnt",Integer.toString(AppConfig.tasks.size()));
                String output = AppConfig.queryStatus();
                // A "timeout" reply sends MSG_TIMEOUT and ends polling without any update message.
                if ("timeout".equals(output)) {
                    activity.handler.sendEmptyMessage(AppConfig.MSG_TIMEOUT);
                    break;
                }
                // The exit checks come after the query, so at least one status query is made even
                // when already stopped.
                if (AppConfig.tasks.size() == 0) break; //任务完成了
                if (AppConfig.stopped) break;

                if (AppConfig.reportFinish) {
                    // The query output becomes the last path segment, e.g. serverUrl +
                    // "/finishstatus/" + output.
                    String finishUrl = String.format("%s/finishstatus/%s",AppConfig.serverUrl, output);
                    ContentDispositionParser.sendRequest(this.activity.handler, finishUrl);
                }
                activity.handler.sendEmptyMessage(AppConfig.MSG_UPDATE);

                //暂时等待5秒
                sleep(5000);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
