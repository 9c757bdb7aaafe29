/*
 * Sends outgoing chat messages and pulls in new ones, keeping the local message and conversation
 * stores and the status bar in step. The three send methods run on the async handler and upload
 * any local attachment first. They then submit the message synchronously, pass the server's reply
 * to onSendSuccess, or mark the message failed with send state 2. On the receive side,
 * notifyUnreadMessages chains fetchUnreadCounts, syncConversationList and the per-conversation
 * unread counters, then posts one notification per conversation through postNotification.
 */
package com.pribelio.usereasyhin.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.Constants;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.common.utils.net.RemoteFileDownload;
import com.pribelio.common.upload.FileUploader;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.EmergencyChatActivity;
import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.database.ConversationMessage;
import com.pribelio.usereasyhin.database.ConversationMessageManager;
import com.pribelio.usereasyhin.request.ConversationMessageRequest;
import com.pribelio.usereasyhin.request.ConversationMessagesRequest2;
import com.pribelio.usereasyhin.request.ConversationUpdateRequest;
import com.pribelio.usereasyhin.service.AppForegroundTracker;
import com.pribelio.usereasyhin.utils.ConsultStateNotifier;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatMessageManager {

    /**
     * A null message is ignored. The network call runs off the calling thread. An ErrorResponse
     * also goes to handleSendError, while any other exception only marks the message failed.
     */
    public static void sendMessage(final ConversationMessage message) {
        if (message == null) return;

        ThreadUtils.runOnAsyncHandler(new Runnable() {
            @Override
            public void run() {
                ConversationMessageRequest request = new ConversationMessageRequest(message);
                try {
                    //message send to server
                    ConversationMessageRequest.ConversationMessageResult result = (ConversationMessageRequest.ConversationMessageResult) request.syncSubmit();
                    // onSendSuccess stores the server's copy in place of the pending row, so the
                    // local row is never duplicated.
                    onSendSuccess(result, message);
                } catch (Request.ErrorResponse e) {
                    //set message send error
                    message.setSendState(2);
                    // Persisting state 2 before handleSendError means the failure is already in
                    // the store when any consult-state refresh follows.
                    ConversationMessageManager.update(message);
                    handleSendError(message, e);
                } catch (Exception e) {
                    message.setSendState(2);
                    ConversationMessageManager.update(message);
                }
                // Posted after success and after both failure paths alike, so listeners re-read
                // the store whatever the outcome.
                EventBus.getDefault().post(11);
            }
        });
    }

    public static void sendMultiImageMessage(final ConversationMessage message) {
        if (message == null) return;

        ThreadUtils.runOnAsyncHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] paths = message.getMessageContent().split(",");
                    String content = "";
                    for (String path : paths) {
                        String remote = null;
                        // The "file" test runs before the "http" test, so any path containing
                        // "file", even an http URL, takes the upload branch.
                        if (path.contains("file")) {
                            //本地文件
                            String localFilePath = Scheme.FILE.crop(path);
                            FileUploader uploader = new FileUploader(EHApp.getInstance(), RemoteFileDownload.FETCHER_TYPE_PIC,
                                    null, message.getSendTime());
                            // The upload runs on this worker thread. A null result leaves remote
                            // null and fails the whole message.
                            FileUploader.UploadResult result = uploader.requestUpload(localFilePath, UserManager.getPersonalInfo().getUin(), message.getMessageType());
                            if (result != null) {
                                remote = result.getRemotePath();
                            }
                        } else if (path.contains("http")) {
                            remote = path;
                        }

                        // A path matching neither test also ends up here, for instance the single
                        // empty string that split yields for empty content. One unusable image
                        // aborts the send, and the message keeps its original local content.
                        if (remote == null) {
                            // 图片发送失败
                            message.setSendState(2);
                            throw new Request.ErrorResponse(0, "图片发送失败");
                        }
                        content += remote + ",";
                    }
                    // Drops the trailing comma the loop appends after each URL.
                    content = content.substring(0, content.length() - 1);
                    message.setMessageContent(content);
                    //message send to server
                    ConversationMessageRequest request = new ConversationMessageRequest(message);
                    ConversationMessageRequest.ConversationMessageResult result = (ConversationMessageRequest.ConversationMessageResult) request.syncSubmit();
                    onSendSuccess(result, message);

                } catch (Request.ErrorResponse e) {
                    //set message send error
                    message.setSendState(2);
                    ConversationMessageManager.update(message);
                    handleSendError(message, e);
                } catch (Exception e) {
                    message.setSendState(2);
                    ConversationMessageManager.update(message);
                }
                EventBus.getDefault().post(11);
            }
        });
    }

    /**
     * Content is either a remote URL or a local file path. A URL is kept only when
     * urlConvertFilePath maps it to a non-null local path. A local path is uploaded with the voice
     * fetcher type. The content is replaced by the remote path before the message is submitted.
     */
    public static void sendVoiceMessage(final ConversationMessage message) {
        if (message == null) return;

        ThreadUtils.runOnAsyncHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    String content = message.getMessageContent();
                    String remote = null;
                    if (content.contains("http")) {
                        if (RemoteFileDownload.urlConvertFilePath(RemoteFileDownload.FETCHER_TYPE_VOICE, content) != null) {
                            remote = content;
                        }
                    } else {
                        FileUploader uploader = new FileUploader(EHApp.getInstance(), RemoteFileDownload.FETCHER_TYPE_VOICE,
                                null, message.getSendTime());
                        FileUploader.UploadResult result = uploader.requestUpload(message.getMessageContent(), UserManager.getPersonalInfo().getUin(), message.getMessageType());
                        remote = result == null ? null : result.getRemotePath();
                    }
                    // Both a rejected URL and a failed upload reach this throw, so they take the
                    // ErrorResponse path and pass through handleSendError.
                    if (remote == null) {
                        throw new Request.ErrorResponse(0, "语音文件被删除或者已无效!");
                    }
                    message.setMessageContent(remote);
                    //message send to server
                    ConversationMessageRequest request = new ConversationMessageRequest(message);
                    ConversationMessageRequest.ConversationMessageResult result = (ConversationMessageRequest.ConversationMessageResult) request.syncSubmit();
                    onSendSuccess(result, message);

                } catch (Request.ErrorResponse e) {
                    //set message send error
                    message.setSendState(2);
                    ConversationMessageManager.update(message);
                    handleSendError(message, e);
                } catch (Exception e) {
                    message.setSendState(2);
                    ConversationMessageManager.update(message);
                }
                EventBus.getDefault().post(11);
            }
        });
    }

    /**
     * Only service error code 1122 gets a reaction, a refresh through
     * ConsultStateNotifier.fetchConsultState. Every other code relies only on the failed send
     * state already stored.
     */
    private static void handleSendError(ConversationMessage message, Request.ErrorResponse response) {
        switch (response.getServiceErrorCode()) {
            case 1122: {
                ConsultStateNotifier.fetchConsultState();
            }
            break;
        }
    }

    /**
     * The server's message takes over the local row id so that update overwrites the pending row,
     * and send state 1 marks it delivered. Any blockedMessages in the reply are stored through
     * processMessageList with isUnread true.
     */
    private static void onSendSuccess(ConversationMessageRequest.ConversationMessageResult result, ConversationMessage message) {
        ConversationMessage sentMessage = result.message;
        sentMessage.setId(message.getId());
        sentMessage.setSendState(1);
        ConversationMessageManager.update(sentMessage);

        if (result.blockedMessages.size() > 0) {
            processMessageList(result.blockedMessages, true);
        }
    }

    /**
     * 同步未读信息，通知栏显示未读信息
     */
    public static void notifyUnreadMessages() {
        // Both calls run before the early return, so fetched messages and conversations are saved
        // even when nothing further happens.
        Map<Long, Integer> unreadMap = fetchUnreadCounts();
        boolean hasNewConversation = syncConversationList();
        if (unreadMap.isEmpty() && !hasNewConversation) return;

        for (Map.Entry<Long, Integer> entry : unreadMap.entrySet()) {
            Conversation conversation = ConversationManager.loadConversation(entry.getKey());
            if (conversation != null) {
                // getSendStatus serves as the conversation's unread counter here, and the fetched
                // count is added to it. For example, 2 already stored plus 3 fetched gives 5.
                // Conversations not found locally are skipped.
                int currentUnreadCount = conversation.getSendStatus();
                //设置未账数量
                conversation.setSendStatus(currentUnreadCount + entry.getValue());
                //保存会话
                ConversationManager.saveConversation(conversation);
            }
        }
        EventBus.getDefault().post(11);

        // No notification is shown while the app is in the foreground, or when only new
        // conversations and no new messages arrived.
        if (AppForegroundTracker.isForeground() || unreadMap.size() <= 0) return;
        showUnreadNotifications(unreadMap);
    }

    /**
     * 处理消息列表，为下一次获取消息做准备
     */
    public static long processMessageList(List<ConversationMessage> messages, boolean isUnread) {
        // Voice messages (type 3) are downloaded synchronously. A failed download is stored with
        // send state 2; everything else is stored with 1. With isUnread, voice messages are also
        // marked clicked. The return value is the largest message id seen, and 0 for an empty
        // list; ids 40, 42, 41 return 42.
        long maxMessageId = 0;
        for (ConversationMessage message : messages) {
            if (message.getMessageType() == 3) { //语音附件
                boolean isSuc = downloadFile(message.getMessageContent());
                message.setSendState(isSuc ? 1 : 2);
                if (isUnread) {
                    message.setIsClick(1);
                }
            } else {
                message.setSendState(1);
            }
            maxMessageId = Math.max(maxMessageId, message.getMessageId());
        }
        ConversationMessageManager.saveAll(messages);
        return maxMessageId;
    }

    /**
     * Skips messages that are not voice or have empty content. It downloads only when no file
     * exists at the local path that urlConvertFilePath derives from the URL.
     */
    public static void downloadMissingFiles(List<ConversationMessage> messages) {
        for (ConversationMessage message : messages) {
            if (message.getMessageType() != 3) continue;
            String content = message.getMessageContent();
            if (TextUtils.isEmpty(content)) continue;
            String path = RemoteFileDownload.urlConvertFilePath(RemoteFileDownload.FETCHER_TYPE_VOICE, content);
            if (new File(path).exists()) continue;
            downloadFile(message.getMessageContent());
        }
    }

    /**
     * Pages through new messages. Each request asks for messages after maxMessageId, the id then
     * moves to the largest id received, and paging stops on a null or empty page. Counts are keyed
     * by conversation id. For example, a page with three messages in conversation 7, one of
     * content type 5, adds 2. Any exception ends paging and returns the counts gathered so far.
     */
    public static Map<Long, Integer> fetchUnreadCounts() {
        Map<Long, Integer> conversationMessageCountMap = new ArrayMap<>();
        try {
            long maxMessageId = ConversationMessageManager.getMaxMessageId();
            List<ConversationMessage> messages;
            while ((messages = (List<ConversationMessage>) new ConversationMessagesRequest2(maxMessageId).syncSubmit()) != null && !messages.isEmpty()) {
                for (ConversationMessage message : messages) {
                    if (message.getMessageType() == 3) { //语音附件
                        // The download result is not checked, so the message is stored with send
                        // state 1 even when the file is absent. downloadMissingFiles retries files
                        // missing on disk.
                        downloadFile(message.getMessageContent());
                        //语音文件设置已读
                        message.setIsClick(1);
                    }
                    message.setSendState(1);
                    //保持获取到的最新消息的id
                    maxMessageId = Math.max(maxMessageId, message.getMessageId());
                    //统计未读消息，排除内容类型 5 和 6
                    if (message.getContentType() != 5 && message.getContentType() != 6) {
                        if (conversationMessageCountMap.containsKey(message.getConversationId())) {
                            int num = conversationMessageCountMap.get(message.getConversationId());
                            conversationMessageCountMap.put(message.getConversationId(), num + 1);
                        } else {
                            conversationMessageCountMap.put(message.getConversationId(), 1);
                        }
                    }
                }
                //存储到本地数据库
                ConversationMessageManager.saveAll(messages);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conversationMessageCountMap;
    }

    /**
     * 下载文件到本地
     *
     * @return 是否下载成功
     */
    private static boolean downloadFile(String fileUrl) {
        //下载语音文件到本地
        RemoteFileDownload.FileTask fileTask = new RemoteFileDownload.FileTask(fileUrl, RemoteFileDownload.FETCHER_TYPE_VOICE);
        // Returns syncDownload's success flag for the voice fetcher type, which processMessageList
        // turns into send state 1 or 2.
        return RemoteFileDownload.getInsetance().syncDownload(fileTask, true);
    }

    /**
     * Requests conversations changed since the latest stored time, using way 3 instead of 1 when
     * the latest time is 0. Returns true only when a non-empty list was saved. An ErrorResponse is
     * logged and gives false; exceptions of other types are not caught here.
     */
    public static boolean syncConversationList() {
        try {
            long latestTime = ConversationManager.getLatestTime();
            int way = 1;
            way = (latestTime == 0) ? 3 : way;
            ConversationUpdateRequest chatSubRequest = new ConversationUpdateRequest(latestTime, way, Constants.info_id, Constants.info_from);
            List<Conversation> result = (List<Conversation>) chatSubRequest.syncSubmit();
            if (result != null && result.size() > 0) {
                ConversationManager.saveAll(result);
                return true;
            }
        } catch (Request.ErrorResponse e) {
            LogUtils.e("更新会话失败");
        }
        return false;
    }

    /**
     * 将未读消息分会话类别，每个会话显示一条通知
     */
    private static void showUnreadNotifications(Map<Long, Integer> unreadMessageMap) {
        // The notification text comes from the conversation's latest stored message. It is the
        // tips field of a content-type 4 JSON payload, or the text of a type 1 message with
        // content type 0; in every other case it is empty. A conversation missing from the store
        // ends the loop, so the remaining entries get no notification.
        for (Map.Entry<Long, Integer> entry : unreadMessageMap.entrySet()) {
            long conversationId = entry.getKey();
            Conversation conversation = ConversationManager.loadConversation(conversationId);
            if (conversation == null) break;

            ConversationMessage message = ConversationMessageManager.findLatest(conversationId);
            //发送的内容
            String content = "";
            if (message == null) {
                content = "";
            } else if (message.getContentType() == 4) {
                content = extractTips(message.getMessageContent());
            } else if (message.getContentType() == 0) {
                if (message.getMessageType() == 1) {
                    content = message.getMessageContent();
                } else if (message.getMessageType() == 2) {
                    // 图片不显示任何提示
                    content = "";
                } else if (message.getMessageType() == 3) {
                    content = "";
                } else {
                    content = "";
                }
            } else {
                content = "";
            }
            // The title is taken from getDoctorAvatar, and the ticker joins title and content with
            // a colon, e.g. "A" and "hello" give "A:hello".
            String title = conversation.getDoctorAvatar();
            String ticker = title + ":" + content;
            Intent intent = new Intent(EHApp.getInstance(), EmergencyChatActivity.class);
            intent.putExtra("conversation_id", conversationId);
            // Unlike showConversationNotification, this intent also carries the Conversation
            // object itself.
            intent.putExtra("conversation", conversation);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            postNotification(conversationId, title, content, ticker, intent);
        }
    }

    /**
     * Returns the "tips" string of a JSON object. It returns an empty string when the key is
     * absent or the content does not parse as JSON.
     */
    private static String extractTips(String content) {
        String tips = "";
        try {
            JSONObject jsonObject = new JSONObject(content);
            tips = jsonObject.optString("tips");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tips;
    }

    public static void showConversationNotification(long conversationId, String contentTitle, String content, String ticker) {
        Intent intent = new Intent(EHApp.getInstance(), EmergencyChatActivity.class);
        intent.putExtra("conversation_id", conversationId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        postNotification(conversationId, contentTitle, content, ticker, intent);
    }

    /**
     * A null or empty title becomes the empty string. The conversation id, cast to int, serves as
     * both the PendingIntent request code and the notification id, and FLAG_UPDATE_CURRENT
     * refreshes the extras of an existing intent. Ids that share their low 32 bits share one slot.
     */
    public static void postNotification(long conversationId, String contentTitle, String content, String ticker, Intent intent) {

        if (TextUtils.isEmpty(contentTitle)) {
            contentTitle = "";
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(EHApp.getInstance(), (int) conversationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(EHApp.getInstance());
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setTicker(ticker);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(contentTitle);
        builder.setContentText(content);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        // Post a notification to be shown in the status bar. If a notification
        // with the same tag and id has already been posted by your application and has not yet
        // been canceled, it will be replaced by the updated information.
        NotificationManagerCompat.from(EHApp.getInstance()).notify((int) conversationId, notification);
    }
}
