/*
 * Shows a dialog-styled list of pending member-card orders passed in by start, one row per order,
 * and counts down each order's time limit once per second. loadOrders builds the rows, fills
 * itemViews and timeViews at the same indexes as orderList, and then sends message 100 to
 * CountdownHandler. Each tick updates the row texts and removes any order whose remaining time
 * reaches 0, shifting both arrays so they stay aligned with the list. onPause removes pending
 * ticks, and onResume restarts a single chain of them.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.MemberCenterOrderEntity;
import com.pribelio.usereasyhin.utils.TimeStamp;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper.TimeFormatter;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

public class MemberCenterOrderActivity extends BaseActivity {
    private ImageView closeImage;
    private LinearLayout orderListLayout;

    private List<MemberCenterOrderEntity> orderList;
    private TextView[] timeViews;
    private View[] itemViews;

    private CountdownHandler countdownHandler;

    /**
     * The list is stored as a Serializable extra under "list", so the List implementation passed
     * in must itself be Serializable or the cast throws ClassCastException.
     */
    public static void start(Activity activity, List<MemberCenterOrderEntity> entityList) {
        Intent intent = new Intent(activity, MemberCenterOrderActivity.class);
        intent.putExtra("list", (Serializable) entityList);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so that the inflated layout picks it up.
        setTheme(R.style.ConsultMyDoctorDialogStyleRight);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_member_center_order);

        titleBar.setVisibility(View.GONE);

        initViews();
        setCloseListener();
        loadOrders();
    }

    private void initViews() {
        orderListLayout = (LinearLayout) findViewById(R.id.order_list_layout);
        closeImage = (ImageView) findViewById(R.id.order_close_img);
    }

    private void setCloseListener() {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadOrders() {
        // Reads back the list put in by start; without that extra, orderList is null and the size
        // call below throws.
        orderList = (List<MemberCenterOrderEntity>) getIntent().getSerializableExtra("list");
        // itemViews and timeViews are kept indexed in step with orderList as rows are removed.
        itemViews = new View[orderList.size()];
        timeViews = new TextView[orderList.size()];
        int len = orderList.size();
        for (int index = 0; index < len; index++) {
            final MemberCenterOrderEntity entity = orderList.get(index);
            View itemView = View.inflate(this, R.layout.item_member_card_list_float_button, null);
            RelativeLayout resultLayout = (RelativeLayout) itemView.findViewById(R.id.tel_wait_float_button_layout);
            TextView nameText = (TextView) itemView.findViewById(R.id.text_name);
            TextView timeText = (TextView) itemView.findViewById(R.id.tel_time);
            TextView moreInfo = (TextView) itemView.findViewById(R.id.title_text);
            moreInfo.setText(entity.getMsgName());

            itemViews[index] = itemView;
            timeViews[index] = timeText;
            String fee = entity.getOrderFee();

            // A fee counts as payable when it is neither empty nor exactly "0": "15" gives the red
            // pay prompt, while "", null or "0" give the green contact prompt.
            if (!TextUtils.isEmpty(fee) && !fee.equals("0")) {
                nameText.setText("请尽快支付订单");
                resultLayout.setBackgroundResource(R.drawable.shape_tel_float_button_red);
            } else {
                nameText.setText("请尽快联系客服");
                resultLayout.setBackgroundResource(R.drawable.shape_tel_float_button_green);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row opens the order's URL in a web view and closes this screen,
                    // which also stops the countdown through onPause.
                    WebViewActivity.start(MemberCenterOrderActivity.this, app.getString(R.string.card_order_title), entity.getOrderUrl());
                    finish();
                }
            });
            orderListLayout.addView(itemView);

        }
        countdownHandler = new CountdownHandler();
        // Queues the first tick at once; onResume runs after onCreate, removes that tick and sends
        // a fresh one, so only one tick chain exists.
        countdownHandler.sendEmptyMessage(100);
    }

    private void setCountdownText(TextView v, int remainSeconds) {
        v.setText(TimeFormatter.formatSeconds(remainSeconds));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (countdownHandler != null) {
            countdownHandler.removeMessages(100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (countdownHandler != null) {
            // Clearing pending ticks before sending a new one stops two chains from running, which
            // would update the rows twice per second.
            countdownHandler.removeMessages(100);
            countdownHandler.sendEmptyMessage(100);
        }
    }


    /**
     * The countdown timer handler.
     */
    private class CountdownHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Each tick walks the current orderList; orders without a limit time are left
                    // alone, and orders whose remaining seconds are negative are skipped without
                    // touching their row.
                    if (orderList != null && orderList.size() > 0) {
                        boolean loop = false;
                        for (int index = 0; index < orderList.size(); index++) {
                            MemberCenterOrderEntity order = orderList.get(index);
                            String limitTimeStr = order.getLimitTime();
                            if (TextUtils.isEmpty(limitTimeStr))
                                continue;
                            // Long.valueOf throws NumberFormatException if the limit time is not a
                            // decimal number.
                            long remainSeconds = ValidationUtils.remainingSeconds(Long.valueOf(limitTimeStr), TimeStamp.timestamp, false);
                            if (remainSeconds < 0) {
                                continue;
                            }
                            loop = true;
                            if (timeViews[index] != null) {
                                setCountdownText(timeViews[index], (int) remainSeconds);
                            }
                            // An order at 0 is dropped from the list and the layout, and both
                            // arrays shift left by one: with three rows and index 1 removed, slot
                            // 2 is copied into slot 1 and slot 2 is set to null. The index-- step
                            // makes the loop revisit this index, which now holds the next order.
                            // The integer 42 is then posted on the default EventBus.
                            if (remainSeconds == 0 && orderList.contains(order)) {
                                orderList.remove(index);
                                if (itemViews[index] != null) {
                                    orderListLayout.removeView(itemViews[index]);
                                }
                                System.arraycopy(timeViews, index + 1, timeViews, index, timeViews.length - index - 1);
                                System.arraycopy(itemViews, index + 1, itemViews, index, itemViews.length - index - 1);
                                timeViews[timeViews.length - 1] = null;
                                itemViews[itemViews.length - 1] = null;
                                index--;
                                EventBus.getDefault().post(42);
                            }
                        }
                        // The next tick is scheduled only if some order still had a non-negative
                        // remaining time, so the countdown stops once none does.
                        if (loop) {
                            this.sendEmptyMessageDelayed(100, 1000);
                        }
                    }
                    break;
            }
        }
    }

}
