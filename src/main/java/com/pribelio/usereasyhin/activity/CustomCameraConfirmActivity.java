/*
 * Shows the photo just taken, turned 90 degrees. Confirm writes the turned image back over the
 * same file and returns RESULT_OK. Cancel closes without a result, which makes the camera screen
 * restart its preview.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pribelio.common.utils.FileUtil;
import com.pribelio.usereasyhin.R;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Description: 确认拍摄的照片并保存
 */
public class CustomCameraConfirmActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_camera_confirm);

        ImageView iv = (ImageView) findViewById(R.id.iv);

        // The camera screen has written the picture to filePath. A missing or unreadable file
        // leaves bm null.
        Bitmap bm = null;
        try {
            FileInputStream in = new FileInputStream(getIntent().getStringExtra("filePath"));
            bm = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The rotation is done once here and the same bitmap is saved on confirm, so the image
        // shown is the image written.
        final Bitmap rotatedBitmap = rotateBitmap(bm, 90);
        iv.setImageBitmap(rotatedBitmap);

        findViewById(R.id.btn_camera_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_camera_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filePath = getIntent().getStringExtra("filePath");
                FileUtil.saveBitmap(rotatedBitmap, filePath);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Returns null for null input. A 90-degree turn makes a 4000 x 3000 image 3000 x 4000. If
     * memory runs out, the unrotated bitmap is returned.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int degrees) {

        Bitmap rotated = bitmap;
        if (bitmap == null)
            return null;
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        } catch (OutOfMemoryError e) {
        }
        return rotated;
    }
}
