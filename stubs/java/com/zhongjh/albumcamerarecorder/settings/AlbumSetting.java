// Stand-in for the AlbumCameraRecorder picker's AlbumSetting (JitPack only): the album options are kept; the
// stand-in picker uses the system's document picker, which has none of them.
package com.zhongjh.albumcamerarecorder.settings;

import com.zhongjh.common.enums.MimeType;

import java.util.Set;

public class AlbumSetting {
    final boolean mediaTypeExclusive;
    Set<MimeType> mimeTypes;
    boolean countable;
    boolean originalEnable;
    int maxOriginalSize;

    public AlbumSetting(boolean mediaTypeExclusive) {
        this.mediaTypeExclusive = mediaTypeExclusive;
    }

    public AlbumSetting mimeTypeSet(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    public AlbumSetting countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public AlbumSetting originalEnable(boolean originalEnable) {
        this.originalEnable = originalEnable;
        return this;
    }

    public AlbumSetting maxOriginalSize(int maxOriginalSize) {
        this.maxOriginalSize = maxOriginalSize;
        return this;
    }
}
