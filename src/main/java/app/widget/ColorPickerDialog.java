package app.widget;

import android.app.AlertDialog;
import android.content.Context;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * 自定义背景色的选择框（色相条 + 饱和度/亮度方块，由 AmbilWarna 绘制）；按“确定”后把选中的颜色交给监听器.
 */
public final class ColorPickerDialog {
    /** 调用者用它 show()；“取消”只关闭对话框. */
    public final AlertDialog alertDialog;

    public ColorPickerDialog(Context context, int initialColor, final ColorPickerListener listener) {
        AmbilWarnaDialog picker = new AmbilWarnaDialog(context, initialColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                listener.onColorPicked(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });
        alertDialog = picker.getDialog();
    }

    /** 收到用户确定的颜色（ARGB）. */
    public interface ColorPickerListener {
        void onColorPicked(int color);
    }
}
