/*
 * Shows a titled strip of pages in a ViewPager with a row of dot indicators, and turns the page
 * automatically every 5000 ms. Styled attributes read in the constructor decide the title text,
 * the visibility of the icon and the "more" link, the gray spacer blocks, the horizontal padding
 * and the pager height; initViews then applies them to the inflated layout. setAdapter builds one
 * dot per page, setPageCount gives the AutoScrollHandler its count and starts it, and the page
 * listener moves the selected dot. Attaching to a window starts auto-scroll and detaching stops
 * it, and autoScrolling keeps at most one advance pending.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.common.entity.ValueHolder;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.AppStyleables;
import com.pribelio.usereasyhin.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 名星医生
 */
public class StarDoctorView extends LinearLayout {

    /**
     * 左右滑动的ViewPager
     */
    private ViewPager pager;
    /**
     * 装点的容器
     */
    private LinearLayout pointLayout;

    private RelativeLayout titleLayout;

    /**
     * handler自动滑动
     */
    private AutoScrollHandler autoScrollHandler;

    private ImageView titleIcon,arrowIcon;

    private TextView titleText,moreText;

    private View grayBlockUp,grayBlockDown;

    //选中的小点图片
    private int selectedDotRes = R.mipmap.tab_red;

    //未选中的小点图片
    private int unselectedDotRes = R.mipmap.tab_gray;

    /**
     * viewPager当前的位置
     */
    private int currentPosition;

    /**
     *
     *  是否正在自动滑动ViewPager
      */
    private boolean autoScrolling = false;

    private List<ValueHolder> listData;

    private boolean showMore,showIcon;
    private String title;
    /**
     * -1 means the attribute was not set, and initViews then leaves the layout's padding and
     * height as inflated.
     */
    private float horizontalPadding = -1,pagerHeight = -1;
    private int grayBlockType;

    public StarDoctorView(Context context) {
        super(context);
        // This constructor skips readAttributes, so the fields keep their Java defaults: no icon,
        // no "more" link, no title, and gray type 0, which hides both blocks.
        initViews(context);
    }

    public StarDoctorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before initViews, because initViews applies them to the views.
        readAttributes(context,attrs);
        initViews(context);
    }

    public StarDoctorView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public TextView getMoreText(){
        return moreText;
    }

    private void initViews(Context context){
        inflate(getContext(), R.layout.view_star_doctor,this);
        pager = (ViewPager) findViewById(R.id.starDoctorPager);
        pointLayout = (LinearLayout) findViewById(R.id.pointLayout);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleIcon = (ImageView) findViewById(R.id.title_icon);
        titleText = (TextView) findViewById(R.id.title);
        moreText = (TextView) findViewById(R.id.more_text);
        arrowIcon = (ImageView) findViewById(R.id.right_arrows_icon);
        grayBlockDown = findViewById(R.id.gray_block_down);
        grayBlockUp = findViewById(R.id.gray_block_up);

        FixedSpeedScroller.setScrollerDuration(pager, 500);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if(pointLayout != null) {
                    // currentPosition still holds the previous page here and is updated only after
                    // the dots are swapped. If either dot is missing, as with a single page where
                    // setupPoints adds no dots, the images stay as they are but the position is
                    // still recorded.
                    ImageView oldDot = (ImageView) pointLayout.getChildAt(currentPosition);
                    ImageView newDot = (ImageView) pointLayout.getChildAt(position);
                    if(newDot != null && oldDot != null){
                        oldDot.setImageResource(unselectedDotRes);
                        newDot.setImageResource(selectedDotRes);
                    }
                }
                currentPosition = position;
            }

        });
        // The handler holds the pager only through a weak reference, so a pending message does not
        // keep the pager reachable.
        autoScrollHandler = new AutoScrollHandler(pager);

        if(showIcon)
            titleIcon.setVisibility(View.VISIBLE);
        else titleIcon.setVisibility(View.GONE);
        if(showMore){
            moreText.setVisibility(View.VISIBLE);
            arrowIcon.setVisibility(View.VISIBLE);
        }else {
            moreText.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(title))
            titleText.setText(title);
        if(horizontalPadding !=-1){
            titleLayout.setPadding((int)horizontalPadding,titleLayout.getPaddingTop(),(int)horizontalPadding,titleLayout.getPaddingBottom());
            pager.setPadding((int)horizontalPadding,pager.getPaddingTop(),(int)horizontalPadding,pager.getPaddingBottom());
        }
        if(pagerHeight!=-1){
            // LayoutParams here is LinearLayout's. It sets match-parent width and the attribute's
            // height, truncated to whole pixels.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,(int)pagerHeight);
            pager.setLayoutParams(params);
        }
        setGrayBlock(grayBlockType);

    }

    /**
     * Type 1 shows only the upper block, 2 only the lower block, 0 neither, and 3 or any other
     * value shows both.
     */
    public void setGrayBlock(int type) {
        switch (type) {
            case 0:
                grayBlockDown.setVisibility(GONE);
                grayBlockUp.setVisibility(GONE);
                break;
            case 1:
                grayBlockDown.setVisibility(GONE);
                grayBlockUp.setVisibility(VISIBLE);
                break;
            case 2:
                grayBlockDown.setVisibility(VISIBLE);
                grayBlockUp.setVisibility(GONE);
                break;
            case 3:
                grayBlockDown.setVisibility(VISIBLE);
                grayBlockUp.setVisibility(VISIBLE);
                break;
            default:
                grayBlockDown.setVisibility(VISIBLE);
                grayBlockUp.setVisibility(VISIBLE);
                break;
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Values are read by index within the StarDoctorView styleable: 0 show more, 1 title, 2
        // show icon, 3 gray block type, 4 horizontal padding, 5 pager height. Unset values default
        // to more hidden, icon shown, type 3, and -1 for padding and height.
        TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.StyleableIds.StarDoctorView);
        if (ta != null) {
            showMore = ta.getBoolean(0, false);
            title = ta.getString(1);
            showIcon = ta.getBoolean(2, true);
            grayBlockType = ta.getInt(3, 3);
            horizontalPadding = ta.getDimension(4,-1);
            pagerHeight = ta.getDimension(5,-1);
            ta.recycle();
        }
    }

    public List<ValueHolder> getListData() {
        return listData;
    }

    public void setListData(List<ValueHolder> listData) {
        this.listData = listData;
    }

    /**
     * A count of 0 or 1 leaves the dot row empty. Otherwise the first dot starts selected and each
     * dot gets a 10 dp left margin.
     */
    public void setupPoints(int count) {
        pointLayout.removeAllViews();
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                ImageView pointView = new ImageView(getContext());
                if (i == 0)
                    pointView.setImageResource(selectedDotRes);
                else pointView.setImageResource(unselectedDotRes);
                int margin = EHUtils.dipToPx(getContext(),10);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = margin;
                pointLayout.addView(pointView,params);
            }
        }
    }

    /**
     * 设置页数并开始自动滑动
     */
    public void setPageCount(int pageCount){
        // Resetting to 0 matches the first dot, which setupPoints marks as selected.
        currentPosition = 0;
        autoScrollHandler.setPageCount(pageCount);
        // While auto-scroll is already running this call does nothing. The new count still takes
        // effect on the next tick, because the handler reads it on every tick.
        startAutoScroll();
    }

    public void setAdapter(PagerAdapter pagerAdapter){
        if(pagerAdapter == null)
            return;
        // Dots are built from the adapter's count, but auto-scroll only begins once setPageCount
        // supplies a count above one.
        setupPoints(pagerAdapter.getCount());
        pager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    public void stopAutoScroll(){
        com.apkfuns.logutils.LogUtils.i("stopHandler");
        if(autoScrollHandler != null)
            autoScrollHandler.removeMessages(0);
        autoScrolling = false;
    }

    public void startAutoScroll(){
        com.apkfuns.logutils.LogUtils.i("startHandler");
        // Starts only when there is more than one page and no run is already in progress. The
        // first advance comes 5000 ms later.
        if(autoScrollHandler != null && autoScrollHandler.getPageCount() > 1 && !autoScrolling){
            autoScrollHandler.removeMessages(0);
            autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
            autoScrolling = true;
        }
    }

    /**
     * 滑动到ViewPager的指定页数
     */
    public void setViewPagerItem(int position){
        if(pager != null)
            pager.setCurrentItem(position);
    }

    /**
     * The class is static and reaches the pager only through a weak reference, so it holds no
     * strong link to the view.
     */
    static class AutoScrollHandler extends Handler{

        private int pageCount;

        WeakReference<ViewPager> pagerRef;
        AutoScrollHandler(ViewPager pager){
            this.pagerRef = new WeakReference<ViewPager>(pager);
        }
        void setPageCount(int count){
            pageCount = count;
        }
        public int getPageCount(){
            return pageCount;
        }
        @Override
        public void handleMessage(Message msg) {
            try{
                ViewPager vp = pagerRef.get();
                if(vp != null){
                    int position = vp.getCurrentItem();
                    // On the last page it jumps back to page 0 without animation, and otherwise it
                    // moves one page forward with animation. With pageCount 3 the pages go 0, 1,
                    // 2, 0.
                    if(position == pageCount - 1)
                        vp.setCurrentItem(0, false);
                    else {
                        position = position + 1;
                        vp.setCurrentItem(position);
                    }
                    // Each tick schedules the next one, keeping the 5000 ms cycle going until
                    // stopAutoScroll removes it. Once the pager has been collected, no further
                    // tick is posted.
                    sendEmptyMessageDelayed(0,5000);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

}
