package com.pribelio.common.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderOptionUtils {
    
    public static DisplayImageOptions defaultOption() {
        return new DisplayImageOptions.Builder()
        .b(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .a(true)
        .a();
    }
    
    public static DisplayImageOptions buildOption(int errorImageId) {
        return new DisplayImageOptions.Builder()
        .b(true)
        .a(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .b(errorImageId)
        .c(errorImageId)
        .a(errorImageId)
        .c(true).a();
    }
    
    public static DisplayImageOptions buildOption(int radius, int errorImageId) {
        return new DisplayImageOptions.Builder()
        .b(true)
        .a(true)
        .a(new com.nostra13.universalimageloader.core.b.b(400))
        .b(errorImageId)
        .c(errorImageId)
        .a(radius)
        .a();
    }

}
