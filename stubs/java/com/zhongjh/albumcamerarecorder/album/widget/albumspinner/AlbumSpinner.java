// Stand-in for the AlbumCameraRecorder picker's internal AlbumSpinner (JitPack only): only the R8 click bridge that
// app/task's click listeners name, in branches the app never creates (it builds action 0 only); it does nothing.
package com.zhongjh.albumcamerarecorder.album.widget.albumspinner;

import android.view.View;

public class AlbumSpinner {
    public static void c(AlbumSpinner target, View v) {
    }
}
