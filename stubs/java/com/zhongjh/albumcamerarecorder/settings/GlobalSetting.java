// Stand-in for the AlbumCameraRecorder picker's GlobalSetting (JitPack only): collects the limits and
// forResult(code) starts the stand-in PickerActivity for a result from the Activity or Fragment given to from().
package com.zhongjh.albumcamerarecorder.settings;

import android.content.Intent;

import com.zhongjh.common.entity.SaveStrategy;
import com.zhongjh.common.enums.MimeType;

import java.util.Set;

public final class GlobalSetting {
    private final MultiMediaSetting from;
    private final Set<MimeType> mimeTypes;
    private CameraSetting cameraSetting;
    private AlbumSetting albumSetting;
    private SaveStrategy saveStrategy;
    private int maxImage = 1;

    GlobalSetting(MultiMediaSetting from, Set<MimeType> mimeTypes) {
        this.from = from;
        this.mimeTypes = mimeTypes;
    }

    public GlobalSetting cameraSetting(CameraSetting cameraSetting) {
        this.cameraSetting = cameraSetting;
        return this;
    }

    public GlobalSetting albumSetting(AlbumSetting albumSetting) {
        this.albumSetting = albumSetting;
        return this;
    }

    public GlobalSetting allStrategy(SaveStrategy saveStrategy) {
        this.saveStrategy = saveStrategy;
        return this;
    }

    /**
     * Limits of the selection. The stand-in picks images only, so only maxImage (or maxSelectable when
     * maxImage is null) counts; the "already" counts are subtracted from it.
     */
    public GlobalSetting maxSelectablePerMediaType(Integer maxSelectable, Integer maxImage, Integer maxVideo,
                                                   Integer maxAudio, int alreadyImage, int alreadyVideo,
                                                   int alreadyAudio) {
        Integer max = maxImage != null ? maxImage : maxSelectable;
        // Unlike the library, which keeps a separate limit for each media kind, the video and
        // audio limits and counts are dropped here. For example, maxImage 9 with 2 already picked
        // gives 7, and maxImage 9 with 9 already picked still gives 1, not 0.
        this.maxImage = Math.max(1, (max == null ? 1 : max) - alreadyImage);
        return this;
    }

    /** Starts the picker; its result reaches onActivityResult of the Activity or Fragment with requestCode. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(from.activity, PickerActivity.class);
        intent.putExtra(PickerActivity.EXTRA_MAX, maxImage);
        if (saveStrategy != null) {
            intent.putExtra(PickerActivity.EXTRA_AUTHORITY, saveStrategy.authority);
            intent.putExtra(PickerActivity.EXTRA_DIRECTORY, saveStrategy.directory);
        }
        if (from.fragment != null) {
            from.fragment.startActivityForResult(intent, requestCode);
        } else {
            from.activity.startActivityForResult(intent, requestCode);
        }
    }
}
