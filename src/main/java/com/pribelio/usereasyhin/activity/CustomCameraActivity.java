/*
 * Runs a full-screen camera preview and takes one photo into the file path the caller gives.
 * onCreate sizes the preview to the screen and stores its height-to-width ratio. onStart opens the
 * shared CameraManager, which reports back through onOpened to start the preview on the surface.
 * The shutter writes the picture bytes to the file and opens the confirm screen with request 4097;
 * a confirmed result returns RESULT_OK to the caller, and anything else restarts the preview.
 * onStop stops the preview and onDestroy releases the camera.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.camera.CameraSurfaceView;
import com.pribelio.usereasyhin.view.camera.CameraManager;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Description: 相机拍照，预览界面
 */
public class CustomCameraActivity extends Activity implements CameraManager.CameraOpenListener {

    private CameraSurfaceView cameraView = null;
    private ImageButton shutterButton;
    private String filePath;

    /**
     * Screen height divided by width, e.g. 1920 / 1080 ≈ 1.78. It is -1 until adjustPreviewSize
     * runs in onCreate, which happens before onStart opens the camera.
     */
    private float aspectRatio = -1;

    /**
     * filePath is where the photo is written and what the confirm screen later overwrites.
     * RESULT_OK comes back only after the photo is confirmed.
     */
    public static void startForResult(Activity activity, String filePath, int requestCode) {

        Intent intent = new Intent(activity, CustomCameraActivity.class);
        intent.putExtra("filePath", filePath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_camera);
        filePath = getIntent().getStringExtra("filePath");
        bindViews();
        adjustPreviewSize();
        shutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraManager.getInstance().takePicture(new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {

                        // Null picture data, or a picture that cannot be written, is ignored and
                        // the preview keeps running. Otherwise the preview stops only after the
                        // confirm screen is launched. The picture goes to the confirm screen in
                        // filePath, as a full-size one is too large for an intent.
                        if (data != null) {
                            try {
                                FileOutputStream out = new FileOutputStream(filePath);
                                out.write(data);
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                            Intent intent = new Intent(CustomCameraActivity.this, CustomCameraConfirmActivity.class);
                            intent.putExtra("filePath", filePath);
                            startActivityForResult(intent, 4097);
                            CameraManager.getInstance().stopPreview();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {

        super.onStart();
        // Opening is posted to the UI handler. Any exception sends message 0 to errorHandler,
        // which shows a toast and closes the screen.
        ThreadUtils.runOnUiHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    CameraManager.getInstance().open(CustomCameraActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    errorHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    @Override
    protected void onStop() {

        super.onStop();

        // The preview is only stopped here, on the async handler. The camera is released in
        // onDestroy, and onStart opens it again when the screen returns.
        ThreadUtils.runOnAsyncHandler(new Runnable() {
            @Override
            public void run() {
                CameraManager.getInstance().stopPreview();
            }
        });
    }

    private void bindViews() {

        cameraView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
        shutterButton = (ImageButton) findViewById(R.id.btn_shutter);
    }

    private void adjustPreviewSize() {

        ViewGroup.LayoutParams params = cameraView.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;
        aspectRatio = (float) dm.heightPixels / dm.widthPixels;
        cameraView.setLayoutParams(params);
    }

    /**
     * Callback from CameraManager.open. It is also called directly to restart the preview when the
     * confirm screen returns without a confirmed photo.
     */
    @Override
    public void onOpened() {

        SurfaceHolder surfaceHolder = cameraView.getSurfaceHolder();
        CameraManager.getInstance().startPreview(surfaceHolder, aspectRatio);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 4097) {
            setResult(RESULT_OK);
            finish();
        } else {
            // 未确认照片时重新开始预览
            onOpened();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        CameraManager.getInstance().release();
    }

    /**
     * This field is created when the activity is constructed on the main thread, so handleMessage
     * runs there. Any message ends the screen.
     */
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ToastUtils.showToast("相机初始化失败，请确保相机可用，并已授权");
            finish();
        }
    };
}
