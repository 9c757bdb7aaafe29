/*
 * Starts an emergency phone consultation when the web page asks for one. emergencyWithDoctorID2
 * first subscribes to a VIP service-state lookup; once that succeeds, the doctor id is read from
 * the page's JSON and openConversation requests a conversation from the server, stores it through
 * ConversationManager and hands it to ConsultStateNotifier to check the order. The hosting
 * BaseActivity's loading indicator is shown before the request and hidden in the failure path as
 * well as in both outcomes of the order check.
 */
package com.pribelio.usereasyhin.jsbridge2;

import android.webkit.WebView;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.usereasyhin.activity.BaseActivity;
import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.jsbridge.JsBridge;
import com.pribelio.usereasyhin.manager.ConversationManager;
import com.pribelio.usereasyhin.manager.VipHelper;
import com.pribelio.usereasyhin.request.ConversationRequest2;
import com.pribelio.usereasyhin.utils.ConsultStateNotifier;
import com.pribelio.usereasyhin.utils.ToastUtils;

import org.json.JSONObject;

public class EmergencyConsultJsHandler implements JsBridge.EmergencyConsultJsCallback {

    private BaseActivity activity;

    public EmergencyConsultJsHandler(WebView webView) {
        // Throws ClassCastException unless the WebView's context is a BaseActivity.
        this.activity = (BaseActivity) webView.getContext();
    }

    /**
     * 紧急电话咨询.
     */
    @Override
    public void emergencyWithDoctorID2(final String strDoctorID) {
        EHSingleObserve serviceStateObserver = new EHSingleObserve() {
            @Override
            public void onSuccess(Object object) {
                Integer serviceStatus = (Integer) object;
                handleResult(serviceStatus);
            }
            public void handleResult(Integer serviceStatus) {
                // Runs the base observer's success handling first; the status value is not
                // inspected here, so any successful lookup leads on to the conversation.
                super.onSuccess(serviceStatus);
                // Malformed JSON is caught and only printed, so no conversation opens and no
                // loading indicator is shown.
                try {
                    JSONObject json = new JSONObject(strDoctorID);
                    int doctorId = json.optInt("");
                    openConversation(doctorId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // onSuccess is the only path to openConversation, so nothing starts until this lookup
        // emits a value.
        VipHelper.getVipServiceState(2).subscribe(serviceStateObserver);
    }

    private void openConversation(int ownerId) {
        activity.showLoading();
        ConversationRequest2 conversationRequest = new ConversationRequest2(ownerId);
        conversationRequest.registerListener(0, new Request.SuccessResponseListener(){

            @Override
            public void onSuccess(int sourceCmd, Object object) {
                Conversation conversation = (Conversation) object;
                handleConversation(sourceCmd, conversation);
            }

            public void handleConversation(int sourceCmd, Conversation conversation) {
                ConversationManager.updateConversation(conversation);
                // The state is set before checkOrder is called; being a static field, it is shared
                // with every reader of ConsultStateNotifier.
                ConsultStateNotifier.consultState = 4;
                ConsultStateNotifier.checkOrder(activity, conversation, new ConsultStateNotifier.OrderCallback() {
                    @Override
                    public void onSuccess() {
                        activity.hideLoading();
                    }

                    @Override
                    public void onFailure() {
                        activity.hideLoading();
                    }
                });
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int sourceCmd, int responseCode, int subErrorCode, String msg) {
                ToastUtils.showToast(msg);
                activity.hideLoading();
            }
        });

        conversationRequest.submit();
    }
}
