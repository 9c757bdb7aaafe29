/*
 * Loads consult history messages and a sheet id, reporting each outcome to a ResultCallback. Each
 * method builds a request, registers success and failure listeners under a fixed identifier, and
 * then submits it. The callback tells the two results apart by that identifier: 369 for messages
 * and 437 for the sheet id.
 */
package com.pribelio.usereasyhin.mvp.presenter;

import android.app.Activity;

import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.database.ConsultMessage;
import com.pribelio.usereasyhin.mvp.contract.common.ResultCallback;
import com.pribelio.usereasyhin.request.ConsultHistoryRequest;
import com.pribelio.usereasyhin.request.SheetIdRequest;

import java.util.ArrayList;

/**
 * 在线咨询
 */
public class ConsultPresenter{


    private Activity activity;
    private ResultCallback view;

    /**
     * The activity serves only as the history request's context; the callback is kept for the
     * presenter's lifetime with no detach step.
     */
    public ConsultPresenter(Activity activity,ResultCallback view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * 加载历史消息
     */
    public void loadMessages(long msgId,long sheetId){
        ConsultHistoryRequest request = new ConsultHistoryRequest(activity);
        request.setSheetId(sheetId);
        request.setMsgId(msgId);

        // The success path reports the literal 369 rather than the identifier handed to the
        // listener, while the failure path passes on whatever identifier the request supplies.
        request.registerListener(369, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestIdentifier, Object response) {
                // This unchecked cast assumes the response is an ArrayList of ConsultMessage.
                handleMessages(requestIdentifier,(ArrayList<ConsultMessage>)response);
            }
            private void handleMessages(int requestIdentifier, ArrayList<ConsultMessage> messages) {
                view.onSuccess3(369, messages);
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestIdentifier, int errorCode, int serverCode, String message) {
                view.onFailure3(requestIdentifier, errorCode, serverCode, message);
            }
        });
        request.submit();
    }

    /**
     * Loads the sheet id under identifier 437. The success response is cast to Long.
     */
    public void loadSheetId(String orderNumber,long sheetId){
        // Unlike the history request, this one is built without the activity.
        SheetIdRequest request = new SheetIdRequest(orderNumber,sheetId);
        request.registerListener(437, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestIdentifier, Object response) {
                handleSheetId(requestIdentifier, (Long) response);
            }

            private void handleSheetId(int requestIdentifier, Long sheetId) {
                view.onSuccess3(requestIdentifier, sheetId);
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestIdentifier, int errorCode, int serverCode, String message) {
                view.onFailure3(requestIdentifier, errorCode, serverCode, message);
            }
        });
        // Listeners are registered before submit, so both outcomes reach the callback.
        request.submit();
    }
}
