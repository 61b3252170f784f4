// Stand-in for the AlbumCameraRecorder picker's internal MatissFragment (JitPack only): only the R8 click bridge that
// app/task's click listeners name, in branches the app never creates (it builds action 0 only); it does nothing.
package com.zhongjh.albumcamerarecorder.album.ui;

import android.view.View;

public class MatissFragment {
    public static void f(MatissFragment target, View v) {
    }
}
