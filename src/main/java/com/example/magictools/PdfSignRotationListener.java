/*
 * Listens to a seek bar and, whenever it moves, refreshes the sign activity's labels and then its
 * preview; the new progress value and whether the user moved it are not used.
 */
package com.example.magictools;

import android.widget.SeekBar;

public final class PdfSignRotationListener extends PdfAddSignActivity.SeekBarAdapter {

    // Fields
    public final PdfAddSignActivity activity;

    // Constructors
    public PdfSignRotationListener(PdfAddSignActivity activity) {
        this.activity = activity;
    }

    // Implemented methods
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int defaultCode = PdfAddSignActivity.defaultCode;
        activity.updateLabels();
        activity.updatePreview();
    }

}
