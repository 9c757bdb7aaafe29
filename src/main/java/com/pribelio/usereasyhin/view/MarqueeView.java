/*
 * Rotates a list of text notices, one TextView per notice, using ViewFlipper with in and out
 * animations at a configurable interval. Attributes are read by index from a styleable array when
 * the view is constructed. showNotices, or setNotices followed by refreshNotices, rebuilds all
 * children and starts flipping only when there are two or more notices. Each child is tagged with
 * its index; getPosition reads it back, and the NoticeListener receives it on a click and whenever
 * an in-animation starts.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.AppStyleables;
import com.pribelio.usereasyhin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>用于显示文本滚动的控件</p>
 */
public class MarqueeView extends ViewFlipper {

    private Context context;
    private NoticeListener itemClickListener;

    private List<? extends CharSequence> notices;

    private boolean customDuration = false;// 是否自定义动画
    private int flipInterval = 2000;// 轮播间隔
    private int animDuration = 500;// 轮播动画持续时间
    private int textSize = 14;// 显示字符的大小
    private int textColor = Color.WHITE;// 显示字符的颜色
    private boolean singleLine = false;// 是否单行,默认false
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        // Starts with an empty list, so refreshNotices returns false until notices are set.
        if (notices == null) notices = new ArrayList<>();
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppStyleables.StyleableIds.MarqueeViewStyle, defStyle, 0);

        // Attributes are read by position: 0 flip interval, 1 animation duration, 2 text size, 3
        // text color, 4 single line, 5 gravity.
        this.flipInterval = a.getInteger(0, flipInterval);
        // customDuration is true only when index 1 is present; otherwise the durations from the
        // animation resources are kept.
        this.customDuration = a.hasValue(1);
        this.singleLine = a.getBoolean(4, false);

        this.animDuration = a.getInteger(1, animDuration);
        if (a.hasValue(2)) {
            // The dimension arrives in pixels and is converted because createNoticeView passes
            // textSize to setTextSize(float), which takes scaled pixels.
            this.textSize = (int) a.getDimension(2, textSize);
            this.textSize = EHUtils.px2sp(context, textSize);
        }
        this.textColor = a.getColor(3, textColor);
        // 1 means centered and 2 means right-aligned; 0 or any other value keeps the default left
        // alignment. This local variable shadows the field.
        int gravity = a.getInt(5, 0);
        switch (gravity) {
            case 1:
                this.gravity = Gravity.CENTER;
                break;
            case 2:
                this.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }
        a.recycle();

        // The interval only matters once flipping starts in refreshNotices.
        setFlipInterval(flipInterval);

    }

    public void showNotices(List<? extends CharSequence> notices) {
        setNotices(notices);
        refreshNotices();
    }

    /**
     * 刷新消息列表
     */
    public boolean refreshNotices() {
        // With nothing to show, the existing children and the flipping state are left as they are
        // and false is returned.
        if (notices == null || notices.size() == 0) {
            // 公告集合为空,不刷新
            return false;
        }

        // The animations are reloaded on each refresh, so the listener attached below goes on a
        // fresh in-animation.
        this.removeAllViews();
        applyAnimations();

        for (int i = 0; i < notices.size(); i++) {
            final TextView textView = createNoticeView(notices.get(i), i);
            // index is captured per item, so each click reports its own notice's position, not the
            // one currently displayed.
            final int index = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onNoticeClick(index, textView);
                    }
                }
            });
            addView(textView);
        }
        // 开始轮播条件
        if (notices.size() > 1) {
            startFlipping();
        } else {
            // A single notice stays still.
            stopFlipping();
        }

        // getInAnimation() returns the animation that applyAnimations just set, so it is not null
        // here.
        getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (itemClickListener != null) {
                    // getPosition reads the tag of the child now being displayed.
                    itemClickListener.onNoticeShown(getPosition());
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        return true;
    }

    /**
     * 设置循环滚动的动画效果
     */
    private void applyAnimations() {
        // 清除动画
        clearAnimation();

        // 进场的动画
        Animation animIn = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_in);
        if (customDuration) animIn.setDuration(animDuration);
        setInAnimation(animIn);

        // 出场的动画
        Animation animOut = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_out);
        if (customDuration) animOut.setDuration(animDuration);
        setOutAnimation(animOut);
    }

    /**
     * 创建公告TextView<br/>
     */
    private TextView createNoticeView(CharSequence item, int position) {
        TextView tv = new TextView(context);
        tv.setGravity(gravity);
        tv.setText(item);
        tv.setTextColor(textColor);
        tv.setTextSize(textSize);
        tv.setSingleLine(singleLine);
        if (singleLine) {
            tv.setEllipsize(TextUtils.TruncateAt.END);
        }
        // The Integer tag is the notice index that getPosition returns.
        tv.setTag(position);
        return tv;
    }

    public int getPosition() {
        // Needs at least one child; with none, getCurrentView() returns null.
        return (Integer) getCurrentView().getTag();
    }

    public List<? extends CharSequence> getNotices() {
        return notices;
    }

    public void setNotices(List<? extends CharSequence> notices) {
        // Does not rebuild the children; call refreshNotices afterwards, as showNotices does.
        this.notices = notices;
    }

    public void setOnItemClickListener(NoticeListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * 事件监听
     */
    public interface NoticeListener {
        /**
         * 当前滚动项被点击,注意调用此方法只能保证点击有效,并不能保证当前点击的和播放的是同一个项,<br/>
         * 因为某时刻点击后有可能自动播放到下一个或上一个项.
         */
        void onNoticeClick(int position, TextView textView);

        /**
         * 第一次轮播默认调用不了,可通过调用{@link MarqueeView#getPosition()}获取,其他轮播调用都正常回调
         */
        void onNoticeShown(int position);

    }

}
