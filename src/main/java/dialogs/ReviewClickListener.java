package dialogs;

import android.content.DialogInterface;

import app.config.AppConfig;

import com.example.magictools.ui.dashboard.DashboardFragment;

/**
 * "前往评论"：关闭对话框，打开应用商店的本应用页面，并记下今天的日期.
 */
public final class ReviewClickListener implements DialogInterface.OnClickListener {
    public final DashboardFragment fragment;

    public ReviewClickListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.handler.sendEmptyMessage(AppConfig.MSG_OPEN_MARKET);
    }
}
