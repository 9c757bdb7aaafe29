/*
 * Receives Tencent XG push callbacks and acts only on pass-through text messages; the
 * registration, tag and notification callbacks are empty. onTextMessage turns the message into an
 * XGMessage via parseMessage. It then hands the opcode and sheet id to NewMsgNotifyReceiverService
 * and records the push with PushTracker.
 */
package com.pribelio.usereasyhin.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.usereasyhin.entity.XGMessage;
import com.pribelio.usereasyhin.service.NewMsgNotifyReceiverService;
import com.pribelio.usereasyhin.utils.PushTracker;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;

/**
 * 信鸽推送
 */
public class XGPushReceiver extends XGPushBaseReceiver{



    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {

    }

    @Override
    public void onUnregisterResult(Context context, int i) {

    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Any failure, such as custom content that is not a JSON object, is caught and printed, so
        // that message neither starts the service nor gets tracked.
        try {
            XGMessage xgMessage = parseMessage(message);
            startNotifyService(context,xgMessage);
            // The tracked label is XG_ plus the opcode, e.g. opcode 3 gives XG_3.
            PushTracker.getInstance().trackPush(getClass().getSimpleName(),"XG_" + xgMessage.getOpCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {

    }

    /**
     * Starts the service with action handle_service_cmd and extras cmd (the int opcode) and
     * sheet_id (a long).
     */
    private void startNotifyService(Context context,XGMessage message) {
        Intent intent = new Intent(context, NewMsgNotifyReceiverService.class);
        intent.putExtra("cmd", message.getOpCode());
        intent.putExtra("sheet_id", message.getSheetId());
        LogUtils.e("XG_CMD:"+message.getOpCode());
        intent.setAction("handle_service_cmd");
        context.startService(intent);
    }

    /**
     * Title and content come straight from the push, while opcode, senderid and sheet_id are read
     * from the custom-content JSON with opt getters. A missing key therefore yields 0; e.g.
     * {"opcode":3} gives opcode 3 and sheet id 0.
     */
    private XGMessage parseMessage(@NonNull XGPushTextMessage message) throws Exception {
        XGMessage xgMessage = new XGMessage();
        xgMessage.setTitle(message.getTitle());
        xgMessage.setContent(message.getContent());
        String customContent = message.getCustomContent();
        JSONObject object = new JSONObject(customContent);
        xgMessage.setOpCode(object.optInt("opcode"));
        xgMessage.setUin(object.optInt("senderid"));
        xgMessage.setSheetId(object.optLong("sheet_id"));
        return xgMessage;
    }

}
