// Stand-in for the AlbumCameraRecorder picker's internal BaseCameraFragment (JitPack only): only the R8 click bridge that
// app/task's click listeners name, in branches the app never creates (it builds action 0 only); it does nothing.
package com.zhongjh.albumcamerarecorder.camera.ui.camera;

import android.view.View;

public class BaseCameraFragment {
    public static void b(BaseCameraFragment target, View v) {
    }
}
