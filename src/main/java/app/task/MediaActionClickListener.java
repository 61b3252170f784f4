/*
 * Handles clicks by a fixed action code: code 0 launches the media picker for the signing
 * activity, code 1 hands a camera fragment and the clicked view to BaseCameraFragment.b, and any
 * other code hands a sound-recording fragment and the view to SoundRecordingFragment.c.
 */
package app.task;

import android.view.View;

import com.example.magictools.PdfAddSignActivity;
import com.zhongjh.albumcamerarecorder.camera.ui.camera.BaseCameraFragment;
import com.zhongjh.albumcamerarecorder.recorder.SoundRecordingFragment;
import com.zhongjh.albumcamerarecorder.settings.AlbumSetting;
import com.zhongjh.albumcamerarecorder.settings.CameraSetting;
import com.zhongjh.albumcamerarecorder.settings.GlobalSetting;
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;
import com.zhongjh.common.entity.SaveStrategy;
import com.zhongjh.common.enums.MimeType;

public final class MediaActionClickListener implements View.OnClickListener {
    public final Object target;             // 目标对象
    public final int actionType;             // 根据此属性判断执行的动作

    public MediaActionClickListener(int actionType, Object target) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (actionType){
            case 0:
                // target must match actionType, a PdfAddSignActivity for 0, a BaseCameraFragment
                // for 1 and a SoundRecordingFragment otherwise; a mismatch throws
                // ClassCastException at the cast.
                PdfAddSignActivity activity = (PdfAddSignActivity) target;
                // 打开相册/相机选择一个媒体文件
                CameraSetting cameraSetting = new CameraSetting();
                cameraSetting.mimeTypeSet(MimeType.ofAll());
                // The album side accepts all MIME types, numbers the chosen items and offers an
                // original-size option limited by maxOriginalSize(10).
                AlbumSetting albumSetting = new AlbumSetting(false).mimeTypeSet(MimeType.ofAll()).countable(true)
                        .originalEnable(true).maxOriginalSize(10);
                GlobalSetting globalSetting = MultiMediaSetting.from(activity).choose(MimeType.ofAll());
                globalSetting.cameraSetting(cameraSetting);
                globalSetting.albumSetting(albumSetting);
                // The result is requested under PICK_IMAGE_REQUEST, the request code the activity
                // must check for when the selection comes back.
                globalSetting.allStrategy(new SaveStrategy(true, "com.mydomain.provider", "com.example.magictools"))
                        .maxSelectablePerMediaType(null, 1, 0, 0, 0, 0, 0).forResult(PdfAddSignActivity.PICK_IMAGE_REQUEST);
                break;
            case 1:
                BaseCameraFragment fragmentCamera = (BaseCameraFragment) target;
                BaseCameraFragment.b(fragmentCamera, v);
                break;
            default:
                SoundRecordingFragment soundFragment = (SoundRecordingFragment) target;
                SoundRecordingFragment.c(soundFragment, v);
                break;
        }
    }
}
