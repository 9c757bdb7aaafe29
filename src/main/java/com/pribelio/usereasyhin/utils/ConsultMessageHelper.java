/*
 * Sends consult messages (text, image, voice, suggestion) and merges messages received from the
 * server into the local store, keeping a per-consult count of unread messages. Each send method
 * runs on the async handler. It uploads local files first, submits a ConsultMessageRequest
 * synchronously, writes the send state into ConsultMessageManager, and merges any messages
 * returned in the response through updateMessages. Offline sync pages through new messages with
 * syncOfflineMessages until a page comes back empty, then pulls consult records. It adds the
 * unread counts gathered in unreadCounts, may show a notification, and clears the counts. Every
 * path ends by posting a ConsultIndex event on EventBus so listeners refresh the affected
 * consults.
 */
package com.pribelio.usereasyhin.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.pribelio.common.audio.AudioRecorder;
import com.pribelio.common.upload.FileUploader;
import com.pribelio.common.protocol.GetUploadRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.AppUtils;
import com.pribelio.common.utils.Constants;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.utils.net.RemoteFileDownload;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.BaseActivity;
import com.pribelio.usereasyhin.database.Consult;
import com.pribelio.usereasyhin.database.ConsultMessage;
import com.pribelio.usereasyhin.database.ConsultManager;
import com.pribelio.usereasyhin.database.ConsultMessageManager;
import com.pribelio.usereasyhin.event.ConsultIndex;
import com.pribelio.usereasyhin.request.ConsultMessageListRequest;
import com.pribelio.usereasyhin.request.ConsultMessageRequest;
import com.pribelio.usereasyhin.request.ConsultRecordsRequest;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 问诊单消息处理类
 */
public class ConsultMessageHelper {

    private Context context;
    /**
     * Pending unread counts keyed by consult id. updateConsultMessages adds to them, and
     * syncConsultRecords adds them to ConsultManager, posts them and clears them, so each sync
     * round starts from an empty map.
     */
    private Map<Long, Integer> unreadCounts;

    /**
     * Shared instance. It is the only holder of unreadCounts, so counts from the static helpers
     * and from the sync path land in the same map.
     */
    private static ConsultMessageHelper instance;

    private ConsultMessageHelper(Context context) {
        this.context = context;
        unreadCounts = new ArrayMap<>();
    }

    /**
     * Created lazily on first use, with the EHApp instance as its context rather than a caller's
     * context.
     */
    public static ConsultMessageHelper getInstance() {
        if (instance == null) {
            instance = new ConsultMessageHelper(EHApp.getInstance());
        }
        return instance;
    }

    /**
     * 发送文字消息
     *
     * @param context
     * @param consultId 问诊单id
     * @param msgContent 发送消息内容
     * @param localMsgId 本地消息id（本地临时id）
     * @param consultStartTime 发送的消息时间
     */
    public static void sendTextMessage(final Context context, final long consultId, final String msgContent, final long localMsgId, final String consultStartTime) {
        // Runs on the async handler because syncSubmit blocks. updateMessages then sees a non-main
        // thread and merges the returned messages inline on this same thread.
        ThreadUtils.runOnAsyncHandler(new Runnable() {

            @Override
            public void run() {
            	
                try {
                    // The local row must already exist under the temporary id. If it is missing
                    // the send is dropped, but the finally block still posts a refresh event.
                    ConsultMessage message = ConsultMessageManager.findByMessageId(localMsgId);
                    if (message == null)
                        return;
                    message.setMessageContent(msgContent);
                    ConsultMessageRequest request = new ConsultMessageRequest(context, 3, msgContent);
                    request.setFileInfo(consultId, 1, msgContent);
                    request.setRecordId(localMsgId);
                    if (consultStartTime != null)
                        request.setStartTime(consultStartTime);
                    // A non-null result marks the row sent (state 1) and replaces the temporary id
                    // with the server id and time. A null result marks it failed (state 2). A
                    // thrown ErrorResponse goes to handleSendError instead.
                    ConsultMessageRequest.ConsultMessageResult result = (ConsultMessageRequest.ConsultMessageResult) request.syncSubmit();
                    if (result != null) {
                        message.setMessageId(result.getMsgId());
                        message.setSendState(1);
                        message.setTime(Tools.getMsgTime(result.getCreateTime()));

                        // When the response carries messages, the row is saved before they are
                        // merged with isIncrement false. These messages do not raise unread
                        // counts, and the method returns early to skip the second save below.
                        if (result.getMessages().size() > 0) {
                            ConsultMessageManager.saveOrUpdate(message);
                            updateMessages(result.getMessages(), false, null);
                            return;
                        }
                    } else {
                        message.setSendState(2);
                    }
                    ConsultMessageManager.saveOrUpdate(message);
                } catch (Request.ErrorResponse error) {
                    error.printStackTrace();
                    handleSendError(localMsgId, error);
                } finally {
                    // Runs on every exit, including the early returns, so the consult's view is
                    // always refreshed with the current send state.
                    Set<Long> consultIds = new HashSet<>();
                    consultIds.add(consultId);
                    postConsultEvent(null, consultIds);
                }
            }
        });
    }

    /**
     * 发送图片消息
     * @param context
     * @param consultId     问诊单ID
     * @param path     消息图片地址
     * @param bizType     业务类型
     * @param localMsgId     本地消息ID
     */
    public static void sendFileMessage(final Context context, final long consultId, final String path,
                                       final int bizType, final long localMsgId) {
        ThreadUtils.runOnAsyncHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    // The source decides what happens. A local file URI is uploaded first, an http
                    // or https URL is sent as it is, and any other scheme marks the message failed
                    // (state 2) without a request.
                    Scheme scheme = Scheme.ofUri(path);
                    String uploadPath = null;
                    if (scheme.equals(Scheme.FILE)) {
                        String filePath = Scheme.FILE.crop(path);
                        if (new File(filePath).exists()) {
                            FileUploader.UploadResult uploadResult = uploadImage(filePath);
                            if (uploadResult == null || TextUtils.isEmpty(uploadResult.getRemotePath())) {
                                // A failed upload, or one with no remote path, marks the local row
                                // failed and returns. The finally block still posts the refresh.
                                ConsultMessageManager.updateState(localMsgId, 2);
                                return;
                            }
                            uploadPath = uploadResult.getRemotePath();

                        } else {
                            ConsultMessageManager.updateState(localMsgId, 2);
                            return;
                        }

                    } else if (scheme.equals(Scheme.HTTP) || scheme.equals(Scheme.HTTPS)) {
                        uploadPath = path;
                    } else {
                        ConsultMessageManager.updateState(localMsgId, 2);
                        return;
                    }
                    sendMessage(uploadPath);
                } catch (Request.ErrorResponse error) {
                    error.printStackTrace();
                    handleSendError(localMsgId, error);
                } finally {
                    Set<Long> consultIds = new HashSet<>();
                    consultIds.add(consultId);
                    postConsultEvent(null, consultIds);
                }
            }

            // Same result handling as sendTextMessage, but the content sent and stored is the
            // remote image path, with file type 2.
            private void sendMessage(String remotePath) throws Request.ErrorResponse {
                ConsultMessage message = ConsultMessageManager.findByMessageId(localMsgId);
                message.setMessageContent(remotePath);

                ConsultMessageRequest request = new ConsultMessageRequest(context, 3, remotePath);
                request.setFileInfo(consultId, 2, remotePath);
                request.setRecordId(localMsgId);

                ConsultMessageRequest.ConsultMessageResult result = (ConsultMessageRequest.ConsultMessageResult) request.syncSubmit();
                if (result != null) {
                    message.setMessageId(result.getMsgId());
                    message.setSendState(1);
                    message.setTime(Tools.getMsgTime(result.getCreateTime()));

                    if (result.getMessages().size() > 0) {
                        ConsultMessageManager.saveOrUpdate(message);
                        updateMessages(result.getMessages(), false, null);
                        return;
                    }

                } else {
                    message.setSendState(2);
                }
                ConsultMessageManager.saveOrUpdate(message);
            }

            // Uploads under the local message id and with the caller's bizType, so the upload is
            // tied to the message being sent.
            private FileUploader.UploadResult uploadImage(String filePath) throws Request.ErrorResponse {
                FileUploader fileUploader = new FileUploader(context, 2, null, localMsgId);
                return fileUploader.requestUpload(filePath, bizType, GetUploadRequest.MSGTYPE_PIC);
            }
        });

    }

    /**
     * Immutable holder that bundles the voice-send arguments for the anonymous Runnable. msgId
     * holds the local message id, not a server id.
     */
    public static class MessageParams {
        private long sheetId;
        private Context context;
        private String content;
        private int msgType;
        private long voiceTime;
        private long msgId;

        public MessageParams(Context context, long sheetId, String content, int msgType, long voiceTime, long msgId) {
            this.context = context;
            this.sheetId = sheetId;
            this.content = content;
            this.msgType = msgType;
            this.voiceTime = voiceTime;
            this.msgId = msgId;
        }

        public long getSheetId() {
            return sheetId;
        }

        public Context getContext() {
            return context;
        }

        public String getContent() {
            return content;
        }

        public int getMsgType() {
            return msgType;
        }

        public long getVoiceTime() {
            return voiceTime;
        }

        public long getMsgId() {
            return msgId;
        }
    }

    /**
     * 发送语音消息
     *
     * @param sheetId 问诊单id
     * @param content 语音消息地址
     * @param voiceTime 语音时间
     * @param localMsgId 消息本地id
     */
    public static void sendVoiceMessage(Context context, final long sheetId, final String content, int msgType, long voiceTime, long localMsgId) {
        // The parameters are copied into MessageParams because the Runnable can only read final
        // values. msgType is passed to the uploader as its business type.
        final MessageParams params = new MessageParams(context, sheetId, content, msgType, voiceTime, localMsgId);
        ThreadUtils.runOnAsyncHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    String remotePath;
                    Scheme scheme = Scheme.ofUri(content);
                    // Any content that is not an http or https URL is treated as a local recording
                    // and uploaded. A missing remote path marks the message failed (state 2) and
                    // returns.
                    if (!scheme.equals(Scheme.HTTP) && !scheme.equals(Scheme.HTTPS)) {
                        FileUploader fileUploader = new FileUploader(params.getContext(), 3, null, params.getMsgId());
                        FileUploader.UploadResult uploadResult = fileUploader.requestUpload(params.getContent(), params.getMsgType(), GetUploadRequest.MSGTYPE_VOICE);
                        if (uploadResult == null || EHUtils.isNullOrEmpty(uploadResult.getRemotePath())) {
                            ConsultMessageManager.updateState(params.getMsgId(), 2);
                            return;
                        } else
                            remotePath = uploadResult.getRemotePath();
                    } else {
                        remotePath = content;
                    }
                    ConsultMessage message = ConsultMessageManager.findByMessageId(params.getMsgId());
                    message.setMessageContent(remotePath);
                    // The local recording for this id is deleted once a remote path is known,
                    // before the request is submitted. The row's content is switched to the remote
                    // path, so a later failure is saved with the remote path only.
                    AudioRecorder.deleteRecord(params.getMsgId());

                    ConsultMessageRequest request = new ConsultMessageRequest(params.getContext(), 3, remotePath);
                    // Unlike the text and image paths, this request registers id 101 and carries
                    // the voice duration.
                    request.registerReqId(101);
                    request.setFileInfo(params.getSheetId(), 3, remotePath);
                    request.setRecordId(params.getMsgId());
                    request.setVoiceDuration(params.getVoiceTime());

                    ConsultMessageRequest.ConsultMessageResult result = (ConsultMessageRequest.ConsultMessageResult) request.syncSubmit();
                    if (result != null) {
                        message.setSendState(1);
                        message.setMessageId(result.getMsgId());
                        message.setTime(Tools.getMsgTime(result.getCreateTime()));
                    } else
                        message.setSendState(2);
                    // The row is saved before merging returned messages, whatever the result. This
                    // differs from the text and image paths, which save once on each branch.
                    ConsultMessageManager.saveOrUpdate(message);

                    if (result != null && result.getMessages().size() > 0)
                        updateMessages(result.getMessages(), false, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e instanceof Request.ErrorResponse) {
                        handleSendError(params.getMsgId(), (Request.ErrorResponse) e);
                    }
                } finally {
                    Set<Long> consultIds = new HashSet<>();
                    consultIds.add(sheetId);
                    postConsultEvent(null, consultIds);
                }
            }
        });
    }
    /**
     * 发送问诊建议
     *
     * @param activity
     * @param sheetId 问诊单id
     * @param content 发送的内容
     * @param localMsgId 本地消息id
     */
    public static void sendConsultSuggestion(final BaseActivity activity, final long sheetId, final String content, final long localMsgId) {
        // Looked up on the calling thread before the work is posted. A missing row makes the task
        // return at once, apart from the refresh in finally.
        final ConsultMessage message = ConsultMessageManager.findByMessageId(localMsgId);
        ThreadUtils.runOnAsyncHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    if (message == null)
                        return;

                    ConsultMessageRequest request = new ConsultMessageRequest(activity, 3, content);
                    // Sent with file type 102. Success posts the integer 62 on EventBus. A null
                    // result or an error deletes the local row and posts 61, so a failed
                    // suggestion leaves nothing behind locally.
                    request.setFileInfo(sheetId, 102, content);
                    request.setRecordId(localMsgId);

                    ConsultMessageRequest.ConsultMessageResult result = (ConsultMessageRequest.ConsultMessageResult) request.syncSubmit();
                    if (result != null) {
                        message.setMessageId(result.getMsgId());
                        message.setSendState(1);
                        message.setTime(Tools.getMsgTime(result.getCreateTime()));
                        ConsultMessageManager.saveOrUpdate(message);

                        if (result.getMessages().size() > 0) {
                            updateMessages(result.getMessages(), false, null);
                        }
                        EventBus.getDefault().post(62);
                    } else {
                        ConsultMessageManager.delete(message);
                        EventBus.getDefault().post(61);
                    }
                } catch (Request.ErrorResponse e) {
                    e.printStackTrace();
                    ConsultMessageManager.delete(message);
                    EventBus.getDefault().post(61);
                } finally {
                    Set<Long> consultIds = new HashSet<>();
                    consultIds.add(sheetId);
                    postConsultEvent(null, consultIds);
                }
            }
        });
    }

    /**
     * Maps the service error code to a local send state. Code 1116 marks the message sent and
     * shows the error text. Code 1117 marks it sent silently. Any other code marks it failed
     * (state 2) and shows the error text.
     */
    private static void handleSendError(long localMsgId, final Request.ErrorResponse error) {
        int errCode = error.getServiceErrorCode();
        if (errCode == 1116) {
            ConsultMessageManager.updateState(localMsgId, 1);

        } else if (errCode == 1117) { // 1117：更新状态后不提示用户
            ConsultMessageManager.updateState(localMsgId, 1);
            return;

        } else {
            ConsultMessageManager.updateState(localMsgId, 2);
        }

        // Callers run on the async handler, so the toast is posted to the UI handler.
        ThreadUtils.runOnUiHandler(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    /**
     *同步离线问诊消息(递归拉取，直到拉到0为止，获取信息列表同一时间只有一个)
     */
    public synchronized void syncOfflineMessages(ConsultMessage localOfflineMsg) {
        LogUtils.debug("dev", "Messagetils----queryOfflineMessage");
        if (localOfflineMsg == null)
            localOfflineMsg = ConsultMessageManager.findLatestSynced();
        long msgId = localOfflineMsg == null ? 0 : localOfflineMsg.getMessageId();

        ConsultMessageListRequest consultMessageListRequest = new ConsultMessageListRequest(context);
        consultMessageListRequest.setMsgId(msgId);
        consultMessageListRequest.setUserId(BasePribeLioApp.getInstance().getLoginUserId());

        ArrayList<ConsultMessage> consultMessageList;
        try {
            consultMessageList = (ArrayList<ConsultMessage>) consultMessageListRequest.syncSubmit();
        } catch (Request.ErrorResponse errorResponse) {
            errorResponse.printStackTrace();
            consultMessageList = null;
        }

        if (consultMessageList != null) {
            if (consultMessageList.size() > 0) {
                //按ID排序
                Collections.sort(consultMessageList, new Comparator<ConsultMessage>() {
                    @Override
                    public int compare(ConsultMessage lhs, ConsultMessage rhs) {
                        return lhs.getMessageId() > rhs.getMessageId() ? 1:-1;
                    }
                });
                updateConsultMessages(consultMessageList, true);
                ConsultMessage latestMsg = consultMessageList.get(consultMessageList.size() - 1);
                // Recursion depth grows by one per non-empty page. For example, pages of 20, 20
                // and 0 messages make three requests and then call syncConsultRecords.
                syncOfflineMessages(latestMsg);
            } else {
                // Passes the last message of the previous page (or the starting one) so
                // notifyNewMessage can show its text.
                syncConsultRecords(localOfflineMsg);
            }
        }
    }

    // 同步离线问诊单信息
    private void syncConsultRecords(ConsultMessage localOfflineMsg) {
        // Requests consult records changed since the newest time stored locally.
        long time = ConsultManager.getLatestTime();
        LogUtils.debug("dev", "MessageUtils---getConsultRecordList----info_id:"+ Constants.info_id+",,info_from:"+ Constants.info_from+",,,updateTime:"+time);
        ConsultRecordsRequest request = new ConsultRecordsRequest(context, time, 1,Constants.info_id,Constants.info_from);
        request.setIsAsync(false); //设置此次请求为同步拉取
        List<Consult> consults;
        try {
            consults = (List<Consult>)request.syncSubmit();
        } catch (Request.ErrorResponse errorResponse) {
            errorResponse.printStackTrace();
            consults = null;
        }

        // Proceeds when there are new consults or pending unread counts. With counts but no
        // consults, it still adds and posts the counts without saving anything or notifying.
        if (consults != null && !consults.isEmpty() || !unreadCounts.isEmpty()) { // 有更新
            if (consults != null && consults.size() > 0) { // 有更新
                Consult msgConsult = ConsultManager.saveConsults(consults);
                LogUtils.debug("dev","拉取网络义诊问题单入库:");
                // Notifications are only shown while the app is in the background. Pending unread
                // counts produce a new-message notification, otherwise the consult returned by
                // saveConsults produces a suggestion notification.
                if (unreadCounts.size() > 0) {
                    if (!AppUtils.isAppOnForeground(context)) {
                        notifyNewMessage(localOfflineMsg);
                    }
                } else {
                    if (msgConsult != null  && !AppUtils.isAppOnForeground(context))
                        notifyConsultAdvice(msgConsult);                        //通知
                }
            }
            // The counts are added to the stored consults and posted before the map is cleared, so
            // the next sync starts from zero.
            ConsultManager.addCounts(unreadCounts);
            postConsultEvent(consults, unreadCounts.keySet());
            unreadCounts.clear();
        }
    }

    /**
     * 更新问诊单消息,并对问诊单未读消息数进行累加
     *
     * @param messages 问诊单消息
     * @param isIncrement    是否累加
     */
    public static void updateMessages(final List<ConsultMessage> messages, final boolean isIncrement, final UpdateCallback callback) {
        if (AppUtils.isMainThread()) {
            ThreadUtils.runOnAsyncHandler(new Runnable() {
                @Override
                public void run() {
                    getInstance().updateConsultMessages(messages, isIncrement);
                    if (callback != null) {
                        ThreadUtils.runOnUiHandler(new Runnable() {
                            @Override
                            public void run() {
                                callback.onDone();
                            }
                        });
                    }
                }
            });
        } else {
            getInstance().updateConsultMessages(messages, isIncrement);
            // The callback runs on the calling thread once the update finishes. When the work was
            // moved off the main thread, it is posted back to the UI thread after the update.
            if (callback != null)
                callback.onDone();
        }
    }

    /**
     * 更新问诊单消息自动下载语音文件
     *
     * @param messages 问诊单消息
     */
    public static void downloadVoiceMessages(List<ConsultMessage> messages) {
        try {
            for (ConsultMessage message : messages) {
                if (message.getMessageType() == 3) {
                    getInstance().downloadFile(message.getMessageContent(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新问诊单消息,并对问诊单未读消息数进行累加
     *
     * @param messages 问诊单消息
     * @param isIncrement    是否累加
     */
    public void updateConsultMessages(List<ConsultMessage> messages, boolean isIncrement) {
        LogUtils.debug("dev", "更新问题单未读消息数---updateConsultAndDownloadFile");
        if (messages != null && !messages.isEmpty()) {
            Set<Long> consultIds = new HashSet<>();
            for (int i= 0;i<messages.size();i++) {
                ConsultMessage message = messages.get(i);

                message.setSendState(1); // 置为成功发送状态
                consultIds.add(message.getConsultId());

                if (message.getMessageType() == 3) {
                    // A voice message whose file cannot be downloaded is stored as failed (state
                    // 2). If it downloads and has no duration, the duration is read from the local
                    // file that urlConvertFilePath maps the URL to.
                    if (!downloadFile(message.getMessageContent(), false)) {
                        message.setSendState(2);
                    } else if (TextUtils.isEmpty(message.getVoiceDuration())) {
                        String filePath = RemoteFileDownload.urlConvertFilePath(3, message.getMessageContent());
                        message.setVoiceDuration(Tools.voiceDurationTime(new File(filePath))); // 语音时长：为NULL下载后更新DB字段
                    }
                }
                //判断若不是撤消消息，则进行入库操作并执行以下判断
                if(message.getContentType() != 8){
                    ConsultMessageManager.saveOrUpdate(message);  //入库保存，后台拉取的未读消息
                    LogUtils.debug("dev","入库-----");
                }else {
                    LogUtils.debug("dev","ContentType()==8----");
                    //若消息类型是撤消的，则先得到撤消消息的Id,而后查询数据库消息表里面的数据，与之相对应进行类型的更改
                    List<ConsultMessage> ConsultMessageList = ConsultMessageManager.findRecent();
                    for (int j = 0; j<ConsultMessageList.size(); j++) {
                        //循环判断，查询出对应的的撤消消息Id,进行消息类型的更改
                        try {
                            if (Long.parseLong(message.getMessageContent()) == ConsultMessageList.get(j).getMessageId()) {
                                //判断传过来的撤消消息-消息ID-和本地的消息ID是否一致
                                //如果存在对应的ID，则更改这条数据的消息类型，其他不变

                                LogUtils.debug("dev", "更新字段iswithward---consultMessage:" + ConsultMessageManager.updateWithdrawState(ConsultMessageList.get(j), 1).toString() + "");
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Counts only messages with direct 1 and content type other than 5, and only when
                // isIncrement is set, which the sync path passes and the send paths do not.
                if (isIncrement && message.getMessageDirect() == 1 && message.getContentType() != 5) { // 对方发送的消息，排除contentType==5
                    long consultId = message.getConsultId();
                    int count = 1; // 若已有计数则+1
                    if (unreadCounts.containsKey(consultId)) {
                        count = unreadCounts.get(consultId) + 1;
                    }
                    // A type 8 message first counts +1 like the others, then takes 2 off. With a
                    // prior count of 3 this gives 3 + 1 - 2 = 2. With no prior count it gives 1 -
                    // 2 = -1.
                    if(message.getContentType() == 8)
                        count = count-2;
                    unreadCounts.put(consultId, count);
                }

            }

            // One event for all touched consult ids after the loop, rather than one per message.
            postConsultEvent(null, consultIds);
        }
    }

    /**
     * 下载语音文件
     *
     * @param url 下载地址
     */
    private boolean downloadFile(String url, boolean isRetry) {
        RemoteFileDownload.FileTask fileTask = new RemoteFileDownload.FileTask(url, 3);
        return RemoteFileDownload.getInsetance().syncDownload(fileTask, isRetry);
    }


    /**
     * Downloads the file with retry and then rewrites the local row. On success a msgType of 4
     * becomes 2 and any other becomes 3, both with state 1. On failure the given msgType is kept
     * with state 2. For example, (url, 4, id) with a successful download stores type 2 and state
     * 1.
     */
    public synchronized void updateMessageState(String url, int msgType, long localMsgId) {
        int sendState = 2;
        if (downloadFile(url, true)) {
            if (msgType == 4) {
                msgType = 2;
                sendState = 1;
            } else {
                msgType = 3;
                sendState = 1;
            }
        }

        ConsultMessage message = ConsultMessageManager.findByMessageId(localMsgId);
        message.setMessageType(msgType);
        message.setSendState(sendState);
        ConsultMessageManager.saveOrUpdate(message);
    }

    /**
     * 发送问诊单事件，手动刷新
     *
     * @param consults 问诊单
     * @param ids 需要更新未读数的问诊单id集合
     */
    public static void postConsultEvent(List<Consult> consults, Collection<Long> ids) {
        ConsultIndex consultIndex = new ConsultIndex();
        if (consults != null)
            consultIndex.setConsultsById(ConsultIndex.indexById(consults));
        if (ids != null)
            consultIndex.setConsultIds(ids);
        EventBus.getDefault().post(consultIndex);
    }

    /**
     * 通知栏提示
     * @param message 新消息
     */
    private void notifyNewMessage(ConsultMessage message) {
        String text = "";
        if (message.getMessageType() == 1 || message.getMessageType() == 7) {
            text = message.getMessageContent();
        } else if (message.getMessageType() == 2){
            text = "[图片]";
        } else if (message.getMessageType() == 3){
            text = "[语音]";
        }

        String ticker = message.getDoctorName() + ":" + text;
        showNotification(message.getConsultId(), message.getDoctorName(), text, ticker);
    }

    /**
     * 通知栏提示
     * @param consult 问诊单
     */
    private void notifyConsultAdvice(Consult consult) {
        showNotification(consult.getConsultId(), consult.getDoctorName(), "[咨询建议]", "您收到一条新消息：[咨询建议]");
    }

    /**
     * 通知栏提示
     */
    private void showNotification(long consultId, String doctorName, String content, String ticker) {
        // An empty doctor name or content falls back to fixed default strings.
        String title = TextUtils.isEmpty(doctorName) ? "妈咪知道": doctorName;
        String message = TextUtils.isEmpty(content) ? "您收到一条新消息": content;

        Intent intent = new Intent("com.pribelio.common.ACTION_VIEW_NEWMSG");
        intent.putExtra("sheet_id", consultId);
        //如果Task栈中已有目标Activity的实例，则将该实例移到栈顶
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // The consult id, cast to int, is used as both the request code and the notification id.
        // Each consult therefore keeps one notification that is replaced on repeat, and
        // FLAG_UPDATE_CURRENT refreshes its sheet_id extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) consultId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(EHApp.getInstance());
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setTicker(ticker);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();

        NotificationManagerCompat mNM = NotificationManagerCompat.from(EHApp.getInstance());
        mNM.notify((int) consultId, notification);
    }

    /**
     * Called once updateMessages has finished its update. It runs on the UI handler when the work
     * was moved off the main thread.
     */
    public static interface UpdateCallback {
        public void onDone();
    }
}
