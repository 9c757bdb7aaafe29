/*
 * Shows one image full screen with no title bar. It reads the "url" string extra from the
 * launching intent and logs it, then loads that image into a zoomable PhotoView through
 * ImageLoaderUtils. Taps on the image go to a PhotoTapListener built with this activity.
 */
package com.pribelio.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.pribelio.common.AppResources;
import com.pribelio.common.utils.ImageLoaderUtils;

import uk.co.senab.photoview.PhotoView;

public class ImgBrowseActivity extends Activity {
    
    private PhotoView photoView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.layout.activity_large_img);
        String url = getIntent().getStringExtra("url");
        Log.i("ImgBrowseActivity", "url:" + url);
        photoView = (PhotoView)findViewById(AppResources.id.large_image);
        photoView.setOnViewTapListener(new PhotoTapListener(this));
        ImageLoaderUtils.loaderImage(url, photoView);
    }
    
}
