package app.task;

import android.content.Intent;
import android.view.View;

import com.example.magictools.OtherInfoActivity;
import com.example.magictools.WelcomeActivity;

/**
 * 打开用户协议页面.
 */
public final class UserAgreementLinkListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public UserAgreementLinkListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, OtherInfoActivity.class);
        intent.putExtra("url", "https://www.appsite.example/userinfo");
        activity.startActivity(intent);
    }
}
