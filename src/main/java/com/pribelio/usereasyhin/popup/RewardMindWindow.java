/*
 * Popup offering one of five preset rewards. Each reward's picture, price label, fen amount and
 * title sit at the same index in parallel arrays. refreshReward draws a random index different
 * from the current one and updates the three views; it runs from the constructor and on each press
 * of the change row. Confirm passes the current title and fen amount to the Listener and closes;
 * any other clicked view just closes.
 */
package com.pribelio.usereasyhin.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.DensityUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.EventTracker;

import java.util.Random;

/**
 * 打赏弹出框
 */
public class RewardMindWindow extends BasePopupWindow implements View.OnClickListener {
    private Listener rewardListener;

    /**
     * Five entries. These arrays are indexed together by selectedIndex, so they must keep the same
     * length and order.
     */
    private final int[] imageResIds = new int[]{
            R.drawable.img_mind_one,
            R.drawable.img_mind_two,
            R.drawable.img_mind_three,
            R.drawable.img_mind_four,
            R.drawable.img_mind_five
    };

    private final String[] moneyTexts = new String[]{
            "6.60", "16.60", "26.60", "36.60", "66.60"
    };

    /**
     * Amounts in fen matching moneyTexts, e.g. "6.60" is 660.
     */
    private final int[] moneyFens = new int[]{
            660, 1660, 2660, 3660, 6660
    };

    private final String[] titles = new String[]{
            "白衣天使", "妙手回春", "仁心仁术", "誉满杏林", "华佗再世"
    };

    private ImageView imageView;
    private TextView moneyView;
    private TextView descriptionView;

    /**
     * Starts at 0, so the first draw from the constructor always lands on index 1 to 4.
     */
    private int selectedIndex;
    private Random random;

    public RewardMindWindow(Context context, Listener listener) {
        super(context);
        rewardListener = listener;
        random = new Random();
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88000000")));
        // Writes to the views bound in createContentView, so those views must be set by the time
        // this constructor line runs.
        refreshReward();
    }

    @Override
    protected View createContentView() {
        View contentView = View.inflate(getContext(), R.layout.window_reward_mind, null);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.btn_confirm).setOnClickListener(this);
        contentView.findViewById(R.id.layout_change).setOnClickListener(this);
        moneyView = (TextView) contentView.findViewById(R.id.text_money);
        descriptionView = (TextView) contentView.findViewById(R.id.text_description);
        imageView = (ImageView) contentView.findViewById(R.id.reward_mind_img);
        return contentView;
    }

    @Override
    public void showAtLocation(View view, int gravity, int x, int y) {
        super.showAtLocation(view, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        // Every click is tracked, cancel included.
        EventTracker.getInstance().trackProductClick("RewardMindWindow", v.getId());
        if (v.getId() == R.id.btn_confirm) {
            submitReward();
        } else if (v.getId() == R.id.layout_change) {
            refreshReward();
        } else {
            dismissNow();
        }
    }

    private void submitReward() {
        String title = titles[selectedIndex];
        if (rewardListener != null) {
            // Passes the fen value, not the display string.
            rewardListener.onRewardSelected(title, moneyFens[selectedIndex]);
        }
        dismissNow();
    }

    private void refreshReward() {
        // pick a random reward different from the current one
        int index = random.nextInt(moneyTexts.length);
        // Keeps drawing until the index changes. With five entries, each draw succeeds four times
        // in five.
        while (index < 0 || index >= moneyTexts.length || selectedIndex == index) {
            index = random.nextInt(moneyTexts.length);
        }
        selectedIndex = index;

        // Prefixes the fullwidth yuan sign. The span below enlarges only that first character, to
        // 22dp converted to pixels.
        String moneyString = "\uffe5" + moneyTexts[selectedIndex];
        SpannableString string = new SpannableString(moneyString);
        string.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(22f)), 0, 1, 0);
        moneyView.setText(string);
        descriptionView.setText(titles[selectedIndex]);
        imageView.setImageResource(imageResIds[selectedIndex]);
    }

    public interface Listener {
        void onRewardSelected(String title, int money);
    }
}
