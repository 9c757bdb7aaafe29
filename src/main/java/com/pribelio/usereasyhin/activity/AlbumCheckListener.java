package com.pribelio.usereasyhin.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.multiple_choice_album.adapter.AlbumAdapter;

/**
 * Keeps AlbumActivity's selection in step with the grid's check boxes. A ticked image joins the
 * selected list and the thumbnail strip, up to 6 images (the most a question takes); an unticked
 * one leaves both. Tapping a thumbnail added here unticks its image.
 */
class AlbumCheckListener implements AlbumAdapter.CheckListener {
    private static final int MAX_IMAGES = 6;

    private final AlbumActivity activity;

    AlbumCheckListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckChanged(String path, boolean checked) {
        if (checked) {
            if (activity.selectedList.size() >= MAX_IMAGES) {
                // Not added, so the adapter's refresh clears the tick again.
                ToastUtils.showToast("最多只能选择" + MAX_IMAGES + "张图片");
                return;
            }
            addImage(path);
        } else {
            removeImage(path);
        }
    }

    private void addImage(final String path) {
        activity.selectedList.add(path);
        ImageView iv = (ImageView) LayoutInflater.from(activity).inflate(
                R.layout.choose_imageview, activity.selectedLayout, false);
        activity.selectedLayout.addView(iv);
        activity.selectedViews.put(path, iv);
        activity.imageLoader.displayImage("file://" + path, iv, activity.displayOptions);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImage(path);
                activity.adapter.notifyDataSetChanged();
            }
        });
        updateCount();
        activity.scrollView.post(new Runnable() {
            @Override
            public void run() {
                activity.scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    private void removeImage(String path) {
        ImageView iv = activity.selectedViews.remove(path);
        if (iv != null) {
            activity.selectedLayout.removeView(iv);
        }
        activity.selectedList.remove(path);
        updateCount();
    }

    private void updateCount() {
        activity.completeTv.setText("完成" + "(" + activity.selectedList.size() + ")");
    }
}
