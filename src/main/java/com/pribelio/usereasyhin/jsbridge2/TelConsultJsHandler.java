/*
 * Runs the paid phone-consultation flow the web page starts: it checks that WeChat is installed,
 * loads the order, shows a pay popup, fetches prepay data, launches WeChat Pay and reports the
 * outcome to the page through Consult.setPaySuc. Each step is asynchronous and starts only from
 * the previous step's callback. The order and popup stay in fields because later callbacks act on
 * them, and paid marks that the payment app was launched, so the next resume queries the order
 * status once.
 */
package com.pribelio.usereasyhin.jsbridge2;

import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.WebView;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.Tools;
import com.pribelio.usereasyhin.activity.BaseActivity;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.jsbridge.JsBridge;
import com.pribelio.usereasyhin.wxpay.WeChatPay;
import com.pribelio.usereasyhin.popup.TelPayWindow;
import com.pribelio.usereasyhin.request.OrderInfoRequest;
import com.pribelio.usereasyhin.request.PrepayRequest;
import com.pribelio.usereasyhin.request.TelConsultOrderRequest;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.ToastUtils;

public class TelConsultJsHandler implements JsBridge.TelConsultJsCallback {

    private BaseActivity activity;
    private TelPayWindow payDialog;
    private EHOrder order;

    /**
     * Set only after sendPayRequest succeeds and cleared by resume, so each launch of the payment
     * app leads to at most one status query from resume.
     */
    private boolean paid;
    private WebView webView;

    public TelConsultJsHandler(WebView webView) {
        activity = (BaseActivity) webView.getContext();
        this.webView = webView;
    }

    @Override
    public void resume() {
        // order stays null until loadOrder succeeds, and paid stays false unless the payment app
        // was launched; both must hold for a query.
        if (order != null && paid) {
            queryOrderStatus();
            paid = false;
        }
    }

    @Override
    public void destroy() {
        // Does nothing before any order has been loaded, since the popup is created only then.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    private void queryOrderStatus() {

        OrderInfoRequest request = new OrderInfoRequest(order.getOrderNumber());
        request.changeCmdId(442);
        request.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int sourceCmd, Object object) {
                EHOrder order = (EHOrder) object;
                handleOrderStatus(sourceCmd, order);
            }
            public void handleOrderStatus(int sourceCmd, EHOrder order){
                // Only status 3 with a positive owner id leads to closing the popup and telling
                // the page; any other answer leaves the popup open and sends the page nothing.
                if (order.getStatus() == 3 && order.getOwnerId() > 0) {
                    // The popup exists here because order is stored just before showPayDialog
                    // creates it, and this query needs an order.
                    payDialog.dismiss();
                    notifyPaySuccess(1);
                }
            }
        }, null);
        request.submit();
    }

    /**
     * 调接口，获取订单信息
     *
     * @param telConsultId phone consult id
     */
    private void loadOrder(String telConsultId) {
        TelConsultOrderRequest request = new TelConsultOrderRequest(telConsultId);
        request.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int sourceCmd, Object object) {
                EHOrder order = (EHOrder) object;
                handleOrder(sourceCmd, order);
            }
            public void handleOrder(int sourceCmd, EHOrder order){
                // Kept in the field so requestPayParams and queryOrderStatus can use its order
                // number later.
                TelConsultJsHandler.this.order = order;
                showPayDialog(order);
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int sourceCmd, int responseCode, int subErrorCode, String msg) {
                ToastUtils.showToast(msg);
            }
        });
        request.submit();
    }

    private void showPayDialog(EHOrder order) {
        // A new popup is built for each loaded order, replacing the reference to any earlier one.
        payDialog = new TelPayWindow(activity);
        payDialog.bindOrder(order);
        payDialog.setPayListener(new TelPayWindow.PayActionListener() {
            @Override
            public void onCancel() {
                payDialog.dismiss();
            }
            @Override
            public void onPay() {
                requestPayParams();
            }
        });
        payDialog.showAtLocation(webView, Gravity.CENTER, 0, 0);
    }

    private void requestPayParams() {
        // Disabled while the prepay request runs so a second tap cannot send another; both the
        // failure path and the non-empty prepay id path turn it back on.
        payDialog.disablePayButton();
        PrepayRequest request = new PrepayRequest(order.getOrderNumber());
        request.changeCmdId(441);
        request.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int sourceCmd, Object object) {
                PrepayRequest.PrepayInfo prepayInfo = (PrepayRequest.PrepayInfo) object;
                handlePrepayInfo(sourceCmd, prepayInfo);
            }

            public void handlePrepayInfo(int sourceCmd, PrepayRequest.PrepayInfo prepayInfo){
                // With no prepay id, the popup is closed and the order status queried instead of
                // launching payment.
                if (TextUtils.isEmpty(prepayInfo.prepayId)) {
                    payDialog.dismiss();
                    queryOrderStatus();
                } else {
                    WeChatPay pay = new WeChatPay(activity, prepayInfo.prepayId);
                    // false means the request was not handed to WeChat, so the page is told at
                    // once that payment did not succeed.
                    if (pay.sendPayRequest()) {
                        paid = true;
                    } else {
                        notifyPaySuccess(0);
                        ToastUtils.showToast("");
                    }
                    payDialog.enablePayButton();
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int sourceCmd, int responseCode, int subErrorCode, String msg) {
                ToastUtils.showToast(msg);
                payDialog.enablePayButton();
            }
        });
        request.submit();
    }

    /**
     * isPaySuc 0:没成功  1:成功
     */
    private void notifyPaySuccess(int isPaySuc) {
        // Example: isPaySuc 1 gives javascript:Consult.setPaySuc(1).
        String javaScript = "javascript:Consult.setPaySuc(" + isPaySuc + ")";
        JsBridge.loadUrl(webView, javaScript);
    }

    /**
     * 电话收费咨询获取订单信息
     */
    @Override
    public void setConsultPayInfo2(String telConsultId) {
        // Without WeChat no order is loaded; the dialog shown instead closes the screen when its
        // button is tapped.
        if (isWeChatInstalled()) {
            loadOrder(telConsultId);
        }
    }

    private boolean isWeChatInstalled() {
        // Looks the payment app up by its Android package name.
        boolean installed = Tools.checkApkExist(activity, "com.tencent.mm");
        if (!installed) {
            DialogHelper.showWechatNotInstalledDialog(activity, new BaseDialog.ButtonClickListener() {
                @Override
                public void onButtonClick() {
                    activity.finish();
                }
            });
        }
        return installed;
    }
}
