/*
 * Shows an order to be paid, works out how much of it the user's balance covers, lets the user
 * pick WeChat Pay or Alipay for the rest, and then drives the payment. The Reward and EHOrder
 * arrive in the launch intent and are saved across recreation under the same keys. Submitting
 * sends a prepay request, and its prepay id goes either to the Alipay SDK on a worker thread or to
 * WeChatPay. A later order-info query closes the page once the returned order meets the completion
 * test. mPayType is shared state read by the hint, the submit check and the payment dispatch.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.common.utils.Tools;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.entity.Reward;
import com.pribelio.usereasyhin.wxpay.WeChatPay;
import com.pribelio.usereasyhin.request.OrderInfoRequest;
import com.pribelio.usereasyhin.request.PrepayRequest;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.wxapi.WXPayEntryActivity;

import java.util.Map;

/**
 * 打赏支付页面
 */
public class RewardPayActivity extends BaseActivity {
    
    /**
     * The extra keys must match those read in onCreate, and both objects travel as Parcelables. A
     * null reward or order makes the new page finish at once.
     */
    public static void start(Activity activity, Reward reward, EHOrder order) {
        Intent intent = new Intent(activity, RewardPayActivity.class);
        intent.putExtra("key_reward", reward);
        intent.putExtra("key_order", order);
        activity.startActivity(intent);
    }

    private TextView mDescriptionView;
    private TextView mAmountView;
    private TextView mBalancePayView;
    private TextView mPayHintView;
    private TextView mBalanceTotalView;
    private ImageView mAliCheckIcon;
    private ImageView mWeChatCheckIcon;
    private Button mSubmitButton;
    private RelativeLayout mAliPayLayout;
    private RelativeLayout mWeChatPayLayout;

    /**
     * Both are required, because onCreate finishes the page when either is missing, so every later
     * method dereferences them without checks.
     */
    private Reward mReward;
    private EHOrder mOrder;
    private int mPayType = -1;//-1：未选择，1：微信支付，2：支付宝支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity takes its objects from the state written by onSaveInstanceState,
        // and the intent is read only on first creation.
        if (savedInstanceState != null) {
            mReward = savedInstanceState.getParcelable("key_reward");
            mOrder = savedInstanceState.getParcelable("key_order");
        } else {
            mReward = getIntent().getParcelableExtra("key_reward");
            mOrder = getIntent().getParcelableExtra("key_order");
        }
        // The layout is set before the null check, so a page that finishes early still has
        // content, while findViews and the bindings are skipped.
        setContentView(R.layout.activity_reward_pay);
        if (mReward == null || mOrder == null) {
            finish();
            return;
        }
        findViews();
        // Listeners are attached before bindOrderInfo because setOnClickListener makes a view
        // clickable again. Attaching them afterwards would undo the setClickable(false) applied
        // when the balance covers the order.
        bindClickListeners();
        bindOrderInfo();
    }

    private void bindOrderInfo() {
        mDescriptionView.setText(mOrder.getDescription());
        // Amounts are ints passed to StringUtils.formatCents. For example, with total 1500 and
        // balance 500 the balance row shows the 500 as deducted, and the hint asks for the
        // remaining 1000.
        int totalAmount = mOrder.getTotalAmount();
        int balance = mOrder.getBalance();
        String totalMoney = StringUtils.formatCents(totalAmount, "0.00") + "元";
        mAmountView.setText(totalMoney);

        String balanceFront = "余额";
        String balance2 = " ("+ StringUtils.formatCents(balance, "0.00") + "元" +") :";
        mBalanceTotalView.setText(balanceFront + balance2);

        // When the balance covers the whole order, both pay-method rows stop taking clicks and the
        // full total is shown as deducted. Otherwise the rows stay usable, and the balance row
        // shows "无" for a zero balance or the whole balance as deducted.
        if (totalAmount <= balance) {
            this.mAliPayLayout.setClickable(false);
            this.mWeChatPayLayout.setClickable(false);
            mBalancePayView.setText("-"+totalMoney);
            this.mBalancePayView.setTextColor(ContextCompat.getColor(this, R.color.eh_red));
        } else {
            mAliPayLayout.setClickable(true);
            mWeChatPayLayout.setClickable(true);
            if (balance == 0) {
                mBalancePayView.setText("无");
                this.mBalancePayView.setTextColor(ContextCompat.getColor(this, R.color.eh_light_black));
            } else {
                String deductBalance = "-" + StringUtils.formatCents(balance, "0.00") + "元";
                mBalancePayView.setText(deductBalance);
                mBalancePayView.setTextColor(ContextCompat.getColor(this, R.color.eh_red));
            }
        }
        refreshPayHint();
    }

    private void refreshPayHint() {
        // The hint is recomputed from the order each time, so it is safe to call after any change
        // to mPayType. With total 1500 and balance 2000 it shows 1500 with the balance label when
        // no method is chosen; with total 1500 and balance 500 it shows 1000 with an empty label
        // until a method is picked.
        boolean balancePay = mOrder.getTotalAmount() <= mOrder.getBalance();
        String payWay;
        switch (mPayType) {
            case 1:
                payWay = "(微信支付)";
                break;
            case 2:
                payWay = "(支付宝)";
                break;
            default:
                payWay = balancePay?("(余额支付)"):"";
                break;
        }

        int payAmount = balancePay ? (mOrder.getTotalAmount()) : (mOrder.getTotalAmount() - mOrder.getBalance());
        // Only the amount is wrapped in a font tag, so Html.fromHtml colours just the number.
        String payHint = "待支付 <font color='#F5A722'>" + StringUtils.formatCents(payAmount, "0.00") + "</font> 元"+payWay;
        mPayHintView.setText(Html.fromHtml(payHint));
    }

    @Override
    protected void initTitleBar(ImageView imgv, TextView textv, Button btn, ImageView img) {
        super.initTitleBar(imgv, textv, btn, img);
        imgv.setVisibility(View.VISIBLE);
        textv.setText("支付");
    }

    private void bindClickListeners() {
        mSubmitButton.setOnClickListener(this);
        mAliPayLayout.setOnClickListener(this);
        mWeChatPayLayout.setOnClickListener(this);
    }

    private void findViews() {
        mDescriptionView = (TextView) findViewById(R.id.text_pay_description);
        mAmountView = (TextView) findViewById(R.id.text_pay_amount);
        mBalancePayView = (TextView) findViewById(R.id.text_balance_pay);
        mBalanceTotalView = (TextView) findViewById(R.id.text_balance_total);
        mPayHintView = (TextView) findViewById(R.id.text_pay);
        mAliCheckIcon = (ImageView) findViewById(R.id.check_ali_pay);
        mWeChatCheckIcon = (ImageView) findViewById(R.id.check_wechat_pay);
        mAliPayLayout = (RelativeLayout) findViewById(R.id.layout_ali_pay);
        mWeChatPayLayout = (RelativeLayout) findViewById(R.id.layout_we_chat_pay);
        mSubmitButton = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("key_reward", mReward);
        outState.putParcelable("key_order", mOrder);
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        // Submit starts the payment, and either pay-method row records that method as the user's
        // choice.
        switch (v.getId()) {
            case R.id.btn_submit:
                submitPayment();
                break;
            case R.id.layout_ali_pay:
            case R.id.layout_we_chat_pay:
                selectPayType(v.getId());
                break;
        }
    }

    /**
     * Swaps the two check icons and sets mPayType to 2 for the Alipay row or 1 for any other id.
     * It then refreshes the hint so the label matches the choice.
     */
    private void selectPayType(int id) {
        if (id == R.id.layout_ali_pay) {
            mAliCheckIcon.setImageResource(R.drawable.check_pay_sel);
            mWeChatCheckIcon.setImageResource(R.drawable.check_pay_nor);
            mPayType = 2;
        } else {
            mAliCheckIcon.setImageResource(R.drawable.check_pay_nor);
            mWeChatCheckIcon.setImageResource(R.drawable.check_pay_sel);
            mPayType = 1;
        }
        refreshPayHint();
    }

    private void submitPayment() {

        // A payment type is required only when the balance falls short. With enough balance the
        // request goes out with mPayType still -1.
        boolean balancePay = mOrder.getBalance() >= mOrder.getPayMoney();
        if (mPayType == -1 && !balancePay) {
            ToastUtils.showToast("请选择支付类型");
            return;
        }

        // Every path after this point clears the loading state: the WeChat check does so itself,
        // and the request's success and failure callbacks do so otherwise.
        showLoading();

        // 微信支付前检查是否安装了微信
        if(mPayType == 1 && !balancePay){
            // The WeChat package is checked only when WeChat will actually be used. If it is
            // absent, the method stops before any request is sent.
            if(!Tools.checkApkExist(this,"com.tencent.mm")){
                DialogHelper.showWechatNotInstalledDialog(this, null);
                hideLoading();
                return;
            }
        }

        // The same id, 441, is used for changeCmdId and registerListener. On success the response
        // is cast to PrepayInfo for onOrderSubmitted; on failure control goes to onSubmitFailed.
        PrepayRequest request = new PrepayRequest(mOrder.getOrderNumber());
        request.changeCmdId(441);
        request.setPayType(mPayType);
        request.setOrderType(mOrder.getOrderType());
        request.registerListener(441, (code, response) -> onOrderSubmitted(code, (PrepayRequest.PrepayInfo) response), this::onSubmitFailed);
        request.submit();
    }

    private void onOrderSubmitted(final int requestCode, final PrepayRequest.PrepayInfo response) {
        hideLoading();
        // An empty prepay id closes the page without starting any third-party payment; otherwise
        // mPayType picks the payment SDK.
        if(TextUtils.isEmpty(response.prepayId)) {
            finish();
        } else {
            switch (mPayType) {
                case 2:
                    // PayTask.payV2 blocks until the user leaves the Alipay screen, so it runs on
                    // the async handler instead of the main thread.
                    ThreadUtils.runOnAsyncHandler(() -> payWithAlipay(response));
                    break;
                case 1:
                    WXPayEntryActivity.paySource = 2;

                    new WeChatPay(this, response.prepayId).sendPayRequest();
                    break;
                default:
                    // Reached when a prepay id comes back while no method is selected, as with a
                    // balance-covered order submitted with mPayType at -1.
                    ToastUtils.showToast("不支持的支付类型，请升级app");
                    break;
            }
        }
    }

    private void payWithAlipay(final PrepayRequest.PrepayInfo response) {
        PayTask payTask = new PayTask(this);
        // Runs on the worker thread. A "9000" resultStatus leads to the server-side status query;
        // any other result, or a null map, ends here with no message.
        Map<String, String> result = payTask.payV2(response.prepayId, true);
        if(result != null && "9000".equals(result.get("resultStatus"))) {
            queryPaymentStatus();
        }
    }


    final void onSubmitFailed(int requestCode, int stateCode, int serverCode, String errorMessage) {
        // Shows the server's message and clears the loading state set in submitPayment. mPayType
        // is kept, so the user can submit again.
        ToastUtils.showToast(errorMessage);
        hideLoading(); 
    }

    /**
     * Event code 49 starts the same status query used after Alipay; all other codes are ignored.
     */
    public void onEventMainThread(Integer code) {
        switch (code) {
            case 49:
                queryPaymentStatus();
                break;
        }
    }

    // 查询订单支付状态
    private void queryPaymentStatus() {
        // Uses id 442 for both changeCmdId and the listener, and the returned object is cast to
        // EHOrder for onOrderUpdated.
        OrderInfoRequest request = new OrderInfoRequest(mOrder.getOrderNumber());
        request.changeCmdId(442);
        request.registerListener(442,
                (code, order) -> onOrderUpdated(code, (EHOrder) order),
                this::onQueryFailed);
        request.submit();
    }
    private void onOrderUpdated(int requestCode, EHOrder order) {
        // 订单状态为3且已有接单者时，视为支付完成
        if(order.getStatus() == 3 && order.getOwnerId() > 0){
            finish();
        }
    }

    private void onQueryFailed(int requestCode, int stateCode, int serverCode, String message) {
        // Only the loading indicator is cleared; the page stays open and no message is shown.
        hideLoading();
    }


}
