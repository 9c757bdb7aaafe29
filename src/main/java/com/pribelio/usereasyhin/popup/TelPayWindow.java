/*
 * Full-screen payment sheet for a phone consultation that shows the bound order's description,
 * amount, balance and cash coupon state, runs a payment countdown, and reports pay or cancel
 * through a PayActionListener. Construction inflates the views, sets up the window and at once
 * sends an asynchronous cash coupon request. bindOrder may run before or after that response, and
 * both paths set the coupon row from the shared order, coupons and couponLimitReached fields.
 * showAtLocation shows the sheet only while the activity and parent window are usable, and starts
 * the countdown once an order is bound. Every dismiss stops the countdown and sends an unlock
 * request carrying doctorId.
 */
package com.pribelio.usereasyhin.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.UseCashCouponActivity;
import com.pribelio.usereasyhin.entity.CashCoupon;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.request.CashCouponListRequest;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.RequestManager;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.view.CountdownTimeView;

import java.util.List;

public class TelPayWindow extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private View rootView;
    private View cancelPayLayout;     //取消付款的布局
    private CountdownTimeView countdownView;   //倒计时
    private TextView descriptionView;    //订单描述
    private TextView amountView;     //支付的费用
    private TextView couponTipsView;  //现金券提示
    private LinearLayout couponListLayout;   //已选现金券的布局
    private TextView couponDescView;         //现金券类型描述
    private TextView couponView;        //现金券描述
    private View arrowView;           //向右箭头
    private View couponLayout;        //整个现金券布局
    private TextView balanceView;      //我的余额
    private Button payButton;    //立即支付

    /**
     * Nothing in this class resets it to false, so once set by bindOrder or the coupon response
     * the limit message stays for the life of the window.
     */
    private boolean couponLimitReached;    //已达到今天用券上限
    private PayActionListener payListener;
    private EHOrder order;
    /**
     * Null until the coupon response arrives; onClick and bindOrder treat null like an empty list.
     */
    private List<CashCoupon> coupons;
    private String doctorId;

    /**
     * The coupon request goes out before any order is bound, so its response may find order still
     * null.
     */
    public TelPayWindow(Activity activity) {
        this.activity = activity;
        initViews();
        initWindow();
        requestCashCoupons();
    }

    private void initViews() {
        rootView = View.inflate(activity, R.layout.window_tel_pay, null);
        rootView.findViewById(R.id.btn_cancel_pay).setOnClickListener(this);
        couponListLayout = (LinearLayout) rootView.findViewById(R.id.layout_cash_coupon_right);
        payButton = (Button) rootView.findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
        final TextView tipsView = (TextView) rootView.findViewById(R.id.text_countdown_tips);
        countdownView = (CountdownTimeView) rootView.findViewById(R.id.layout_countdown);

        countdownView.setCountDownTimerListener(new CountdownTimeView.CountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds are truncated, so 45300 ms left shows as 45s.
                String tips = String.format("请在<font color='#FC7662'>%ss</font>内完成付款，否则将取消本次问诊", (millisUntilFinished / 1000));
                tipsView.setText(Html.fromHtml(tips));
                // Only a tick reporting exactly 0 notifies onCancel; the sheet itself is not
                // dismissed here.
                if (millisUntilFinished == 0) {
                    if (payListener != null) {
                        payListener.onCancel();
                    }
                }
            }
        });
        descriptionView = (TextView) rootView.findViewById(R.id.text_pay_description);
        amountView = (TextView) rootView.findViewById(R.id.text_pay_amount);
        couponTipsView = (TextView) rootView.findViewById(R.id.text_cash_coupon_tips);
        couponView = (TextView) rootView.findViewById(R.id.text_cash_coupon);
        couponDescView = (TextView) rootView.findViewById(R.id.text_cash_coupon_desc);
        arrowView = rootView.findViewById(R.id.img_cash_coupon_arrow);
        couponLayout = rootView.findViewById(R.id.layout_cash_coupon);
        couponLayout.setOnClickListener(this);
        balanceView = (TextView) rootView.findViewById(R.id.text_my_balance);

        initCancelPayLayout();
    }

    private void initWindow() {
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x0));
        // Outside touches do not close the sheet; leaving goes through the cancel-payment prompt
        // or the cancel button.
        setOutsideTouchable(false);
    }


    private void initCancelPayLayout() {
        cancelPayLayout = rootView.findViewById(R.id.layout_cancel_pay);
        cancelPayLayout.findViewById(R.id.btn_cancel).setOnClickListener(this);
        cancelPayLayout.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    public void disablePayButton() {
        payButton.setEnabled(false);
    }

    public void enablePayButton() {
        // The button comes back one second after this call, not at once.
        payButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                payButton.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        // 统计点击事件
        EventTracker.getInstance().trackProductClick(
                "TelPayWindow",
                v.getId());
        switch (v.getId()) {
            // Confirm only hides the cancel prompt and keeps the sheet open; cancel in the prompt
            // closes the sheet, then notifies onCancel.
            case R.id.btn_confirm:
                cancelPayLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_cancel:
                dismiss();
                if (payListener != null) {
                    payListener.onCancel();
                }
                break;
            case R.id.layout_cash_coupon:
                // The coupon picker opens only with a bound order and at least one loaded coupon.
                if (order != null && coupons != null && coupons.size() > 0) {
                    UseCashCouponActivity.start(activity, order, 4);
                }
                break;
            case R.id.btn_cancel_pay:
                showCancelPay();
                break;
            case R.id.btn_pay:
                if (payListener != null) {
                    payListener.onPay();
                }
                break;
        }
    }

    public void showCancelPay() {
        cancelPayLayout.setVisibility(View.VISIBLE);
    }

    public void bindOrder(EHOrder order) {
        // Read before the field is replaced; the first bind is what marks the daily coupon limit
        // when coupons exist and none is applied.
        boolean firstBind = this.order == null;
        this.order = order;

        String text = order.getDescription();
        // Colours everything from the first "(" on: "Call(10 min)" becomes "Call" followed by "(10
        // min)" in #FC7662.
        if (!TextUtils.isEmpty(text) && text.contains("(")) {
            text = text.substring(0, text.indexOf("(")) + "<font color='#FC7662'>" + text.substring(text.indexOf("("), text.length()) + "</font>";
        }
        descriptionView.setText(Html.fromHtml(text));
        // Amounts are in cents: with balance 5000 and payMoney 3000 the button offers payment from
        // the balance, with balance 1000 it offers WeChat Pay.
        boolean isCanUseBalance = order.getBalance() >= order.getPayMoney();
        if (isCanUseBalance) {
            text = "<font color='#9B9B9B'>余额剩余</font><font color='#4A4A4A'> " + StringUtils.centsToYuan(order.getBalance()) + "</font><font color='#9B9B9B'> 元 (可使用)</font>";
            payButton.setText("确认付款" + StringUtils.centsToYuan(order.getPayMoney()) + "元 (使用余额)");
        } else {
            text = "<font color='#9B9B9B'>余额剩余</font><font color='#4A4A4A'> " + StringUtils.centsToYuan(order.getBalance()) + "</font><font color='#9B9B9B'> 元 (余额不足，不可使用)</font>";
            payButton.setText("确认付款" + StringUtils.centsToYuan(order.getPayMoney()) + "元 (微信支付)");
        }
        balanceView.setText(Html.fromHtml(text));
        // The amount line shows the total amount, while the button text above uses payMoney.
        text = StringUtils.centsToYuan(order.getTotalAmount()) + "元";
        amountView.setText(text);

        countdownView.setProgress(this.order.getValidTime());
        countdownView.setMax(this.order.getMaxValidTime());

        // An applied coupon (positive cash coupon money) shows its description and type in place
        // of the tips text.
        if (order.getCashCouponMoney() > 0) {
            text = order.getCouponDesc();
            couponView.setText(text);
            couponDescView.setText(order.getCouponTypeDesc());
            couponListLayout.setVisibility(View.VISIBLE);
            couponTipsView.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
        } else {
            // While the coupon response is still pending this shows no coupons, and the response
            // handler updates the text later.
            if (coupons != null && !coupons.isEmpty()) {
                // After the first bind, or once the flag is set, an order with no applied coupon
                // shows the limit message and the row becomes unclickable; only later binds with
                // the flag still false show the unselected text.
                if (couponLimitReached || firstBind) {
                    couponLimitReached = true;
                    showCouponLimitReached();
                } else {
                    couponTipsView.setText("未选现金券");
                    arrowView.setVisibility(View.VISIBLE);
                }
            } else {
                couponTipsView.setText("暂无现金券");
                arrowView.setVisibility(View.GONE);
            }
            couponTipsView.setVisibility(View.VISIBLE);
            couponListLayout.setVisibility(View.GONE);
        }

        // 订单状态为1时不能重新选择现金券
        if (order.getStatus() == 1) {
            couponLayout.setClickable(false);
            arrowView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Showing needs a live activity and an attached parent; otherwise a sheet already on
        // screen is dismissed, which also stops the countdown and sends the unlock request.
        if (activity != null && !activity.isFinishing() && parent.getWindowToken() != null) {
            super.showAtLocation(parent, gravity, x, y);
            // Without a bound order the countdown is not started, so bindOrder should come before
            // showing.
            if (order != null) {
                countdownView.start();
            }
        } else {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        // Runs on every dismiss, including the cancel path, before the window closes.
        countdownView.stop();
        unlockDoctor();
        super.dismiss();
    }

    private void unlockDoctor() {
        String url = ApiUrls.unlockTelDoctorUrl;
        // doctorId is appended as is, as the doctor_id query parameter.
        url += "?doctor_id=" + doctorId;
        // The response is passed on to an empty handler, and the error listener is null, so a
        // failed unlock goes unreported here.
        ApiRequest request = new ApiRequest(0,
                url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                onSuccess((String) response);
            }

            public void onSuccess(String response) {
            }
        }, null);
        // Queued under this class's simple name as its tag.
        RequestManager.getInstance(EHApp.getInstance()).addRequestWithTag(request, TelPayWindow.class.getSimpleName());
    }


    private void requestCashCoupons() {
        CashCouponListRequest request = new CashCouponListRequest(2, 4, 1);
        request.registerListener(0, new Request.SuccessResponseListener<List<CashCoupon>>() {
            @Override
            public void onSuccess(int what, List<CashCoupon> response) {
                // Whichever of this response and bindOrder comes second settles the coupon row;
                // with coupons available and an order without an applied coupon, the limit message
                // results in either order.
                coupons = response;
                if (coupons != null && !coupons.isEmpty()) {
                    if (order != null && order.getCashCouponMoney() == 0) {
                        couponLimitReached = true;
                        showCouponLimitReached();
                    } else {
                        couponTipsView.setText("未选现金券");
                    }
                } else {
                    couponTipsView.setText("暂无现金券");
                }
            }
        }, null);
        request.submit();
    }


    /**
     * Gray text, an unclickable row and a hidden arrow keep onClick from ever opening the coupon
     * picker.
     */
    private void showCouponLimitReached() {
        couponTipsView.setText("已达每天用券上限");
        couponTipsView.setTextColor(ContextCompat.getColor(activity, R.color.eh_dark_gray));
        couponLayout.setClickable(false);
        arrowView.setVisibility(View.GONE);
    }

    public void setPayListener(PayActionListener payListener) {
        this.payListener = payListener;
    }


    /**
     * onCancel comes from the prompt's cancel button or a countdown tick of 0; onPay comes from
     * the pay button.
     */
    public interface PayActionListener {

        void onCancel();

        void onPay();

    }
}
