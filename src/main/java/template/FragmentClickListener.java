/*
 * Handles the collage page's two buttons: kind 0 opens the system picker for several images, and
 * any other kind renders the collage into a JPEG under AppConfig.SAVE_DIR. The picker's result
 * returns to the fragment with request code 101. Saving does nothing but warn while
 * fragment.selectedUris is empty, so images must be picked before a save can write anything.
 */
package template;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import app.config.AppConfig;

import com.example.magictools.collagelayout.CollageLayout;
import com.example.magictools.ui.notifications.NotificationsFragment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拼图页的两个按钮：kind 0 用系统图片选择器多选图片（请求码 101），kind 1 把拼图保存成图片放进 SAVE_DIR.
 */
public final class FragmentClickListener implements View.OnClickListener {
    /**
     * 0 selects the picker branch; every other value takes the save branch.
     */
    public final int kind;
    public final NotificationsFragment fragment;

    public FragmentClickListener(int kind, NotificationsFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            fragment.startActivityForResult(intent, 101);
            return;
        }
        // Nothing picked yet: only a toast is shown and no file is written.
        if (fragment.selectedUris.isEmpty()) {
            Toast.makeText(fragment.getContext(), "请先选择图片！", Toast.LENGTH_LONG).show();
            return;
        }
        // The collage is drawn as shown, with each cell's moves, zoom and turns.
        CollageLayout collage = fragment.collageLayout;
        Bitmap bitmap = Bitmap.createBitmap(collage.getWidth(), collage.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);   // JPEG has no alpha: empty cells come out white
        collage.draw(new Canvas(bitmap));
        // The millisecond timestamp in the name keeps each save from overwriting an earlier one.
        File file = new File(AppConfig.SAVE_DIR, "collage_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            // Reached only after the JPEG was written; setUploadState(1) is what makes the
            // new-result badge appear on the history tab.
            AppConfig.setUploadState(1);
            Toast.makeText(fragment.getContext(), "已保存：" + file.getName(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(fragment.getContext(), "保存失败！", Toast.LENGTH_LONG).show();
        }
    }
}
