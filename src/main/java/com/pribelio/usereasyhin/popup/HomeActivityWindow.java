/*
 * Pages through activity images in a ViewPager and turns the page on a timer while the window
 * shows. setActivities copies the activity list and gives the pager a fresh adapter over it.
 * Showing through showAsDropDown starts the timer, and dismissNow stops it. The turning flag and
 * the single posted runnable together keep at most one timer pending.
 */
package com.pribelio.usereasyhin.popup;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.AdvDetailsActivity;
import com.pribelio.usereasyhin.entity.HomeActivityWrap;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's activity popup: one page per activity image, turning every few seconds while
 * shown; a tap opens the activity, the close button reports to the HomeActivityCloseListener.
 */
public class HomeActivityWindow extends BasePopupWindow {

    /**
     * Milliseconds between page turns, as postDelayed takes them.
     */
    private static final long TURN_INTERVAL = 3000;

    private ViewPager pager;
    private final List<HomeActivityWrap.Activity> activities = new ArrayList<>();
    private HomeActivityCloseListener listener;
    /**
     * Cleared by stopAutoScroll, so a turn that still runs finds it false and does not reschedule.
     */
    private boolean turning;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling when stopped, when the window is not showing, or with zero or one
            // activity. With 3 activities the pages go 0, 1, 2 and then back to 0, since (2 + 1) %
            // 3 = 0.
            if (turning && isShowing() && activities.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % activities.size());
                pager.postDelayed(this, TURN_INTERVAL);
            }
        }
    };

    public HomeActivityWindow(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(getContext(), R.layout.window_home_activity, null);
        pager = (ViewPager) view.findViewById(R.id.pager);
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // With a listener set, closing is left to the listener; the window closes
                    // itself only when none is set.
                    listener.onClose();
                } else {
                    dismissNow();
                }
            }
        });
        return view;
    }

    public void setActivities(HomeActivityWrap wrap) {
        activities.clear();
        if (wrap != null && wrap.activityList != null) {
            activities.addAll(wrap.activityList);
        }
        // The adapter is set here, not in createContentView, which runs before the fields exist.
        pager.setAdapter(new ActivityPagerAdapter());
    }

    public void setListener(HomeActivityCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // Showing through this overload starts the timer.
        startAutoScroll();
    }

    public void startAutoScroll() {
        // Removing any pending turn first means repeated starts leave one timer, not several that
        // would turn pages faster.
        pager.removeCallbacks(turnPage);
        turning = true;
        pager.postDelayed(turnPage, TURN_INTERVAL);
    }

    public void stopAutoScroll() {
        turning = false;
        pager.removeCallbacks(turnPage);
    }

    @Override
    public void dismissNow() {
        // The timer is stopped before the base closes the window, so no further turn is queued
        // afterwards.
        stopAutoScroll();
        super.dismissNow();
    }

    public interface HomeActivityCloseListener {
        void onClose();
    }

    private class ActivityPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Follows the copied list; setActivities sets a new adapter after each change, so the
            // count is not stale.
            return activities.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is the ImageView itself, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final HomeActivityWrap.Activity item = activities.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.loadAdImage(imageView, item.imageUrl);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Casts the window's context to Activity, matching the Activity the
                    // constructor takes.
                    AdvDetailsActivity.start((Activity) getContext(), item);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem added for this position.
            container.removeView((View) object);
        }
    }
}
