/*
 * Syncs telephone-consultation messages from the server into the local store, and shows
 * consultation notices either as an in-app dialog or, when the app is in the background, as a
 * system notification. The sync starts from the largest message id already stored and requests
 * pages until none come back. The two notice methods share the same foreground check and
 * notification route. Only the refund notice passes a message id, so that its notification opens
 * the detail page for that consultation.
 */
package com.pribelio.usereasyhin.manager;

import android.app.Activity;
import android.content.Intent;

import com.pribelio.common.utils.ActivityManager;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.TelDetailsActivity;
import com.pribelio.usereasyhin.database.DatabaseHelper;
import com.pribelio.usereasyhin.database.TelConsultMessage;
import com.pribelio.usereasyhin.request.TelConsultMessageByIdRequest;
import com.pribelio.usereasyhin.service.AppForegroundTracker;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.NotificationHelper;

import java.util.List;

public class TelConsultNotifier {
    /**
     * Emits true once a request returns a null or empty list, and false if any request or save
     * throws. Pages saved before a failure stay saved. The blocking requests run inside map, on
     * whatever thread the upstream query emits on.
     */
    public static io.reactivex.Single<Boolean> syncTelConsultMessages() {

        return DatabaseHelper.getTelConsultMessageStore()
            .queryMaxMessageIdAsync().map(new io.reactivex.functions.Function<Long, Boolean>() {
                @Override
                public Boolean apply(Long maxMessageId) throws Exception {
                    Long id = maxMessageId;
                    try {
                        // fetch newer messages page by page until the server returns none
                        while (true) {
                            TelConsultMessageByIdRequest request = new TelConsultMessageByIdRequest(EHApp.getInstance());
                            request.setMessageId(id);
                            List<TelConsultMessage> messageList = (List<TelConsultMessage>) request.syncSubmit();
                            if (messageList != null && !messageList.isEmpty()) {

                                for (TelConsultMessage telConsultMessage : messageList) {
                                    // id advances to the highest id in the page, and the next
                                    // request is sent with it. For example, starting at 40 with a
                                    // page holding 41 to 45, the next request uses 45.
                                    id = Math.max(id, telConsultMessage.getMessageId());
                                }
                                DatabaseHelper.getTelConsultMessageStore().saveAll(messageList);
                            } else {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        return false;
                    }
                    return true;
                }
            });
    }

    public static void showRefundNotice(long messageId) {
        // show dialog
        final Activity activity = ActivityManager.getInstance().currentActivity();
        if (AppForegroundTracker.isForeground()) {
            AppForegroundTracker.runWhenForeground(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showDialogWithButtons(
                            activity, R.mipmap.ic_dialog_warning,
                            "您的电话问诊订单已发起退款，请点击查看原因",
                            null,
                            null, "确定", null);
                }
            });
        } else {
            // In the background a notification is shown only for a nonzero id, because the id goes
            // into the intent as key_tel_id for the detail screen. An id of 0 shows nothing.
            if (messageId != 0) {
                String ticker = "育儿助手" + ":" + "您的电话问诊订单已发起退款，请点击查看原因";
                String message = "您的电话问诊订单已发起退款，请点击查看原因";
                Intent intent = new Intent(EHApp.getInstance(), TelDetailsActivity.class);
                intent.putExtra("key_tel_id", messageId);
                // FLAG_ACTIVITY_NEW_TASK is required because the intent is built on the
                // application context, not on an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NotificationHelper.showNewMessageNotification(intent, "育儿助手", message, ticker);
            }
        }
    }

    public static void showDoctorBusyNotice() {
        // show dialog
        final Activity activity = ActivityManager.getInstance().currentActivity();
        if (AppForegroundTracker.isForeground()) {
            AppForegroundTracker.runWhenForeground(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showTelOvertimeDialog(activity);
                }
            });
        } else {
            String ticker = "育儿助手" + ":" + "非常抱歉，医生可能在忙碌，我们在接下来的1小时内会持续联系医生";
            String message = "非常抱歉，医生可能在忙碌，我们在接下来的1小时内会持续联系医生";
            // Unlike the refund notice there is no id to check, so in the background this
            // notification is always shown and it opens the home page.
            Intent intent = new Intent(EHApp.getInstance(), HomePageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationHelper.showNewMessageNotification(intent, "育儿助手", message, ticker);
        }
    }

}
