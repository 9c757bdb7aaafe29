package com.pribelio.usereasyhin.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image listener of the banner pager adapters: a banner page shows its placeholder centred while
 * loading, and the loaded picture stretched over the whole page.
 */
public class HotBannerImageListener extends SimpleImageLoadingListener {

    /** The adapter whose pages this listener serves. */
    public HotBannerImageListener(PagerAdapter adapter) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (view instanceof ImageView && loadedImage != null) {
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }
}
