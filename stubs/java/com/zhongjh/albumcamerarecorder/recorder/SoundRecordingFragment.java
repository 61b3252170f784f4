// Stand-in for the AlbumCameraRecorder picker's internal SoundRecordingFragment (JitPack only): only the R8 click bridge that
// app/task's click listeners name, in branches the app never creates (it builds action 0 only); it does nothing.
package com.zhongjh.albumcamerarecorder.recorder;

import android.view.View;

public class SoundRecordingFragment {
    public static void c(SoundRecordingFragment target, View v) {
    }
}
