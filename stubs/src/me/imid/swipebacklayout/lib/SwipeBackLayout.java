// Stand-in for the SwipeBackLayout library's SwipeBackLayout (not served by any registry).
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tracks a drag that starts at the left edge of the activity's window (when that edge is tracked)
 * once it has moved sideways past the touch slop (until then the touch, a tap too, goes to the view
 * under it, which gets a cancel when the drag starts), moves the window content with it, and
 * finishes the activity once it is dragged past a third of the width. Not a view: the activity
 * hands it its touch events.
 */
public class SwipeBackLayout {

    public static final int EDGE_LEFT = 1;

    private static final float EDGE_SIZE_DP = 20f;

    private final Activity activity;
    private int edgeFlags = EDGE_LEFT;
    private boolean enabled = true;

    private boolean tracking;
    private boolean edgeDown;
    private float downX;

    public SwipeBackLayout(Activity activity) {
        this.activity = activity;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public void setEnableGesture(boolean enable) {
        this.enabled = enable;
        if (!enable && tracking) {
            settle(false);
        }
    }

    /** Returns true while a swipe is being tracked, so the event goes no further. */
    public boolean onTouchEvent(MotionEvent ev) {
        View content = contentView();
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float edge = EDGE_SIZE_DP * activity.getResources().getDisplayMetrics().density;
                edgeDown = enabled && (edgeFlags & EDGE_LEFT) != 0 && ev.getX() <= edge;
                downX = ev.getX();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (edgeDown && ev.getX() - downX > ViewConfiguration.get(activity).getScaledTouchSlop()) {
                    edgeDown = false;
                    tracking = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    activity.getWindow().superDispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (!tracking) {
                    return false;
                }
                content.setTranslationX(Math.max(0f, ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                edgeDown = false;
                if (!tracking) {
                    return false;
                }
                boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && ev.getX() - downX > content.getWidth() / 3f;
                settle(close);
                return true;
            default:
                return tracking;
        }
    }

    private void settle(boolean close) {
        tracking = false;
        View content = contentView();
        if (close) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        } else if (content != null) {
            content.setTranslationX(0f);
        }
    }

    private View contentView() {
        if (activity.getWindow() == null) {
            return null;
        }
        View decor = activity.getWindow().peekDecorView();
        return decor == null ? null : decor.findViewById(android.R.id.content);
    }
}
