package dialogs;

import android.content.DialogInterface;

import app.config.AppConfig;

import com.example.magictools.ui.dashboard.DashboardFragment;

/**
 * "下次再说"：关闭对话框，记下今天的日期，今天不再提示.
 */
public final class LaterClickListener implements DialogInterface.OnClickListener {
    public final DashboardFragment fragment;

    public LaterClickListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.handler.sendEmptyMessage(AppConfig.MSG_SAVE_LOGIN);
    }
}
