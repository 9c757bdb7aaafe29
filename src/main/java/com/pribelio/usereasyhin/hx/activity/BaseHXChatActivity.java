/*
 * Runs a one-to-one chat screen that talks either to a customer-service account (chatFrom 0) or to
 * a fixed health-adviser account (chatFrom 1). On creation it reads chatFrom, builds the views,
 * then makes sure the chat SDK is logged in under the name from getHxUsername, registering that
 * account first when needed. Only after login does onLoginSuccess fetch the conversation, create
 * the message adapter and subscribe to message events, so most send paths return early until then.
 * Text and image messages are built, addressed to getChatTarget(), given visitor JSON, added to
 * the conversation and then sent; voice messages are only added and the adapter refreshed. The
 * bottom area switches between the text field, a press-to-talk button and an emotion or media
 * fragment sharing one host view, with currentFragment tracking which fragment is showing.
 */
package com.pribelio.usereasyhin.hx.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.utils.EmotionUtil;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.common.utils.Tools;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.BaseActivity;
import com.pribelio.usereasyhin.activity.CustomerServiceActivity;
import com.pribelio.usereasyhin.fragment.ChatMediaFragment;
import com.pribelio.usereasyhin.hx.HXMessageChecker;
import com.pribelio.usereasyhin.hx.adapter.ChatMessageAdapter;
import com.pribelio.usereasyhin.hx.adapter.VoicePlayer;
import com.pribelio.usereasyhin.hx.fragment.HXEmotionFragment;
import com.pribelio.usereasyhin.hx.message.MessageHelper;
import com.pribelio.usereasyhin.hx.helper.provider.HXHelperProvider;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.ui.voice.PressToTalkListener;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.PermissionUtil;
import com.pribelio.usereasyhin.utils.ToastUtils;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EMEventListener so the chat manager can deliver new-message and acknowledgement
 * events to onEvent once onLoginSuccess registers this activity; onDestroy unregisters it.
 */
public class BaseHXChatActivity extends BaseActivity implements EMEventListener {

    protected ListView messageList;
    protected LinearLayout bottomLayout;
    protected TextView askQuestionButton;
    public String pendingText;
    /**
     * Number of older messages asked for per history page; a page shorter than this marks the end
     * of history.
     */
    private final int pageSize = 20;
    private ChatMessageAdapter messageAdapter;
    private EMConversation conversation;
    private boolean isLoadingMore;
    /**
     * Starts true and is cleared once a history load returns fewer than pageSize messages, which
     * stops any further loads when the list reaches its top.
     */
    private boolean hasMoreHistory = true;

    private ImageView emotionButton;
    private ImageView addButton;
    private Button talkButton;
    private EditText inputEdit;
    private ImageView switchButton;
    private ImageView sendButton;
    private View bottomFragmentHost;
    private HXEmotionFragment emotionFragment;
    private ChatMediaFragment mediaFragment;
    /**
     * Whichever bottom fragment was last shown; each panel toggle hides it before showing its own
     * fragment, so only one fragment is visible in the shared host at a time.
     */
    private Fragment currentFragment;
    private InputMethodManager inputMethodManager;
    private ClipboardManager clipboard;
    /**
     * 0: feedback chat with customer service
     * 1: chat with the health adviser
     */
    private int chatFrom;

    private TextView replyContent;
    private View replyHeaderView;
    /**
     * Text that updateHeaderVisibility writes into the reply header; subclasses set it through
     * setReplyTips.
     */
    private String replyTips;

    /**
     * Profile of the signed-in user, or null; decides whether messages carry the user's name and
     * phone or a guest identity, and supplies the avatar URL for the adapter.
     */
    private GetPersonalInfoRequest.PersonalInfoEntity personalInfo;
    /**
     * Extra passed to the most recent sendImage call, reused by resendPendingMessage when it polls
     * for the resent message.
     */
    private String pendingExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hx_feedback);

        // A restored state wins over the launching intent so the chat type survives recreation;
        // without either, the intent default of 0 selects the customer-service chat.
        if (savedInstanceState != null) {
            chatFrom = savedInstanceState.getInt("key_chat_from");
        } else {
            chatFrom = getIntent().getIntExtra("key_chat_from", 0);
        }

        // Read once here; the adapter, the message attributes and attachVisitorInfo all use this
        // snapshot for the life of the activity.
        personalInfo = UserManager.getPersonalInfo();
        initViews();
        // Must follow initViews, because the login paths touch messageList and other views that
        // initViews looks up.
        initChatSession();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_chat_from", chatFrom);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opening the chat clears the unread counter that belongs to its chat type; the EventBus
        // post happens only when the counter was non-zero, so reopening a chat whose counter is
        // already zero posts nothing.
        if (chatFrom == 0) {
            if (SharePreferenceUtil.getInt(this, "feedback.meesage.count") != 0) {
                SharePreferenceUtil.putInt(this, "feedback.meesage.count", 0);
                EventBus.getDefault().post(28);
            }
        } else {
            if (SharePreferenceUtil.getInt(this, "health.message.count") != 0) {
                SharePreferenceUtil.putInt(this, "health.message.count", 0);
                EventBus.getDefault().post(29);
            }
        }
    }

    /**
     * Picks one of three paths: logged in as the right user, so only conversations are loaded in
     * the background; logged in as a different user, so that session is logged out and
     * registration and login start again; or not logged in, so registration and login start
     * directly.
     */
    private void initChatSession() {
        showContent();

        if (EMChat.getInstance().isLoggedIn()) {
            // The SDK session can belong to another app user, so its current user is compared with
            // the name this activity would log in with.
            if (!TextUtils.equals(getHxUsername(), EMChatManager.getInstance().getCurrentUser())) {
                EMChatManager.getInstance().logout();
                HXHelperProvider.getInstance().logout((EMCallBack) null);
                registerAndLogin();
            } else {
                ThreadUtils.runOnAsyncHandler(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs on the async handler so the main thread is not blocked; a
                            // failure is only printed, and onLoginSuccess still runs so the screen
                            // becomes usable.
                            EMChatManager.getInstance().loadAllConversations();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        onLoginSuccess();
                    }
                });
            }
        } else {
            registerAndLogin();
        }
    }

    /**
     * Tries to create the account first on every call, with a fixed password; success leads to
     * login on the UI thread, and so does the already-exists error, so one flow serves both new
     * and returning users.
     */
    public void registerAndLogin() {
        final String username = getHxUsername();

        createAccount(username, "YOUR_HX_PASSWORD", new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        login(username, "YOUR_HX_PASSWORD");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(final int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Each error code shows a toast except the already-exists case, which logs
                        // in instead; two of the codes also close the activity, and every branch
                        // then hides the loading indicator.
                        if (code == -1001) {
                            ToastUtils.showToastResource(R.string.network_exception);
                        } else if (code == -1015) {
                            // account already exists on the server
                            login(username, "YOUR_HX_PASSWORD");
                        } else if (code == -1021) {
                            Toast.makeText(getApplicationContext(), "无开放注册权限", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (code == -1025) {
                            Toast.makeText(getApplicationContext(), "用户名非法", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            ToastUtils.showToastResource(R.string.network_exception);
                        }
                        hideLoading();
                    }
                });
            }
        });
    }

    /**
     * On success the credentials are stored in the helper provider before conversations load; on
     * failure a toast naming the chat type appears and the activity finishes.
     */
    public void login(final String username, final String password) {
        EMChatManager.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                HXHelperProvider.getInstance().setUsername(username);
                HXHelperProvider.getInstance().setPassword(password);
                try {
                    // If loading conversations fails, the error is logged and onLoginSuccess
                    // still creates the adapter and registers for incoming events.
                    EMChatManager.getInstance().loadAllConversations();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called from the SDK callback thread; onLoginSuccess posts its own work to the UI
                // thread.
                onLoginSuccess();
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (chatFrom == 0) {
                            ToastUtils.showToast("联系客服失败" + message);
                        } else {
                            ToastUtils.showToast("联系健康顾问失败" + message);
                        }
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Reached from the SDK login callback or from the async handler, so all its work is posted to
     * the UI thread. markConversationRead must run first because it sets the conversation that the
     * scroll listener and every send method use.
     */
    private void onLoginSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                markConversationRead();
                String headUrl = null;
                if (personalInfo != null) {
                    headUrl = personalInfo.getHeadUrl();
                }
                // headUrl stays null when there is no profile.
                messageAdapter = new ChatMessageAdapter(BaseHXChatActivity.this, getChatTarget(), messageList, headUrl, chatFrom);
                messageList.setAdapter(messageAdapter);
                messageList.setOnScrollListener(new ScrollLoadListener());
                messageAdapter.refreshAndCheckJoin();
                ((HXMessageChecker) HXHelperProvider.getInstance()).setPersonalInfo(personalInfo);
                // Registered only after the adapter exists; refreshMessages and
                // onMessageStatusChanged still check for a null adapter before using it.
                EMChatManager.getInstance().registerEventListener(BaseHXChatActivity.this,
                        new EMNotifierEvent.Event[]{
                                EMNotifierEvent.Event.EventNewMessage,
                                EMNotifierEvent.Event.EventOfflineMessage,
                                EMNotifierEvent.Event.EventDeliveryAck,
                                EMNotifierEvent.Event.EventReadAck});
                hideLoading();
            }
        });
    }

    /**
     * Registering on the server blocks, so it runs on the async handler; the callback is therefore
     * invoked on that background thread, which is why registerAndLogin's callbacks move to the UI
     * thread. A null callback discards the outcome.
     */
    private void createAccount(final String username, final String password, final EMCallBack callback) {
        ThreadUtils.runOnAsyncHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    EMChatManager.getInstance().createAccountOnServer(username, password);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (EaseMobException e) {
                    if (callback != null) {
                        callback.onError(e.getErrorCode(), e.getMessage());
                    }
                }
            }
        });
    }

    private void markConversationRead() {
        // Stores the conversation used by history paging, every send and the resend path; because
        // it is looked up by chat target, the customer-service and health chats keep separate
        // conversations.
        conversation = EMChatManager.getInstance().getConversation(getChatTarget());
        conversation.markAllMessagesAsRead();
    }

    /**
     * Pages older history into the list when a scroll comes to rest at the top.
     */
    private class ScrollLoadListener implements AbsListView.OnScrollListener {


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Position 0 is the reply header while it is attached, or the first message
                    // otherwise; a load needs an idle scroll at the top, no load in progress and
                    // history not yet exhausted.
                    if (view.getFirstVisiblePosition() == 0 && !isLoadingMore && hasMoreHistory) {
                        List<EMMessage> olderMessages;
                        try {
                            // Loads older messages from the local database, starting before the id
                            // of the adapter's first message; any exception abandons this load
                            // without changing the flags.
                            olderMessages = conversation.loadMoreMsgFromDB(messageAdapter.getMessage(0).getMsgId(), pageSize);
                        } catch (Exception e1) {
                            break;
                        }
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }

                        // With pageSize 20, a page of 20 refreshes the list and keeps paging on, a
                        // page of 7 refreshes and stops further loads, and an empty page only
                        // stops them.
                        if (olderMessages.size() != 0) {
                            messageAdapter.requestRefresh();
                            if (olderMessages.size() != pageSize)
                                hasMoreHistory = false;
                        } else {
                            hasMoreHistory = false;
                        }
                        isLoadingMore = false;
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

    }

    /**
     * Wires the list header, the input row and the bottom panel; the header shows the
     * customer-service tip text in chat type 0 and the adviser avatar in type 1.
     */
    private void initViews() {
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        messageList = (ListView) findViewById(R.id.mListView);
        replyHeaderView = View.inflate(this, R.layout.item_feed_back_dev_reply, null);
        replyContent = (TextView) replyHeaderView.findViewById(R.id.fb_reply_content);

        if (chatFrom == 0) {
            replyContent.setText(getStringRes(R.string.feed_back_reply_tips));
        } else {
            CircleImageView civAvatar = (CircleImageView) replyHeaderView.findViewById(R.id.user_portrait);
            civAvatar.setImageResource(R.drawable.img_adviser);
        }

        // Added here, before onLoginSuccess sets the adapter, since older ListView versions only
        // accept header views added before setAdapter; updateHeaderVisibility later removes or
        // re-adds it by message count.
        messageList.addHeaderView(replyHeaderView);
        inputEdit = (EditText) findViewById(R.id.chat_edit_text);
        bottomFragmentHost = findViewById(R.id.chat_bottom_fragment_host);
        switchButton = (ImageView) findViewById(R.id.chat_switch_btn);
        talkButton = (Button) findViewById(R.id.btn_talking);
        emotionButton = (ImageView) findViewById(R.id.chat_emotion_btn);
        addButton = (ImageView) findViewById(R.id.chat_page_btn_add);
        sendButton = (ImageView) findViewById(R.id.chat_page_send_btn);
        bottomLayout = (LinearLayout) findViewById(R.id.chat_bottom_layout);
        askQuestionButton = (TextView) findViewById(R.id.btn_ask_question);
        askQuestionButton.setOnClickListener(this);

        sendButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);

        talkButton.setOnTouchListener(new PressToTalkListener(this, new PressToTalkListener.RecordCallback() {
            @Override
            public void onRecordFinished(String audioFile, long startTime, long recordTime) {
                // Dividing by 1000 truncates to whole seconds, so a recording of 2750 becomes "2",
                // which sendVoiceMessage parses back into an int.
                sendVoiceMessage(audioFile, recordTime / 1000 + "");
            }

            @Override
            public void onStateChanged(int state) {

            }
        }));

        emotionButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        addAutoHideKeyboardIgnoreView(sendButton);

        // The send and add buttons swap on whether the field has text, so in text mode exactly one
        // of them is shown.
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (inputEdit.getText().toString().length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);

                } else {
                    sendButton.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // On finger-up, an active input method closes any emotion or media panel, and the list
        // scrolls to the newest message; returning false lets the EditText still handle the touch
        // for cursor and focus.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        if (inputMethodManager.isActive()) {
                            hideBottomPanel();
                        }
                        scrollToBottom();
                        break;
                    }
                }
                return false;
            }
        });

        // Any touch on the list hides the keyboard and the bottom panel; returning false leaves
        // scrolling to the list.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                hideBottomPanel();
                return false;
            }
        });

        inputEdit.clearFocus();
    }


    /**
     * Before login creates the adapter only the field is stored; the text reaches the header the
     * next time updateHeaderVisibility runs.
     */
    protected void setReplyTips(String replyTips) {
        this.replyTips = replyTips;
        if (messageAdapter != null) {
            // The header is kept only while the conversation is empty.
            updateHeaderVisibility(messageAdapter.getCount() != 0);
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the shared fragment host and clears both panel buttons' selected state, first
     * restoring the emotion icon if it was showing the keyboard icon; the fragments themselves
     * stay attached.
     */
    private void hideBottomPanel() {
        if (bottomFragmentHost != null) {
            if (emotionButton.isSelected()) {
                emotionButton.setImageResource(R.drawable.selector_emotion_button);
            }
            bottomFragmentHost.setVisibility(View.GONE);
            addButton.setSelected(false);
            emotionButton.setSelected(false);
        }
    }

    /**
     * A missing file is ignored. The message is added to the conversation and the adapter
     * refreshed; unlike sendText, this method makes no sendMessage call.
     */
    private void sendVoiceMessage(String filePath, String length) {
        File file = new File(filePath);
        if (file.exists()) {
            try {
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
                message.setReceipt(getChatTarget());
                // length holds whole seconds from the recorder callback; a non-numeric value
                // throws and is caught below, so no message is added.
                int len = Integer.parseInt(length);
                VoiceMessageBody body = new VoiceMessageBody(file, len);
                message.addBody(body);
                attachVisitorInfo(message);
                conversation.addMessage(message);
                messageAdapter.refreshAndCheckJoin();
                setResult(RESULT_OK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Dispatches by view id after the base class has seen the click; the ask-question button also
     * uses this activity as listener but has no case here.
     */
    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.chat_switch_btn:
                // Leaving for voice mode while the emotion panel is selected resets its icon
                // first.
                if (emotionButton.isSelected()) {
                    emotionButton.setImageResource(R.drawable.selector_emotion_button);
                }
                toggleInputMode();
                break;
            case R.id.chat_emotion_btn:
                toggleEmotionPanel();
                break;
            case R.id.chat_page_btn_add:
                toggleMediaPanel();
                break;
            case R.id.chat_page_send_btn:
                sendTextInput();
                break;
        }
    }

    /**
     * A press while emotions are selected closes the panel and brings the keyboard back; otherwise
     * it hides the keyboard, swaps the shared host to the emotion fragment (created once, then
     * only shown), and marks emotion selected and add unselected.
     */
    private void toggleEmotionPanel() {
        if (emotionButton != null) {
            // Emotions are inserted into the text field, so voice mode is switched back to text
            // mode first.
            if (talkButton.getVisibility() == View.VISIBLE) {
                toggleInputMode();
            }
            if (emotionButton.isSelected()) {
                hideBottomPanel();
                emotionButton.setImageResource(R.drawable.selector_emotion_button);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                return;
            }
            emotionButton.setImageResource(R.drawable.selector_switch_keyboard);
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);

            }
            if (emotionFragment == null) {
                emotionFragment = new HXEmotionFragment();
                emotionFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        onEmotionSelected(view);
                    }
                });
                fragmentTransaction.add(R.id.chat_bottom_fragment_host, emotionFragment);
            } else {
                fragmentTransaction.show(emotionFragment);
            }
            currentFragment = emotionFragment;
            fragmentTransaction.commit();
            emotionButton.setSelected(true);
            addButton.setSelected(false);
            // When the host was hidden, the field is disabled and the host only appears in a
            // runnable 200 ms later, after the keyboard hide request; that same runnable enables
            // the field again.
            if (bottomFragmentHost.getVisibility() == View.GONE) {
                inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                inputEdit.setEnabled(false);
                bottomFragmentHost.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomFragmentHost.setVisibility(View.VISIBLE);
                        inputEdit.setEnabled(true);
                    }
                }, 200);
            }
            scrollToBottom();
        }
    }

    /**
     * The tapped cell's tag holds its index: positive values are emotions, indexed from 1 into
     * EmotionUtil.emotion_strs, and any other value acts as a delete key.
     */
    private void onEmotionSelected(View v) {
        if (v.getTag() != null) {
            int index = Integer.parseInt(v.getTag().toString());
            if (index > 0) {
                Bitmap bitmap = (Bitmap) v.getTag(R.id.id_emotion_bitmap);
                if (bitmap != null) {
                    ImageSpan imageSpan = new ImageSpan(this, bitmap);
                    // Index 1 maps to emotion_strs[0]; the code string is covered over its whole
                    // length by an ImageSpan, so it shows as the bitmap while the field's text
                    // keeps the code that is sent.
                    String emotionName = EmotionUtil.emotion_strs[index - 1];

                    SpannableString spannableString = new SpannableString(emotionName);
                    spannableString.setSpan(imageSpan, 0, emotionName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int start;
                    int end;
                    start = inputEdit.getSelectionStart();
                    end = inputEdit.getSelectionEnd();
                    // A negative selection start means the field has no cursor, so the emotion is
                    // appended; otherwise it replaces the selection, and min/max cover a backward
                    // selection such as start 5, end 2.
                    if (start < 0) {
                        inputEdit.append(spannableString);
                    } else {
                        inputEdit.getText().replace(Math.min(start, end), Math.max(start, end),
                                spannableString, 0, spannableString.length());
                    }
                }
            } else {
                // delete key: remove a whole emotion code before the cursor, or one character
                String text = inputEdit.getText().toString();
                int cursor = inputEdit.getSelectionStart();

                if (TextUtils.isEmpty(text)) {
                    return;
                }

                // Only text before the cursor is matched. When the end that matchString returns
                // equals that prefix length, an emotion code ends right at the cursor and is
                // removed as one unit; otherwise one character is deleted, and any exception from
                // delete is printed.
                text = text.substring(0, cursor);
                int[] result = EmotionUtil.matchString(text);
                try {
                    if (result[1] == 0 || result[1] != text.length()) {
                        inputEdit.getEditableText().delete(cursor - 1, cursor);
                    } else {
                        inputEdit.getEditableText().delete(result[0], result[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Works like toggleEmotionPanel for the album and camera fragment: the first press hides the
     * keyboard and shows the media fragment in the shared host, a second press hides the host and
     * toggles the keyboard back.
     */
    private void toggleMediaPanel() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (emotionButton.isSelected()) {
            emotionButton.setImageResource(R.drawable.selector_emotion_button);
        }
        if (talkButton.getVisibility() == View.VISIBLE) {
            toggleInputMode();
        }

        if (!addButton.isSelected()) {
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            if (mediaFragment == null) {
                mediaFragment = new ChatMediaFragment();
                // The album button opens the system picker, whose result returns under request
                // code 19; the take-picture button goes through openImageSelector.
                mediaFragment.setAlbumListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startImagePicker();
                    }
                });
                mediaFragment.setTakePicListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openImageSelector();
                    }
                });
                fragmentTransaction.add(R.id.chat_bottom_fragment_host, mediaFragment);

            } else {
                fragmentTransaction.show(mediaFragment);
            }
            currentFragment = mediaFragment;
            fragmentTransaction.commit();
            addButton.setSelected(true);
            emotionButton.setSelected(false);
            if (bottomFragmentHost.getVisibility() == View.GONE) {
                inputEdit.setEnabled(false);
                bottomFragmentHost.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomFragmentHost.setVisibility(View.VISIBLE);
                        inputEdit.setEnabled(true);
                    }
                }, 200);
            }

            scrollToBottom();
            inputEdit.clearFocus();
        } else {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            addButton.setSelected(false);
            bottomFragmentHost.setVisibility(View.GONE);
        }

    }

    /**
     * 打开图片选择器
     */
    public void openImageSelector() {
        // Needs the conversation from login and mounted external storage before taking a photo
        // through takeCameraPhoto; onResult below sends any non-empty file it receives.
        if (conversation == null) {
            return;
        }
        if (!MessageHelper.isExternalStorageMounted()) {
            ToastUtils.showToast("SD卡不可用");
            return;
        }

        takeCameraPhoto();
    }

    @Override
    public void onResult(File temp, int type) {
        super.onResult(temp, type);
        // A null, missing or empty file produces no message.
        if (temp != null && temp.exists() && temp.length() > 0) {
            sendImageFile(temp.getAbsolutePath());
        }
    }

    public void startImagePicker() {
        if (conversation == null) {
            return;
        }
        Intent intent;
        // Before API 19 a generic GET_CONTENT chooser limited to images is used; from 19 on,
        // ACTION_PICK on the external images store. Both answer under request code 19.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 19);
    }

    private void scrollToBottom() {
        // Posted to the list's queue with a 500 ms delay instead of run at once, so it runs after
        // work already queued there.
        messageList.postDelayed(new Runnable() {
            @Override
            public void run() {
                messageList.setSelection(messageList.getCount());
            }
        }, 500);
    }

    /**
     * Flips between text mode and press-to-talk mode, keyed on whether the EditText is visible.
     * Voice mode hides the field, send button, bottom panel and keyboard and shows add; text mode
     * restores the field, picks send or add by its content and toggles the keyboard.
     */
    protected void toggleInputMode() {
        if (inputEdit.getVisibility() == View.VISIBLE) {
            switchButton.setImageResource(R.drawable.selector_switch_keyboard);
            inputEdit.setVisibility(View.GONE);
            talkButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            hideBottomPanel();
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);

        } else {
            switchButton.setImageResource(R.drawable.selector_switch_audio);
            inputEdit.setVisibility(View.VISIBLE);
            talkButton.setVisibility(View.GONE);
            if (BaseHXChatActivity.this.inputEdit.getText().toString().length() > 0) {
                sendButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            } else {
                sendButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            }
            inputEdit.requestFocus();
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }



    private void sendTextInput() {
        String message = inputEdit.getText().toString();
        // Sends the field as typed, with an empty extra.
        sendText(message, "");
    }

    /**
     * Does nothing before login has set the conversation, or when the message is empty. The
     * message is added to the conversation before sending, so it stays there whatever the outcome;
     * both callbacks refresh the adapter.
     */
    protected void sendText(String message, final String extra) {
        if (conversation == null) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }

        try {
            final EMMessage textMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
            TextMessageBody body = new TextMessageBody(message);
            textMessage.addBody(body);
            LogUtils.debug("hxlog","环信会话:message:"+textMessage.getBody().toString());
            textMessage.setReceipt(getChatTarget());
            // In the health chat every message carries the sender's time, and the avatar and name
            // when the user has a profile.
            if (chatFrom == 1) {
                textMessage.setAttribute("timestamp", System.currentTimeMillis() + "");
                if (personalInfo != null) {
                    textMessage.setAttribute("userImg", personalInfo.getHeadUrl());
                    textMessage.setAttribute("userName", personalInfo.getClientName());
                }
            }
            attachVisitorInfo(textMessage);
            conversation.addMessage(textMessage);

            final EMCallBack emCallBack = new EMCallBack() {

                @Override
                public void onSuccess() {
                    if (chatFrom == 1) {
                        // In the health chat a delivered message is also forwarded with its extra
                        // through MessageHelper.sendToSelfServer.
                        MessageHelper.sendToSelfServer(textMessage, extra);
                    }
                    LogUtils.debug("hxlog","成功的回调-message:"+textMessage.getBody().toString());
                    messageAdapter.refreshAndCheckJoin();
                }

                @Override
                public void onError(int i, String s) {
                    messageAdapter.refreshAndCheckJoin();
                }

                @Override
                public void onProgress(int i, String s) {
                    LogUtils.debug("hxlog", "i:" + i + ",,,,,,,,,,,字符:" + s);
                }
            };

            EMChatManager.getInstance().sendMessage(textMessage, emCallBack);


            // Cleared as soon as sendMessage returns rather than in a callback; an exception
            // earlier in the block leaves the typed text in place.
            inputEdit.setText("");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug("hxlog", "Exception:" + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3 handles the copy and delete results for a message row, 19 the picker from
        // startImagePicker, 11 an image path held on the clipboard, 5 to 7 a resend after success,
        // and any other code refreshes the list when the conversation has messages.
        switch (requestCode) {
            case 3:
                switch (resultCode) {
                    case 1:
                        // The position extra indexes the adapter's messages, and the body is cast
                        // to TextMessageBody before copying.
                        EMMessage copyMsg = messageAdapter.getMessage(data.getIntExtra("position", -1));
                        clipboard.setText(((TextMessageBody) copyMsg.getBody()).getMessage());
                        break;
                    case 2:
                        EMMessage deleteMsg = messageAdapter.getMessage(data
                                .getIntExtra("position", -1));
                        conversation.removeMessage(deleteMsg.getMsgId());
                        // Reselects the row before the deleted one: a returned position of 4
                        // refreshes the list and selects row 3.
                        messageAdapter.refreshAndSelect(data.getIntExtra("position",
                                messageAdapter.getCount()) - 1);
                        break;
                }
                break;
            case 19:
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendPictureByUri(selectedImage);
                    }
                }
                break;
            case 11:
                if (!TextUtils.isEmpty(clipboard.getText())) {
                    String json = clipboard.getText().toString();
                    // Only clipboard text starting with the marker is treated as an image; the
                    // marker is stripped and the rest used as a file path.
                    if (json.startsWith("EASEMOBIMG")) {
                        String imagePath = json.replace("EASEMOBIMG", "");
                        sendImageFile(imagePath);
                    }
                }
                break;
            case 5:
            case 6:
            case 7:
                if (resultCode == RESULT_OK) resendPendingMessage();
                break;
            default:
                if (conversation.getMsgCount() > 0) {
                    messageAdapter.requestRefresh();
                    setResult(RESULT_OK);
                }
                break;
        }
    }

    protected void sendImageFile(final String imagePath) {
        sendImage(imagePath, "");
    }

    /**
     * Builds an image message that sends the original file, tags it like sendText in the health
     * chat, attaches visitor info and adds it to the conversation before sending. The extra is
     * also kept in pendingExtra for a later resend.
     */
    protected void sendImage(final String imagePath, final String extra) {
        this.pendingExtra = extra;
        final String to = getChatTarget();
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.setReceipt(to);
        final ImageMessageBody body = new ImageMessageBody(new File(imagePath));
        body.setSendOriginalImage(true);
        message.addBody(body);

        LogUtils.debug("hxlog", "url:------------------" + body.getRemoteUrl());

        if (chatFrom == 1) {
            message.setAttribute("timestamp", System.currentTimeMillis() + "");
            if (personalInfo != null) {
                message.setAttribute("userImg", personalInfo.getHeadUrl());
                message.setAttribute("userName", personalInfo.getClientName());
            }
        }


        attachVisitorInfo(message);
        conversation.addMessage(message);

        // On success a health-chat image is forwarded with its extra and the list refreshes;
        // errors are only logged here.
        EMCallBack callBack = new EMCallBack() {
            @Override
            public void onSuccess() {

                if (chatFrom == 1) {
                    MessageHelper.sendToSelfServer(message, extra);
                }
                LogUtils.debug("hxlog", "onSuccess----url:" + body.getRemoteUrl());
                messageAdapter.refreshAndCheckJoin();

            }

            @Override
            public void onError(int i, String s) {
                LogUtils.debug("hxlog", "onError----url:" + body.getRemoteUrl() + "--i:" + i + ",,,,s:" + s);

            }

            @Override
            public void onProgress(int i, String s) {

            }
        };

        EMChatManager.getInstance().sendMessage(message, callBack);
        messageList.deferNotifyDataSetChanged();
        LogUtils.debug("hxlog", "sendpic-----");
        // Marks the result OK for the activity that started this one.
        setResult(RESULT_OK);

    }

    // Checks every second (up to 30 times) whether the message id has changed; once it has,
    // the message is forwarded with its extra data.
    private void pollMessageStatus(final EMMessage emMessage, final String extra) {
        // The anonymous Handler reposts itself. tryCount values 0 through 30 each schedule another
        // check, so the id is checked at most 32 times, the last about 31.5 s after the call.
        final String id = emMessage.getMsgId();
        new Handler() {
            private int maxTries = 30;
            private int tryCount;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String newId = emMessage.getMsgId();

                // A changed id ends the polling: queued checks are cleared and the message is
                // forwarded once with its extra.
                if (!newId.equals(id)) {
                    LogUtils.debug("hxlog", "!====msgid:" + newId);
                    removeCallbacksAndMessages(null);
                    MessageHelper.sendToSelfServer(emMessage, extra);
                    return;
                }
                if (tryCount++ <= maxTries) {
                    sendEmptyMessageDelayed(0, 1000);
                } else {
                    removeCallbacksAndMessages(null);
                }
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Conversation index of the message to resend after request codes 5 to 7; being static, it is
     * shared by every instance of this class and its subclasses.
     */
    static int pendingMessageIndex;

    /**
     * Resets the message's status to CREATE and refreshes the adapter with that row selected; in
     * the health chat, when this is a HealthChatActivity, it first starts polling so the extra is
     * forwarded once the id changes.
     */
    private void resendPendingMessage() {

        EMMessage msg = conversation.getMessage(pendingMessageIndex);
        if (chatFrom == 1) {
            if (this instanceof HealthChatActivity) {
                pollMessageStatus(msg, pendingExtra);
            }
        }
        msg.status = EMMessage.Status.CREATE;
        messageAdapter.refreshAndSelect(pendingMessageIndex);

    }

    private void sendPictureByUri(Uri selectedImage) {
        LogUtils.debug("hxlog", "sendPicByUri---");
        // Without read permission this call requests it with code 90003 and returns, so this image
        // is not sent. With permission the URI is resolved through the content resolver's DATA
        // column; when the query gives no cursor, the URI's path is tried as a plain file.
        if (!PermissionUtil.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, 90003)) {
            return;
        }
        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
        if (cursor != null) {
            String picturePath = null;
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex >= 0) {
                    picturePath = cursor.getString(columnIndex);
                }
            }
            // Closed before either outcome, so the early return below leaves no open cursor.
            cursor.close();
            // A missing column, an empty result and the literal string "null" all count as not
            // found.
            if (picturePath == null || picturePath.equals("null")) {
                ToastUtils.showToast("找不到图片");
                return;
            }
            sendImageFile(picturePath);
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                ToastUtils.showToast("找不到图片");
                return;
            } else {
                LogUtils.debug("hxlog", " sendPicture(file.getAbsolutePath())----------");
                sendImageFile(file.getAbsolutePath());
            }

        }
    }

    /**
     * Every message gets a "weichat" attribute wrapping a visitor object: with a profile it
     * carries the client name as both true name and nickname, plus the phone; without one it uses
     * a guest label.
     */
    private void attachVisitorInfo(EMMessage message) {
        JSONObject jObject;
        if (personalInfo != null) {
            jObject = buildVisitorJson(personalInfo.getClientName(), null, personalInfo.getPhone(), null,
                    personalInfo.getClientName(), null, null);
        } else {
            // The guest timestamp is created once, in seconds, and saved, so later guest messages
            // from this install reuse the same label suffix.
            long timestamp = SharePreferenceUtil.getLong(BaseHXChatActivity.this, "hx.feedback.visitor.timestamp");
            if (timestamp == 0) {
                timestamp = System.currentTimeMillis() / 1000;
                SharePreferenceUtil.putLong(BaseHXChatActivity.this, "hx.feedback.visitor.timestamp", timestamp);
            }
            jObject = buildVisitorJson("[游客]" + timestamp, null, null, null,
                    "[游客]" + timestamp, null, null);
        }
        message.setAttribute("weichat", jObject);
    }

    /**
     * Null arguments are left out of the nested visitor object; the profile call above yields
     * trueName, phone and userNickname. If put throws, the partly filled object is still returned.
     */
    private JSONObject buildVisitorJson(String trueName, String qq, String phone, String companyName, String userNickname, String description, String email) {
        JSONObject object = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            if (trueName != null) jsonObject.put("trueName", trueName);
            if (qq != null) jsonObject.put("qq", qq);
            if (phone != null) jsonObject.put("phone", phone);
            if (companyName != null) jsonObject.put("companyName", companyName);
            if (userNickname != null) jsonObject.put("userNickname", userNickname);
            if (description != null) jsonObject.put("description", description);
            if (email != null) jsonObject.put("email", email);
            object.put("visitor", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void onTitleRightIconClick(View v) {
        CustomerServiceActivity.start(this);
    }

    /**
     * With uin 0 the device IMEI is the chat username; otherwise it is "mm_" plus the uin, so uin
     * 42 becomes "mm_42". initChatSession compares this with the SDK's current user to decide
     * whether to log in again.
     */
    public String getHxUsername() {
        String appUid = String.valueOf(EHApp.getInstance().getUserUin());
        if (EHApp.getInstance().getUserUin() == 0) {
            appUid = Tools.getIMEI(this);
        } else {
            appUid = "mm_" + appUid;
        }
        return appUid;
    }

    @Override
    public void onEvent(EMNotifierEvent emNotifierEvent) {

        LogUtils.debug("hxlog", "HXFeedbackActivity onEvent");
        switch (emNotifierEvent.getEvent()) {
            case EventNewMessage:
                LogUtils.debug("hxlog", "EventNewMessage");
                EMMessage newMessage = (EMMessage) emNotifierEvent.getData();
                LogUtils.debug("hxlog", "EventNewMessage------message:" + newMessage.getBody());
                // Keeps the "mmh_" default only if reading the visitor_id attribute throws; the
                // exception is printed and the default is passed on.
                String visitorId = "mmh_";
                try {
                    visitorId = newMessage.getStringAttribute("visitor_id");
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
                // Group and chat-room messages are matched by recipient, others by sender; only
                // messages from the current chat target refresh this list, but onVisitorIdReceived
                // runs for each new message.
                String from = newMessage.getChatType() == EMMessage.ChatType.GroupChat
                        || newMessage.getChatType() == EMMessage.ChatType.ChatRoom ? newMessage.getTo() : newMessage.getFrom();
                if (from.equals(getChatTarget())) {
                    refreshMessages();
                }
                LogUtils.debug("hxlog", "BaseHXChatActivity:onEvent---visitor_id:" + visitorId);
                onVisitorIdReceived(visitorId);
                break;
            case EventDeliveryAck:
                onMessageStatusChanged();
                break;
            case EventReadAck:
                onMessageStatusChanged();
                break;
            case EventOfflineMessage:
                onMessageStatusChanged();
                break;
            case EventMessageChanged:
                com.apkfuns.logutils.LogUtils.d("EventMessageChanged");
                if (emNotifierEvent.getData() != null && emNotifierEvent.getData() instanceof EMMessage) {
                    EMMessage message = (EMMessage) emNotifierEvent.getData();
                    if (message != null) {
                        com.apkfuns.logutils.LogUtils.d("EventMessageChanged msgId-->" + message.getMsgId());
                    }
                }
                break;
        }
    }

    /**
     * Empty hook for subclasses, called once per new-message event with the id read from that
     * message.
     */
    protected void onVisitorIdReceived(String visitorId) {
    }

    private void refreshMessages() {
        // Skipped until login has created the adapter.
        if (messageAdapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messageAdapter.refreshAndCheckJoin();
                }
            });
        }
    }

    private void onMessageStatusChanged() {
        if (messageAdapter != null)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messageAdapter.requestRefresh();
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug("hxlog", "BaseHXChatActivity 销毁了----");
        EMChatManager.getInstance().unregisterEventListener(this);
        VoicePlayer.stopAll();
    }

    private String getChatTarget() {
        // Customer-service chats go to the value Tools.getStringMetaValue returns for
        // HX_CUSTOMER_ACCOUNT, health chats to the fixed account "healthadmin"; the conversation
        // lookup, message receipts and event filtering all use this target.
        return chatFrom == 0 ?
                Tools.getStringMetaValue(this, "HX_CUSTOMER_ACCOUNT") :
                "healthadmin";
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on a granted result: code 90001 calls takeCameraPhoto, and code 90003, the one
        // sendPictureByUri requests, calls pickGalleryImage.
        PermissionUtil.onPermissionResult(requestCode, permissions, grantResults, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                if (requestCode == 90001) {
                    takeCameraPhoto();
                } else if (requestCode == 90003) {
                    BaseHXChatActivity.this.pickGalleryImage();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open emotion or media panel; only a press with the panel hidden
        // leaves the screen.
        if (bottomFragmentHost.getVisibility() == View.VISIBLE) {
            hideBottomPanel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Keeps the reply header attached only while there are no messages; the header-count checks
     * stop it being added twice or removed when absent, and any exception is printed. The tip text
     * is rewritten either way, so a null replyTips leaves the header text empty.
     */
    public void updateHeaderVisibility(boolean hasMessages) {
        try {
            if (hasMessages) {
                if (messageList.getHeaderViewsCount() > 0) {
                    messageList.removeHeaderView(replyHeaderView);
                }
            } else {
                if (messageList.getHeaderViewsCount() == 0) {
                    messageList.addHeaderView(replyHeaderView);
                }
            }
            replyContent.setText(replyTips);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
