/*
 * Runs the chat screen for one consult. It loads the consult from the intent, lists the consult's
 * stored messages, and sends text (with inline emotion images), images and recorded voice clips.
 * Each outgoing message is first inserted into the local store under a millisecond-clock id, then
 * submitted with ConsultMessageRequest. onMessageSent then writes the server id and state 1 into
 * that row, and SendFailureListener sets state 1 or 2 from the error code. Voice clips go through
 * FileUploader first, and onUploadResult submits the uploaded URL. The emotion and media fragments
 * share one bottom container, and refreshMessages reloads the whole list after every change.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.pribelio.common.activity.ChatMediaHelper;
import com.pribelio.common.audio.AudioPlayer;
import com.pribelio.common.activity.PendingUploads;
import com.pribelio.usereasyhin.fragment.ChatMediaFragment;
import com.pribelio.common.fragment.EmotionFragment;
import com.pribelio.common.protocol.GetUploadRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.upload.FileUploader;
import com.pribelio.common.upload.UploadTools;
import com.pribelio.common.utils.EmotionUtil;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.utils.UserOperationRecord;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.ConsultMessageAdapter;
import com.pribelio.usereasyhin.database.Consult;
import com.pribelio.usereasyhin.database.ConsultManager;
import com.pribelio.usereasyhin.database.ConsultMessageManager;
import com.pribelio.usereasyhin.database.ConsultDao;
import com.pribelio.usereasyhin.database.ConsultMessage;
import com.pribelio.usereasyhin.database.ConsultMessageDao;
import com.pribelio.usereasyhin.event.ConsultIndex;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.popup.CopyWindow;
import com.pribelio.usereasyhin.request.ConsultMessageRequest;
import com.pribelio.usereasyhin.ui.voice.PressToTalkListener;
import com.pribelio.usereasyhin.ui.voice.VoicePlayListener;
import com.pribelio.usereasyhin.ui.voice.VoiceRecorderHelper;
import com.pribelio.usereasyhin.utils.ConsultMessageHelper;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the listener for its own list, emotion grid, uploads, message requests and adapter
 * resends, so the callbacks below all run on this instance.
 */
public class ChatActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, FileUploader.UploadListener, Request.SuccessResponseListener, ConsultMessageAdapter.ResendListener
{
    protected PullToRefreshListView pullListView;
    protected ListView listView;
    protected ConsultMessageAdapter adapter;
    protected EditText inputEdit;
    protected ImageView sendButton;
    protected View bottomFragmentHost;
    protected EmotionFragment emotionFragment;
    protected ChatMediaFragment mediaFragment;
    protected Fragment bottomFragment;
    protected InputMethodManager inputMethodManager;
    protected boolean sendingEnabled;
    protected VoiceRecorderHelper voiceRecorderHelper;
    protected ChatMediaHelper chatMediaHelper;
    protected int userId;
    protected String userToken;
    protected Consult consult;
    /**
     * refreshMessages passes this with a page size of 9999, so page 0 holds every row of the
     * consult up to that count.
     */
    protected int pageIndex = 0;
    protected int pageSize;
    protected Uri messageUri;
    protected boolean autoScroll = true;
    protected Handler handler;
    protected ImageView emotionButton;
    protected ImageView addButton;
    protected int requestCode;
    Button talkButton;
    View chatBottomLine;
    private ImageView switchButton;

    /**
     * Toggles the bottom panel. A tap on the already selected button hides it. Otherwise this
     * button is selected, the other is deselected, and the fragment is created on first use and
     * placed in the shared host with replace.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.chat_emotion_btn:
                    if (emotionButton.isSelected())
                    {
                        hideBottomPanel();
                    }
                    else
                    {
                        emotionButton.setSelected(true);
                        addButton.setSelected(false);
                        if (emotionFragment == null)
                        {
                            emotionFragment = new EmotionFragment();
                            // Taps in the emotion grid are delivered to onItemClick below.
                            emotionFragment.setItemClickListener((AdapterView.OnItemClickListener) ChatActivity.this);
                            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.chat_bottom_fragment_host, emotionFragment);
                            transaction.commit();
                        }
                        bottomFragmentHost.setVisibility(View.VISIBLE);
                        // Selecting the position past the last row scrolls the list to its end, so
                        // the newest message stays visible above the panel.
                        listView.setSelection(adapter.getCount());
                    }
                    break;
                case R.id.chat_page_btn_add:
                    if (addButton.isSelected())
                    {
                        hideBottomPanel();
                    }
                    else
                    {
                        addButton.setSelected(true);
                        emotionButton.setSelected(false);
                        if (mediaFragment == null)
                        {
                            mediaFragment = new ChatMediaFragment();
                            mediaFragment.setAlbumListener(ChatActivity.this);
                            mediaFragment.setTakePicListener(ChatActivity.this);
                            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.chat_bottom_fragment_host, mediaFragment);
                            transaction.commit();
                        }
                        bottomFragmentHost.setVisibility(View.VISIBLE);
                        emotionButton.setSelected(false);
                    }
                    // Runs for both branches of the add button, so the keyboard never covers the
                    // media panel.
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                    break;
            }
        }
    };
    /**
     * Forwards list touches to onListTouch, which returns false, so the list still scrolls and
     * handles clicks.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener()
    {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            return onListTouch(v, event);
        }
    };

    /**
     * Every successful ConsultMessageRequest is registered with this listener, so the result is
     * always a ConsultMessageResult.
     */
    @Override
    public void onSuccess(int id, Object result) {
        onMessageSent(id, (ConsultMessageRequest.ConsultMessageResult) result);
    }

    /**
     * Called by the adapter for a row the user asks to resend. A fileType of 1 is text, 2 is an
     * image, and any other value is voice. Each branch that sends first resets the row to state 0.
     */
    @Override
    public void onResend(int fileType, String file, long msgId) {
        ConsultMessage message = ConsultMessageManager.findByMessageId(msgId);
        //文本
        if (fileType == 1) {
            // The same msgId is reused as the local id, so the request updates the existing row
            // instead of adding one.
            message.setSendState(Integer.valueOf(0));
            ConsultMessageManager.saveOrUpdate(message);
            sendMessage(fileType, file, null, msgId);
        } else if (fileType == 2)//图片
        {
            // Stored image paths carry the file scheme prefix, which crop strips to get a plain
            // path. A missing file marks the row failed (state 2) and nothing is sent.
            if (new File(ImageDownloader.Scheme.FILE.crop(file)).exists()) {
                message.setSendState(Integer.valueOf(0));
                ConsultMessageManager.saveOrUpdate(message);
                ConsultMessageHelper.sendFileMessage(this, consult.getConsultId(), ImageDownloader.Scheme.FILE.crop(file),
                        consult.getDoctorId(), msgId);

            } else {
                message.setSendState(Integer.valueOf(2));
                ConsultMessageManager.saveOrUpdate(message);
            }
        } else //语音
        {
            message.setSendState(Integer.valueOf(0));
            ConsultMessageManager.saveOrUpdate(message);
            // A voice clip with a known remote URL is sent without uploading again. If no URL is
            // found, the local file is uploaded and sent by ConsultMessageHelper.
            String voiceUrl = UploadTools.findRemoteUrl(file, 1);
            if (voiceUrl != null) {
                // When the stored path yields a last name, the message is resubmitted directly as
                // type 3 with that name as extras. Otherwise the clip is uploaded again from the
                // found URL.
                String fileName = Tools.getUrlLastName(file);
                if (fileName != null) {
                    sendMessage(3, file, fileName, msgId);
                } else {
                    sendVoice(voiceUrl, msgId);

                }
            } else {
                if (new File(file).exists()) {
                    String durationText = message.getVoiceDuration();
                    long durationMillis = 0;
                    if (durationText != null) {
                        // Durations are stored as text such as 5" (see saveVoiceMessage).
                        // Stripping the quote mark and multiplying gives 5 × 1000 = 5000 ms.
                        durationMillis = Integer.valueOf((durationText.replace("\"", ""))) * 1000;
                    }
                    ConsultMessageHelper.sendVoiceMessage(this, consult.getConsultId(), file,
                            consult.getDoctorId(), durationMillis, msgId);

                }
            }
        }
        // Reloads the list so the reset or failed state is shown.
        refreshMessages();

    }

    /**
     * For the new-message action, the consult is read from the local store by the long extra
     * sheet_id (0 when absent). Otherwise it is read from the parcelable extra. Either way it can
     * end up null, which onCreate handles.
     */
    private void initConsult() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (action != null && action.equals("com.pribelio.common.ACTION_VIEW_NEWMSG")) {
            consult = ConsultManager.findById(intent.getLongExtra("sheet_id", 0));
        } else {
            consult = intent.getParcelableExtra("Consult");
        }
        requestCode = getIntent().getIntExtra("requestCode", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_des);
        messageUri = Uri.parse("content://com.pribelio.usereasyhin.message/ConsultMessage");

        titleBar.setVisibility(View.VISIBLE);
        BasePribeLioApp app = (BasePribeLioApp) getApplication();
        userId = app.getUserUin();
        userToken = app.getLoginUserId();
        initConsult();
        // Without a consult nothing else is set up, so no helper or view field is assigned on this
        // path.
        if (consult == null) {

            finish();
        } else {
            chatMediaHelper = new ChatMediaHelper();
            voiceRecorderHelper = new VoiceRecorderHelper(chatMediaHelper);
            initViews();
            bindListeners();
            // Must follow initViews, because refreshMessages writes into the adapter created
            // there.
            refreshMessages();
            handler = new Handler();
            // On recreation, a new media fragment wired to this instance replaces whatever the
            // host holds.
            if (savedInstanceState != null) {
                mediaFragment = new ChatMediaFragment();
                mediaFragment.setAlbumListener(this);
                mediaFragment.setTakePicListener(ChatActivity.this);
                android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.chat_bottom_fragment_host, mediaFragment);
                transaction.commit();
            }
            chatBottomLine = findViewById(R.id.chat_bottom_line);

        }

    }

    /**
     * The consult check matters because chatMediaHelper is only created when a consult was found.
     * When onCreate finished early, the field is still null.
     */
    @Override
    protected void onDestroy() {
        // 释放资源
        if (consult!=null&&chatMediaHelper.isRunning()) {
            chatMediaHelper.release();
        }
        super.onDestroy();
    }

    private void initViews() {
        bottomFragmentHost = findViewById(R.id.chat_bottom_fragment_host);

        inputEdit = (EditText) findViewById(R.id.chat_edit_text);
        sendButton = (ImageView) findViewById(R.id.chat_page_send_btn);
        // Clicks go to the activity itself, and handleClick has the branch for this id.
        sendButton.setOnClickListener(this);
        addAutoHideKeyboardIgnoreView(sendButton);
        emotionButton = (ImageView) findViewById(R.id.chat_emotion_btn);
        addButton = (ImageView) findViewById(R.id.chat_page_btn_add);
        pullListView = (PullToRefreshListView) findViewById(R.id.chat_page_listview);
        // Loading more is switched off because refreshMessages already loads the whole consult at
        // once.
        pullListView.setLoadMoreEnable(false);
        pullListView.setLoadMoreFooterViewVisibility(View.GONE);
        listView = pullListView.getListView();
        listView.setBackgroundColor(getResources().getColor(R.color.message_bg_color));
        // Starts with an empty list, which refreshMessages fills at the end of onCreate.
        adapter = new ConsultMessageAdapter(this, new ArrayList<ConsultMessage>(), new VoicePlayListener(new AudioPlayer()),
                UserManager.getPersonalInfo().getClientName(), consult);
        adapter.setTextHelper(new CopyWindow(this));
        adapter.setResendListener(this);
        listView.setAdapter(adapter);
        talkButton = (Button) findViewById(R.id.btn_talking);
        // Press-to-talk reports press state and finished recordings to VoiceRecorderCallback.
        talkButton.setOnTouchListener(new PressToTalkListener(this, new VoiceRecorderCallback(this)));
        switchButton = (ImageView) findViewById(R.id.chat_switch_btn);
        switchButton.setOnClickListener(this);
    }

    private void bindListeners() {
        emotionButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the input closes the emotion or media panel. Returning false lets the
                // EditText still take focus and open the keyboard.
                hideBottomPanel();
                return false;
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // count is the number of characters inserted by this change, so any change that
                // inserts none hides the send button.
                if (count == 0) {
                    sendButton.setVisibility(View.GONE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                }
            }

        });

        listView.setOnTouchListener(touchListener);
    }

    private boolean onListTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // On finger lift while the keyboard is active, the panel is hidden while the list
                // briefly uses always-scroll mode. Normal mode is then restored, so later
                // scrolling by the user is not overridden.
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                if (inputMethodManager.isActive()) {

                    hideBottomPanel();
                }
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open bottom panel first and only leaves the screen when no panel is
        // showing.
        if (bottomFragmentHost.getVisibility()==View.VISIBLE) {
            hideBottomPanel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * localMsgId is passed to the upload task so onUploadResult can find the same row.
     */
    private void sendVoice(String voicePath, long localMsgId) {
        // Uses upload id 3 and this activity as listener. localMsgId comes back in onUploadResult.
        FileUploader task = new FileUploader(this, 3, this,
                localMsgId);
        // The id stays in PendingUploads until onUploadResult removes it on success. A failed
        // upload leaves it there.
        PendingUploads.add(localMsgId);
        task.upload(voicePath, consult.getDoctorId(),
                GetUploadRequest.MSGTYPE_VOICE);
    }

    @Override
    public void onUploadResult(String url, String path, String extra, boolean success, long msgId) {
        // On success, the uploaded URL becomes the row content and is submitted as a type 3
        // message, with the URL as both content and extras. On failure, the row is marked state 2.
        ConsultMessage message = ConsultMessageManager.findByMessageId(msgId);
        if (success) {
            message.setMessageContent(url);
            sendMessage(3, url, url, msgId);
            PendingUploads.remove(msgId);
        } else {
            message.setSendState(Integer.valueOf(2));
        }
        // Saved in both cases, so the new content or the failed state is persisted before the list
        // reloads.
        ConsultMessageManager.saveOrUpdate(message);
        refreshMessages();
    }

    /**
     * Plain send with no extra JSON. The returned id is the local id, generated when 0 was passed.
     */
    protected long sendMessage(int type, String content, String extras, long localId) {
        return submitMessage(type, content, extras, localId, null);
    }

    protected long submitMessage(int type, String content, String extras, long localId, String json) {
        // A localId of 0 means no row id was given, so the current clock is used, for example
        // 1700000000000 ms.
        if (localId == 0) {
            localId = System.currentTimeMillis();
        }
        ConsultMessageRequest request = new ConsultMessageRequest(this, 3,
                content);
        request.setFileInfo(consult.getConsultId(), type, extras);
        // The local id travels with the request as its record id. onMessageSent looks the row up
        // again using the result's sheet id.
        request.setRecordId(localId);
        if (json != null) {
            request.setExtraJson(json);
        }
        // Success and failure both use request id 50. The failure listener holds localId so it can
        // update the right row.
        request.registerListener(50, this, new SendFailureListener(localId));
        request.submit();
        return localId;
    }

    /**
     * The row found by local id gets the server's message id and status 1, plus the content and
     * time the server returned. Messages in the result are merged, or only this sheet is refreshed
     * when the result has none.
     */
    public void onMessageSent(int msgType, ConsultMessageRequest.ConsultMessageResult result) {
        // Records operation 356 with 0 on success. SendFailureListener records it with 1.
        UserOperationRecord.getInstance().addRecord5(356, 0, 1L, 0L);
        ConsultMessage message = ConsultMessageManager.findByMessageId(result.getSheetId());
        message.setMessageId(result.getMsgId());
        message.setSendState(Integer.valueOf(1));
        //服务器返回的
        message.setMessageContent(result.getContent());
        message.setTime(Tools.getMsgTime(result.getCreateTime()));
        ConsultMessageManager.saveOrUpdate(message);
        if (result.getMessages().size() > 0) {
            ConsultMessageHelper.updateMessages(result.getMessages(), false, null);
        } else {
            Set<Long> set = new HashSet<>();
            set.add(consult.getConsultId());
            ConsultMessageHelper.postConsultEvent(null, set);
        }
    }

    /**
     * Non-voice messages are stored through the voice path with a duration of 0.
     */
    protected void saveLocalMessage(String content, int type, long localMsgId) {
        saveVoiceMessage(content, type, 0, localMsgId);
    }

    /**
     * The local id is stored as the message time, and onMessageSent later overwrites it with the
     * server time. voiceDuration is 0 for non-voice messages.
     */
    protected void saveVoiceMessage(String content, int type, long voiceDuration,
                                    long localMsgId) {
        ConsultMessage message = new ConsultMessage();
        message.setConsultId(consult.getConsultId());
        message.setMessageType(type);
        message.setMessageContent(content);
        message.setVoiceDuration(Tools.voiceTimeConvertStr(voiceDuration));
        message.setTime(localMsgId);
        // Inserted and then listed at once, so the message shows before the server answers.
        ConsultMessageManager.insert(message);
        refreshMessages();
    }

    public void sendText(String textContent) {
        sendTextWithExtra(textContent, null);
    }

    public void sendTextWithExtra(String textContent, String json) {
        long localMsgId;
        // The clock value is the local row id and the message time until the server replies.
        localMsgId = System.currentTimeMillis();
        // The row is inserted before the request is submitted, so the success and failure handlers
        // have a row to update.
        saveLocalMessage(textContent, 1,
                localMsgId);
        submitMessage(1, textContent, null, localMsgId, json);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Grid cells tag their position. A value above 0 is a 1-based emotion index, and any other
        // value is the delete key.
        if (view.getTag() != null) {
            int emojiindex = Integer.parseInt(view.getTag().toString());
            if (emojiindex > 0)// 点击的是表情
            {
                Bitmap bitmap = (Bitmap) view
                        .getTag(R.id.id_emotion_bitmap);
                ImageSpan imageSpan = new ImageSpan(this, bitmap);
                // For example, tag "3" inserts emotion_strs[2], drawn as the tagged bitmap over
                // the whole token.
                String emojiStr = EmotionUtil.emotion_strs[emojiindex - 1];
                SpannableString spannableString = new SpannableString(
                        emojiStr);

                spannableString.setSpan(imageSpan, 0, emojiStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int start=inputEdit.getSelectionStart();
                int end=inputEdit.getSelectionEnd();
                // A negative selection start means the field has no cursor, so the emotion is
                // appended. Otherwise it replaces the selection, with min and max handling a
                // selection made backwards.
                if (start<0){
                    inputEdit.append(spannableString);
                }else {
                    inputEdit.getText().replace(Math.min(start,end),Math.max(start,end),spannableString,0,spannableString.length());
                }
            } else // 点击文本删除
            {
                String content = inputEdit.getText().toString();
                int locationEnd = inputEdit.getSelectionStart();
                // 光标在开头时没有可删除的内容
                if (!TextUtils.isEmpty(content) && locationEnd > 0) {
                    // Only the text before the cursor is examined. If matchString finds a token
                    // ending exactly at the cursor, for example {4, 10} with the cursor at 10,
                    // characters 4 to 9 are removed together. Otherwise a single character is
                    // deleted.
                    String cutStr=content.substring(0,locationEnd);
                    int[] res = EmotionUtil.matchString(cutStr);
                    if (res[1] != 0 && res[1] == cutStr.length()) {
                        inputEdit.getEditableText().delete(res[0], res[1]);
                    } else {
                        inputEdit.getEditableText().delete(locationEnd - 1, locationEnd);
                    }
                }
            }
        }
    }

    /**
     * Clears both button selections, so the next tap on either button opens its panel again
     * instead of closing it.
     */
    protected void hideBottomPanel() {
        bottomFragmentHost.setVisibility(View.GONE);
        addButton.setSelected(false);
        emotionButton.setSelected(false);
    }

    protected void onBottomPanelHidden() {
    }

    /**
     * State 0 comes from a press on the talk button: the panel buttons are disabled and the list
     * always scrolls to new rows. State 1 undoes this. Other values change nothing.
     */
    private void setInputEnabled(int state) {
        if (state == 0)//不可用状态
        {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            addButton.setEnabled(false);
            emotionButton.setEnabled(false);
        } else if (state == 1) {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            addButton.setEnabled(true);
            emotionButton.setEnabled(true);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    private void toggleInputMode() {
        // Switches between the text field and the hold-to-talk button. Going to voice also hides
        // the send button, the bottom panel and the keyboard.
        if (inputEdit.getVisibility() == View.VISIBLE) {
            // 软盘切换为语音
            switchButton.setImageResource(R.drawable.selector_switch_keyboard);
            inputEdit.setVisibility(View.GONE);
            talkButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            hideBottomPanel();
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        } else {
            switchButton.setImageResource(R.drawable.selector_switch_audio);
            inputEdit.setVisibility(View.VISIBLE);
            talkButton.setVisibility(View.GONE);
            // The send button comes back only when the field still holds text.
            if (!(inputEdit.getText().toString().length() <= 0)) {
                sendButton.setVisibility(View.VISIBLE);

            }
            inputEdit.requestFocus();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void handleClick(View v) {
        if (v.getId() == R.id.chat_switch_btn) {
            toggleInputMode();

        } else if (v.getId() == R.id.chat_page_send_btn) {
            // The field is cleared even when the trimmed text is blank, and blank input only shows
            // a toast.
            String msg = inputEdit.getText().toString().trim();
            inputEdit.setText("");
            if (TextUtils.isEmpty(msg)) {
                ToastUtils.showToast("不能发送空白消息");
            } else {
                sendText(msg);
            }
        } else if (v.getId() == R.id.chat_media_album_btn) {
            pickGalleryImage();

        } else if (v.getId() == R.id.chat_media_takepic_btn) {
            takeCameraPhoto();
        }

    }


    /**
     * The messages of this consult changed (ConsultMessageHelper.postConsultEvent, as after a send or
     * a doctor's reply): they are shown again.
     */
    public void onEventMainThread(ConsultIndex consultIndex) {
        // Events for other consults are ignored.
        if (consultIndex.hasConsultId(consult.getConsultId())) {
            refreshMessages();
        }
    }

    protected void refreshMessages() {
        List<ConsultMessage> messages = ConsultMessageManager
                .findPage(consult.getConsultId(), pageIndex, 9999);
        adapter.replaceItems(messages,true);

    }

    /**
     * Handles a failed send for one local row. Error 1116 marks the row state 1 and shows the
     * error. Error 1117 marks it state 1 silently. Any other code marks it failed (state 2) and
     * shows the error.
     */
    private class SendFailureListener implements Request.FailResponseListener
    {
        long messageId;

        public SendFailureListener(long messageId)
        {
            this.messageId = messageId;
        }

        @Override
        public void onFailure(int requestId, int method, int errorCode,
                              String error)
        {
            UserOperationRecord.getInstance().addRecord5(356, 1, 1L, 0L);
            if (errorCode == 1116)
            {
                ConsultMessageManager
                        .updateState(messageId, 1);
            } else if (errorCode == 1117)
            {
                ConsultMessageManager
                        .updateState(messageId, 1);
                return;
            } else {
                ConsultMessageManager
                        .updateState(messageId, 2);
            }
            ToastUtils.showToast(error);
        }

    }

    /**
     * A finished recording is saved as a voice row (type 3) under its creation time and then
     * uploaded. A press disables the panel buttons and the release enables them again.
     */
    private static class VoiceRecorderCallback implements PressToTalkListener.RecordCallback {
        private final ChatActivity activity;

        VoiceRecorderCallback(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStateChanged(int state) {
            activity.setInputEnabled(state);
        }

        @Override
        public void onRecordFinished(String filePath, long createTime, long timeLenth) {
            // Saved before upload starts, so onUploadResult can find the row by the same
            // createTime id.
            activity.saveVoiceMessage(filePath, 3, timeLenth, createTime);
            activity.sendVoice(filePath, createTime);
        }
    }
}
