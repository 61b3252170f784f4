/*
 * Refreshes the signing activity's preview whenever the attached button toggles, in either
 * direction; the new checked value itself is not used.
 */
package app.task;

import android.widget.CompoundButton;

import com.example.magictools.PdfAddSignActivity;

/**
 * 输入监听器（实时更新预览）
 */
public final class PdfSignCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final PdfAddSignActivity activity;

    public PdfSignCheckListener(PdfAddSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.updatePreview();
    }
}
