// Stand-in for the AlbumCameraRecorder picker's CameraSetting (JitPack only): the stand-in picker has no camera,
// so the setting is only kept.
package com.zhongjh.albumcamerarecorder.settings;

import com.zhongjh.common.enums.MimeType;

import java.util.Set;

public class CameraSetting {
    Set<MimeType> mimeTypes;

    public CameraSetting mimeTypeSet(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }
}
