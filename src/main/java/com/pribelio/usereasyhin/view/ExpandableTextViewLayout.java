/*
 * Wraps a TextView and an ImageButton arrow in a vertical layout that shows the text cut to a line
 * limit. When either child is tapped, it animates its own height between the collapsed and the
 * full size. setText or bind flags a new measure, and onMeasure then counts lines with no limit,
 * records the full text height, reapplies the limit while collapsed, and shows the arrow only when
 * the text needs more lines than allowed. onClick flips the state, saves it per position in a
 * shared SparseBooleanArray so a reused list row gets its state back, and runs ExpandAnimation,
 * which sets both this view's height and the text's max height.
 */
package com.pribelio.usereasyhin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;

import org.apache.http.util.TextUtils;

/**
 * @summary 可展开，收起的文本框
 */
public class ExpandableTextViewLayout extends LinearLayout implements View.OnClickListener
{

    protected TextView contentView;
    protected ImageButton toggleButton;
    private int collapsedLines;
    /**
     * Height of this layout beyond the text view's own height, set after layout by offsetUpdater
     * and subtracted in ExpandAnimation to get the text's max height.
     */
    private int offsetY;
    /**
     * Measured height of the collapsed layout, taken only while it is still 0 and used as the
     * target when collapsing.
     */
    private int collapsedHeight;
    private int animationDuration;
    private float fadeAlpha;
    private boolean collapsed = true;
    private boolean animating;
    private boolean needsMeasure;
    /**
     * Height the text needs with no line limit, from measureTextHeight.
     */
    private int fullHeight;
    /**
     * Key into expandStates for the row this view shows, set by bind.
     */
    private int position;

    private Drawable arrowDrawable;
    private SparseBooleanArray expandStates;
    private OnExpandStateChangeListener expandListener;

    private Runnable offsetUpdater = new Runnable()
    {
        @Override
        public void run()
        {
            // Run through post so both heights come from a finished layout pass rather than the
            // measure still in progress.
            offsetY = getHeight() - contentView.getHeight();
        }
    };

    public ExpandableTextViewLayout(Context context)
    {
        this(context, null);
    }

    public ExpandableTextViewLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextViewLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @Override
    public void setOrientation(int orientation)
    {
        // Only vertical stacking is allowed; readAttributes sets VERTICAL itself.
        if (orientation == HORIZONTAL)
        {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    @Override
    public void onClick(View view)
    {
        // The arrow stays hidden when the text fits in collapsedLines, so taps then do nothing.
        if (toggleButton.getVisibility() != View.VISIBLE)
        {
            return;
        }

        collapsed = !collapsed;
        toggleButton.animate()
                .rotation(collapsed ? -180f : 0)
                .setDuration(200L)
                .start();

        // Saving by position lets bind restore this row's state when the view is reused for
        // another item.
        if (expandStates != null)
        {
            expandStates.put(position, collapsed);
        }

        animating = true;
        Animation animation;
        if (collapsed)
        {
            animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
        }
        else
        {
            // Grows by the text height still hidden: height 400 with text 300 and fullHeight 500
            // animates to 400 + 500 - 300 = 600.
            animation = new ExpandAnimation(this, getHeight(), getHeight() + fullHeight - contentView.getHeight());
        }

        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                setViewAlpha(contentView, fadeAlpha);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Clearing the finished animation drops its fill-after state, and animating false
                // lets touches reach the children again.
                clearAnimation();
                animating = false;
                if (expandListener != null)
                {
                    expandListener.onExpandStateChanged(contentView, !collapsed);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        // Any running animation is cancelled first; the new one starts from the current height.
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Taking every touch while animating keeps taps from the children, so no new animation
        // starts midway.
        return animating;
    }

    class ExpandAnimation extends Animation
    {
        private final int startHeight;
        private final int endHeight;
        private final View target;

        public ExpandAnimation(View target, int startHeight, int endHeight)
        {
            this.target = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animationDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation)
        {
            // Linear in interpolatedTime: from 400 to 600, time 0.5 gives 500. The text's max
            // height is that height less offsetY, so the text grows with its container.
            final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            contentView.setMaxHeight(newHeight - offsetY);
            // Fades the text from fadeAlpha up to 1 over the run; skipped when fadeAlpha is
            // already 1.
            if (Float.compare(fadeAlpha, 1f) != 0)
            {
                setViewAlpha(contentView, fadeAlpha + ((1f - fadeAlpha) * interpolatedTime));
            }
            target.getLayoutParams().height = newHeight;
            target.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight)
        {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        /**
         * Tells the animation framework that bounds change, since applyTransformation resizes the
         * target.
         */
        @Override
        public boolean willChangeBounds()
        {
            return true;
        }
    }

    @Override
    protected void onFinishInflate()
    {
        // The child lookups need the inflated children, so they happen here rather than in the
        // constructor.
        bindViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measures normally unless setText asked for a fresh pass; a GONE view gets no such pass.
        if (!needsMeasure || getVisibility() == View.GONE)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        needsMeasure = false;
        // Measuring first with the arrow hidden and no line limit gives the real line count.
        toggleButton.setVisibility(View.GONE);
        contentView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Text within collapsedLines leaves the arrow hidden and the text unlimited.
        if (contentView.getLineCount() <= collapsedLines)
        {
            return;
        }

        fullHeight = measureTextHeight(contentView);

        if (collapsed)
        {
            contentView.setMaxLines(collapsedLines);
        }
        toggleButton.setVisibility(View.VISIBLE);

        // Measured again so the size reflects the line limit and the visible arrow.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (collapsed)
        {
            post(offsetUpdater);
            // Recorded only while 0, so later measures keep the first collapsed height.
            if (collapsedHeight == 0)
            {
                collapsedHeight = getMeasuredHeight();
            }
        }
    }

    public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener)
    {
        expandListener = listener;
    }

    /**
     * Flags onMeasure to recount lines; null or empty text hides the whole view.
     */
    public void setText(@Nullable CharSequence text)
    {
        needsMeasure = true;
        contentView.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Restores the state saved for position, collapsed when none is stored, and turns the arrow to
     * match. The height is reset to wrap content because ExpandAnimation leaves a fixed pixel
     * height in the layout params.
     */
    public void bind(@Nullable CharSequence text, @NonNull SparseBooleanArray expandState, int position)
    {
        expandStates = expandState;
        this.position = position;
        boolean isCollapsed = expandState.get(position, true);
        clearAnimation();
        collapsed = isCollapsed;
        toggleButton.animate()
                .rotation(collapsed ? -180f : 0)
                .setDuration(200L)
                .start();
        setText(text);
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    @Nullable
    public CharSequence getText()
    {
        return contentView == null ? "" : contentView.getText();
    }

    private void readAttributes(AttributeSet attrs)
    {
        // Reads styleable indexes 0 to 2 into collapsedLines, the animation length in milliseconds
        // and the starting fade alpha, with defaults 8, 300 and 0.7.
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                com.pribelio.usereasyhin.AppStyleables.StyleableIds.ExpandableTextViewLayout);
        collapsedLines = a.getInt(0, 8);
        animationDuration = a.getInt(1, 300);
        fadeAlpha = a.getFloat(2, 0.7f);
        arrowDrawable = loadDrawable(getContext(), R.mipmap.ic_blue_arrow);
        a.recycle();

        setOrientation(VERTICAL);
        // Hidden until setText gives it non-empty text.
        setVisibility(View.GONE);
    }


    private void bindViews()
    {
        // The inflated layout must contain children with these ids; tapping either the text or the
        // arrow toggles.
        contentView = (TextView) findViewById(R.id.expandable_text);
        contentView.setOnClickListener(this);
        toggleButton = (ImageButton) findViewById(R.id.expand_collapse);
        toggleButton.setImageDrawable(arrowDrawable);
        toggleButton.setOnClickListener(this);
    }

    private static boolean isHoneycomb()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private static boolean isLollipop()
    {
        return Build.VERSION.SDK_INT >= 21;
    }

    private static void setViewAlpha(View view, float alpha)
    {
        // Before Honeycomb there is no View.setAlpha, so a zero-length AlphaAnimation kept after
        // its end holds the alpha instead.
        if (isHoneycomb())
        {
            view.setAlpha(alpha);
            return;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
        alphaAnimation.setDuration(0);
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);
    }

    @TargetApi(21)
    private static Drawable loadDrawable(@NonNull Context context, @DrawableRes int id)
    {
        final Resources resources = context.getResources();
        // From API 21 the drawable is resolved against the context's theme.
        if (isLollipop())
        {
            return resources.getDrawable(id, context.getTheme());
        }
        else
        {
            return resources.getDrawable(id);
        }
    }

    private static int measureTextHeight(@NonNull TextView textView)
    {
        // The top of the line after the last equals the height of all lines, and adding the
        // compound padding gives the height the text view needs.
        return textView.getLayout().getLineTop(textView.getLineCount())
                + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
    }

    public interface OnExpandStateChangeListener
    {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }
}
