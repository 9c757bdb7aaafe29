/*
 * Starts either camera capture or gallery picking after creation, chosen by "is_camera" (default
 * true). It hands the resulting file back as the "photo" extra with RESULT_OK. isCallbackDone is
 * saved across recreation, so the picker is not launched a second time when the activity is
 * rebuilt while the picker is open.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.usereasyhin.R;

import java.io.File;

public class CameraActivity extends BaseActivity{

    private boolean isCallbackDone;
    private boolean isCamera;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            isCallbackDone=savedInstanceState.getBoolean("is_callback");
            isCamera=savedInstanceState.getBoolean("is_camera");
        }else {
          isCamera=getIntent().getBooleanExtra("is_camera",true);
        }
        setContentView(R.layout.activity_about);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("is_callback",isCallbackDone);
        outState.putBoolean("is_camera",isCamera);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The flag is set before launching, so later onPostCreate calls, including after state
        // restore, skip the launch.
        if(!isCallbackDone){
            isCallbackDone=true;
            if(isCamera){
                takeCameraPhoto();
            }else {
                pickGalleryImage();
            }
        }
    }

    @Override
    public void onResult(File file, int requestCode) {
        super.onResult(file, requestCode);
        LogUtils.e("photoResult:" + (file == null));
        if(file != null){
            LogUtils.e("photoResult:" + file.getAbsolutePath());
        }
        Intent data=new Intent();
        // A null file is still returned with RESULT_OK, so callers must check the photo extra.
        data.putExtra("photo",file);
        setResult(Activity.RESULT_OK, data);
    }
}
