// Stand-in for CameraActivity of the ID-card camera library com.github.wildma:IDCardCamera (JitPack only, not served):
// takes the photo of one side of the card with the system camera, or picks one from the gallery, saves it as a JPEG
// in the camera's cache folder (util.Hasher.getImageCacheDir) and returns result code 17 with the file's path in "image_path".
package com.wildma.idcardcamera.camera;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import util.Hasher;

public class CameraActivity extends Activity {
    /** Extra: 1 front, 2 back (the library's TYPE_IDCARD_FRONT / TYPE_IDCARD_BACK). */
    public static final String TAKE_TYPE = "take_type";
    public static final String IMAGE_PATH = "image_path";
    public static final int RESULT_CODE = 17;
    private static final int REQUEST_TAKE = 1;
    private static final int REQUEST_CHOOSE = 2;
    /** Longest side of the saved picture. */
    private static final int MAX_SIDE = 2048;

    private int takeType;
    private File captureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        takeType = getIntent().getIntExtra(TAKE_TYPE, 1);
        setTitle(takeType == 2 ? "身份证反面" : "身份证正面");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button take = new Button(this);
        take.setText("拍照");
        take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(CameraActivity.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    takePicture();
                } else {
                    ActivityCompat.requestPermissions(CameraActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_TAKE);
                }
            }
        });
        Button choose = new Button(this);
        choose.setText("从相册选择");
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                start(intent, REQUEST_CHOOSE);
            }
        });
        layout.addView(take);
        layout.addView(choose);
        setContentView(layout);
    }

    /**
     * Unlike the library's CameraActivity, which shows its own camera preview inside an ID-card
     * frame and then a crop view, this stub hands the shot to the system camera app through a
     * FileProvider uri, so the card is neither framed nor cropped.
     */
    private void takePicture() {
        captureFile = new File(Hasher.getImageCacheDir(this), "capture.jpg");
        Uri output = FileProvider.getUriForFile(this, "com.mydomain.provider", captureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_TAKE);
    }

    private void start(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的应用", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        } else {
            Toast.makeText(this, "拍照权限被拒绝", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri source = requestCode == REQUEST_TAKE ? Uri.fromFile(captureFile) : (data == null ? null : data.getData());
        String path = source == null ? null : save(source);
        if (path == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_LONG).show();
            return;
        }
        setResult(RESULT_CODE, new Intent().putExtra(IMAGE_PATH, path));
        finish();
    }

    /** Decodes the picture (scaled so its longest side is at most MAX_SIDE) and saves it as a JPEG; null on failure. */
    private String save(Uri source) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // The library saves only the cropped card area; here the whole picture is kept and
            // merely halved until its longest side fits MAX_SIDE, so a 4000×3000 photo gives
            // inSampleSize 2 and is saved as 2000×1500.
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            File out = new File(Hasher.getImageCacheDir(this), (takeType == 2 ? "back_" : "front_") + System.currentTimeMillis() + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            return out.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
