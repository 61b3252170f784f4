package app.task;

import android.content.DialogInterface;

public final class DismissDialogListener3 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog; which button was pressed is ignored.
        dialog.dismiss();   //关闭对话框
    }
}
