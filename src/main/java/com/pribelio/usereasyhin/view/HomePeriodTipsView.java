/*
 * Shows a vertical stack of tip rows inside a scroll view that the user cannot drag, and, when
 * there is more than one tip, scrolls it one row at a time on a 5-second timer. setTipsList stores
 * the list, rebuilds one inflated row per tip through renderTips, and then starts the timer. The
 * timer and the rows both use getItemHeight, so each scroll offset lands on the top of a row. Each
 * row shows up to two symbol buttons, and each button's tag carries the symbol that the shared
 * click listener opens in a details screen.
 */
package com.pribelio.usereasyhin.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pribelio.common.utils.DensityUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.PeriodTipsDetailsActivity;
import com.pribelio.usereasyhin.entity.PatientPeriod;
import com.pribelio.usereasyhin.utils.EventTracker;

import java.util.List;

public class HomePeriodTipsView extends ScrollView {
    private LinearLayout container;
    private List<PatientPeriod.Tips> tips;
    private CountDownTimer timer;
    /**
     * Shared by every symbol button. The clicked button's tag must hold the
     * PatientPeriod.TipsSymbol set in renderTips, and the view's context must be an Activity or
     * the cast throws ClassCastException.
     */
    private View.OnClickListener symbolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PatientPeriod.TipsSymbol symbol = (PatientPeriod.TipsSymbol) v.getTag();
            PeriodTipsDetailsActivity.start(((Activity) getContext()), symbol);
            EventTracker.getInstance().trackProductClickFlag("HomePeriodTipsView", "首页tips", true);
        }
    };

    public HomePeriodTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    private void setupView() {
        setFillViewport(true);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        // 屏蔽手动滑动,只允许自动滚动
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // fillViewport lets this single child stretch to at least the viewport height.
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTipsList(List<PatientPeriod.Tips> tips) {
        this.tips = tips;
        renderTips();

        // With one tip or none there is nothing to rotate, so no timer is started.
        if (this.tips.size() > 1) {
            startAutoScroll();
        }
    }

    private void renderTips() {
        // Rows from a previous list are dropped so that repeated calls don't stack rows.
        container.removeAllViews();

        for (PatientPeriod.Tips tip : this.tips) {
            View itemView = View.inflate(getContext(), R.layout.item_home_period_tips, null);
            TextView target;
            TextView text = (TextView) itemView.findViewById(R.id.text_tips);
            text.setText(tip.prefix);

            // Both buttons get the listener up front; the branches below only fill in text and
            // tags, or hide buttons that have no symbol.
            target = (TextView) itemView.findViewById(R.id.btn_tips_1);
            target.setOnClickListener(symbolClickListener);
            target = (TextView) itemView.findViewById(R.id.btn_tips_2);
            target.setOnClickListener(symbolClickListener);

            PatientPeriod.TipsSymbol symbol;
            // Symbols beyond the first two are not shown. For example, three symbols fill buttons
            // 1 and 2 from indexes 0 and 1; one symbol fills button 1 and hides button 2; none
            // hides both.
            if (tip.symbolList.size() >= 2) {
                symbol = tip.symbolList.get(0);
                target = (TextView) itemView.findViewById(R.id.btn_tips_1);
                target.setText(symbol.name);
                target.setTag(symbol);

                symbol = tip.symbolList.get(1);
                target = (TextView) itemView.findViewById(R.id.btn_tips_2);
                target.setText(symbol.name);
                target.setTag(symbol);
            } else if (tip.symbolList.size() == 1) {
                symbol = tip.symbolList.get(0);
                target = (TextView) itemView.findViewById(R.id.btn_tips_1);
                target.setText(symbol.name);
                target.setTag(symbol);

                itemView.findViewById(R.id.btn_tips_2).setVisibility(GONE);
            } else {
                itemView.findViewById(R.id.btn_tips_1).setVisibility(GONE);
                itemView.findViewById(R.id.btn_tips_2).setVisibility(GONE);
            }

            // Every row gets the same fixed height that the timer multiplies by, so scroll offsets
            // match row boundaries.
            container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight()));
        }
    }

    private void startAutoScroll() {
        // Cancelling first keeps a single timer running when setTipsList is called again.
        if (timer != null) {
            timer.cancel();
        }

        // Using Long.MAX_VALUE as the total time keeps the timer from finishing, so onTick keeps
        // firing every 5000 ms until it is cancelled.
        timer = new CountDownTimer(Long.MAX_VALUE, 5000) {
            int position = 0;
            int pos;

            @Override
            public void onTick(long millisUntilFinished) {
                // position counts rows and wraps to 0 once it reaches the list size. With 3 tips,
                // successive ticks give 1, 2, then 3, which wraps to 0. The scroll y is pos times
                // the item height, so row 2 scrolls to 2 × 42dp in pixels.
                pos = ++position;
                if (pos >= tips.size()) {
                    pos = position = 0;
                }

                pos *= getItemHeight();
                smoothScrollTo(0, pos);
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    /** Stops the tips from turning. */
    public void stopScroll() {
        if (timer != null) {
            timer.cancel();
            // Clearing the field makes later stopScroll calls do nothing and lets startAutoScroll
            // skip its cancel.
            timer = null;
        }
    }

    /**
     * 42dp converted to pixels, used for both the row height and the scroll step.
     */
    private int getItemHeight() {
        return DensityUtil.dip2px(42.0F);
    }
}
