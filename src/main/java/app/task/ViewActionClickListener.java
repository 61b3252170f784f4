/*
 * Dispatches clicks by a fixed action code. Code 0 collects the watermark settings from the
 * signing activity's controls into a WatermarkOptions and starts a WatermarkTask on it; code 1,
 * code 2 and the default pass the target and clicked view to MatissFragment.f, AlbumSpinner.c and
 * PhotoVideoLayout.b, each needing target to be of that type.
 */
package app.task;

import android.view.View;
import android.widget.Toast;

import app.core.ChoiceList;

import com.example.magictools.PdfAddSignActivity;
import com.example.magictools.PdfWatermarkHelper;
import com.zhongjh.albumcamerarecorder.album.ui.MatissFragment;
import com.zhongjh.albumcamerarecorder.album.widget.albumspinner.AlbumSpinner;
import com.zhongjh.albumcamerarecorder.camera.widget.PhotoVideoLayout;

public final class ViewActionClickListener implements View.OnClickListener {
    public final Object target;             // 目标对象
    public final int actionType;             // 根据此属性判断执行的动作

    public ViewActionClickListener(int actionType, Object target) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (actionType){
            case 0:
                PdfAddSignActivity activity = (PdfAddSignActivity) target;
                // 检查输入
                if (activity.pdfUri == null) {
                    Toast.makeText(activity, "请先选择PDF文件", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 获取水印设置
                PdfWatermarkHelper.WatermarkOptions options = new PdfWatermarkHelper.WatermarkOptions();
                options.text = activity.textInput.getText().toString().trim();
                options.textSize = activity.fontSizeSeekBar.getProgress();
                // Opacity is the seek bar progress as a fraction, e.g. 75 becomes 0.75f.
                options.opacity = activity.opacitySeekBar.getProgress() / 100f;
                options.rotation = activity.rotationSeekBar.getProgress();
                options.showDate = activity.timestampCheckBox.isChecked();

                // 设置水印位置
                int positionIndex = activity.positionSpinner.getSelectedItemPosition();
                int textStyleIndex = activity.alignSpinner.getSelectedItemPosition();
                // getSelectedItemPosition returns -1 when nothing is selected, so the range check
                // keeps the option's default instead of indexing out of bounds; both indices are
                // checked against the array from ChoiceList.values(4).
                if (positionIndex >= 0 && positionIndex < ChoiceList.values(4).length) {
                    options.position = ChoiceList.values(4)[positionIndex];
                }
                if (textStyleIndex >= 0 && textStyleIndex < ChoiceList.values(4).length) {
                    options.style = ChoiceList.values(4)[textStyleIndex];
                }

                // 设置图片参数
                options.imageUri = activity.imageUri;
                // Image scale and margin are fixed values, not read from any control.
                options.scale = 0.15f;
                options.margin = 0.3f;

                // 开始处理
                activity.new WatermarkTask().execute(options);
                break;
            case 1:
                MatissFragment.f((MatissFragment) target, v);
                break;
            case 2:
                AlbumSpinner.c((AlbumSpinner) target, v);
                break;
            default:
                PhotoVideoLayout.b((PhotoVideoLayout) target, v);
                break;
        }
    }
}
