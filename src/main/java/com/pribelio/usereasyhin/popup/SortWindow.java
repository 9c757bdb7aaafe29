/*
 * Shows a two-column drop-down grid of four fixed sort options over a dimming cover, and reports
 * the picked option's index to a ValueChangeListener under this class's TAG. Showing starts the
 * grid's expand animation and fades the cover in. Dismissing runs the collapse and fade-out, then
 * closes the window through dismissNow once the fade-out duration plus 100 ms has passed. The
 * showing flag links the two, so only a dismiss that follows showAsDropDown schedules that delayed
 * close.
 */
package com.pribelio.usereasyhin.popup;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.SortAdapter;
import com.pribelio.usereasyhin.callback.ValueChangeListener;
import com.pribelio.usereasyhin.entity.SortEntity;
import com.pribelio.usereasyhin.utils.EventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序选项弹窗
 */
public class SortWindow extends BasePopupWindow {

    public static final String TAG = SortWindow.class.getSimpleName();
    private GridView gridView;
    private View coverView;
    private SortAdapter adapter;
    private Animation expandAnimation;
    private Animation collapseAnimation;
    private Animator alphaInAnimator;
    private Animator alphaOutAnimator;
    /**
     * Set by showAsDropDown and cleared by the first dismiss that sees it, so repeated dismiss
     * calls during the collapse start the animations and the delayed dismissNow only once.
     */
    private boolean showing = false;
    private ValueChangeListener listener;

    public SortWindow(Context context, ValueChangeListener listener) {
        super(context);
        this.listener = listener;
        initAnimations();
    }

    @Override
    protected View createContentView() {

        View view = View.inflate(getContext(), R.layout.window_doctor_list_sort, null);
        coverView = view.findViewById(R.id.cover);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gridView = (GridView) view.findViewById(R.id.grid);
        gridView.setHorizontalSpacing(0);
        gridView.setPadding(0, 0, 0, 0);
        gridView.setNumColumns(2);
        // Ids 0 to 3 match list positions, so the position sent to the listener equals the
        // option's id; reordering the list would break that match.
        List<SortEntity> items = new ArrayList<>();
        SortEntity item1 = new SortEntity(0, "推荐排序");
        SortEntity item2 = new SortEntity(1, "按评分排序");
        SortEntity item3 = new SortEntity(2, "按回复速度排序");
        SortEntity item4 = new SortEntity(3, "按热度排序");
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        adapter = new SortAdapter(getContext(), items, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter must tag each item view with its Integer position, or this cast
                // throws.
                final int position = (int) v.getTag();
                // 统计点击事件
                EventTracker.getInstance().trackProductClickByName(
                        "SortWindow",
                        adapter.getItem(position).getText());
                dismiss();
                // When dismiss queued its delayed close, that close was posted first with the same
                // delay, so the listener runs after dismissNow.
                gridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onValueChanged(TAG, position);
                        }
                    }
                }, alphaOutAnimator.getDuration() + 100);

            }
        });
        gridView.setAdapter(adapter);
        return view;
    }

    /**
     * 滚动到指定项
     */
    public void scrollToItem(int position) {
        // Needs createContentView to have run first, since gridView and adapter are assigned
        // there; the adapter's selected mark moves along with the scroll.
        gridView.smoothScrollToPosition(position);
        adapter.setSelectedPosition(position);
    }

    private void initAnimations() {
        expandAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.expand);
        collapseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.collapse);
        alphaInAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.alpha_in);
        // Both cover animators target coverView, so the fades act on the dimming cover and not on
        // the grid.
        alphaInAnimator.setTarget(coverView);
        alphaOutAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.alpha_out);
        alphaOutAnimator.setTarget(coverView);
    }

    @Override
    public void showAsDropDown(@NonNull View anchor, int xoff, int yoff) {
        showing = true;
        gridView.startAnimation(expandAnimation);
        alphaInAnimator.start();
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (showing) {
            showing = false;
            gridView.startAnimation(collapseAnimation);
            alphaOutAnimator.start();
            // Waits for the fade-out duration plus 100 ms before the final close, leaving the
            // collapse and fade time to play on screen.
            gridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SortWindow.super.dismissNow();
                }
            }, alphaOutAnimator.getDuration() + 100);
        }
    }

    public SortAdapter getAdapter() {
        return adapter;
    }
}
