/*
 * Full-screen, swipeable viewer for a list of image paths or URLs, opening at a given index. The
 * list and index come from the launch intent on first creation and from saved state afterwards. If
 * there are no images the activity closes at once. Each page is a zoomable PhotoView, and tapping
 * any page closes the viewer.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.view.MultipleTouchViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageBrowseActivity extends BaseActivity {
    private MultipleTouchViewPager pager;
    private ArrayList<String> imageList;
    /**
     * Starting page; it is saved from the pager's current item, so the viewer reopens on the page
     * last shown.
     */
    private int index;

    public static void launch(Activity activity, ArrayList<String> imageList, int index) {
        Intent intent = new Intent(activity, ImageBrowseActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("image_list", imageList);
        activity.startActivity(intent);
    }

    /**
     * Wraps one image in a list and opens it at index 0.
     */
    public static void launchSingle(Activity activity, String imageUrl) {
        ArrayList<String> images = new ArrayList<>();
        images.add(imageUrl);
        launch(activity, images, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        inflateContent(R.layout.activity_image_browse, false);
        // Saved state is read in preference to the intent, so recreation restores the pages and
        // position saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            imageList = intent.getStringArrayListExtra("image_list");
            // The default is the field's current value, which is 0 on a fresh instance.
            index = intent.getIntExtra("index", index);
        } else {
            imageList = savedInstanceState.getStringArrayList("image_list");
            index = savedInstanceState.getInt("index", 0);
        }

        // A null or empty list would leave nothing to page through, so the activity finishes
        // before the pager is set up.
        if (imageList == null || imageList.isEmpty()) {
            finish();
            return;
        }

        pager = (MultipleTouchViewPager) findViewById(R.id.view_pager);
        // Puts a 10 dp gap, converted to pixels, between pages while swiping.
        pager.setPageMargin(EHUtils.dipToPx(10));
        pager.setAdapter(new ImagePagerAdapter(this, imageList));
        pager.setCurrentItem(index);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList("image_list", imageList);
        // The pager's live position is saved instead of the launch index, so swipes survive
        // recreation.
        outState.putInt("index", pager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        private Context context;
        private List<String> images;
        /**
         * Looked up by page position in instantiateItem before a new PhotoView is built.
         */
        private SparseArrayCompat<View> viewCache;

        ImagePagerAdapter(Context mContext, List<String> images) {
            this.context = mContext;
            this.images = images;
            viewCache = new SparseArrayCompat<>();
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A position missing from viewCache gets a new PhotoView loaded from its path.
            View view = viewCache.get(position, null);
            if (view == null) {
                view = createPhotoView(images.get(position));
            }
            container.addView(view);
            return view;
        }

        private View createPhotoView(String path) {
            PhotoView imageView = new PhotoView(context);
            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // Any tap on the image closes the whole viewer, not just the page.
                    finish();
                }
            });
            ImageLoader.loadAdImage(imageView, path);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the page view, so it is removed from the container directly.
            container.removeView((View) object);
        }
    }
}
