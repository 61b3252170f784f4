package app.task;

import android.content.Intent;
import android.view.View;

import com.example.magictools.OtherInfoActivity;
import com.example.magictools.WelcomeActivity;

/**
 * 打开隐私政策页面.
 */
public final class PrivacyPolicyLinkListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public PrivacyPolicyLinkListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, OtherInfoActivity.class);
        intent.putExtra("url", "https://www.appsite.example/private");
        activity.startActivity(intent);
    }
}
