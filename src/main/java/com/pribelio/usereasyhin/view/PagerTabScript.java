/*
 * Builds a row of tabs for a ViewPager and keeps it in step with the pager. setViewPager registers
 * a page listener and rebuilds the tabs from the adapter. The listener's scroll callbacks set
 * currentPosition and currentPositionOffset, which onDraw turns into the sliding underline; page
 * selection sets selectedPosition and recolors the tab texts. Style setters store a value and then
 * restyle the existing tabs or only redraw, so they work before or after setViewPager.
 * setShouldExpand rebuilds the tabs because the layout params are chosen as each tab is added. The
 * strip itself scrolls only through scrollToChild, which keeps the current tab near the left edge.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ImageLoader;

/**
 * Tab strip for a ViewPager: one tab per page, an underline under the current tab that follows
 * the pager's scroll, thin dividers between tabs, and the selected text color on the current tab.
 * A tab is the adapter's own view when the adapter provides one, otherwise the page title.
 */
public class PagerTabScript extends HorizontalScrollView {

    /** The adapter builds each tab view itself. */
    public interface TabViewProvider {
        View createTabView(int position);
    }

    /** The adapter builds each tab view itself (the name some adapters implement). */
    public interface TabProvider {
        View getTabView(int position);
    }

    /** The tab shows an icon, from a url or a local resource, above the page title. */
    public interface IconTabProvider {
        CharSequence getPageIconUrl(int position);

        int getPageIconResId(int position);
    }

    public interface OnTabChangeListener {
        void onTabChanged(int previous, int position);
    }

    /**
     * The only direct child of the scroll view. It holds the tabs in adapter order, so a child's
     * index equals its page position; onDraw, scrollToChild and the page listener all rely on
     * that.
     */
    private final LinearLayout tabsContainer;
    private LinearLayout.LayoutParams defaultTabLayoutParams;
    private LinearLayout.LayoutParams expandedTabLayoutParams;
    private final Paint rectPaint = new Paint();
    private final Paint dividerPaint = new Paint();

    private ViewPager viewPager;
    private OnTabChangeListener onTabChangeListener;
    private int tabCount;
    /**
     * The page at the left of the pager's current scroll, and the fraction from 0 to 1 scrolled
     * towards the next page. onDraw uses both to place the underline.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * The page whose tab text gets selectedTextColor. It changes only on page selection, a rebuild
     * or setCurrentSelectedIndex, not while a swipe is in progress.
     */
    private int selectedPosition;

    private boolean shouldExpand;
    private int textSize;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;
    private int indicatorColor = 0xFF666666;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int dividerPadding;
    private int tabPadding;
    /**
     * Margin kept to the left of the current tab when the strip scrolls; the strip stops this far
     * short of the tab's left edge.
     */
    private int scrollOffset;
    private int tabBackgroundResId;
    private Typeface typeface;
    private int typefaceStyle = Typeface.NORMAL;
    /**
     * The last scroll position that scrollToChild asked for, so repeated scroll callbacks with the
     * same target skip scrollTo.
     */
    private int lastScrollX;

    public PagerTabScript(Context context) {
        this(context, null);
    }

    public PagerTabScript(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerTabScript(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The viewport is filled so expanded tabs can stretch to the strip's width. Drawing is
        // turned on because onDraw paints the underline and dividers itself, and a ViewGroup skips
        // onDraw by default.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dp(2);
        dividerPadding = dp(12);
        tabPadding = dp(12);
        scrollOffset = dp(52);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());

        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(true);
        // Divider lines are half a dp wide but never under one pixel: at density 1, dp(1)/2 is 0
        // and the floor gives 1.
        dividerPaint.setStrokeWidth(Math.max(1, dp(1) / 2));

        defaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // expanded tabs share the strip's spare width on top of their own, so a longer title keeps
        // one line
        expandedTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
    }

    /**
     * Converts dp to pixels by truncating, so dp(1) is 1 px at density 1 and 3 px at density 3.5.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The pager must already have an adapter, otherwise this throws. A second call moves the
     * listener from the old pager to the new one before the tabs rebuild.
     */
    public void setViewPager(ViewPager pager) {
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        if (viewPager == null) {
            return;
        }
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // An adapter removed from the pager after setViewPager leaves zero tabs instead of
        // failing.
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            View tab;
            // The first interface the adapter implements, checked in this order, decides the tab:
            // a view the adapter builds, then an icon tab, then the page title as plain text.
            if (adapter instanceof TabViewProvider) {
                tab = ((TabViewProvider) adapter).createTabView(i);
            } else if (adapter instanceof TabProvider) {
                tab = ((TabProvider) adapter).getTabView(i);
            } else if (adapter instanceof IconTabProvider) {
                tab = createIconTab((IconTabProvider) adapter, i, adapter.getPageTitle(i));
            } else {
                tab = createTextTab(adapter.getPageTitle(i));
            }
            addTab(i, tab);
        }
        // A rebuild resets the underline and the selected color to the pager's current page, with
        // no partial swipe.
        currentPosition = viewPager.getCurrentItem();
        selectedPosition = currentPosition;
        currentPositionOffset = 0f;
        updateTabStyles();
        // Posted because the new tab views have no layout yet; their left edges are known only
        // after the next layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private TextView createTextTab(CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        return tab;
    }

    private View createIconTab(IconTabProvider provider, int position, CharSequence title) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        int resId = provider.getPageIconResId(position);
        CharSequence url = provider.getPageIconUrl(position);
        // A resource id other than 0 wins over the url. With neither, the icon stays empty but
        // still takes up its 24dp square.
        if (resId != 0) {
            icon.setImageResource(resId);
        } else if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(icon, url.toString());
        }
        tab.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        TextView text = createTextTab(title);
        // The text gets the id R.id.text so findTabText, and through it updateTabStyles, can style
        // the title inside the icon tab.
        text.setId(R.id.text);
        tab.addView(text);
        return tab;
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves the pager. The tab color and the underline follow through the page
                // listener.
                viewPager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // Every tab gets the same shared params object, of the kind that shouldExpand selects at
        // this moment; that is why setShouldExpand rebuilds the tabs.
        tabsContainer.addView(tab, position, shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);
    }

    /**
     * Returns the tab itself when it is a TextView, else a descendant with id R.id.text if that is
     * a TextView, else null. Provider tabs without such a view keep their own styling.
     */
    private TextView findTabText(View tab) {
        if (tab instanceof TextView) {
            return (TextView) tab;
        }
        View text = tab == null ? null : tab.findViewById(R.id.text);
        return text instanceof TextView ? (TextView) text : null;
    }

    /**
     * Applies the background, when one is set, and the text settings to every tab. Tabs without a
     * text view get only the background.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            if (tabBackgroundResId != 0) {
                tab.setBackgroundResource(tabBackgroundResId);
            }
            TextView text = findTabText(tab);
            if (text != null) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                text.setTypeface(typeface, typefaceStyle);
                text.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
            }
        }
    }

    /**
     * Scrolls the strip so the tab at position, moved right by offset pixels, sits scrollOffset
     * from the left edge. Example: a tab at left 300 with offset 0 and a scrollOffset of 104 px
     * scrolls to 196. The first tab with no offset scrolls to its own left edge, with no margin.
     * An empty strip and out-of-range positions are ignored.
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing in the layout editor, when there are no tabs, and while currentPosition is
        // beyond the tabs left by a rebuild.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        int height = getHeight();

        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Between two pages the underline slides from the current tab towards the next one.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // A linear blend of the two tabs' edges. Example: offset 0.25, current tab spanning 0
            // to 100, next tab 100 to 300, gives left 25 and right 150.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        dividerPaint.setColor(dividerColor);
        // Draws one divider at the right edge of each tab except the last, inset by dividerPadding
        // at the top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores positions that have no tab, as when the adapter has more pages than tabs
            // until the next rebuild.
            if (position >= tabsContainer.getChildCount()) {
                return;
            }
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // Converts the fraction into pixels of the current tab's width: at 0.5 over a 200 px
            // tab, the strip follows 100 px past that tab.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // The listener gets the previous selection, which is either the pager's earlier page
            // or the index last set through setCurrentSelectedIndex.
            int previous = selectedPosition;
            selectedPosition = position;
            updateTabStyles();
            if (onTabChangeListener != null) {
                onTabChangeListener.onTabChanged(previous, position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the swipe settles, the strip snaps to the tab of the page the pager ended on.
            if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
                scrollToChild(viewPager.getCurrentItem(), 0);
            }
        }
    };

    /** The tab view at this position, or null when there is none. */
    public View getTabView(int position) {
        return tabsContainer.getChildAt(position);
    }

    /** The layout params of tabs when they don't expand; a changed width applies on the next rebuild. */
    public LinearLayout.LayoutParams getDefaultTabLayoutParams() {
        return defaultTabLayoutParams;
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.onTabChangeListener = listener;
    }

    /** Marks this tab as selected until the pager selects another page. */
    public void setCurrentSelectedIndex(int index) {
        // Also moves the underline to this tab, without changing the pager's page.
        selectedPosition = index;
        currentPosition = index;
        currentPositionOffset = 0f;
        updateTabStyles();
        invalidate();
    }

    /** Tabs share the width equally instead of wrapping their content. */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Has no effect on the tabs until a pager is set, because the rebuild returns early
        // without one.
        notifyDataSetChanged();
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    /** Sets the text size; with refresh the tabs that exist take it at once. */
    public void applyTextSize(int textSizePx, boolean refresh) {
        // Without refresh, the size is only stored and takes effect at the next updateTabStyles,
        // which every rebuild and every other style setter runs.
        this.textSize = textSizePx;
        if (refresh) {
            updateTabStyles();
        }
    }

    public void setTextColor(int color) {
        this.textColor = color;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        setTextColor(getResources().getColor(resId));
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        invalidate();
    }

    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        updateTabStyles();
    }
}
