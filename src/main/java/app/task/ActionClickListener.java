/*
 * Routes a view click by a fixed action code: code 0 opens the system document picker for a PDF on
 * behalf of the signing activity, and any other code hands the host and the clicked view to
 * PreviewVideoActivity.k.
 */
package app.task;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.example.magictools.PdfAddSignActivity;
import com.zhongjh.albumcamerarecorder.camera.ui.previewvideo.PreviewVideoActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final AppCompatActivity host;              // 宿主活动
    public final int actionType;             // 根据此属性判断执行的动作

    public ActionClickListener(AppCompatActivity host, int actionType) {
        this.actionType = actionType;
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        switch (actionType){
            case 0:
                // host must be a PdfAddSignActivity when actionType is 0 and a
                // PreviewVideoActivity otherwise, or the cast throws ClassCastException.
                PdfAddSignActivity activity = (PdfAddSignActivity) host;
                // 打开文档选择器选择PDF文件
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                // CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream,
                // and the MIME type limits it to PDFs.
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/pdf");
                activity.startActivityForResult(intent, PdfAddSignActivity.PICK_PDF_REQUEST);
                break;
            default:
                PreviewVideoActivity previewActivity = (PreviewVideoActivity) host;
                PreviewVideoActivity.k(previewActivity, v);
                break;
        }
    }
}
