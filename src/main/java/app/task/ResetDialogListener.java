/*
 * Closes the dialog first, then calls request() on the shared AppConfig.permissionHelper, whatever
 * button was pressed.
 */
package app.task;

import android.content.DialogInterface;

import app.config.AppConfig;

public final class ResetDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();   //关闭对话框
        //进行重置动作
        AppConfig.permissionHelper.request();
    }
}
