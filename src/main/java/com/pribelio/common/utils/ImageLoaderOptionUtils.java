/*
 * Builds Universal Image Loader display presets; each caches in memory and on disk, and
 * ImageLoaderUtils uses the single-int preset.
 */
package com.pribelio.common.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderOptionUtils {
    
    public static DisplayImageOptions defaultOption() {
        // RGB_565 decodes at 2 bytes per pixel instead of 4, halving bitmap memory but dropping
        // alpha.
        return new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .cacheOnDisk(true)
        .build();
    }
    
    public static DisplayImageOptions buildOption(int errorImageId) {
        // One drawable serves while loading, for an empty URI and on failure; EXIF orientation is
        // applied on decode.
        return new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .showImageOnLoading(errorImageId)
        .showImageForEmptyUri(errorImageId)
        .showImageOnFail(errorImageId)
        .considerExifParams(true).build();
    }
    
    public static DisplayImageOptions buildOption(int radius, int errorImageId) {
        // Fades images in over 400 ms and keeps the library's default bitmap config.
        return new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(400))
        .showImageOnLoading(errorImageId)
        .showImageForEmptyUri(errorImageId)
        .showImageOnFail(errorImageId)
        .build();
    }

}
