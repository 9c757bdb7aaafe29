// Stand-in for an unnamed pull-to-refresh helper under the obfuscated name com.a.a.a (not served by any registry).
package com.a.a;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Watches a list for a pull down from its top and asks its callback to refresh. While a refresh
 * is under way (started by a pull or by {@link #a()}) no other starts, until {@link #c()}.
 */
public class a {

    /** The callback that the helper asks to refresh. */
    public interface Callback {
        void onRefresh();
    }

    private static final float PULL_DP = 60f;

    private final ListView listView;
    private Callback callback;
    private boolean refreshing;
    private float downY = -1;

    public a(Activity activity, ListView listView) {
        this.listView = listView;
        final float pullDistance = PULL_DP * activity.getResources().getDisplayMetrics().density;
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = atTop() ? event.getY() : -1;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (downY >= 0 && event.getY() - downY >= pullDistance && atTop()) {
                            startRefresh(true);
                        }
                        downY = -1;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /** Sets the callback. */
    public void a(Callback callback) {
        this.callback = callback;
    }

    /** Marks a refresh as under way, as the first load starts. */
    public void a() {
        startRefresh(false);
    }

    /** Marks the refresh as finished. */
    public void c() {
        refreshing = false;
    }

    private boolean atTop() {
        return listView.getChildCount() == 0
                || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    private void startRefresh(boolean askCallback) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (askCallback && callback != null) {
            callback.onRefresh();
        }
    }
}
