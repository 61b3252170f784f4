// Stand-in for the AlbumCameraRecorder picker's internal PhotoVideoLayout (JitPack only): only the R8 click bridge that
// app/task's click listeners name, in branches the app never creates (it builds action 0 only); it does nothing.
package com.zhongjh.albumcamerarecorder.camera.widget;

import android.view.View;

public class PhotoVideoLayout {
    public static void b(PhotoVideoLayout target, View v) {
    }
}
