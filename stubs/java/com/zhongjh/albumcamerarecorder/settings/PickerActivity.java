// Stand-in for the AlbumCameraRecorder picker's album/camera screen (JitPack only): it opens the system's document
// picker for images, copies each picked image (up to the maximum) into <cache>/<SaveStrategy directory>/ and returns
// them as LocalFiles (readable absolute path + FileProvider content Uri) for MultiMediaSetting.obtainLocalFileResult.
package com.zhongjh.albumcamerarecorder.settings;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zhongjh.common.entity.LocalFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PickerActivity extends Activity {
    static final String EXTRA_MAX = "com.zhongjh.picker.max";
    static final String EXTRA_AUTHORITY = "com.zhongjh.picker.authority";
    static final String EXTRA_DIRECTORY = "com.zhongjh.picker.directory";
    static final String EXTRA_RESULT = "extra_result_selection_local_file";
    private static final int REQUEST_SYSTEM_PICKER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType("image/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX, 1) > 1);
            startActivityForResult(pick, REQUEST_SYSTEM_PICKER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SYSTEM_PICKER) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> picked = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                picked.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }
        int max = getIntent().getIntExtra(EXTRA_MAX, 1);
        // Unlike the library's album, which stops selection at the limit, the system picker cannot
        // cap a count. Extra picks are dropped after the fact with a notice; for example, 5 picked
        // with max 3 shows the toast and copies only the first 3.
        if (picked.size() > max) {
            Toast.makeText(this, "最多选择" + max + "个文件", Toast.LENGTH_SHORT).show();
        }
        String authority = getIntent().getStringExtra(EXTRA_AUTHORITY);
        String directory = getIntent().getStringExtra(EXTRA_DIRECTORY);
        File dir = new File(getCacheDir(), directory == null ? "picker" : directory);
        dir.mkdirs();
        ArrayList<LocalFile> files = new ArrayList<>();
        try {
            for (int i = 0; i < picked.size() && i < max; i++) {
                File copy = new File(dir, displayName(picked.get(i), i));
                try (InputStream in = getContentResolver().openInputStream(picked.get(i));
                     OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                Uri uri = authority == null ? Uri.fromFile(copy) : FileProvider.getUriForFile(this, authority, copy);
                files.add(new LocalFile(copy.getAbsolutePath(), uri));
            }
        } catch (IOException e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_RESULT, files));
        finish();
    }

    /** The picked document's display name, else its Uri's last segment, else "image_<i>". */
    private String displayName(Uri uri, int i) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return new File(cursor.getString(0)).getName();
            }
        }
        return uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "image_" + i;
    }
}
