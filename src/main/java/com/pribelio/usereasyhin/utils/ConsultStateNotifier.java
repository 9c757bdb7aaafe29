/*
 * Polls the server for the consultation state and reacts with a dialog in the foreground or a
 * status-bar notification in the background. fetchConsultState stores the state in the shared
 * consultState field. For state 3 it schedules the doctor-urgent handler. For any state other than
 * 1 or 3, it fetches the conversation, caches it and dispatches on consultState. Handlers for
 * states 2, 3, 5, 7 and 8 write a state back through syncServiceState, whose success calls
 * fetchConsultState again, so polling continues until a state with no write-back arrives or a
 * request fails. Refund notices and order checks are separate entry points.
 */
package com.pribelio.usereasyhin.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.EmergencyChatActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.NewConsumeActivity;
import com.pribelio.usereasyhin.activity.PayActivity;
import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.manager.ChatMessageManager;
import com.pribelio.usereasyhin.manager.ConversationManager;
import com.pribelio.usereasyhin.request.ConversationRequest;
import com.pribelio.usereasyhin.request.ConversationStatusRequest;
import com.pribelio.usereasyhin.request.OrderInfoRequest;
import com.pribelio.usereasyhin.request.StatusUpdateRequest;
import com.pribelio.usereasyhin.service.AppForegroundTracker;
import com.pribelio.usereasyhin.service.NewMsgNotifyReceiverService;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;

import de.greenrobot.event.EventBus;

/**
 * 根据咨询服务的状态做出提示和通知
 */
public class ConsultStateNotifier {
    //咨询服务的状态
    public static int consultState = 0;

    /**
     * 拉取当前咨询状态,根据当前状态做出应对
     */
    public static void fetchConsultState() {
        // Only a success listener is registered, so a failed fetch leaves consultState unchanged
        // and posts no event.
        ConversationStatusRequest statusRequest = new ConversationStatusRequest(EHApp.getInstance());
        statusRequest.registerListener(0, new Request.SuccessResponseListener<ConversationStatusRequest.ConversationStatus>() {
            @Override
            public void onSuccess(int requestCode, ConversationStatusRequest.ConversationStatus resultObj) {
                consultState = resultObj.status;
                LogUtils.e("state:" + consultState);
                // State 3 skips the conversation fetch. Its handler runs on the UI handler after a
                // 2000 ms delay, while event 12 is posted at once below. State 1 falls through to
                // the same post. Every other state returns after handing off to
                // handleConversation, which posts 12 itself.
                if (consultState == 3){
                    //医生有急事需换医生，延时回调
                    ThreadUtils.runOnUiHandler(new Runnable() {
                        @Override
                        public void run() {
                            notifyDoctorUrgent();
                        }
                    }, 2000);
                }else if(consultState != 1) {
                    //其他情况询问conversation状态
                    handleConversation(resultObj.conversationId);
                    return;
                }
                //部分状态不需要处理,但仍需发送状态事件
                EventBus.getDefault().post(12);
            }
        }, null);
        statusRequest.submit();
    }

    /**
     * 拉取对话状态
     *
     * @param conversationId
     */
    private static void handleConversation(long conversationId) {
        // The fetched conversation goes to ConversationManager before the dispatch. The handlers
        // read conversation data back through ConversationManager.getCurrentConversation, not from
        // resultObj.
        ConversationRequest conversationRequest = new ConversationRequest(conversationId);
        conversationRequest.registerListener(0, new Request.SuccessResponseListener<Conversation>() {
            @Override
            public void onSuccess(int requestCode, Conversation resultObj) {
                //重新缓存
                ConversationManager.updateConversation(resultObj);
                //根据咨询状态做处理
                if (consultState == 2) {
                    notifyServiceTimeUp();
                } else if (consultState == 5) {
                    notifyDoctorAccepted();
                } else if (consultState == 6) {
                    refreshEmergencyChat();
                } else if (consultState == 7) {
                    notifyNetworkPoor();
                } else if (consultState == 8) {
                    //支付失败的通知
                    notifyPaymentFailed();
                }
                //发送状态事件
                EventBus.getDefault().post(12);
            }
        }, null);
        conversationRequest.submit();
    }

    /**
     * Handles state 8. In the foreground it shows a pay-timeout dialog unless the emergency chat
     * is the current screen. In the background it posts a notification that opens the home page.
     * Then it posts event 17 and writes state 1 back.
     */
    private static void notifyPaymentFailed() {
        //前台发送通知
        AppForegroundTracker.runWhenForeground(new Runnable() {
            @Override
            public void run() {
                Activity currentAcitvity = ActivityManager.getInstance().currentActivity();
                //显示对话框
                if (!(currentAcitvity instanceof EmergencyChatActivity)) {
                    DialogHelper.showPayTimeoutDialog(currentAcitvity);
                }
            }
        });
        //后台发送通知栏
        if (!AppForegroundTracker.isForeground()) {
            Conversation conversation = ConversationManager.getCurrentConversation();
            long cid = conversation.getConsultId();
            // The value returned by getDoctorAvatar is used as the sender text in the
            // notification.
            String sender = conversation.getDoctorAvatar();
            final String content = sender + ":支付失败，问医关闭";
            String title = "支付失败，问医关闭";
            String alertMsg = title;
            Intent intent = new Intent(EHApp.getInstance(), HomePageActivity.class);
            //科室信息
            intent.putExtra("department_id", conversation.getSickPeriod());
            ChatMessageManager.postNotification(cid, sender, alertMsg, content, intent);
        }
        //发送对话结束事件
        EventBus.getDefault().post(17);
        syncServiceState(1);
    }

    /**
     * Handles state 3. Unlike the payment case, the dialog goes to whatever activity is current,
     * including the emergency chat. The background notification uses a fixed sender name, with
     * content in the third argument and the prefixed title in the fourth.
     */
    private static void notifyDoctorUrgent() {
        //前台使用对话框提醒
        AppForegroundTracker.runWhenForeground(new Runnable() {
            @Override
            public void run() {
                Activity currentAcitvity =  ActivityManager.getInstance().currentActivity();
                DialogHelper.showDoctorUnavailableDialog(currentAcitvity);
            }
        });
        //后台发送通知栏
        if (!AppForegroundTracker.isForeground()) {
            Conversation conversation = ConversationManager.getCurrentConversation();
            long cid = conversation.getConsultId();
            String sender = conversation.getDoctorAvatar();
            final String content = sender + "医生现在有急事，拜托亲爱的妈咪换个医生急诊吧!";
            String title = "妈咪知道:" + content;
            String alertMsg = title;
            Intent intent = new Intent(EHApp.getInstance(), HomePageActivity.class);
            //科室信息
            intent.putExtra("department_id", conversation.getSickPeriod());
            ChatMessageManager.postNotification(cid, "妈咪知道", content, alertMsg, intent);
        }
        //发送对话结束事件
        EventBus.getDefault().post(17);
        syncServiceState(1);
    }

    /**
     * Handles state 2. The background notification goes through showConversationNotification with
     * a fixed sender and no intent, unlike the payment and doctor-urgent cases.
     */
    private static void notifyServiceTimeUp() {
        //前台调用dialog提醒
        AppForegroundTracker.runWhenForeground(new Runnable() {
            @Override
            public void run() {
                Activity currentAcitvity =  ActivityManager.getInstance().currentActivity();
                DialogHelper.showTimeoutDialog(currentAcitvity);
            }
        });
        //后台发送通知栏
        if (!AppForegroundTracker.isForeground()) {
            Conversation conversation = ConversationManager.getCurrentConversation();
            long cid = conversation.getConsultId();
            String sender = "妈咪知道";
            String title = "急诊服务时间已到,如需继续咨询,请重新咨询!";
            String alertMsg = sender + ":" + title;
            ChatMessageManager.showConversationNotification(cid, sender, title, alertMsg);
        }
        //发送对话结束事件
        EventBus.getDefault().post(17);
        syncServiceState(1);
    }



    /**
     * Handles state 7 in the same pattern as notifyServiceTimeUp, with a no-wifi dialog and the
     * doctor value placed in the notification text.
     */
    private static void notifyNetworkPoor() {
        //前台调用dialog提醒
        AppForegroundTracker.runWhenForeground(new Runnable() {
            @Override
            public void run() {
                Activity currentAcitvity =  ActivityManager.getInstance().currentActivity();
                DialogHelper.showNoWifiDialog(currentAcitvity);
            }
        });
        //后台发送通知栏
        if (!AppForegroundTracker.isForeground()) {
            Conversation conversation = ConversationManager.getCurrentConversation();
            long cid = conversation.getConsultId();
            String sender = conversation.getDoctorAvatar();
            final String content = sender + "医生现在网络不好，拜托亲爱的妈咪换个医生急诊吧!";
            String title = "妈咪知道";
            String alertMsg = title + ":" + content;
            ChatMessageManager.showConversationNotification(cid, title, content, alertMsg);
        }
        //发送对话结束事件
        EventBus.getDefault().post(17);
        syncServiceState(1);
    }

    /**
     * 刷新急诊聊天
     */
    private static void refreshEmergencyChat() {
        //取出当前界面
        final Activity currentAcitvity = ActivityManager.getInstance().currentActivity();
        // The instanceof check uses the activity captured above, which was current when this
        // method ran, not when the runnable runs.
        AppForegroundTracker.runWhenForeground(new Runnable() {
            @Override
            public void run() {
                //当前界面为急诊聊天时刷新对话
                if (currentAcitvity instanceof EmergencyChatActivity) {
                    ((EmergencyChatActivity) currentAcitvity).setConversation(ConversationManager.getCurrentConversation());
                }
            }
        });
    }

    /**
     * Handles state 5. In the background it notifies and opens the emergency chat in a new task.
     * In both cases it sends command 410 to NewMsgNotifyReceiverService and writes state 6 back,
     * not 1.
     */
    private static void notifyDoctorAccepted() {
        //后台发送通知栏并打开急诊聊天
        if (!AppForegroundTracker.isForeground()) {
            Conversation conversation = ConversationManager.getCurrentConversation();
            long cid = conversation.getConsultId();
            String sender = "妈咪知道";
            final String content = "医生已经接诊啦！时间有限，我们快去跟医生咨询吧！";
            String title = sender;
            String alertMsg = title + ":" + content;
            ChatMessageManager.showConversationNotification(cid, title, content, alertMsg);
            EmergencyChatActivity.startNewTask(EHApp.getInstance(), conversation);
        }
        //向后台服务发送指令
        Intent mIntent = new Intent(EHApp.getInstance(), NewMsgNotifyReceiverService.class);
        mIntent.putExtra("cmd", 410);
        mIntent.setAction("handle_service_cmd");
        EHApp.getInstance().startService(mIntent);
        syncServiceState(6);
        //如果在界面显示，并且对话界面不在，则在dialog提示医生已经接诊
        final Activity currentAcitvity = ActivityManager.getInstance().currentActivity();
        // When no activity is tracked, no dialog is scheduled. As in refreshEmergencyChat, the
        // activity is captured before the runnable runs.
        if (currentAcitvity != null) {
            AppForegroundTracker.runWhenForeground(new Runnable() {
                @Override
                public void run() {
                    //如果不是对话界面
                    if (!(currentAcitvity instanceof EmergencyChatActivity)) {
                        DialogHelper.showDoctorConnectedDialog(currentAcitvity);
                    }
                }
            });
        }
    }

    /**
     * 通知后台状态已处理
     *
     * @param state 服务端状态
     */
    private static void syncServiceState(int state) {
        // Writes a handled state back to the server. On success it calls fetchConsultState again,
        // which can trigger another handler and another write-back. The chain stops when the
        // server returns 1, 6 or a state with no branch, or when a request fails, because no
        // failure listener is registered.
        StatusUpdateRequest statusUpdateRequest = new StatusUpdateRequest(state);
        statusUpdateRequest.registerListener(0, new Request.SuccessResponseListener<Boolean>() {
            @Override
            public void onSuccess(int requestCode, Boolean resultObj) {
                LogUtils.e("回写服务器状态成功");
                //再次询问一下转态,确保处理过
                fetchConsultState();
            }
        }, null);
        statusUpdateRequest.submit();
    }

    /**
     * 退款成功的通知
     */
    public static void notifyRefundState() {
        // In the background it posts a status-bar notification. In the foreground it shows a
        // refund dialog, except when consultState is 3, where nothing is shown at all.
        if (!AppForegroundTracker.isForeground()) {
            //不在前端
            notifyRefundSuccess();
        } else {
            if (consultState != 3) {
                AppForegroundTracker.runWhenForeground(new Runnable() {
                    @Override
                    public void run() {
                        Activity currentAcitvity =  ActivityManager.getInstance().currentActivity();
                        if(currentAcitvity != null){
                            DialogHelper.showRefundSuccessDialog(currentAcitvity);
                        }
                    }
                });

            }
        }
    }

    /**
     * 为退款成功而发送的通知
     */
    private static void notifyRefundSuccess() {
        final String content = "妈咪知道:申请退款成功，款项和现金券已退还给您！请到【我的账单】查看详情";
        Intent intent = new Intent(EHApp.getInstance(), NewConsumeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 1 and FLAG_UPDATE_CURRENT, a later call updates the extras of the same
        // PendingIntent. Notify id 1 likewise replaces an earlier notification with that id.
        PendingIntent pendingIntent = PendingIntent.getActivity(EHApp.getInstance(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(EHApp.getInstance());
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setTicker(content);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle("妈咪知道");
        builder.setContentText("申请退款成功，款项和现金券已退还给您！请到【我的账单】查看详情");
        builder.setAutoCancel(true);
        // DEFAULT_ALL turns on the default sound, vibration and lights for this notification.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(EHApp.getInstance());
        notificationManager.notify(1, notification);
    }

    /**
     * 对话框回调
     */
    public interface OrderCallback {
        /**
         * Called after checkOrder has stored the order and started either the chat screen or the
         * pay screen.
         */
        void onSuccess();

        /**
         * Called after the server's failure message has been shown as a toast.
         */
        void onFailure();
    }

    /**
     * 根据订单号拉取订单,并根据订单状态跳转
     *
     * @param conversation 必须带订单号
     * @param callback     对话框处理成功或失败的回调
     */
    public static void checkOrder(final Activity activity, final Conversation conversation, final OrderCallback callback) {
        // The order number is read from conversation.getTitle(), so conversation must be non-null
        // and carry the order number in its title.
        OrderInfoRequest orderRequest = new OrderInfoRequest(conversation.getTitle());
        orderRequest.registerListener(0, new Request.SuccessResponseListener<EHOrder>() {
            @Override
            public void onSuccess(int requestCode, EHOrder resultObj) {
                //刷新
                ConversationManager.setCurrentOrder(resultObj);
                ConversationManager.saveConversation(conversation);
                LogUtils.d("conversationId-->" + conversation.getConsultId() + "_" + resultObj.getStatus());
                // Order status 3 opens the emergency chat directly. Every other status, including
                // unknown ones, opens the pay screen with the order and the conversation's consult
                // id.
                switch (resultObj.getStatus()) {
                    case 3:
                        EmergencyChatActivity.start(activity, conversation);
                        break;
                    default:
                        PayActivity.start(activity, resultObj, null, conversation.getConsultId(), null, 0, 0L);
                        break;
                }
                // callback may be null. It runs only after the next screen has been started.
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int localErrorCode, int serviceErrorCode, String msg) {
                ToastUtils.showToast(msg);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
        orderRequest.submit();
    }
}
