/*
 * Ends the given activity on any tap on the photo view. The tap coordinates are ignored.
 */
package com.pribelio.common.activity;

import android.app.Activity;
import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Closes the picture viewer when the picture is tapped.
 */
class PhotoTapListener implements PhotoViewAttacher.OnViewTapListener {

    private final Activity activity;

    PhotoTapListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        activity.finish();
    }
}
