/*
 * Runs the payment screen for one order. onCreate reads the order, plus an optional doctor,
 * conversation id, pay id and reward id, from saved state or the intent. It starts background
 * loads for cash coupons, member cards and VIP info, then renders every row from the EHOrder
 * fields. Each deduction choice returns a new order, either from a chooser activity through
 * onActivityResult or from a server request, and both go through refreshOrder, which keeps the
 * availability flags and redraws everything. Submitting asks for a prepay id, hands it to WeChat
 * or Alipay, and then checkPayResult polls an order-type-specific status; it runs again on onStart
 * and on event 49. onPayComplete sets RESULT_OK and finishes at most once, guarded by
 * payCompleted.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.report.OperateActiveReport;
import com.pribelio.common.report.ReportManager;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.CashCoupon;
import com.pribelio.usereasyhin.entity.DoctorInfo;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.MyMemberShipCard;
import com.pribelio.usereasyhin.entity.VIPCard;
import com.pribelio.usereasyhin.manager.ConversationManager;
import com.pribelio.usereasyhin.manager.HealthProgramManager;
import com.pribelio.usereasyhin.manager.MemberCardHelper;
import com.pribelio.usereasyhin.manager.VipHelper;
import com.pribelio.usereasyhin.wxpay.WeChatPay;
import com.pribelio.usereasyhin.request.CashCouponListRequest;
import com.pribelio.usereasyhin.request.ConversationOrderRequest;
import com.pribelio.usereasyhin.request.OrderInfoRequest;
import com.pribelio.usereasyhin.request.OrderPaymentRequest;
import com.pribelio.usereasyhin.request.PrepayRequest;
import com.pribelio.usereasyhin.request.RewardRequest2;
import com.pribelio.usereasyhin.request.SheetIdRequest;
import com.pribelio.usereasyhin.request.VipTypeRequest;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.ConsultStateNotifier;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.RequestManager;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.CountdownTimeView;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * setListeners passes this activity as the click listener, and handleClick switches on view ids.
 * The class-level onFailure is the failure listener that toggleBalance registers.
 */
public class PayActivity extends VolleyActivity implements Request.FailResponseListener {
    /**
     * These keys name both the intent extras written by start and the Bundle entries written by
     * onSaveInstanceState, so both restore paths in onCreate read the same names.
     */
    private static final String KEY_ORDER = "key_eh_order";
    private static final String KEY_DOCTOR = "key_doctor";
    private static final String KEY_CONVERSATION_ID = "KEY_CONVERSATION_ID";
    private static final String KEY_PAY_ID = "key_pay_id";
    private static final String KEY_REWARD_ID = "key_reward_id";

    /**
     * This is the user's choice between the two payment apps. It is saved to preferences by
     * selectPayType and sent as the PrepayRequest pay type. It is separate from
     * order.getPayType(), which only decides whether WeChat must be installed.
     */
    private int payType = 1;// 1微信, 2支付宝
    private EHOrder order;
    private DoctorInfo doctor;
    private long conversationId;
    private CountdownTimeView countdownView;
    private TextView countdownTipsText;
    private TextView payDescriptionText;
    private TextView payAmountText;
    private TextView cashCouponText;
    private TextView cashCouponDescText;
    private TextView cashCouponTipsText;
    private TextView cashCouponDiscountText;
    private TextView balanceText;
    private TextView balanceDescText;
    private TextView payText;
    private FrameLayout cashCouponLayout;
    private LinearLayout cashCouponRightLayout;
    private LinearLayout bottomLayout;
    private ImageView cashCouponArrow;
    private ImageView wechatCheck;
    private ImageView aliCheck;
    private RelativeLayout aliPayLayout;
    private RelativeLayout wechatPayLayout;
    private Button submitButton;
    private LinearLayout vipCardLayout;
    private ImageView useBalanceCheck;
    private ImageView vipCardArrow;
    private ImageView vipCardIcon;
    private View cashCouponDivider;
    private View vipCardDivider;
    /**
     * Only checkPayResult uses this, for order type 2, where it is sent in RewardRequest2. It is 0
     * when the caller gives no reward id.
     */
    private long rewardId;
    /**
     * Set once inside the synchronized onPayComplete. Repeated successful checks from onStart,
     * event 49 or the Alipay callback therefore cannot set the result or finish twice.
     */
    private boolean payCompleted;

    private FrameLayout vipLayout;
    private FrameLayout fundLayout;
    private TextView vipTimeText;
    private TextView fundLeftText;
    private TextView fundRightText;

    private TextView clinicCardRightText;
    private TextView thirdPayText;
    private View clinicCardLayout;
    private View chooseThirdPayLayout;
    private ImageView thirdPayArrow;
    private View payTypeDivider;
    private TextView vipCardNameText;
    private TextView vipCardDetailsText;
    private MyMemberShipCard memberShipCard;

    /**
     * Copied once in onCreate and never updated. refreshOrder replaces order, but this still holds
     * the number of the first order, and it is what MyVipCardActivity receives.
     */
    private String orderNumber;

    /**
     * Set by onPayTimeout. After that, the back button and onBackPressed close the screen without
     * the abandon dialog.
     */
    private boolean payTimeout;
    /**
     * Set by updateCashCoupon when the order has coupons turned off. openCashCoupon checks it so
     * the coupon chooser cannot open.
     */
    private boolean couponDisabled;

    private OperateActiveReport operateReport;
    /**
     * Filled asynchronously by loadCashCoupons and null until that succeeds. openCashCoupon
     * ignores taps while it is null or empty.
     */
    private List<CashCoupon> cashCoupons;
    private View centerLayout;
    /**
     * Built lazily by showBackDialog and reused, so the order type it was created with is the one
     * from the first time it was shown.
     */
    private BaseDialog dialog;
    private String payId;//支付id

    /**
     * loadVipInfo only queries while the state is -1. Later refreshViews calls do not query again,
     * and a failed query sets 0, so it is not retried.
     */
    private int vipState = -1;//-1未获取   0不可选择   1可选择

    /**
     * Every other start and launch overload funnels into this one and fills in 0 or null for the
     * values it leaves out. The screen is started for a result so the caller can read RESULT_OK
     * and the paid order returned under "order".
     */
    public static void start(Activity from, EHOrder ehOrder, DoctorInfo doctor, long conversationId, String payId, int requestCode, long rewardId) {
        Intent intent = new Intent(from, PayActivity.class);
        intent.putExtra(KEY_ORDER, ehOrder);
        intent.putExtra(KEY_DOCTOR, doctor);
        intent.putExtra(KEY_CONVERSATION_ID, conversationId);
        intent.putExtra(KEY_PAY_ID, payId);
        intent.putExtra(KEY_REWARD_ID, rewardId);
        from.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity from, EHOrder ehOrder, DoctorInfo doctor, int requestCode) {
        start(from, ehOrder, doctor, 0, null, requestCode, 0);
    }

    /**
     * The null is cast to DoctorInfo so the call picks the DoctorInfo overload and not the one
     * taking a String payId, which would make a bare null ambiguous.
     */
    public static void start(Activity from, EHOrder order, int requestCode) {
        start(from, order, (DoctorInfo) null, requestCode);
    }

    public static void start(Activity from, EHOrder order, String payId, int requestCode) {
        start(from, order, null, 0, payId, requestCode, 0);
    }

    public static void start(Activity from, EHOrder order, int requestCode, long rewardId) {
        start(from, order, null, 0, null, requestCode, rewardId);
    }

    /**
     * Passes exactly the same arguments as start(from, order, requestCode).
     */
    public static void launch(Activity from, EHOrder order, int requestCode) {
        start(from, order, null, 0, null, requestCode, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state takes precedence over the intent. onSaveInstanceState writes the current
        // order, so deductions applied through refreshOrder survive recreation.
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            order = savedInstanceState.getParcelable(KEY_ORDER);
            doctor = savedInstanceState.getParcelable(KEY_DOCTOR);
            conversationId = savedInstanceState.getLong(KEY_CONVERSATION_ID);
            payId = savedInstanceState.getString(KEY_PAY_ID);
            rewardId = savedInstanceState.getLong(KEY_REWARD_ID);
        } else {
            Intent intent = getIntent();
            order = intent.getParcelableExtra(KEY_ORDER);
            doctor = intent.getParcelableExtra(KEY_DOCTOR);
            conversationId = intent.getLongExtra(KEY_CONVERSATION_ID, 0);
            payId = intent.getStringExtra(KEY_PAY_ID);
            rewardId = intent.getLongExtra(KEY_REWARD_ID, 0);
        }
        LogUtils.d("conversationId-->" + conversationId);
        setSwipeBackEnable(false);

        setContentView(R.layout.activity_pay);
        // Every later step dereferences order, so without one the activity just finishes, and the
        // setup in the else branch never runs.
        if (order == null) finish();
        else {
            // The load calls only start asynchronous requests. refreshViews then renders at once
            // from the order's own fields, and the loaded coupons and cards are only read later
            // when their rows are tapped.
            orderNumber = order.getOrderNumber();
            operateReport = ReportManager.getLoginReporter();
            findViews();
            setListeners();
            loadCashCoupons();
            loadMemberCard();
            refreshViews();
            reportOperate();
            observeVipType();
        }
    }

    private void observeVipType() {
        // The callback casts the emitted object to VipTypeRequest.VipTypeResult and passes it to
        // handleVipType, which first calls the base observer's onSuccess.
        MemberCardHelper.loadMemberCardStatus().subscribe(new EHSingleObserve() {
            @Override
            public void onSuccess(Object o) {
                handleVipType((VipTypeRequest.VipTypeResult) o);
            }

            public void handleVipType(VipTypeRequest.VipTypeResult result) {
                super.onSuccess(result);
                // Only vipType 2 replaces the heading text. Any other value leaves the layout's
                // own text in place.
                if (result.vipType == 2) {
                    TextView titleText = (TextView) findViewById(R.id.text_vip_type);
                    titleText.setText("您可选择超级会员支付方式(不可与其他支付方式叠加)");
                }
            }
        });
    }

    private void reportOperate() {
        // Pushes one path segment on the shared login reporter depending on order type. Types 0
        // and 1 push "14" once when pendingFlush is set and clear the flag, and push "0D"
        // otherwise. Type 11 pushes "0B", types 13 and 14 push "10", and every other type pushes
        // nothing.
        switch (order.getOrderType()) {
            case 0:
            case 1:
                if (operateReport.pendingFlush) {
                    operateReport.pushPath("14");
                    operateReport.pendingFlush = false;
                } else {
                    operateReport.pushPath("0D");
                }
                break;
            case 11:
                operateReport.pushPath("0B");
                break;
            case 13:
            case 14:
                operateReport.pushPath("10");
                break;
            default:
                break;
        }
    }

    private void setListeners() {
        submitButton.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        wechatPayLayout.setOnClickListener(this);
        cashCouponLayout.setOnClickListener(this);
        // Called with the remaining time. The tip shows whole seconds by integer division, so
        // 59999 ms displays 59s.
        countdownView.setCountDownTimerListener(new CountdownTimeView.CountDownTimerListener() {
            @Override
            public void onTick(long millis) {
                String tip = "请在<font color='#FC7662'>" + millis / 1000 + "s</font>内完成付款，否则将取消本次问诊";
                countdownTipsText.setText(Html.fromHtml(tip));
                // The timeout only fires on a tick that reports exactly 0 ms.
                if (millis == 0) {
                    onPayTimeout();
                }
            }
        });
        vipCardLayout.setOnClickListener(this);
        useBalanceCheck.setOnClickListener(this);
        fundRightText.setOnClickListener(this);
        chooseThirdPayLayout.setOnClickListener(this);
        clinicCardRightText.setOnClickListener(this);
    }

    /**
     * Marks the timeout, hides the bottom bar that holds the submit button, and makes the
     * deduction rows unclickable. It sets RESULT_OK so the caller sees a result even though the
     * user then closes the screen with back. updateCountdown also calls it directly for consult
     * orders.
     */
    private void onPayTimeout() {
        payTimeout = true;
        countdownTipsText.setText("支付超时，已付款项已退款");
        bottomLayout.setVisibility(View.GONE);

        useBalanceCheck.setClickable(false);
        fundRightText.setClickable(false);
        cashCouponLayout.setClickable(false);
        vipCardLayout.setClickable(false);
        clinicCardRightText.setClickable(false);

        setResult(RESULT_OK);
    }

    @Override
    protected void initTitleBar(ImageView backButton, TextView titleText, Button rightButton, ImageView messageButton) {
        super.initTitleBar(backButton, titleText, rightButton, messageButton);
        backButton.setVisibility(View.VISIBLE);
        titleText.setText("支付");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once payment has timed out there is nothing to abandon, so back simply closes.
                // Before that, the user must confirm through the abandon dialog.
                if (payTimeout) {
                    finish();
                } else {
                    showBackDialog();
                }
            }
        });
    }

    private void showBackDialog() {
        // The dialog is created only on the first call and shown again on later calls.
        if (dialog == null) {
            dialog = DialogHelper.showPayAbandonDialog(this, order.getOrderType(), new BaseDialog.ButtonClickListener() {
                @Override
                public void onButtonClick() {
                    onPayAbandoned();
                }
            });
        }
        dialog.show();
    }

    /**
     * Tells the server the order was abandoned, then returns RESULT_OK and finishes without
     * waiting for a reply. Type 13 sends a request to the unlock URL only when a doctor was passed
     * in. Type 0 submits a ConversationOrderRequest with the conversation id and flag 1. Other
     * types send nothing. Both responses are ignored.
     */
    private void onPayAbandoned() {
        if (order.getOrderType() == 13) {
            if (doctor != null) {
                String url = ApiUrls.unlockTelDoctorUrl + "?doctor_id=" + doctor.getDoctorId();
                ApiRequest request = new ApiRequest(0, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                }, null);
                // The request is tagged with the simple name of this activity's class.
                RequestManager.getInstance(EHApp.getInstance()).addRequestWithTag(request, this.getClass().getSimpleName());
            }
        } else if (order.getOrderType() == 0) {
            ConversationOrderRequest request = new ConversationOrderRequest(conversationId, order.getOrderNumber(), 1);
            request.registerListener(0, new Request.SuccessResponseListener<Boolean>() {
                @Override
                public void onSuccess(int cmdId, Boolean result) {

                }
            }, null);
            request.submit();
        }
        setResult(RESULT_OK);
        finish();
    }

    private void loadCashCoupons() {
        // The three constructor arguments are passed as given. On success the list is only stored.
        // There is no failure listener, so a failed load leaves cashCoupons null and coupon taps
        // do nothing.
        CashCouponListRequest request = new CashCouponListRequest(2, -1, 1);
        request.registerListener(0, new Request.SuccessResponseListener<List<CashCoupon>>() {
            @Override
            public void onSuccess(int cmdId, List<CashCoupon> result) {
                cashCoupons = result;
            }
        }, null);

        request.setOrderType(order.getOrderType());
        request.submit();
    }

    private void loadMemberCard() {
        // Member cards are only fetched when the order says cards exist. The order type is turned
        // into the card type the list endpoint expects.
        if (order != null && order.getIsThereCard() == 1) {
            int cardType = mapCardType(order.getOrderType());
            loadMemberCardByType(cardType, order.getOrderNumber());
        }
    }

    /**
     * Maps order type to card type: 0 and 1 give 3, 11 gives 2, 12 gives 4, 13 and 14 give 1, and
     * any other type gives 0. handleClick passes the same mapping to MyVipCardActivity.
     */
    private int mapCardType(int orderType) {
        switch (orderType) {
            case 0:
            case 1:
                return 3;
            case 11:
                return 2;
            case 12:
                return 4;
            case 13:
                return 1;
            case 14:
                return 1;
            default:
                return 0;
        }
    }


    /**
     * Used when the order has coupons turned off. Unlike showNoCoupon, it hides the right-hand
     * block and leaves the discount text and tips visibility as they were.
     */
    private void showNoCashCoupon() {
        cashCouponTipsText.setText("无可用现金券");
        cashCouponLayout.setClickable(false);
        cashCouponArrow.setVisibility(View.GONE);
        cashCouponRightLayout.setVisibility(View.GONE);
    }

    /**
     * Redraws every row from the current order, both at creation and after each refreshOrder.
     * updateDeductions runs last on purpose: it overwrites texts, colors and clickability already
     * set by the balance block and the update methods before it, to show which deductions exclude
     * each other.
     */
    private void refreshViews() {
        // set pay type first
        selectPayType(getDefaultPayId());

        // set title
        String description = order.getDescription();
        if (!TextUtils.isEmpty(description)) {
            // Everything from the first "(" onward is wrapped in a colored font tag. For example,
            // "Consult(30min)" becomes "Consult" followed by a highlighted "(30min)".
            if (description.contains("(")) {// for title
                description = description.substring(0, description.indexOf("(")) +
                        "<font color='#FC7662'>" + description.substring(description.indexOf("("), description.length()) + "</font>";
            }
        }
        // The title is only set while the view is still empty, so later refreshes keep the first
        // description.
        if (TextUtils.isEmpty(payDescriptionText.getText())) {
            payDescriptionText.setText(Html.fromHtml(description));
        }

        // for balance
        balanceText.setText("余额(" + StringUtils.formatCents(order.getBalance(), "0.00") + "元):");
        if (order.getPayMoney() == 0 && order.getPayType() != 2) {// payMoney为0，余额不可用
            balanceDescText.setText("0元");
            updatePayButton("待支付");
            useBalanceCheck.setImageResource(R.drawable.check_pay_nor);
            useBalanceCheck.setClickable(false);
        } else {
            // With a zero balance, the check shows unchecked and is made unclickable.
            if (order.getBalance() == 0) {
                balanceDescText.setText("余额不足，不可使用");
                updatePayButton("待支付");
                useBalanceCheck.setImageResource(R.drawable.check_pay_nor);
                useBalanceCheck.setClickable(false);
            } else {
                // isUseBalance 0 shows the checked image and any other value shows the unchecked
                // one. toggleBalance sends true exactly when this field is not 0.
                if (order.getIsUseBalance() == 0) {
                    useBalanceCheck.setImageResource(R.drawable.check_pay_sel);
                } else {
                    useBalanceCheck.setImageResource(R.drawable.check_pay_nor);
                }
                String balanceStr = order.getBalancePayMoney() == 0 ? "0元" :
                        "-" + StringUtils.formatCents(order.getBalancePayMoney(), "0.00") + "元";
                balanceDescText.setText(balanceStr);
                updatePayButton("待支付");
            }
            // This runs after both inner branches, so it leaves the check clickable in every case
            // of the outer else.
            useBalanceCheck.setClickable(true);
        }
        // The color is reset to the highlight on every refresh because updateDeductions may have
        // grayed this text during an earlier refresh.
        balanceDescText.setTextColor(Color.parseColor("#FC7662"));

        // for payment
        String payStr = StringUtils.formatCents(order.getTotalAmount(), "0.00") + "元";
        payAmountText.setText(payStr);

        // for countdown
        updateCountdown();

        // for cash coupon
        updateCashCoupon();

        // members
        updateVipCard();

        updateFund();

        loadVipInfo();

        updateClinicCard();

        updateCenterLayout();

        updateDeductions();
    }

    private void updateCenterLayout() {
        // The middle block is hidden only when all four availability flags are 0 or less.
        // loadVipInfo may make it visible again later when a VIP service applies.
        if (order.getIsUseVip() <= 0
                && order.getIsThereCard() <= 0
                && order.getIsThereFund() <= 0
                && order.getIsThereClinicCard() <= 0) {
            centerLayout.setVisibility(View.GONE);
        } else {
            centerLayout.setVisibility(View.VISIBLE);
        }
    }

    private int getDefaultPayId() {
        // Reads the last saved choice with 1 as the default. A stored 1 selects the WeChat row,
        // and any other value selects the Alipay row.
        int payType = SharePreferenceUtil.getInt(this, "key_last_selected_pay_type", 1);
        int payId = payType == 1 ? R.id.layout_we_chat_pay : R.id.layout_ali_pay;
        return payId;
    }

    private void updateClinicCard() {
        if (order.getIsThereClinicCard() <= 0) {
            clinicCardLayout.setVisibility(View.GONE);
        } else {
            // A positive clinic card number means a card is applied. The row then shows the
            // order's total amount as the deduction, with the highlight color and right arrow.
            if (order.getClinicCardNumber() > 0) {
                String clinicCardStr = "-" + StringUtils.formatCents(order.getTotalAmount(), "0.00") + "元";
                clinicCardRightText.setTextColor(Color.parseColor("#FC7662"));
                clinicCardRightText.setText(clinicCardStr);
                UiUtils.setTextViewDrawable(this, clinicCardRightText, R.mipmap.ic_right_arrow, 1);

            } else {
                clinicCardRightText.setText("选择诊所充值卡");
                clinicCardRightText.setTextColor(Color.parseColor("#9B9B9B"));
                UiUtils.setTextViewDrawable(this, clinicCardRightText, R.mipmap.ic_right_arrow, 1);
            }
            clinicCardLayout.setVisibility(View.VISIBLE);
            clinicCardRightText.setClickable(true);
        }
    }

    private void updateDeductions() {

        // The first branch runs when isUseBalance is 0 and offers each of fund, service card,
        // clinic card and coupon according to its availability flag. The other branch checks which
        // deduction is applied, in the order fund, service card, clinic card, then VIP. Only the
        // first match grays the other rows and blocks them, so if two look applied, the earlier
        // one wins.
        if (order.getIsUseBalance() == 0) {
            //有健康基金
            if (order.getIsThereFund() > 0) {
                fundRightText.setText("选择健康基金");
                fundRightText.setTextColor(Color.parseColor("#9B9B9B"));
                UiUtils.setTextViewDrawable(this, fundRightText, R.mipmap.ic_right_arrow, 1);
                fundRightText.setClickable(true);

            } else {
                fundRightText.setText("暂无健康基金");
                fundRightText.setTextColor(Color.parseColor("#9B9B9B"));
                UiUtils.setTextViewDrawable(this, fundRightText, R.mipmap.ic_right_arrow, -1);
                fundRightText.setClickable(false);
            }
            //会员卡
            if (order.getIsThereCard() > 0) {
                vipCardNameText.setText("选择服务卡");
                vipCardNameText.setTextColor(Color.parseColor("#9B9B9B"));
                vipCardArrow.setVisibility(View.VISIBLE);
                vipCardLayout.setClickable(true);

            } else {
                vipCardNameText.setText("暂无服务卡");
                vipCardNameText.setTextColor(Color.parseColor("#9B9B9B"));
                vipCardArrow.setVisibility(View.GONE);
                vipCardLayout.setClickable(false);
            }
            //充值卡
            if (order.getIsThereClinicCard() > 0) {
                clinicCardRightText.setText("选择诊所充值卡");
                clinicCardRightText.setTextColor(Color.parseColor("#9B9B9B"));
                UiUtils.setTextViewDrawable(this, clinicCardRightText, R.mipmap.ic_right_arrow, 1);
                clinicCardRightText.setClickable(true);
            } else {
                clinicCardRightText.setText("暂无诊所充值卡");
                clinicCardRightText.setTextColor(Color.parseColor("#9B9B9B"));
                UiUtils.setTextViewDrawable(this, clinicCardRightText, R.mipmap.ic_right_arrow, -1);
                clinicCardRightText.setClickable(false);
            }
            //优惠券
            if (order.getIsThereCoupon() > 0) {
                cashCouponTipsText.setText("选择现金券");
                cashCouponTipsText.setTextColor(Color.parseColor("#9B9B9B"));
                cashCouponArrow.setVisibility(View.VISIBLE);
                cashCouponLayout.setClickable(true);

            } else {
                cashCouponTipsText.setText("暂无现金券");
                cashCouponTipsText.setTextColor(Color.parseColor("#9B9B9B"));
                cashCouponArrow.setVisibility(View.GONE);
                cashCouponLayout.setClickable(false);
            }
        } else {
            // A fund counts as applied only when it is both available and has a positive fund
            // number. The two card checks below follow the same pattern with a non-empty card
            // number and a positive clinic card number.
            if (order.getIsThereFund() > 0 && order.getFundNumber() > 0) {
                balanceDescText.setText("已使用健康基金,无法使用余额");
                balanceDescText.setTextColor(Color.parseColor("#9B9B9B"));
                vipCardNameText.setText("已使用健康基金,无法使用服务卡");
                vipCardNameText.setTextColor(Color.parseColor("#9B9B9B"));
                vipCardArrow.setVisibility(View.GONE);
                vipCardLayout.setClickable(false);

                cashCouponTipsText.setText("已使用健康基金,无法使用现金券");
                cashCouponTipsText.setTextColor(Color.parseColor("#9B9B9B"));
                cashCouponArrow.setVisibility(View.GONE);
                cashCouponLayout.setClickable(false);

                clinicCardRightText.setText("已使用健康基金,无法使用诊所充值卡");
                clinicCardRightText.setTextColor(Color.parseColor("#9B9B9B"));
                UiUtils.setTextViewDrawable(this, clinicCardRightText, R.mipmap.ic_right_arrow, -1);
                clinicCardRightText.setClickable(false);

            } else if (order.getIsThereCard() > 0 && !TextUtils.isEmpty(order.getCardNumber())) {
                fundRightText.setText("已使用服务卡,无法使用健康基金");
                fundRightText.setTextColor(Color.parseColor("#9B9B9B"));
                UiUtils.setTextViewDrawable(this, fundRightText, R.mipmap.ic_right_arrow, -1);
                fundRightText.setClickable(false);

                balanceDescText.setText("已使用服务卡,无法使用余额");
                balanceDescText.setTextColor(Color.parseColor("#9B9B9B"));

                cashCouponTipsText.setText("已使用服务卡,无法使用现金券");
                cashCouponTipsText.setTextColor(Color.parseColor("#9B9B9B"));
                cashCouponArrow.setVisibility(View.GONE);
                cashCouponLayout.setClickable(false);

                clinicCardRightText.setText("已使用服务卡,无法使用诊所充值卡");
                clinicCardRightText.setTextColor(Color.parseColor("#9B9B9B"));
                UiUtils.setTextViewDrawable(this, clinicCardRightText, R.mipmap.ic_right_arrow, -1);
                clinicCardRightText.setClickable(false);

            } else if (order.getIsThereClinicCard() > 0 && order.getClinicCardNumber() > 0) {
                fundRightText.setText("已使用诊所充值卡,无法使用健康基金");
                fundRightText.setTextColor(Color.parseColor("#9B9B9B"));
                UiUtils.setTextViewDrawable(this, fundRightText, R.mipmap.ic_right_arrow, -1);
                fundRightText.setClickable(false);

                vipCardNameText.setText("已使用诊所充值卡,无法使用服务卡");
                vipCardNameText.setTextColor(Color.parseColor("#9B9B9B"));
                vipCardArrow.setVisibility(View.GONE);
                vipCardLayout.setClickable(false);

                balanceDescText.setText("已使用诊所充值卡,无法使用余额");
                balanceDescText.setTextColor(Color.parseColor("#9B9B9B"));

                cashCouponTipsText.setText("已使用诊所充值卡,无法使用现金券");
                cashCouponTipsText.setTextColor(Color.parseColor("#9B9B9B"));
                cashCouponArrow.setVisibility(View.GONE);
                cashCouponLayout.setClickable(false);

            } else if (order.getIsUseVip() > 0) {
                cashCouponTipsText.setText("已使用会员特权");
                cashCouponTipsText.setTextColor(Color.parseColor("#9B9B9B"));
                cashCouponArrow.setVisibility(View.GONE);
                cashCouponLayout.setClickable(false);
            }
        }
        LogUtils.d("mCashCouponContainer.clickable-->" + cashCouponLayout.isClickable());
    }

    private void loadVipInfo() {
        // Runs only while the state is still unknown. vipState becomes 1 right after subscribing
        // for the card, before the card arrives, and hideLoading is called without waiting for it.
        if (vipState == -1) {
            showNetworkError();
            VipHelper.isVipEnabled(0).subscribe(new EHSingleObserve() {
                @Override
                public void onSuccess(Object o) {
                    handleVipEnabled((Boolean) o);
                }

                public void handleVipEnabled(Boolean result) {
                    super.onSuccess(result);
                    if (result) {
                        VipHelper.getVipCard().subscribe(new EHSingleObserve() {
                            @Override
                            public void onSuccess(Object o) {
                                handleVipCard((VIPCard) o);
                            }

                            public void handleVipCard(VIPCard result) {
                                super.onSuccess(result);
                                // getVipServiceType gives -1 for order types with no VIP service,
                                // and then the VIP row is hidden.
                                int type = getVipServiceType();
                                if (type != -1) {
                                    // The count-limited map is tried first. If it has no entry or
                                    // its remaining count is 0, the periodic map is used, where
                                    // cycle 1 means weekly and anything else monthly. For example,
                                    // cycle 1 with remain 2 shows "本周剩余 2 次". With no entry in
                                    // either map the row shows 0.
                                    VIPCard.Service service = (VIPCard.Service) result.getLimitMap().get(type);
                                    if (service != null && service.remain != 0) {
                                        String vipTime = "剩余 " + service.remain + " 次";
                                        vipTimeText.setText(vipTime);
                                    } else {
                                        service = (VIPCard.Service) result.getMap().get(type);
                                        if (service != null) {
                                            String vipTime = "本" + (service.cycle == 1 ? "周" : "月") + "剩余 " + service.remain + " 次";
                                            vipTimeText.setText(vipTime);
                                        } else {
                                            vipTimeText.setText("剩余 " + "0" + " 次");
                                        }
                                    }
                                    vipLayout.setVisibility(View.VISIBLE);
                                    centerLayout.setVisibility(View.VISIBLE);
                                } else {
                                    vipLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                        vipState = 1;
                    } else {
                        vipState = 0;
                    }
                    hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // A failed check counts as not selectable, so it is not retried on later
                    // refreshes.
                    vipState = 0;
                    hideLoading();
                }
            });
        }
    }

    private void updateFund() {
        // A positive fund number means a fund is applied. The right side then shows fundPayPrice
        // as a negative amount, and the left label shows fundPrice. Otherwise it shows the choose
        // prompt. The whole row is hidden when no fund is available.
        if (order.getIsThereFund() > 0) {
            if (order.getFundNumber() > 0) {
                String fundStr = "-" + StringUtils.formatCents(order.getFundPayPrice(), "0.00") + "元";
                fundRightText.setText(fundStr);
                UiUtils.setTextViewLeftAndRightDrawable(this, fundRightText, R.drawable.icon_pay_fund, R.mipmap.ic_right_arrow);
                fundRightText.setTextColor(Color.parseColor("#FC7662"));
                String leftStr = "健康基金(" + StringUtils.formatCents(order.getFundPrice(), "0.00") + "元):";
                fundLeftText.setText(leftStr);
            } else {
                fundRightText.setText("选择健康基金");
                fundRightText.setTextColor(Color.parseColor("#9B9B9B"));
                UiUtils.setTextViewDrawable(this, fundRightText, R.mipmap.ic_right_arrow, 1);
            }
            fundLayout.setVisibility(View.VISIBLE);
        } else {
            fundLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkPayResult();
    }

    /**
     * Maps order type to the VIP service key: 0 and 1 give 2, 11 gives 1, 13 and 14 give 3, and
     * any other type gives -1.
     */
    private int getVipServiceType() {
        int type = -1;
        switch (order.getOrderType()) {
            case 0:
            case 1:
                type = 2;
                break;
            case 11:
                type = 1;
                break;
            case 13:
            case 14:
                type = 3;
                break;
        }
        return type;
    }

    private void updateCountdown() {
        // No countdown is shown when validTime is 0 or for types 2 and 16. Consult types 0 and 1
        // go straight to the timeout state when ConsultStateNotifier.consultState is 8. Otherwise
        // the timer restarts from validTime against maxValidTime.
        if (order.getValidTime() == 0 ||
                order.getOrderType() == 2 ||
                order.getOrderType() == 16) {
            countdownView.setVisibility(View.GONE);
            countdownTipsText.setVisibility(View.GONE);
        } else if ((order.getOrderType() == 0 || order.getOrderType() == 1)
                && ConsultStateNotifier.consultState == 8) {
            onPayTimeout();
        } else {

            if (countdownView != null) {
                // The running timer is cancelled before restarting, because refreshViews calls
                // this after every order change and would otherwise start it again on top.
                countdownView.cancel();
            }
            countdownView.setProgress(order.getValidTime());
            countdownView.setMax(order.getMaxValidTime());
            countdownView.start();
        }
    }

    // for cash coupon
    private void updateCashCoupon() {
        // Type 2 always shows no coupon and type 16 hides the row. An order with coupons turned
        // off blocks the row. Otherwise the row depends on whether coupons exist and whether one
        // is applied.
        if (order != null) {
            if (order.getOrderType() == 2) {
                showNoCoupon();
            } else if (order.getOrderType() == 16) {
                cashCouponLayout.setVisibility(View.GONE);
                cashCouponDivider.setVisibility(View.GONE);
            } else if (order.getIsCouponEnabled() == 0) {
                couponDisabled = true;
                showNoCashCoupon();
            } else {
                couponDisabled = false;

                if (order.getIsThereCoupon() > 0) {
                    // A coupon id of 0 or less means none is applied, so the prompt shows.
                    // Otherwise the coupon name, type description and discount amount are shown.
                    if (order.getCashCouponId() <= 0) {
                        cashCouponTipsText.setText("选择现金券");
                        cashCouponDiscountText.setText("");
                        cashCouponArrow.setVisibility(View.VISIBLE);
                        cashCouponTipsText.setVisibility(View.VISIBLE);
                        cashCouponRightLayout.setVisibility(View.GONE);
                    } else {
                        String couponName = order.getCouponDesc();
                        cashCouponText.setText(couponName);
                        cashCouponDescText.setText(order.getCouponTypeDesc());
                        cashCouponDiscountText.setText("(已优惠" + StringUtils.formatCents(order.getCashCouponMoney(), "0.00") + "元)");
                        cashCouponRightLayout.setVisibility(View.VISIBLE);
                        cashCouponTipsText.setVisibility(View.GONE);
                        cashCouponArrow.setVisibility(View.VISIBLE);
                    }
                    cashCouponLayout.setClickable(true);
                } else {
                    showNoCoupon();
                }
            }
        }
    }

    private void showNoCoupon() {
        // The row stays visible but cannot be tapped, and any previous discount text is cleared.
        cashCouponTipsText.setText("暂无现金券");// 无现金券可用
        cashCouponDiscountText.setText("");
        cashCouponArrow.setVisibility(View.GONE);
        cashCouponTipsText.setVisibility(View.VISIBLE);
        cashCouponRightLayout.setVisibility(View.GONE);
        cashCouponLayout.setClickable(false);
    }

    // for member card
    private void updateVipCard() {
        if (order != null) {
            // For type 16 the row and divider are hidden here, but the isThereCard check below
            // still runs and sets their visibility again.
            if (order.getOrderType() == 16) {
                vipCardLayout.setVisibility(View.GONE);
                vipCardDivider.setVisibility(View.GONE);
            }

            if (order.getIsThereCard() > 0) {
                // A non-empty card number means a service card is applied, so its name,
                // description and icon are shown.
                if (!TextUtils.isEmpty(order.getCardNumber())) {
                    vipCardNameText.setText(order.getCardName());
                    vipCardDetailsText.setText("(" + order.getCardDesc() + ")");
                    vipCardArrow.setVisibility(View.VISIBLE);
                    vipCardIcon.setVisibility(View.VISIBLE);
                } else {
                    vipCardNameText.setText("选择服务卡");
                    vipCardNameText.setCompoundDrawables(null, null, null, null);
                    vipCardDetailsText.setText("");
                    vipCardArrow.setVisibility(View.VISIBLE);
                    vipCardIcon.setVisibility(View.GONE);
                }
                vipCardLayout.setClickable(true);
                vipCardLayout.setVisibility(View.VISIBLE);
                vipCardDivider.setVisibility(View.VISIBLE);
            } else {
                vipCardLayout.setVisibility(View.GONE);
                vipCardDivider.setVisibility(View.GONE);
            }
        }
    }

    private void updatePayButton(String state) {
        // The span covers the text after the first space, up to but not including the final " 元".
        // For example, "待支付 12.50 元" has 11 characters, so the span runs from 4 to 9 and covers
        // "12.50". This relies on state containing no space.
        String buttonStr = state + " " + StringUtils.formatCents(order.getPayMoney(), "0.00") + " 元";
        SpannableString paySpan = new SpannableString(buttonStr);
        int colorId = ContextCompat.getColor(this, R.color.eh_yellow);
        paySpan.setSpan(new ForegroundColorSpan(colorId), buttonStr.indexOf(" ") + 1, buttonStr.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        paySpan.setSpan(new StyleSpan(Typeface.BOLD), buttonStr.indexOf(" ") + 1, buttonStr.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        payText.setText(paySpan);
    }

    /**
     * Must run before setListeners and refreshViews, which dereference these fields.
     */
    private void findViews() {
        countdownView = (CountdownTimeView) findViewById(R.id.layout_countdown);
        countdownTipsText = (TextView) findViewById(R.id.text_countdown_tips);
        payDescriptionText = (TextView) findViewById(R.id.text_pay_description);
        payAmountText = (TextView) findViewById(R.id.text_pay_amount);
        cashCouponText = (TextView) findViewById(R.id.text_cash_coupon);
        cashCouponDescText = (TextView) findViewById(R.id.text_cash_coupon_desc);
        cashCouponTipsText = (TextView) findViewById(R.id.text_cash_coupon_tips);
        cashCouponDiscountText = (TextView) findViewById(R.id.text_cash_coupon_discount_money);
        balanceText = (TextView) findViewById(R.id.text_balance);
        balanceDescText = (TextView) findViewById(R.id.text_balance_desc);
        payText = (TextView) findViewById(R.id.text_pay);
        cashCouponLayout = (FrameLayout) findViewById(R.id.layout_cash_coupon);
        cashCouponRightLayout = (LinearLayout) findViewById(R.id.layout_cash_coupon_right);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        cashCouponArrow = (ImageView) findViewById(R.id.img_cash_coupon_arrow);
        aliCheck = (ImageView) findViewById(R.id.check_ali_pay);
        wechatCheck = (ImageView) findViewById(R.id.check_wechat_pay);
        aliPayLayout = (RelativeLayout) findViewById(R.id.layout_ali_pay);
        wechatPayLayout = (RelativeLayout) findViewById(R.id.layout_we_chat_pay);
        submitButton = (Button) findViewById(R.id.btn_submit);
        vipCardLayout = (LinearLayout) findViewById(R.id.pay_vip_card_layout);
        vipCardNameText = (TextView) findViewById(R.id.pay_vip_card_name);
        vipCardDetailsText = (TextView) findViewById(R.id.pay_vip_card_details);
        vipCardArrow = (ImageView) findViewById(R.id.img_vip_card_coupon_arrow);
        vipCardIcon = (ImageView) findViewById(R.id.pay_vip_card_icon);
        useBalanceCheck = (ImageView) findViewById(R.id.check_is_use_balance);
        cashCouponDivider = findViewById(R.id.divider_cash_coupon);
        vipCardDivider = findViewById(R.id.divider_vip_card);

        vipTimeText = (TextView) findViewById(R.id.text_vip_time);
        vipLayout = (FrameLayout) findViewById(R.id.layout_vip);

        fundLeftText = (TextView) findViewById(R.id.text_fund_left);
        fundRightText = (TextView) findViewById(R.id.text_fund_right);

        fundLayout = (FrameLayout) findViewById(R.id.layout_fund);
        clinicCardLayout = findViewById(R.id.layout_clinic_card);
        clinicCardRightText = (TextView) findViewById(R.id.text_clinic_card_right);

        chooseThirdPayLayout = findViewById(R.id.layout_choose_third_pay);
        thirdPayArrow = (ImageView) findViewById(R.id.img_third_pay_arrow);
        thirdPayText = (TextView) findViewById(R.id.text_third_pay);
        payTypeDivider = findViewById(R.id.divider_pay_type);

        centerLayout = findViewById(R.id.layout_center);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current order, which may already include chosen deductions, so onCreate
        // restores it and not the intent's original.
        outState.putParcelable(KEY_ORDER, order);
        outState.putParcelable(KEY_DOCTOR, doctor);
        outState.putLong(KEY_CONVERSATION_ID, conversationId);
        outState.putString(KEY_PAY_ID, payId);
        outState.putLong(KEY_REWARD_ID, rewardId);
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                submitPay();
                break;
            case R.id.text_fund_right:
                // The fund chooser gets the current fund number and total. Its result arrives in
                // onActivityResult under request code 10002.
                ChooseFundActivity.start(this, order.getOrderNumber(), order.getFundNumber(), order.getTotalAmount(), 10002);
                break;
            case R.id.pay_vip_card_layout://进入选择会员卡
                // Only opens once loadMemberCardByType has stored a card list with at least one
                // entry. Before that, or if that load failed, taps do nothing.
                if (order != null && memberShipCard != null && memberShipCard.getOrderList() != null && memberShipCard.getOrderList().size() > 0) {
                    MyVipCardActivity.start(this, memberShipCard, 1, order.getCardNumber(), orderNumber, mapCardType(order.getOrderType()));
                }
                break;
            case R.id.text_clinic_card_right:
                // The clinic card chooser's result arrives in onActivityResult under request code
                // 10003.
                ChooseClinicCardListActivity.start(this, order.getOrderNumber(), order.getClinicCardNumber(), order.getTotalAmount(), 10003);
                break;
            case R.id.layout_cash_coupon:
                openCashCoupon();
                break;
            case R.id.check_is_use_balance:
                toggleBalance();
                break;
            case R.id.layout_choose_third_pay:
                toggleThirdPay();
                break;
            case R.id.layout_we_chat_pay:
            case R.id.layout_ali_pay:
                selectPayType(v.getId());
                break;
            default:
                break;
        }
    }

    private void toggleThirdPay() {
        // The WeChat row's visibility is the collapse state. Both payment rows and their divider
        // are shown or hidden together, and the arrow icon changes with them.
        if (wechatPayLayout.getVisibility() == View.VISIBLE) {
            wechatPayLayout.setVisibility(View.GONE);
            aliPayLayout.setVisibility(View.GONE);
            payTypeDivider.setVisibility(View.GONE);
            thirdPayArrow.setImageResource(R.mipmap.icon_retract);
        } else {
            wechatPayLayout.setVisibility(View.VISIBLE);
            aliPayLayout.setVisibility(View.VISIBLE);
            payTypeDivider.setVisibility(View.VISIBLE);
            thirdPayArrow.setImageResource(R.mipmap.icon_dropdown);
        }
    }

    private void toggleBalance() {
        // Asks the server to recompute the order with the balance switched. The returned order
        // replaces the current one through refreshOrder. Failures go to this activity's onFailure,
        // which hides the loading indicator.
        showLoading();
        OrderPaymentRequest request = new OrderPaymentRequest(this, order.getOrderNumber(), order.getIsUseBalance() == 0 ? false : true);
        request.registerListener(0, new Request.SuccessResponseListener<EHOrder>() {
            @Override
            public void onSuccess(int cmdId, EHOrder result) {
                hideLoading();
                refreshOrder(result);
            }
        }, this);
        request.submit();
    }

    private void openCashCoupon() {
        // The chooser opens only when the coupon list has loaded, is not empty and coupons are not
        // disabled for this order.
        if (cashCoupons != null && cashCoupons.size() > 0 && !couponDisabled) {
            UseCashCouponActivity.start(this, order, -1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Choosers return the recomputed order under "order". Each request code clears the fields
        // of the other deductions on the returned order. For example, 10002 from the fund chooser
        // keeps the fund but clears the card number, coupon id and clinic card number. 1000 keeps
        // the card and 4096 keeps the coupon. Unknown codes clear nothing.
        if (resultCode == RESULT_OK && data != null) {
            EHOrder result = data.getParcelableExtra("order");
            if (result != null) {
                switch (requestCode) {
                    case 1000:
                        result.setFundNumber(0);
                        result.setCashCouponId(0);
                        result.setClinicCardNumber(0);
                        break;
                    case 4096:
                        result.setCardNumber("");
                        result.setFundNumber(0);
                        result.setClinicCardNumber(0);
                        break;
                    case 10002:
                        result.setCardNumber("");
                        result.setCashCouponId(0);
                        result.setClinicCardNumber(0);
                        break;
                    case 10003:
                        result.setCardNumber("");
                        result.setFundNumber(0);
                        result.setCashCouponId(0);
                        break;
                    default:
                        break;
                }
                refreshOrder(result);
            }
        }
    }

    /**
     * The returned order gets the current order's availability and enable flags. Those flags
     * therefore always stay as they were in the order the screen started with, whatever the server
     * sends back.
     */
    private void refreshOrder(EHOrder result) {
        // 状态位
        result.setIsThereFund(order.getIsThereFund());
        result.setIsThereClinicCard(order.getIsThereClinicCard());
        result.setIsThereCard(order.getIsThereCard());
        result.setIsThereCoupon(order.getIsThereCoupon());
        result.setIsUseVip(order.getIsUseVip());
        result.setIsCouponEnabled(order.getIsCouponEnabled());
        // 赋值
        order = result;
        refreshViews();
    }

    /**
     * Updates both check images, remembers the choice in preferences for getDefaultPayId, and
     * shows the chosen app in the collapsed row. Any other id changes nothing.
     */
    private void selectPayType(int id) {
        if (id == R.id.layout_ali_pay) {
            aliCheck.setImageResource(R.drawable.btn_check);
            wechatCheck.setImageResource(R.drawable.btn_check_empty);
            payType = 2;

            SharePreferenceUtil.putInt(this, "key_last_selected_pay_type", payType);
            UiUtils.setTextViewDrawable(this, thirdPayText, R.drawable.icon_ali_pay, 2);
            thirdPayText.setText("支付宝");
        } else if (id == R.id.layout_we_chat_pay) {
            aliCheck.setImageResource(R.drawable.btn_check_empty);
            wechatCheck.setImageResource(R.drawable.btn_check);
            payType = 1;

            SharePreferenceUtil.putInt(this, "key_last_selected_pay_type", payType);
            UiUtils.setTextViewDrawable(this, thirdPayText, R.drawable.icon_wechat_pay, 2);
            thirdPayText.setText("微信支付");
        }
    }

    @Override
    public void onBackPressed() {
        // While the abandon dialog is showing, or after a timeout, back goes to the default
        // handling. Otherwise it opens the abandon dialog.
        if ((dialog != null && dialog.isShowing()) || payTimeout) {
            super.onBackPressed();
        } else {
            showBackDialog();
        }
    }

    private void submitPay() {
        // 微信支付时需要已安装微信
        boolean needWechat = order.getPayType() == 1 ||
                order.getPayType() == 4;
        showLoading();
        // The WeChat app is only required when WeChat is selected and the order's pay type is 1 or
        // 4. Otherwise the prepay request goes ahead.
        if (payType != 1 || !needWechat || Tools.checkApkExist(app, "com.tencent.mm")) {
            PrepayRequest request = new PrepayRequest(order.getOrderNumber());
            request.setPayType(payType);
            request.setOrderType(order.getOrderType());

            // 动态调整请求号
            int cmdId = 441;
            // The request command is chosen by order type: 431 for types 0 and 1, 438 for type 11,
            // and 441 for all others.
            switch (order.getOrderType()) {
                case 0:
                case 1:
                    cmdId = 431;
                    break;
                case 11:
                    cmdId = 438;
                    break;
            }

            request.changeCmdId(cmdId);
            request.registerListener(0, new Request.SuccessResponseListener<PrepayRequest.PrepayInfo>() {
                @Override
                public void onSuccess(int cmdId, final PrepayRequest.PrepayInfo result) {
                    // An empty prepay id means there is no payment-app step, so the code goes
                    // straight to checking the payment result.
                    if (TextUtils.isEmpty(result.prepayId)) {
                        checkPayResult();
                        hideLoading();
                    } else {
                        switch (payType) {
                            case 1:
                                // for wechat pay
                                if (!new WeChatPay(PayActivity.this, result.prepayId).sendPayRequest()) {
                                    // If WeChat cannot be launched, result 0 pops the report
                                    // segment started by startOrder, and the user sees a failure
                                    // toast.
                                    onPayComplete(0, null);
                                    ToastUtils.showToast("支付失败");
                                }
                                break;
                            case 2:
                                // for ali pay
                                ThreadUtils.runOnAsyncHandler(new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(PayActivity.this);
                                        Map<String, String> map = alipay.payV2(result.prepayId, true);
                                        if (map != null) {
                                            String resultStatus = map.get("resultStatus");
                                            if ("9000".equals(resultStatus)) {
                                                checkPayResult();
                                            } else {
                                                operateReport.popSegment();
                                            }
                                        } else {
                                            operateReport.popSegment();
                                        }
                                    }
                                });
                                break;
                            default:
                                ToastUtils.showToast("不支持的支付类型，请升级app");
                                break;
                        }
                        // The indicator is hidden once the payment app is handed the prepay id.
                        // The outcome arrives later through checkPayResult.
                        hideLoading();
                    }
                }
            }, new Request.FailResponseListener() {
                @Override
                public void onFailure(int type, int errorNumber, int cmdId, String message) {
                    ToastUtils.showToast(message);
                    hideLoading();
                    operateReport.popSegment();
                }
            });
            request.submit();
            // Starts the report entry right after submitting. The failure listener and
            // onPayComplete with result 0 pop it again.
            operateReport.startOrder(order.getOrderNumber());
        } else {
            DialogHelper.showWechatNotInstalledDialog(this, new BaseDialog.ButtonClickListener() {
                @Override
                public void onButtonClick() {
                    // Without WeChat installed, confirming the dialog closes the pay screen.
                    finish();
                }
            });
            hideLoading();
        }
    }

    private void checkPayResult() {
        // Each branch asks a different endpoint whether the order is paid. Type 11 checks for a
        // non-zero sheet id, and type 2 checks the reward request. All other types fetch the order
        // with command 202 for types 0 and 1, or 442 otherwise, and count status 3 as paid. Unpaid
        // answers do nothing, so repeat calls from onStart and events are harmless.
        int orderType = order.getOrderType();
        if (orderType == 11) {
            SheetIdRequest request = new SheetIdRequest(order.getOrderNumber(), 0);
            request.registerListener(0, new Request.SuccessResponseListener<Long>() {
                @Override
                public void onSuccess(int cmdId, Long result) {
                    // A null or zero id means no sheet exists yet, and it is checked again on the
                    // next call.
                    if (result != null && result != 0) {
                        onPayComplete(1, order);
                    }
                }
            }, new Request.FailResponseListener() {
                @Override
                public void onFailure(int type, int errorNumber, int cmdId, String message) {
                    ToastUtils.showToast(message);
                }
            });
            request.submit();
        } else if (orderType == 2) {
            RewardRequest2 request = new RewardRequest2(rewardId);
            request.registerListener(0, new Request.SuccessResponseListener<Boolean>() {
                @Override
                public void onSuccess(int cmdId, Boolean result) {
                    if (result) {
                        onPayComplete(1, order);
                    }
                }
            }, new Request.FailResponseListener() {
                @Override
                public void onFailure(int type, int errorNumber, int cmdId, String message) {
                    ToastUtils.showToast(message);
                }
            });
            request.submit();
        } else {
            OrderInfoRequest request = new OrderInfoRequest(order.getOrderNumber());

            // 动态调整请求号
            if (orderType == 0 || order.getOrderType() == 1) {
                request.changeCmdId(202);
            } else {
                request.changeCmdId(442);
            }
            request.registerListener(0, new Request.SuccessResponseListener<EHOrder>() {
                @Override
                public void onSuccess(int cmdId, EHOrder result) {
                    // Before completing, a paid type 0 order is stored as the current conversation
                    // order, and a paid type 24 order triggers a refresh of the health program
                    // status.
                    if (result.getStatus() == 3) {
                        if (result.getOrderType() == 0) {
                            ConversationManager.setCurrentOrder(result);
                        } else if (result.getOrderType() == 24) {
                            HealthProgramManager.getInstance().fetchStatus();
                        }
                        onPayComplete(1, result);
                    }
                }
            }, new Request.FailResponseListener() {
                @Override
                public void onFailure(int type, int errorNumber, int cmdId, String message) {
                    ToastUtils.showToast(message);
                    // Only this branch pops the report segment on failure. The other two only show
                    // the message.
                    operateReport.popSegment();
                }
            });
            request.submit();
        }
    }

    /**
     * Result 1 means paid, and any other value pops the report segment. The method is synchronized
     * and the flag is checked, so only the first success records the payment, sets the result
     * intent with the order and finishes. The order parameter hides the field, so the object
     * returned to the caller is the one passed in.
     */
    private synchronized void onPayComplete(int result, EHOrder order) {
        LogUtils.d("conversionId processPayComplete-->");
        if (result == 1) {
            if (!payCompleted) {
                payCompleted = true;
                Intent intent = new Intent();
                intent.putExtra("order", order);
                operateReport.payOrder(order.getOrderNumber());
                setResult(RESULT_OK, intent);

                // For types 0 and 1, every existing EmergencyChatActivity is closed and a fresh
                // one is opened for the current conversation before this screen finishes.
                if (order.getOrderType() == 0 || order.getOrderType() == 1) {
                    ActivityManager.getInstance().popActivityAll(EmergencyChatActivity.class);
                    EmergencyChatActivity.startFrom(this, ConversationManager.getCurrentConversation(), 1);
                }
                ReportManager.getLocationReporter().recordPage("PaySuccess");
                finish();
            }
        } else {
            operateReport.popSegment();
        }
    }

    /**
     * Requests the first page of member cards of the given type for this order, sending the
     * encoded session key. Only a parsed reply with errCode 0 is stored. Errors are ignored, so
     * memberShipCard stays null and the card row opens nothing.
     */
    private void loadMemberCardByType(final int cardType, String orderNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        params.put("page_index", String.valueOf(1));
        params.put("type", String.valueOf(cardType));
        params.put("order_number", orderNumber);
        String url = ApiUrls.cardListUrl + "?" + HttpUtils.joinParams(params);

        addRequest(new ApiRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        HttpDataPackage<MyMemberShipCard> hdp = (HttpDataPackage<MyMemberShipCard>) JsonUtils.fromJson(response, new TypeToken
                                <HttpDataPackage<MyMemberShipCard>>() {
                        });
                        if (hdp != null && hdp.getResult() != null && hdp.getResult().getErrCode() == 0) {
                            memberShipCard = hdp.getResult();
                        }
                    }
                },
                new ApiRequest.ErrorListener() {
                    @Override
                    public void onError(int status) {

                    }
                }));

    }

    public void onEventMainThread(Integer event) {
        // Event 49 re-checks the payment, and any other integer is ignored.
        if (event == 49) {
            checkPayResult();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // operateReport is null when onCreate finished early without an order, hence the check.
        if (operateReport != null) {
            operateReport.popSegment();
        }
    }

    @Override
    public void onFailure(int type, int errorNumber, int cmdId, String message) {
        hideLoading();
        // Error numbers above -4, such as -1, show the generic network message string. Numbers of
        // -4 or less show the message supplied with the failure.
        if (errorNumber > -4) {
            ToastUtils.showToastResource(R.string.network_exception);
        } else {
            ToastUtils.showToast(message);
        }
    }
}
