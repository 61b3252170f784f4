// Stand-in for the AlbumCameraRecorder picker's entry point (JitPack only): from(Activity|Fragment) names who gets
// the result, choose(...) starts the settings, obtainLocalFileResult(Intent) reads the picked files back.
package com.zhongjh.albumcamerarecorder.settings;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zhongjh.common.entity.LocalFile;
import com.zhongjh.common.enums.MimeType;

import java.util.ArrayList;
import java.util.Set;

public final class MultiMediaSetting {
    final Activity activity;
    final Fragment fragment;

    private MultiMediaSetting(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static MultiMediaSetting from(Activity activity) {
        return new MultiMediaSetting(activity, null);
    }

    public static MultiMediaSetting from(Fragment fragment) {
        return new MultiMediaSetting(fragment.getActivity(), fragment);
    }

    /**
     * The mime types are stored but never read, so even MimeType.ofAll() gives an image-only pick
     * here, unlike the library, whose picker offers the chosen kinds.
     */
    public GlobalSetting choose(Set<MimeType> mimeTypes) {
        return new GlobalSetting(this, mimeTypes);
    }

    /** The files picked by {@link PickerActivity}; empty when the result holds none. */
    public static ArrayList<LocalFile> obtainLocalFileResult(Intent data) {
        ArrayList<LocalFile> files = data.getParcelableArrayListExtra(PickerActivity.EXTRA_RESULT);
        return files == null ? new ArrayList<LocalFile>() : files;
    }
}
