// Stand-in for the AlbumCameraRecorder picker's internal PreviewVideoActivity (JitPack only): only the R8 click bridge that
// app/task's click listeners name, in branches the app never creates (it builds action 0 only); it does nothing.
package com.zhongjh.albumcamerarecorder.camera.ui.previewvideo;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class PreviewVideoActivity extends AppCompatActivity {
    public static void k(PreviewVideoActivity target, View v) {
    }
}
