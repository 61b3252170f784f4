/*
 * Lets the user skip the welcome screen: a click opens MainActivity, finishes the welcome activity
 * and cancels the pending delayed navigation.
 */
package app.task;

import android.content.Intent;
import android.view.View;

import com.example.magictools.MainActivity;
import com.example.magictools.WelcomeActivity;

public final class WelcomeClickListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public WelcomeClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 点击跳过，立即进入主界面
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();

        // 取消延迟任务
        WelcomeNavigateRunnable delayedStarter = activity.delay_run;
        if (delayedStarter != null) {
            activity.handler.removeCallbacks(delayedStarter);
        }
    }
}
