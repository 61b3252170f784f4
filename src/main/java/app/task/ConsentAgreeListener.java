package app.task;

import android.view.View;

import com.example.magictools.MainApplication;
import com.example.magictools.WelcomeActivity;

/**
 * 同意隐私协议：记住选择，启动广告 SDK，继续进入主界面.
 */
public final class ConsentAgreeListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public ConsentAgreeListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.editor_isfer.putBoolean("isfer", false).apply();
        WelcomeActivity.privacyDialog.dismiss();
        MainApplication.startAdSdk();
        activity.initialize();
    }
}
