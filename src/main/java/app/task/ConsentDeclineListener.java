package app.task;

import android.view.View;

import com.example.magictools.WelcomeActivity;

/**
 * 不同意隐私协议：退出应用.
 */
public final class ConsentDeclineListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public ConsentDeclineListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WelcomeActivity.privacyDialog.dismiss();
        activity.finish();
    }
}
