/*
 * Chat screen for one consultation. It takes a Conversation from the intent, from saved state, or
 * from ConversationManager's current one. Depending on the consult type, it then either fetches
 * the conversation from the server or loads its order, which may send the user to payment. Text,
 * voice and image messages are saved locally by buildMessage, shown by refreshMessageList and then
 * handed to ChatMessageManager to send. Older messages are paged in on pull-down, and Integer
 * events from EventBus reload the conversation from local storage. The inherited conversation and
 * order fields are shared state that every server response and event can replace.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.report.ReportManager;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.database.ConversationDao;
import com.pribelio.usereasyhin.database.ConversationMessage;
import com.pribelio.usereasyhin.database.ConversationMessageManager;
import com.pribelio.usereasyhin.entity.Consume;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.manager.ChatMessageManager;
import com.pribelio.usereasyhin.manager.ConversationManager;
import com.pribelio.usereasyhin.popup.CloseConsultWindow2;
import com.pribelio.usereasyhin.request.ConsumeDetailRequest;
import com.pribelio.usereasyhin.request.ConversationMessagesRequest;
import com.pribelio.usereasyhin.request.ConversationRequest;
import com.pribelio.usereasyhin.request.ConversationRequest3;
import com.pribelio.usereasyhin.request.OrderInfoRequest;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.AppUpdateChecker;
import com.pribelio.usereasyhin.utils.ConsultStateNotifier;
import com.pribelio.usereasyhin.utils.NotificationHelper;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.pribelio.usereasyhin.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class EmergencyChatActivity extends EmergencyChatUiActivity {

    /**
     * Taken from the "from" extra, 0 by default; only showNotificationGuideIfNeeded reads it.
     */
    private int sourceFrom;

    /**
     * 新启一个任务栈
     */
    public static void startNewTask(Context context, Conversation conversation) {
        Intent intent = new Intent(context, EmergencyChatActivity.class);
        intent.putExtra("conversation", conversation);
        intent.putExtra("from", 0);
        // Android requires this flag when context is not an Activity, so this variant can be
        // called from any Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 在当前的任务栈中启动
     */
    public static void start(Context context, Conversation conversation) {
        // Passes source 0, so the notification guide is never offered from this entry point.
        Intent intent = new Intent(context, EmergencyChatActivity.class);
        intent.putExtra("conversation", conversation);
        intent.putExtra("from", 0);
        context.startActivity(intent);
    }

    public static void startFrom(Context context, Conversation conversation, int from) {
        Intent intent = new Intent(context, EmergencyChatActivity.class);
        intent.putExtra("conversation", conversation);
        // A source value of 1 makes showNotificationGuideIfNeeded offer the notification guide when
        // notifications are off.
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both branches fill conversation before super.onCreate runs, so anything the parent does
        // during creation already sees the passed or restored value.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent.hasExtra("conversation")) {
                conversation = intent
                        .getParcelableExtra("conversation");
                sourceFrom = intent.getIntExtra("from", 0);
                LogUtils.d("conversationId-->" + conversation.getConsultId());
            }
        } else {
            // Reads the bundle written by onSaveInstanceState; the stored conversation may be
            // null, hence the check below.
            conversation = savedInstanceState
                    .getParcelable("conversation");
            sourceFrom = savedInstanceState.getInt("from", 0);
            if (conversation != null) {
                LogUtils.d("conversationId-->" + conversation.getConsultId());
            }
        }
        super.onCreate(savedInstanceState);

        LogUtils.d("conversation-->" + conversation);
        if (conversation != null) {
            LogUtils.d("conversationId-->" + conversation.getConsultId());
        }

        // With no conversation passed in, the current one is used. If there is none, the screen
        // backs out. When the fallback is used, it goes through the same order load, chat refresh,
        // notification cancel and header setup below.
        if (conversation == null) {
            conversation = ConversationManager.getCurrentConversation();
            if (conversation == null) {
                onBackPressed();
            }
        }
        if (conversation != null) {

            LogUtils.d("conversationId-->" + conversation.getConsultId());

            // Types 1 and 2 fetch fresh state through onCountdownFinished and type 0 loads the
            // order. Any other type starts no request here and shows the locally held
            // conversation.
            if (conversation.getConsultType() == 2 || conversation.getConsultType() == 1) {
                onCountdownFinished();
            } else if (conversation.getConsultType() == 0) {
                loadOrder();
            }

            // Posting defers view creation and the first list fill until this onCreate has
            // returned.
            ThreadUtils.runOnUiHandler(new Runnable() {
                @Override
                public void run() {
                    refreshChatData();
                }
            });

            // The notification id is the consult id narrowed to int; ids above Integer.MAX_VALUE
            // keep only their low 32 bits.
            NotificationManagerCompat.from(this).cancel((int) conversation.getConsultId());

            showNotificationGuideIfNeeded();
        }

    }

    private void showNotificationGuideIfNeeded() {
        if (sourceFrom == 1
                && !NotificationHelper.isNotificationEnabled(this)) {
            NotificationHelper.showNotificationGuideDialog(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, including recreation after a configuration change.
        ReportManager.getLoginReporter().reset();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("conversation", conversation);
        // The source is always saved as 0, so after recreation sourceFrom is 0 and
        // showNotificationGuideIfNeeded never shows the notification guide a second time.
        outState.putInt("from", 0);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the views and listeners, fills the list from the local store and scrolls to the end.
     * For example, with 5 local messages and consult type 3 it also asks the list view to start a
     * refresh, while type 1 never does.
     */
    private void refreshChatData() {

        initViews();
        setListeners();
        refreshMessageList();
        scrollToBottom();

        if (adapter.getCount() < 10
                && conversation.getConsultType() >= 2) {
            refreshListView.autoRefresh();
        }

    }

    // 显示本页更多功能选项
    @Override
    protected void onTitleRightIconClick(View v) {

        // The popup's four actions cover refund, customer service, ending the consult and thanks.
        CloseConsultWindow2 closeWindow = new CloseConsultWindow2(this, new CloseConsultWindow2.ActionListener() {
            @Override
            public void onRefund() {
                applyRefund();
            }

            @Override
            public void onAppeal() {
                if (conversation.getConsultType() == 2) {
                    com.b.a.b.a(app, "special_click_event", "急诊过程中点击联系客服");
                }
                CustomerServiceActivity.start(EmergencyChatActivity.this);
            }

            @Override
            public void onCloseConsult() {
                // After confirmation, the evaluation screen opens only if the server refresh
                // succeeds; on failure refreshConversation shows a toast and the user stays here.
                DialogHelper.showEndConsultDialog(EmergencyChatActivity.this, new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        hideBottomPanels();
                        refreshConversation(new Runnable() {
                            @Override
                            public void run() {
                                EmergencyEvaluateActivity.start(EmergencyChatActivity.this, conversation);
                            }
                        });
                    }
                });
            }

            @Override
            public void onThank() {
                openReward();
            }
        });

        // Refund mode is on only for consult type 3.
        closeWindow.setRefundMode(conversation.getConsultType() == 3);

        closeWindow.showAtLocation(layoutRoot, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    protected void onVoiceRecorded(String path, long duration) {

        // Voice messages use type 3 with the file path as content. The message is saved before
        // sending, so the list shows it before ChatMessageManager sends it.
        ConversationMessage voice = buildMessage(path, 3,
                duration);

        refreshMessageList();
        scrollToBottom();
        ChatMessageManager.sendVoiceMessage(voice);
    }

    @Override
    public void onBackPressed() {
        // When the bottom panel is open, back only closes it and the screen stays.
        if (bottomFragmentHost != null && bottomFragmentHost.getVisibility() == View.VISIBLE) {
            hideBottomPanels();
            return;
        }

        // Clears a positive send status and saves it. This activity unregisters before posting 11,
        // so its own onEventMainThread does not handle that event.
        if (conversation != null && conversation.getSendStatus() != null && conversation.getSendStatus() > 0) {
            conversation.setSendStatus(0);
            ConversationManager.saveConversation(conversation);
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().post(11);
        }

        // Opens the home page first when AppUpdateChecker reports it has not been shown.
        if (!AppUpdateChecker.isHomePageShown()) {
            HomePageActivity.start(this);
        }

        super.onBackPressed();

        // finish is called after the default back handling.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Copies the manager's current order only when both are non-null. If loadOrder never
        // succeeded and order is still null, it stays null.
        EHOrder currentOrder = ConversationManager.getCurrentOrder();
        if (order != null && currentOrder != null) {
            order = currentOrder;
        }
    }


    @Override
    public void onPullDownRefresh() {
        loadHistoryMessages();
    }

    @Override
    public void onLoadMore() {
        // do nothing
    }

    /**
     * Builds an outgoing message with direct 2, content type 0, send state 0 and the current time,
     * then returns what the local save returns. Callers pass type 1 for text, 2 for image and 3
     * for voice, and send that returned object.
     */
    private ConversationMessage buildMessage(String content, int type, long duration) {

        ConversationMessage message = new ConversationMessage();
        message.setConversationId(conversation.getConsultId());
        message.setMessageType(type);
        message.setMessageDirect(2);
        message.setContentType(0);
        message.setMessageContent(content);
        message.setVoiceDuration(duration);
        message.setSendState(0);
        message.setSendTime(System.currentTimeMillis());

        return ConversationMessageManager.save(message);

    }

    @Override
    public void onReload(ConversationMessage message) {
        // Type 1 is resent as text and type 2 as an image; every other type goes through the voice
        // path.
        int msgType = message.getMessageType();

        if (msgType == 1) {
            message.setSendState(0);
            ChatMessageManager.sendMessage(message);
        } else if (msgType == 2) {
            message.setSendState(0);
            ChatMessageManager.sendMultiImageMessage(message);
        } else {
            message.setSendState(0);
            ChatMessageManager.sendVoiceMessage(message);
        }

        // The reset send state is stored locally and the list rebuilt, so the message shows as
        // sending again.
        ConversationMessageManager.saveOrUpdate(message);
        refreshMessageList();
    }

    public void sendTextMessage(String content) {

        ConversationMessage textMessage = buildMessage(content, 1, 0);
        refreshMessageList();
        scrollToBottom();
        ChatMessageManager.sendMessage(textMessage);
    }

    @Override
    public void handleClick(View v) {
        super.handleClick(v);

        switch (v.getId()) {

            case R.id.chat_page_send_btn:
                // The input is cleared even when the trimmed text is empty, so whitespace-only
                // input is discarded rather than left in the field.
                String text = editText.getText().toString().trim();
                editText.setText("");
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showToast("不能发送空白消息");
                    return;
                }
                sendTextMessage(text);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the conversation, passing its id and unread count. On success it
     * replaces the field, sets ConsultStateNotifier.consultState to 1, posts event 12 and updates
     * the views. refreshAction runs only on success, after loading is hidden.
     */
    private void refreshConversation(final Runnable refreshAction) {
        showLoading();
        ConversationRequest3 conversationRequest = new ConversationRequest3(conversation.getConsultId(), conversation.getUnreadCount());
        conversationRequest.registerListener(0, new Request.SuccessResponseListener<Conversation>() {
            @Override
            public void onSuccess(int id, Conversation conversation) {
                // The title is read before the field is replaced, because the saved copy takes the
                // field's place and the old title is then set back onto it.
                String title = EmergencyChatActivity.this.conversation.getTitle();

                EmergencyChatActivity.this.conversation = ConversationManager.saveConversation(conversation);
                EmergencyChatActivity.this.conversation.setTitle(title);

                ConsultStateNotifier.consultState = 1;
                EventBus.getDefault().post(12);

                updateViewsByStatus();

                hideLoading();
                refreshAction.run();

            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestId, int errorCode, int subCode, String msg) {
                hideLoading();
                ToastUtils.showToast(msg);
            }
        });

        conversationRequest.submit();
    }

    @Override
    public void onResult(File file, int type) {
        super.onResult(file, type);
        // The absolute path is wrapped with the universal image loader's file scheme and sent as a
        // type-2 image message.
        final String photoPath = file.getAbsolutePath();

        hideBottomPanels();
        ConversationMessage conversationMessage = buildMessage(Scheme.FILE.wrap(photoPath),
                2, 0);
        refreshMessageList();
        scrollToBottom();
        ChatMessageManager.sendMultiImageMessage(conversationMessage);
    }

    /**
     * Does nothing while conversation or adapter is null. Otherwise it rereads every stored
     * message for this consult on the calling thread, replaces the adapter items, and downloads
     * missing files for the same list off the UI thread.
     */
    protected void refreshMessageList() {
        if (conversation != null && adapter != null) {
            final List<ConversationMessage> msgs = ConversationMessageManager
                    .findByConversation(conversation.getConsultId());
            adapter.replaceItems(msgs, true);
            ThreadUtils.runOnAsyncHandler(new Runnable() {
                @Override
                public void run() {
                    ChatMessageManager.downloadMissingFiles(msgs);
                }
            });
        }
    }

    // 收到新消息
    public void onEventMainThread(Integer event) {
        // Reloads the conversation from the store and rebuilds the list. A null conversation
        // counts as an empty session key. For example, an old key "a" and a reloaded key "b" call
        // showCaseInfo, while equal keys skip it.
        if (event.intValue() == 11) {
            String sessionKey = conversation != null ? conversation
                    .getSessionKey() : "";
            conversation = conversation != null
                    ? ConversationManager.loadConversation(conversation.getConsultId()) : null;

            refreshMessageList();

            if (!sessionKey.equals(conversation != null ? conversation.getSessionKey() : "")) {
                showCaseInfo();
            }

            scrollToBottom();
        } else if (event.intValue() == 17) {
            conversation = ConversationManager.loadConversation(conversation.getConsultId());
            updateViewsByStatus();
        } else if (event.intValue() == 12) {
            conversation = ConversationManager.loadConversation(conversation.getConsultId());
            updateViewsByStatus();
        }
    }

    /**
     * Fetches the conversation by id and saves it into the field. Unlike refreshConversation, this
     * path keeps the title returned by the server.
     */
    @Override
    protected void onCountdownFinished() {
        showLoading();
        ConversationRequest request = new ConversationRequest(conversation.getConsultId());
        request.registerListener(0, new Request.SuccessResponseListener<Conversation>() {
            @Override
            public void onSuccess(int id, Conversation conversation) {
                hideLoading();
                EmergencyChatActivity.this.conversation = ConversationManager.saveConversation(conversation);
                updateViewsByStatus();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestId, int errorCode, int subCode, String msg) {
                ToastUtils.showToast(msg);
                hideLoading();
            }
        });
        request.submit();
    }

    /**
     * Looks up the order by the conversation's title. Status 0 or 1 opens payment and status 3
     * fetches the conversation; other statuses only store the order. In every success case the
     * order becomes the manager's current order, which onResume reads.
     */
    private void loadOrder() {
        showLoading();
        OrderInfoRequest request = new OrderInfoRequest(conversation.getTitle());
        request.registerListener(0, new Request.SuccessResponseListener<EHOrder>() {
            @Override
            public void onSuccess(int id, EHOrder order) {
                hideLoading();
                EmergencyChatActivity.this.order = order;
                if (order.getStatus() == 0 || order.getStatus() == 1) {
                    payForOrder();
                }
                if (order.getStatus() == 3) {
                    onCountdownFinished();
                }

                ConversationManager.setCurrentOrder(order);
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestId, int errorCode, int subCode, String msg) {
                hideLoading();
                LogUtils.e("GetConversationOrderRequest Fail," + msg);
            }
        });
        request.submit();
    }

    /**
     * The request code 4098 is matched in onActivityResult to handle the payment result.
     */
    private void payForOrder() {
        PayActivity.start(this, order, null, conversation
                .getConsultId(), null, 4098, 0);
    }

    private void loadHistoryMessages() {
        // find anchor
        long firstMsgId;
        // The first displayed message's id is the anchor for the history request. An empty list
        // sends Long.MAX_VALUE instead.
        if (adapter.getCount() == 0) {
            firstMsgId = Long.MAX_VALUE;
        } else {
            firstMsgId = (adapter.getItemId(0));
        }

        final ConversationMessagesRequest request = new ConversationMessagesRequest(
                conversation.getConsultId(), firstMsgId);
        request.registerListener(0, new Request.SuccessResponseListener<List<ConversationMessage>>() {
            @Override
            public void onSuccess(int respCode, List<ConversationMessage> result) {
                // refreshComplete runs on both success and failure so the pull-down indicator
                // always stops. An empty result saves nothing and leaves the list unchanged.
                refreshListView.refreshComplete();
                if (!result.isEmpty()) {
                    saveMessagesAsync(result);
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int errorCode, int subCode, String msg) {
                refreshListView.refreshComplete();
                ToastUtils.showToast(msg);
            }
        });

        request.submit();

    }

    /**
     * Fetches the consume record for this conversation's title. Appeal status 1 opens the appeal
     * screen and status 2 reports that the refund period has passed. Any other status reports that
     * a refund was already requested.
     */
    private void applyRefund() {
        showLoading();
        final ConsumeDetailRequest request = new ConsumeDetailRequest(
                conversation.getTitle(), 0);
        request.registerListener(0, new Request.SuccessResponseListener<Consume>() {
            @Override
            public void onSuccess(int respCode, Consume consume) {
                if (consume.getAppealStatus() == 1) {
                    AppealActivity.start(EmergencyChatActivity.this, consume, 0);
                } else if (consume.getAppealStatus() == 2) {
                    ToastUtils.showToast("已经超过3天申请退款期!");
                } else {
                    ToastUtils.showToast("您已经申请退款，不可以重复申请!");
                }
                hideLoading();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int errorCode, int subCode, String msg) {
                ToastUtils.showToast(msg);
                hideLoading();
            }
        });

        request.submit();
    }

    private void saveMessagesAsync(final List<ConversationMessage> msgs) {

        ThreadUtils.runOnAsyncHandler(new Runnable() {
            @Override
            public void run() {
                // The list is processed off the UI thread. refreshMessageList is then posted back
                // because it updates the adapter.
                ChatMessageManager.processMessageList(msgs, false);
                ThreadUtils.runOnUiHandler(new Runnable() {
                    @Override
                    public void run() {
                        refreshMessageList();
                    }
                });
            }
        });

    }

    /**
     * Replaces the conversation, then updates the views, the adapter's conversation and the list.
     * The title text is set from getDoctorAvatar.
     */
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
        updateViewsByStatus();
        adapter.updateConversation(conversation, false);
        refreshMessageList();
        titleText.setText(conversation.getDoctorAvatar());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a successful payment result, the order is reloaded when data came back so its new
        // status drives the screen, and the screen closes when it did not. Other result codes
        // leave the screen as it is.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 4098) {

            if (data != null) {
                loadOrder();
            } else {
                finish();
            }
        }
    }

}
