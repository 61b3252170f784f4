/*
 * Reacts to edits of a text field in the signing activity: only the after-change callback acts,
 * refreshing the preview and then the submit button state, while the other two callbacks are
 * empty.
 */
package app.task;

import android.text.Editable;
import android.text.TextWatcher;

import com.example.magictools.PdfAddSignActivity;

/**
 * 输入监听器（实时更新预览）
 */
public final class SignTextWatcher implements TextWatcher {
    public final PdfAddSignActivity activity;

    public SignTextWatcher(PdfAddSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        activity.updatePreview();
        activity.updateSubmitState();
    }
}
