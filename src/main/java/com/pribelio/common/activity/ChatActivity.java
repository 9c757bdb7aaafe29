/*
 * Shows one chat conversation: it pages messages for the current talker and login from the chat
 * content provider into a ChatMessageAdapter, and sends text, picture and voice messages. A
 * message is first inserted locally with is_send_ok 0, then uploaded if it carries a file, then
 * sent with SendMsgRequest. The server ack sets is_send_ok to 1, and a failed upload or send sets
 * it to 2. The ts timestamp links every step: the local row, the upload, the request, the ack and
 * the failure handler all find the message by it. Camera capture goes through a fixed avatar.jpg
 * file and the cameraPending flag, which is kept across activity recreation.
 */
package com.pribelio.common.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.pribelio.common.AppResources;
import com.pribelio.common.audio.AudioPlayer;
import com.pribelio.common.adapter.ChatMessageAdapter;
import com.pribelio.common.upload.UploadTools;
import com.pribelio.common.upload.FileUploader;
import com.pribelio.usereasyhin.fragment.ChatMediaFragment;
import com.pribelio.common.fragment.EmotionFragment;
import com.pribelio.common.protocol.ChatMessage;
import com.pribelio.common.protocol.ChatMsgFetchRequest;
import com.pribelio.common.protocol.GetUploadRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.protocol.SendMsgRequest;
import com.pribelio.common.service.NewMsgNotifyReceiverService;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.BitmapTool;
import com.pribelio.common.utils.EmotionUtil;
import com.pribelio.common.utils.FileUtil;
import com.pribelio.common.utils.LogWrapper;
import com.pribelio.common.utils.Tools;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ChatActivity extends PribeLioBaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ChatMessageAdapter.SendResultListener, FileUploader.UploadListener, Request.SuccessResponseListener {


    /**
     * Uin of the other party; the chat_uid column holds its string form, and it is also reported
     * to the application as the current talker.
     */
    protected int talkerUin;  //接收者Uin
    protected String userId;
    protected int loginId;   //当前登录者Uin

    /**
     * Row index of the oldest loaded message within the ts-ascending history; it is nonzero only
     * when more than 10 messages exist.
     */
    protected int historyOffset = 0;

    /**
     * Total stored messages for this talker and login, counted when the conversation is opened.
     */
    protected int msgCount;

    protected Uri chatUri;

    protected LinearLayout loadingFooter;
    /**
     * Cleared when a history load is queued, so that repeated idle events at the top cannot queue
     * another load.
     */
    protected boolean canLoadMore = true;
    /**
     * True from the moment the camera is launched until its result is handled; it is also written
     * into the saved state so a recreated activity can still handle the photo.
     */
    protected boolean cameraPending = false;

    protected View bottomHost;
    protected EditText inputEdit;
    protected ImageView sendBtn;
    protected ImageView emotionBtn;
    protected ImageView addBtn;

    protected ListView listView;

    protected ChatMessageAdapter adapter;

    protected EmotionFragment emotionFragment;
    protected ChatMediaFragment mediaFragment;
    protected Fragment hostFragment;

    protected InputMethodManager inputMethodManager;

    protected boolean ready;

    protected AudioPlayer voicePlayer;

    Button talkButton;
    private ImageView switchBtn;

    private Handler handler;
    PendingUploads messageQueue;
    View bottomLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.chat_page);


        // Login identity comes from the application object. The talker comes from the intent
        // extra, with 0 as the default when it is missing.
        BasePribeLioApp app = (BasePribeLioApp) getApplication();
        loginId = app.getUserUin();
        userId = app.getLoginUserId();

        talkerUin = getIntent().getIntExtra("talker_uin", 0);
        app.setCurrentTalker(talkerUin);

        messageQueue = new PendingUploads();
        voicePlayer = new AudioPlayer();

        // initViews must run before bindListeners, which attaches listeners to the views it looks
        // up.
        initViews();
        bindListeners();

        //设置adapter
        chatUri = Uri.parse("content://com.pribelio.common.message/chat");
        ContentResolver resolver = getContentResolver();
        // The first query only counts the rows. Then the sort-order argument carries a LIMIT
        // clause, so the second query returns the newest 10 messages still in ascending order.
        // Example: with 25 messages historyOffset is 15, and rows 15 to 24 are shown.
        Cursor cs = resolver.query(chatUri, null, "chat_uid=? and login_id=?", new String[]{String.valueOf(talkerUin), String.valueOf(loginId)}, null);
        msgCount = cs.getCount();
        cs.close();
        if (msgCount > 10) {
            historyOffset = msgCount - 10;
        }
        String limit = "ts ASC limit " + historyOffset + ",10"; //结果按时间排序以后，设为恒正序。
        cs = resolver.query(chatUri, null, "chat_uid=? and login_id=?", new String[]{String.valueOf(talkerUin), String.valueOf(loginId)}, limit);
        adapter = new ChatMessageAdapter(this, cs, false, voicePlayer);
        listView.setAdapter(adapter);

        handler = new Handler();

        // When the activity is rebuilt from saved state, the media fragment is put back into the
        // bottom host with this activity handling its album and take-picture buttons.
        if (savedInstanceState != null) {
            mediaFragment = new ChatMediaFragment();
            mediaFragment.setAlbumListener((View.OnClickListener) this);
            mediaFragment.setTakePicListener((View.OnClickListener) this);
            FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
            tr.replace(AppResources.id.chat_bottom_fragment_host, mediaFragment);
            tr.commitAllowingStateLoss();
        }

        bottomLine = findViewById(AppResources.id.chat_bottom_line);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "startCamera" so onRestoreInstanceState can finish a capture that was still
        // in progress when the activity was destroyed.
        outState.putBoolean("startCamera", cameraPending);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogWrapper.e("ChatActivity", "onRestoreInstanceState ---------------------------------------------");
        if (savedInstanceState != null) {
            LogWrapper.i("ChatActivity", "onRestoreInstanceState - savedInstanceState != null");
            boolean shouldRestore = savedInstanceState.getBoolean("startCamera");
            if (shouldRestore) {
                handleCameraBack();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops voice playback, clears the current talker to 0 and releases the adapter before the
        // base teardown runs.
        if (voicePlayer.isPlaying()) {
            voicePlayer.stop();
        }
        BasePribeLioApp app = (BasePribeLioApp) getApplication();
        app.setCurrentTalker(0);

        adapter.release();
        super.onDestroy();
    }

    /**
     * Turns the camera output into a picture message. The fresh avatar.jpg is compressed into a
     * file named by the timestamp, saved locally as a file-scheme URI with type 2, and a thumbnail
     * of it is uploaded. Nothing happens without external storage or without the capture file.
     */
    protected void handleCameraBack() {
        cameraPending = false;
        LogWrapper.e("ChatActivity", "cameraBack --------------------------");
        hideInputPanel();
        if (FileUtil.hasSdcard()) {
            File picFile = new File(FileUtil.getPribeLioDir(), "avatar.jpg");
            if (picFile.exists()) {
                // Always-scroll mode is on only while the new row is added, so the list follows
                // the new message; it then goes back to normal mode.
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                long timeStamp = System.currentTimeMillis();
                File bmpFile = new File(FileUtil.getPribeLioDir(), timeStamp + ".jpg");
                // The timestamp is used as the file name, the local ts and the upload key, so
                // later upload and send results match this row.
                File compressedFile = BitmapTool.createBitmapToFile(picFile, bmpFile, 384000);
                Bitmap thumnail = BitmapTool.createImageThumbnail(compressedFile.getAbsolutePath(), 384000);
                String uri = ImageDownloader.Scheme.FILE.wrap(compressedFile.getAbsolutePath());
                saveLocalMessage(uri, 2, timeStamp);
                if (thumnail != null) {
                    uploadPicture(thumnail, timeStamp);
                }
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            }

        }
    }

    private void initViews() {
        bottomHost = findViewById(AppResources.id.chat_bottom_fragment_host);
        inputEdit = (EditText) findViewById(AppResources.id.chat_edit_text);
        sendBtn = (ImageView) findViewById(AppResources.id.chat_page_send_btn);
        // The send button and the switch button use the activity's own onClick. The emotion and
        // add buttons use the separate clickListener.
        sendBtn.setOnClickListener(this);
        emotionBtn = (ImageView) findViewById(AppResources.id.chat_emotion_btn);
        addBtn = (ImageView) findViewById(AppResources.id.chat_page_btn_add);
        LayoutInflater inflater = LayoutInflater.from(this);
        loadingFooter = (LinearLayout) inflater.inflate(AppResources.layout.progress_footer, null);
        listView = (ListView) findViewById(AppResources.id.chat_page_listview);
        listView.setOnScrollListener(this);
        // The progress view is added as a header, not a footer, so it appears above the oldest
        // message when history is pulled from the top.
        listView.addHeaderView(loadingFooter);

        talkButton = (Button) findViewById(AppResources.id.btn_talking);
        talkButton.setOnTouchListener(talkTouchListener);

        switchBtn = (ImageView) findViewById(AppResources.id.chat_switch_btn);
        switchBtn.setOnClickListener(this);
    }

    private void bindListeners() {
        emotionBtn.setOnClickListener(clickListener);
        addBtn.setOnClickListener(clickListener);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputEdit.requestFocus();
        // Focus is requested before the touch and text listeners are attached.
        inputEdit.setOnTouchListener(new InputTouchListener(this));
        inputEdit.addTextChangedListener(new InputTextWatcher(this));
        listView.setOnTouchListener(listTouchListener);
    }

    private View.OnClickListener clickListener = new ButtonClickListener(this);
    private View.OnTouchListener listTouchListener = new ListTouchListener(this);
    private View.OnTouchListener talkTouchListener = new TalkTouchListener(this);

    @Override
    public void onBackPressed() {
        // Back first closes the open bottom panel (emotions or media) and clears the emotion
        // button's selected state; only a second press leaves the activity.
        if (bottomHost.getVisibility() == View.VISIBLE) {
            emotionBtn.setSelected(false);
            bottomHost.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    //发送语音文件
    private void uploadVoice(String fileUrl, long timeStamp) {
        FileUploader voiceUploader = new FileUploader(this, 3, this, timeStamp);
        PendingUploads.add(timeStamp);
        voiceUploader.upload(fileUrl, talkerUin, GetUploadRequest.MSGTYPE_VOICE);
    }

    /**
     * Listener used for picture uploads, kept separate from the activity's own onUploadResult,
     * which handles voice.
     */
    private FileUploader.UploadListener uploadListener = new UploadResultListener(this);

    @Override
    public void onUploadResult(String id, String uri, String fullName, boolean sucess, long timeStamp) {
        LogWrapper.i("ChatActivity", "post end:" + fullName);
        ContentValues values = new ContentValues();
        ContentResolver cr = getContentResolver();
        if (sucess) {
            LogWrapper.v("ChatActivity", "语音文件上传成功 post end:" + fullName);
            values.put("msg_str", id);
            cr.update(chatUri, values, "ts=?", new String[]{String.valueOf(timeStamp)});
            sendMessage(3, id, id, timeStamp);
            messageQueue.remove(timeStamp);
        } else {
            LogWrapper.e("ChatActivity", "上传失败!" +
                    " post end:" + fullName + ", " + "timeStamp:" + timeStamp);
            this.showSendFailNotification();
            values.put("is_send_ok", 2);
            cr.update(chatUri, values, "ts=?", new String[]{String.valueOf(timeStamp)});
        }
    }

    /**
     * Sends one message and returns the timestamp it used, taking the current time when given 0.
     * Type 1 is text and carries no file name. Types 2 and 3 pass fileName, which is the upload id
     * for voice.
     */
    protected long sendMessage(final int msgType, String msgStr, String fileName, long timeStamp) {
        LogWrapper.i("ChatActivity", "发送消息到服务器");
        if (timeStamp == 0) {
            timeStamp = System.currentTimeMillis();
        }
        SendMsgRequest request = new SendMsgRequest(this, SendMsgRequest.TYPE_ORDINARY_REPLY, msgStr);
        // Each request gets its own SendFailListener holding this timestamp, so a failure marks
        // only this message's row.
        request.registerListener(50, this, new SendFailListener(timeStamp));
        request.setDoctor_id(talkerUin);
        request.setUserId(userId);
        request.setMsgContent(msgStr);
        request.setMsgType(msgType);
        if (msgType != 1) {
            request.setFileName(fileName);
        }
        request.setTimeStamp(timeStamp);
        request.submit();

        return timeStamp;
    }

    @Override
    public void onSuccess(int reqId, Object response) {
        handleSendAck(reqId, (SendMsgRequest.MsgAck) response);
    }

    /**
     * Only a non-null ack is handled. The row whose ts equals the ack's timestamp gets is_send_ok
     * 1 and the server msg_id. Any messages carried in the ack are passed as a parcelable list to
     * NewMsgNotifyReceiverService with the INSERT_MSG action.
     */
    public void handleSendAck(final int reqId, final SendMsgRequest.MsgAck response) {
        LogWrapper.i("ChatActivity", "发送消息成功");
        /**
         * 1. 更新自身消息的发送状态和msg_id。
         * 2. 如果回执中带有新消息，交给NewMsgNotifyReceiverService处理。
         */
        if (response != null) {
            ContentValues values = new ContentValues();
            values.put("is_send_ok", 1);
            values.put("msg_id", response.getMsgId());
            String where = "ts=?";
            String[] whereArgs = {String.valueOf(response.getTimeStamp())};
            ContentResolver cr = getContentResolver();
            cr.update(chatUri, values, where, whereArgs);
            ArrayList<ChatMsgFetchRequest.ChatMsg> msgList = response.getMsgList();
            if (msgList.size() > 0) {
                Intent intent = new Intent(ChatActivity.this, NewMsgNotifyReceiverService.class);
                intent.setAction("com.pribelio.common.service.INSERT_MSG");
                Bundle b = new Bundle();
                b.putParcelableArrayList("friend_msg_list", msgList);
                intent.putExtra("friend_msg_list", b);
                intent.putExtra("user_type", false);
                startService(intent);
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void showSendFailNotification() {
        NotificationManager mNotificationManager =
                (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        Notification mNotification = new Notification(AppResources.drawable.app_icon, "消息发送失败", System.currentTimeMillis());
        mNotification.defaults |= Notification.DEFAULT_ALL;
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        Intent in = new Intent("com.pribelio.common.ACTION_VIEW_NEWMSG");
        in.putExtra("talker_uin", Integer.valueOf(talkerUin));
        in.addFlags(0x00020000); //Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        // FLAG_UPDATE_CURRENT refreshes the talker_uin extra of an existing pending intent with
        // request code 1, so tapping the notice opens the latest failed talker.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, in,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.contentIntent = pendingIntent;
        mNotification.setLatestEventInfo(this, "聊天助手", "消息发送失败", pendingIntent);
        mNotificationManager.cancel(AppResources.drawable.app_icon);
        mNotificationManager.notify(AppResources.drawable.app_icon, mNotification);
    }

    /**
     * Inserts an outgoing message as sent by this user, already read, and in the pending state 0,
     * keyed by timeLong. Voice rows (type 3) also store a duration worked out from the message
     * string.
     */
    protected void saveLocalMessage(String msg, int type, long timeLong) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setFromSelf(1);
        String targetUin = String.valueOf(talkerUin);
        chatMessage.setChatUid(targetUin);
        chatMessage.setLoginId(this.loginId);
        chatMessage.setIsRead(1);
        chatMessage.setIsSendOk(0); //初始为0.
        chatMessage.setMsgStr(msg);
        chatMessage.setMsgType(type);
        chatMessage.setTimeStamp(timeLong);
        ContentValues cv = new ContentValues();
        cv.put("msg_id", chatMessage.getMsgId());
        cv.put("chat_uid", chatMessage.getChatUid());
        cv.put("login_id", chatMessage.getLoginId());
        cv.put("from_self", chatMessage.getFromSelf());
        cv.put("msg_type", chatMessage.getMsgType());
        cv.put("msg_str", chatMessage.getMsgStr());
        cv.put("is_read", chatMessage.getIsRead());
        cv.put("ts", chatMessage.getTimeStamp());
        cv.put("is_send_ok", chatMessage.getIsSendOk());
        if (type == 3) {
            cv.put("voice_duration", Tools.voiceDurationTime(msg));
        }
        ContentResolver cr = getContentResolver();
        cr.insert(chatUri, cv);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Handles taps in the emotion grid, whose item tags hold an index. An index above 0
        // appends the emotion text for that index minus 1, drawn as the tagged bitmap. Any other
        // index acts as delete.
        if (view.getTag() != null) {
            int index = Integer.parseInt(view.getTag().toString());
            if (index > 0) {
                Bitmap bitmap = (Bitmap) view.getTag(AppResources.id.id_emotion_bitmap);
                ImageSpan span = new ImageSpan(this, bitmap);
                String content = EmotionUtil.emotion_strs[index - 1];
                SpannableString spanStr = new SpannableString(content);
                spanStr.setSpan(span, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                inputEdit.append(spanStr);
            } else { // 删除光标前的表情或字符
                String str = inputEdit.getText().toString();
                int end = inputEdit.getSelectionStart();
                // Deletion looks only at the text before the cursor. If an emotion token ends
                // exactly at the cursor, the whole token is removed; otherwise one character goes.
                // Nothing happens when the text is empty or the cursor is at 0.
                if (!TextUtils.isEmpty(str) && end > 0) {
                    str = str.substring(0, end);
                    int[] checkIndex = EmotionUtil.matchString(str);
                    if (checkIndex[1] != 0 && checkIndex[1] == str.length()) {
                        inputEdit.getEditableText().delete(checkIndex[0], checkIndex[1]);
                    } else {
                        inputEdit.getEditableText().delete(end - 1, end);
                    }
                }
            }
        }
    }

    /**
     * Closes the bottom panel and clears both panel button states; it does not touch the keyboard.
     */
    protected void hideInputPanel() {
        bottomHost.setVisibility(View.GONE);
        addBtn.setSelected(false);
        emotionBtn.setSelected(false);
    }

    @Override
    public void onSendResult(int cmd, String msgContent, long timeStamp) {
        ContentResolver cr = getContentResolver();
        ContentValues values = new ContentValues();
        values.put("is_send_ok", 0);
        if (cmd == 1) {
            cr.update(chatUri, values, "ts=?", new String[]{String.valueOf(timeStamp)});
            sendMessage(cmd, msgContent, null, timeStamp);
        } else if (cmd == 2) { //图片有特殊处理
            // A picture is re-decoded from its local file and uploaded again. The row is marked
            // failed (2) when the file is gone or cannot be decoded.
            String uri = ImageDownloader.Scheme.FILE.crop(msgContent);
            File picFile = new File(uri);
            if (picFile.exists()) {
                Bitmap bitmap = decodeScaledBitmap(ImageDownloader.Scheme.FILE.crop(msgContent), 0);
                if (bitmap != null) {
                    uploadPicture(bitmap, timeStamp);
                    values.put("is_send_ok", 0);
                } else {
                    values.put("is_send_ok", 2);
                }
            } else {
                values.put("is_send_ok", 2);
            }
            cr.update(chatUri, values, "ts=?", new String[]{String.valueOf(timeStamp)});
        } else {
            cr.update(chatUri, values, "ts=?", new String[]{String.valueOf(timeStamp)});
            // For voice, if msgContent maps to a remote URL and a last-name id can be taken from
            // it, the message is sent again with that id and no upload. With no id it uploads from
            // the remote path. A plain local file that still exists is uploaded.
            String amrFilePath = UploadTools.findRemoteUrl(msgContent, 1);
            if (amrFilePath != null) {
                String id = Tools.getUrlLastName(msgContent);
                if (id != null) {
                    sendMessage(3, msgContent, id, timeStamp);
                } else {
                    uploadVoice(amrFilePath, timeStamp);
                }
            } else {
                File picFile = new File(msgContent);
                if (picFile.exists()) {
                    uploadVoice(msgContent, timeStamp);
                }
            }
        }
    }

    protected void uploadPicture(Bitmap bitmap, long timeStamp) {
        final FileUploader uploader = new FileUploader(this, 2, uploadListener, timeStamp);
        PendingUploads.add(timeStamp);
        uploader.upload(bitmap, talkerUin, GetUploadRequest.MSGTYPE_PIC);
    }

    /**
     * Decodes only the bounds first to get the width, then decodes with a power-free sample size
     * of width / 600, at least 1. Example: a 2400 px wide image uses sample 4, and a 500 px one
     * uses 1. It returns null for a missing file, zero width or out of memory, and rotates only a
     * decoded bitmap with a nonzero rotation.
     */
    protected Bitmap decodeScaledBitmap(String path, int rotation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        try {
            FileInputStream boundsIn = new FileInputStream(path);
            try {
                BitmapFactory.decodeStream(boundsIn, null, options);
            } finally {
                closeQuietly(boundsIn);
            }
            if (options.outWidth != 0) {
                int max = 600;
                options.inSampleSize = Math.max(1, options.outWidth / max);
                options.outHeight = (options.outHeight * max) / options.outWidth;
                options.outWidth = max;
                options.inJustDecodeBounds = false;
                FileInputStream in = new FileInputStream(path);
                try {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    closeQuietly(in);
                }
                if (bitmap != null) {
                    if (rotation != 0) {
                        bitmap = BitmapTool.rotateBitmapByDegree(bitmap, rotation);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;

    }

    /**
     * Close errors are only printed, so the decode result does not depend on closing succeeding.
     */
    private static void closeQuietly(FileInputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        LogWrapper.i("ChatActivity", "scrollState:" + scrollState);
        switch (scrollState) {
            // When scrolling stops with the first row (the progress header) visible and loading is
            // allowed, the header is shown and HistoryLoader runs 1.5 s later.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                adapter.setScrolling(false);

                if (canLoadMore && listView.getFirstVisiblePosition() == 0) { //判断是否滚动到顶部  
                    canLoadMore = false;
                    loadingFooter.setVisibility(View.VISIBLE);

                    handler.postDelayed(new HistoryLoader(this), 1500);
                }

                break;

            // Only fling turns the adapter's scrolling flag on; idle turns it off.
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                adapter.setScrolling(true);

                break;

            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }

    protected void ensureSendButton() {
        int sendBtnId = AppResources.id.chat_page_send_btn;
    }


    /**
     * Swaps between text entry and the hold-to-talk button. Voice mode also hides the send button,
     * the bottom panel and the keyboard. Text mode shows the send button again only if text is
     * still in the box.
     */
    final void toggleInputMode() {
        if (inputEdit.getVisibility() == View.VISIBLE) {
            switchBtn.setImageResource(AppResources.drawable.selector_switch_keyboard);
            inputEdit.setVisibility(View.GONE);
            talkButton.setVisibility(View.VISIBLE);
            sendBtn.setVisibility(View.GONE);
            hideInputPanel();
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        } else {
            switchBtn.setImageResource(AppResources.drawable.selector_switch_audio);
            inputEdit.setVisibility(View.VISIBLE);
            talkButton.setVisibility(View.GONE);
            if (inputEdit.getText().toString().length() > 0) { //输入框有内容
                sendBtn.setVisibility(View.VISIBLE);
            }
            inputEdit.requestFocus();
        }
    }

    /**
     * Empty here; it gets the trimmed text before it is saved and sent.
     */
    protected void onSendText(String strText) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == AppResources.id.chat_switch_btn) {
            toggleInputMode();

        } else if (id == AppResources.id.chat_page_send_btn) {
            LogWrapper.i("ChatActivity", "需要发送消息");
            // The box is cleared even when the input is blank. Blank input only shows a toast.
            String input = inputEdit.getText().toString().trim();
            inputEdit.setText("");
            if (TextUtils.isEmpty(input)) {
                Toast.makeText(this, "不能发送空白消息", Toast.LENGTH_SHORT).show();
            } else {
                onSendText(input);
                // One timestamp is shared by the local insert and the request, so the later ack or
                // failure updates this row.
                long timeLong = System.currentTimeMillis();
                //保存自己的消息
                saveLocalMessage(input, 1, timeLong);
                //向服务器发消息。
                sendMessage(1, input, null, timeLong);
            }

        } else if (id == AppResources.id.chat_media_album_btn) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 11);
        } else if (id == AppResources.id.chat_media_takepic_btn) {
            boolean hasSdcard = FileUtil.hasSdcard();
            if (hasSdcard) {
                cameraPending = true;
                // An older avatar.jpg is deleted first, so finding the file later means this
                // capture wrote it. The camera is told to write its result there under request
                // code 10.
                File picFile = new File(FileUtil.getPribeLioDir(), "avatar.jpg");
                if (picFile.exists()) {
                    picFile.delete();
                }
                Intent takePic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePic.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtil.getPribeLioDir(), "avatar.jpg")));
                startActivityForResult(takePic, 10);
            }
        }
    }


    @Override
    public void finish() {
        // Hides the soft keyboard while the input's window token is still valid, before the
        // activity finishes.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result is handled only when it succeeded and cameraPending is still set, so it
        // is not handled twice after a restore.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                LogWrapper.e("ChatActivity", "onActivityResult - requestCode == TAKE_PIC");
                if (cameraPending) {
                    handleCameraBack();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BasePribeLioApp app = (BasePribeLioApp) getApplication();
        talkerUin = intent.getIntExtra("talker_uin", 0);
        app.setCurrentTalker(talkerUin);
        //设置adapter
        ContentResolver resolver = getContentResolver();
        Cursor cs = resolver.query(chatUri, null, "chat_uid=? and login_id=?", new String[]{String.valueOf(talkerUin), String.valueOf(loginId)}, null);
        msgCount = cs.getCount();
        cs.close();
        if (msgCount > 10) {
            historyOffset = msgCount - 10;
        } else {
            historyOffset = 0;
        }
        String limit = "ts ASC limit " + historyOffset + ",10"; //结果按时间排序以后，设为恒正序。
        cs = resolver.query(chatUri, null, "chat_uid=? and login_id=?", new String[]{String.valueOf(talkerUin), String.valueOf(loginId)}, limit);
        adapter.release();
        adapter = new ChatMessageAdapter(this, cs, false, voicePlayer);
        listView.setAdapter(adapter);
    }


    /**
     * Failure callback for one SendMsgRequest: it shows the failure notification and marks the row
     * with the captured timestamp as failed (2).
     */
    private class SendFailListener implements Request.FailResponseListener {

        long timeStamp;

        public SendFailListener(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        @Override
        public void onFailure(int i, int i1, int i2, String s) {
            LogWrapper.i("ChatActivity", "发送消息失败");
            showSendFailNotification();
            ContentValues values = new ContentValues();
            values.put("is_send_ok", 2);
            ChatActivity.this.getContentResolver().update(chatUri, values, "ts=?", new String[]{String.valueOf(timeStamp)});
        }
    }
}
