/*
 * Builds the shared chat screen for an emergency consult and keeps its input controls, bottom
 * panels and status views consistent with the consult's state. initViews reads the conversation
 * field without a null check, so that field must be set first. setListeners uses the views that
 * initViews finds, so it must run after it. initViews wires the message list (an optional symptom
 * header and a case-number footer), the text and voice input row and the emotion and media panels,
 * then calls updateViewsByStatus to choose the bottom views, countdown and health bar. The click
 * and touch listeners and toggleInputMode share the input mode, the bottom fragment host, the soft
 * keyboard and the selected state of the emotion and add buttons, and handleClick sends the
 * remaining buttons to other screens.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.EmotionUtil;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.common.view.RoundedImageView;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.EmergencyChatAdapter;
import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.entity.Reward;
import com.pribelio.usereasyhin.fragment.ChatMediaFragment;
import com.pribelio.usereasyhin.fragment.EmotionFragment;
import com.pribelio.usereasyhin.manager.ConversationManager;
import com.pribelio.usereasyhin.manager.HealthProgramManager;
import com.pribelio.usereasyhin.ui.voice.PressToTalkListener;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.ConsultStateNotifier;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.UrlRouter;
import com.pribelio.usereasyhin.view.CountdownProgressView;
import com.pribelio.usereasyhin.view.PullToRefreshListView;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * @decription 急诊聊天界面抽象父类
 */
public abstract class EmergencyChatUiActivity extends BaseActivity implements EmergencyChatAdapter.OnReloadListener, PullToRefreshListView.RefreshListener {

    /**
     * The pull-to-refresh wrapper and the ListView inside it. Load-more is turned off in
     * initViews, and pull refresh is switched on or off for each consult state in
     * updateViewsByStatus.
     */
    protected PullToRefreshListView refreshListView;
    protected ListView listView;
    protected EmergencyChatAdapter adapter;
    protected Button renewButton;
    protected Button talkingButton;
    protected ImageView switchButton;
    protected ImageView sendButton;
    protected ImageView addButton;
    protected ImageView emotionButton;
    protected EditText editText;
    protected View bottomFragmentHost;
    protected TextView waitingText;
    protected CountdownProgressView countdownView;
    protected View renewLayout; //续问
    protected View thanksDoctorView; //谢谢医生
    protected View overView; // 聊天结束视图
    protected View bottomLineView; //聊天结束上面的分割线
    protected View caseLayout;
    protected TextView telCaseText; //病例号
    protected Button btnNotRenew; //暂时不续问
    /**
     * Assigned only in setListeners, so onStop checks it for null in case that method never ran.
     */
    protected InputMethodManager inputMethodManager;
    protected EmotionFragment emotionFragment; //表情
    protected ChatMediaFragment mediaFragment; //图片视频
    /**
     * The fragment now shown in the bottom host, either emotionFragment or mediaFragment. Each
     * panel switch hides it before showing or adding the other one, so each fragment is added once
     * and after that only shown or hidden.
     */
    protected Fragment currentFragment;
    protected EHOrder order;
    protected Conversation conversation;
    /**
     * Set to false whenever a bottom panel opens; nothing in this class sets it to true.
     */
    protected boolean keyboardVisible;
    protected View inProgressView; // input row, shown while the consult runs
    protected View startedConsultView; // bottom bar, shown once the consult has started

    /**
     * 语音消息回调
     * @param voicePath 语音文件路径
     * @param voiceDuration 语音时长
     */
    protected abstract void onVoiceRecorded(String voicePath, long voiceDuration);

    /**
     * 倒计时结束回调
     */
    protected abstract void onCountdownFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_chat);
        // Binds the health bar views. This has to happen before updateViewsByStatus runs, because
        // that method and updateHealthButton use healthLayout and healthRightButton without null
        // checks.
        initHealthBar();
    }

    @Override
    protected void initTitleBar(ImageView leftImg, TextView titleText, Button rightButton, ImageView rightImg) {
        super.initTitleBar(leftImg, titleText, rightButton, rightImg);
        leftImg.setVisibility(View.VISIBLE);
        // The title is empty while no conversation is assigned; otherwise it is the value of
        // getDoctorAvatar() followed by 医生.
        titleText.setText(conversation == null ? "" : conversation.getDoctorAvatar() + "医生");
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setBackgroundResource(R.drawable.selector_menu_item);
        rightImg.setImageResource(R.mipmap.ic_more);
    }

    @Override
    public void onPause() {
        // Clears the edit text's focus on every pause; the null check covers a pause that happens
        // before initViews has found the view.
        if (editText != null)
            editText.clearFocus();
        super.onPause();
    }


    @Override
    protected void onStop() {
        // isActive() reports whether a view is active in the input method; the keyboard is hidden
        // through the edit text's window token so it does not stay up after the screen stops.
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops any voice message still playing and halts the countdown, so neither keeps running,
        // or ticks into onCountdownFinished, after the activity is destroyed.
        if (adapter != null)
            adapter.stopVoicePlayback();
        if (countdownView != null)
            countdownView.stop();
        super.onDestroy();
    }

    /**
     * 初始化视图
     */
    protected void initViews() {
        countdownView = (CountdownProgressView) findViewById(R.id.progress_countdown);

        bottomFragmentHost = findViewById(R.id.chat_bottom_fragment_host);
        editText = (EditText) findViewById(R.id.chat_edit_text);
        // The input row and the bottom bar are not looked up by id but taken as the edit text's
        // parent and grandparent. Moving the edit text to another container in the layout would
        // change which views updateViewsByStatus shows and hides.
        inProgressView = (View) editText.getParent();
        startedConsultView = (View) inProgressView.getParent();
        sendButton = (ImageView) findViewById(R.id.chat_page_send_btn);
        sendButton.setOnClickListener(this);
        // 追加忽略点击区域
        addAutoHideKeyboardIgnoreView(sendButton);

        emotionButton = (ImageView) findViewById(R.id.chat_emotion_btn);
        addButton = (ImageView) findViewById(R.id.chat_page_btn_add);

        // init listView
        refreshListView = (PullToRefreshListView) findViewById(R.id.view_pull_to_refresh);
        // Only pull-down refresh is used: load-more is disabled and its footer hidden, and refresh
        // callbacks come to this activity as the RefreshListener.
        refreshListView.setLoadMoreEnable(false);
        refreshListView.setLoadMoreFooterViewVisibility(View.GONE);
        refreshListView.setOnPullToRefreshListener(this);
        listView = refreshListView.getListView();
        // The symptom header is added when there is a group name, or when the extra JSON is
        // non-empty and not the literal []. Since && binds tighter than ||, a group name alone is
        // enough; with no group name, extra JSON of ["u1"] still adds the header and [] does not.
        if(EHUtils.isNotEmpty(conversation.getGroupName())
                || EHUtils.isNotEmpty(conversation.getExtraJson()) && !"[]".equals(conversation.getExtraJson()) ) {
            listView.addHeaderView(createSymptomHeader(conversation.getGroupName(), conversation.getExtraJson()));
        }
        // Despite the method's name, the case view is added as a list footer, so it sits below the
        // last message.
        listView.addFooterView(createCaseHeader());
        // The adapter starts with a null data list and reports reload requests back to this
        // activity.
        adapter = new EmergencyChatAdapter(this, null, conversation);
        adapter.setReloadListener(this);
        listView.setAdapter(adapter);

        // bottom view
        waitingText = (TextView) findViewById(R.id.text_waiting);
        talkingButton = (Button) findViewById(R.id.btn_talking);
        // Only the recorded duration is passed on; the create time is not used.
        talkingButton.setOnTouchListener(new PressToTalkListener(this, new PressToTalkListener.RecordCallback() {
            @Override
            public void onRecordFinished(String voicePath, long createTime, long voiceDuration) {
                onVoiceRecorded(voicePath, voiceDuration);
            }

            @Override
            public void onStateChanged(int currentState) {
                // 设置输入框可用状态
                setInputEnabled(currentState);
            }
        }));
        switchButton = (ImageView) findViewById(R.id.chat_switch_btn);
        switchButton.setOnClickListener(this);

        thanksDoctorView = findViewById(R.id.text_thanks_doctor);
        thanksDoctorView.setOnClickListener(this);

        bottomLineView = findViewById(R.id.chat_bottom_line);

        overView = findViewById(R.id.layout_over);
        // Both buttons sit inside the chat-over layout, so they are found through overView; their
        // clicks are sorted out by id in handleClick.
        overView.findViewById(R.id.btn_again_ask).setOnClickListener(this);
        overView.findViewById(R.id.btn_reward).setOnClickListener(this);

        //续问
        renewLayout = findViewById(R.id.layout_renew);
        renewButton = (Button) findViewById(R.id.btn_renew);
        btnNotRenew = (Button) findViewById(R.id.btn_not_renew);

        // Sets the first visibility of every bottom view. It must come after all the lookups above
        // because each branch touches several of these fields.
        updateViewsByStatus();
    }

    private void initHealthBar() {
        healthLayout = ((LinearLayout) findViewById(R.id.layout_health));
        healthRightButton = (Button) findViewById(R.id.btn_health_right);
        findViewById(R.id.btn_join_health).setOnClickListener(this);
        healthRightButton.setOnClickListener(this);
        healthLayout.setBackgroundColor(Color.WHITE);
    }

    /**
     * 添加监听器
     */
    protected void setListeners() {
        // These two buttons go to the private clickListener, not handleClick; that listener
        // switches the bottom fragments, the keyboard and the button selection together.
        emotionButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        // Must be assigned before the listeners below can fire, since the edit text and list touch
        // handlers call it without a null check.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // When a touch on the edit text ends, any open bottom panel is closed if the
                    // input method is active, and the list scrolls to its end after
                    // scrollToBottom's delay.
                    case MotionEvent.ACTION_UP:
                        if (inputMethodManager.isActive()) {
                            hideBottomPanels();
                        }
                        scrollToBottom();
                        break;
                    default:
                        break;
                }
                // Returning false lets the EditText still handle the touch itself, so the cursor
                // moves and the keyboard can open as usual.
                return false;
            }
        });
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Swaps the add button for the send button whenever the box holds text: typing "a"
                // shows send and hides add, and deleting back to empty brings add back.
                if (EmergencyChatUiActivity.this.editText.getText().toString().length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                } else {
                    sendButton.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                }
            }
        });
        listView.setOnTouchListener(listTouchListener);
    }


    /**
     * Inflates against listView without attaching, so the header gets list layout params. The flow
     * layout is hidden only when imgJson is empty, so a JSON of [] leaves it visible with no
     * images.
     */
    private View createSymptomHeader(String symptom, final String imgJson) {
        View symptomView = inflater.inflate(R.layout.item_emergency_consult_symptom, listView, false);
        TextView symptomTextView = (TextView) symptomView.findViewById(R.id.symptom_detail);
        symptomTextView.setText(symptom);
        FlowLayout flowLayout = (FlowLayout) symptomView.findViewById(R.id.pic_flow_layout);
        if (EHUtils.isNotEmpty(imgJson)) {
            // Each thumbnail is a 50 dp square, converted to pixels once and shared by every image
            // through one LayoutParams with small right and top margins.
            int height = DensityUtil.dip2px(50f);
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(height, height);
            params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.size_micro);
            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.size_micro);
            try {
                JSONArray imgArray = new JSONArray(imgJson);
                for (int j = 0; j < imgArray.length(); j++) {
                    // Each entry is cast to String. A non-string entry or malformed JSON throws,
                    // the catch below logs it, and any thumbnails already added stay in place.
                    final String url = (String) imgArray.get(j);
                    RoundedImageView imageView = new RoundedImageView(this);
                    imageView.setCornerRadius(10f);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click passes both the tapped URL and the whole JSON, so the
                            // browser can open on the tapped image within the full list.
                            onSymptomImageClick(url, imgJson);
                        }
                    });
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    flowLayout.addView(imageView, params);
                    ImageLoader.loadImage(imageView, url, R.mipmap.chat_pic_loading);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            flowLayout.setVisibility(View.GONE);
        }

        return symptomView;
    }

    private View createCaseHeader() {
        // Inflated with no parent and then added as a footer in initViews. caseLayout and
        // telCaseText are kept in fields so showCaseInfo can reveal the case number later.
        View caseHeaderView = View.inflate(this, R.layout.view_quick_case_header, null);
        caseLayout = caseHeaderView.findViewById(R.id.case_layout);
        telCaseText = (TextView) caseHeaderView.findViewById(R.id.tel_case_text);
        String caseId = conversation.getSessionKey();
        // With no session key only the case row is hidden; the footer view itself is still added.
        if (EHUtils.isNullOrEmpty(caseId)) {
            caseLayout.setVisibility(View.GONE);
        }else{
            telCaseText.setText(caseId);
        }
        return caseHeaderView;
    }

    /**
     * Reveals the case row after the footer was built without one, for example once a session key
     * has been set. It does nothing if the key is still empty or the row is already visible.
     */
    protected void showCaseInfo(){
        String caseId = conversation.getSessionKey();
        if(!EHUtils.isNullOrEmpty(caseId) && caseLayout.getVisibility() == View.GONE){
            caseLayout.setVisibility(View.VISIBLE);
            telCaseText.setText(caseId);
        }
    }

    private void onSymptomImageClick(String url, String imgJson) {
        // UiUtils.isFastClick filters out repeated taps. A tap that passes closes the keyboard and
        // any bottom panel before the browser opens.
        if (!UiUtils.isFastClick()) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            hideBottomPanels();
            showImageBrowser(url, imgJson);
        }
    }

    public void showImageBrowser(String url, String imagesJson){
        // Builds the URL list from the JSON and opens the browser at the tapped image. Empty JSON
        // gives an empty list at position 0, and a parse failure keeps the entries read so far.
        ArrayList<String> imageUrls = new ArrayList<>();
        int pos = 0;
        if(EHUtils.isNotEmpty(imagesJson)) {
            try {
                JSONArray array = new JSONArray(imagesJson);
                for(int i= 0 ; i < array.length(); i++){
                    String imgUrl= (String) array.get(i);
                    imageUrls.add(imgUrl);
                    // When the tapped URL appears more than once, the last match wins: for
                    // ["a","b","a"] and url "a", pos ends as 2.
                    if(imgUrl.equals(url))
                        pos = (imageUrls.size() -1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ImageBrowseActivity.launch(this, imageUrls, pos);
    }

    /**
     * Closes the bottom panel area and clears both button selections. The emotion icon is reset
     * only when it was selected, that is, showing the keyboard icon. Does nothing before initViews
     * has found the host.
     */
    protected void hideBottomPanels() {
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
     * Opens, switches or closes the emotion and media panels. The two branches mirror each other,
     * differing only in which fragment is shown and which button ends up selected.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (UiUtils.isFastClick()) {
                return;
            }
            // From voice mode the text row is restored first, so a panel always opens beside the
            // edit text.
            if (talkingButton.getVisibility() == View.VISIBLE) {
                toggleInputMode();
            }
            if (v.getId() == R.id.chat_emotion_btn) {
                // A second tap on the selected emotion button closes the panel and toggles the
                // soft keyboard back.
                if (emotionButton.isSelected()) {
                    // 键盘状态是表情
                    emotionButton.setSelected(false);
                    bottomFragmentHost.setVisibility(View.GONE);
                    emotionButton.setImageResource(R.drawable.selector_emotion_button);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    emotionButton.setImageResource(R.drawable.selector_switch_keyboard);
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    // Hides whichever fragment is showing, then adds the emotion fragment on first
                    // use or shows the existing one. currentFragment is updated before the commit
                    // so the next switch hides the right fragment.
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (currentFragment != null) {
                        fragmentTransaction.hide(currentFragment);
                    }
                    if (emotionFragment == null) {
                        emotionFragment = new EmotionFragment();
                        emotionFragment.setOnItemClickListener(emotionItemClickListener);
                        fragmentTransaction.add(R.id.chat_bottom_fragment_host, emotionFragment);
                    } else {
                        fragmentTransaction.show(emotionFragment);
                    }
                    currentFragment = emotionFragment;
                    fragmentTransaction.commit();
                    emotionButton.setSelected(true);
                    addButton.setSelected(false);

                    // When the host is hidden, the keyboard is hidden and the host appears 200 ms
                    // later. The edit text stays disabled during that gap and is re-enabled
                    // together with the host. If the host is already visible, as when switching
                    // from the media panel, the fragment swap alone is enough.
                    if (bottomFragmentHost.getVisibility() == View.GONE) {
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        keyboardVisible = false;
                        editText.setEnabled(false);
                        bottomFragmentHost.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bottomFragmentHost.setVisibility(View.VISIBLE);
                                editText.setEnabled(true);
                            }
                        }, 200);
                    }
                    scrollToBottom();
                }
            } else if (v.getId() == R.id.chat_page_btn_add) {// 图形按钮添加多媒体消息
                if (emotionButton.isSelected()) {
                    emotionButton.setImageResource(R.drawable.selector_emotion_button);
                }
                if (talkingButton.getVisibility() == View.VISIBLE) {
                    toggleInputMode();
                }
                // A second tap on the selected add button closes the panel and toggles the
                // keyboard, as in the emotion branch.
                if (addButton.isSelected()) {
                    addButton.setSelected(false);
                    bottomFragmentHost.setVisibility(View.GONE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if (currentFragment != null) {
                        transaction.hide(currentFragment);
                    }
                    if (mediaFragment == null) {
                        mediaFragment = new ChatMediaFragment();
                        // The activity receives the media fragment's album and camera clicks;
                        // handleClick maps those ids to pickGalleryImage and takeCameraPhoto.
                        mediaFragment.setAlbumListener(EmergencyChatUiActivity.this);
                        mediaFragment.setTakePicListener(EmergencyChatUiActivity.this);
                        transaction.add(R.id.chat_bottom_fragment_host, mediaFragment);
                    } else {
                        transaction.show(mediaFragment);
                    }
                    currentFragment = mediaFragment;
                    transaction.commit();

                    addButton.setSelected(true);
                    emotionButton.setSelected(false);

                    if (bottomFragmentHost.getVisibility() == View.GONE) {
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        keyboardVisible = false;
                        editText.setEnabled(false);
                        bottomFragmentHost.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bottomFragmentHost.setVisibility(View.VISIBLE);
                                editText.setEnabled(true);
                            }
                        }, 200);
                    }
                }
                scrollToBottom();
            }

        }
    };


    private View.OnTouchListener listTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press anywhere on the list hides the keyboard through both the edit text's
                    // and the list's window tokens and closes the bottom panels; returning false
                    // keeps scrolling and item clicks working.
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    hideBottomPanels();
                    break;
            }
            return false;
        }
    };


    /**
     * Recorder state 0 disables the add and emotion buttons and state 1 enables them again; any
     * other state leaves them as they are.
     */
    private void setInputEnabled(int currentState) {
        if (currentState == 0) {
            addButton.setEnabled(false);
            emotionButton.setEnabled(false);
        } else if (currentState == 1) {
            addButton.setEnabled(true);
            emotionButton.setEnabled(true);
        }
    }

    /**
     * Switches between text and voice input. Text to voice hides the edit text, shows the talk and
     * add buttons, closes the panels and hides the keyboard. Voice to text chooses send or add
     * from the text already typed, focuses the edit text and toggles the keyboard.
     */
    protected void toggleInputMode() {
        if (editText.getVisibility() == View.VISIBLE) {
            switchButton.setImageResource(R.drawable.selector_switch_keyboard);
            editText.setVisibility(View.GONE);
            talkingButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);

            hideBottomPanels();
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } else {
            switchButton.setImageResource(R.drawable.selector_switch_audio);
            editText.setVisibility(View.VISIBLE);
            talkingButton.setVisibility(View.GONE);
            if (editText.getText().toString().length() > 0) {
                sendButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            } else {
                sendButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            }
            editText.requestFocus();
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 更新问诊视图
     */
    protected void updateViewsByStatus() {
        // A shared consult state of 8 is checked first and overrides the consult type: the input
        // and status views are hidden and refresh is turned off. Views this branch does not touch,
        // such as overView and startedConsultView, keep their earlier visibility.
        if (ConsultStateNotifier.consultState == 8) {
            waitingText.setVisibility(View.GONE);
            bottomLineView.setVisibility(View.GONE);
            countdownView.setVisibility(View.GONE);
            inProgressView.setVisibility(View.GONE);
            thanksDoctorView.setVisibility(View.GONE);
            refreshListView.setRefreshEnable(false);
            renewLayout.setVisibility(View.GONE);
        } else if (conversation.getConsultType() == 3 && conversation.getIsTop() != 6) {
            bottomLineView.setVisibility(View.INVISIBLE);
            countdownView.setVisibility(View.GONE);
            inProgressView.setVisibility(View.GONE);
            waitingText.setVisibility(View.GONE);
            refreshListView.setRefreshEnable(true);
            startedConsultView.setVisibility(View.VISIBLE);
            renewLayout.setVisibility(View.GONE);
            // Message type 0 shows the thanks-doctor link and gives the health button value 1
            // (evaluate); any other value shows the over layout and gives it value 0 (reward).
            if (conversation.getMessageType() == 0) {
                thanksDoctorView.setVisibility(View.VISIBLE);
                overView.setVisibility(View.GONE);
                updateHealthButton(1);
            } else {
                thanksDoctorView.setVisibility(View.GONE);
                overView.setVisibility(View.VISIBLE);
                updateHealthButton(0);
            }
        } else if (conversation.getConsultType() == 2) {
            overView.setVisibility(View.GONE);
            bottomLineView.setVisibility(View.VISIBLE);
            waitingText.setVisibility(View.GONE);
            inProgressView.setVisibility(View.VISIBLE);
            thanksDoctorView.setVisibility(View.GONE);
            refreshListView.setRefreshEnable(true);
            startedConsultView.setVisibility(View.VISIBLE);
            if (conversation.getIsGroup() == 1)//可以续问
                renewLayout.setVisibility(View.VISIBLE);
            else
                renewLayout.setVisibility(View.GONE);
            // The countdown shows only while more than one second remains; exactly 1000 ms or less
            // hides it. Its maximum is lastSendTime and its warning time a fifth of that, so a
            // lastSendTime of 300000 gives a warning time of 60000.
            long remainTime = ConversationManager.getRemainingCountdownMillis();
            if (remainTime > 1000) {
                countdownView.setVisibility(View.VISIBLE);
                countdownView.setOnTickListener(new CountdownProgressView.OnTickListener() {
                    @Override
                    public void onTick(long tickTime) {
                        // This is the only branch that registers a tick listener here. A tick of 0
                        // hands control to the subclass through onCountdownFinished.
                        if (tickTime == 0) {
                            onCountdownFinished();
                        }
                    }
                });
                setupCountdown(conversation.getLastSendTime(), remainTime,
                        (long) (conversation.getLastSendTime() * 0.2), 1000);
            } else {
                countdownView.setVisibility(View.GONE);
            }
        } else if (conversation.getConsultType() == 0) {
            // Type 0 shows only the waiting text and hides the whole bottom bar, with refresh
            // disabled.
            waitingText.setVisibility(View.VISIBLE);
            bottomLineView.setVisibility(View.GONE);
            countdownView.setVisibility(View.GONE);
            inProgressView.setVisibility(View.GONE);
            thanksDoctorView.setVisibility(View.GONE);
            refreshListView.setRefreshEnable(false);
            startedConsultView.setVisibility(View.GONE);
            renewLayout.setVisibility(View.GONE);
        } else if (conversation.getConsultType() == 1) {
            waitingText.setVisibility(View.GONE);
            bottomLineView.setVisibility(View.GONE);
            inProgressView.setVisibility(View.GONE);
            thanksDoctorView.setVisibility(View.GONE);
            refreshListView.setRefreshEnable(false);
            startedConsultView.setVisibility(View.GONE);
            renewLayout.setVisibility(View.GONE);
            // Same countdown rule as type 2, but measured against startTime: a startTime of 600000
            // gives a warning time of 120000. No tick listener is set in this branch.
            long remainTime = ConversationManager.getRemainingCountdownMillis();
            if (remainTime > 1000) {
                countdownView.setVisibility(View.VISIBLE);
                setupCountdown(conversation.getStartTime(), remainTime,
                        (long) (conversation.getStartTime() * 0.2), 1000);
            } else {
                countdownView.setVisibility(View.GONE);
            }
        }
        /**
         * 底部健康计划选项栏
         */
        if (HealthProgramManager.getInstance().isLoaded()) {
            // The health bar follows the views chosen above. It shows only when the health program
            // has loaded and either the thanks link or the over layout is visible. Those
            // visibilities are read after the branch ran, so a branch that leaves overView alone
            // uses its earlier state.
            int thanksVisible = thanksDoctorView.getVisibility();
            int overVisible = overView.getVisibility();
            if (thanksVisible == View.VISIBLE || overVisible == View.VISIBLE) {
                healthLayout.setVisibility(View.VISIBLE);
                UiUtils.setMargin(refreshListView, 10, 3);
            } else {
                healthLayout.setVisibility(View.GONE);
            }
        } else {
            healthLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Bound in initHealthBar during onCreate; updateViewsByStatus and updateHealthButton use them
     * without null checks.
     */
    private LinearLayout healthLayout;
    private Button healthRightButton;

    // 0: 赞赏医生, 1: 评价医生
    private void updateHealthButton(int value) {
        // Any value other than 0 gets the evaluate label, but handleClick acts only on the tags 0
        // and 1.
        healthRightButton.setText(value == 0 ? "赞赏医生" : "评价医生");
        // The tag is read back as an int in handleClick. 0 opens the reward screen, 1 the
        // evaluation screen; the button stays hidden until it has its word and tag.
        healthRightButton.setTag(value);
        healthRightButton.setVisibility(View.VISIBLE);
    }

    /**
     * All four settings are applied before start(), so the view starts from the remaining time and
     * ticks every interval ms; both callers pass 1000.
     */
    private void setupCountdown(long startTime, long remainingTime, long warnTime, long interval) {
        countdownView.setMax(startTime);
        countdownView.setProgress(remainingTime);
        countdownView.setWarningTime(warnTime);
        countdownView.setInterval(interval);
        countdownView.start();
    }


    @Override
    protected void handleClick(View v) {
        // The base class handles its own ids first; the cases below add this screen's buttons.
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.chat_switch_btn:
                if (emotionButton.isSelected()) {
                    emotionButton.setImageResource(R.drawable.selector_emotion_button);
                }
                toggleInputMode();
                break;
            case R.id.btn_again_ask:
                // Opens the doctor profile with conversation.getUnreadCount() as its argument, the
                // same value openReward passes as the doctor id.
                DoctorProfileActivity.start(this, conversation.getUnreadCount());
                break;
            case R.id.btn_reward:
                openReward();
                break;
            case R.id.text_thanks_doctor:
                EmergencyEvaluateActivity.start(this, conversation);
                break;
            case R.id.chat_media_album_btn:// 选择相册照片
                pickGalleryImage();
                break;
            case R.id.chat_media_takepic_btn:// 拍照
                takeCameraPhoto();
                break;
            case R.id.btn_join_health:
                UrlRouter.openResumePage(this, 7);
                break;
            case R.id.btn_health_right:
                // The tag is set by updateHealthButton. Before that call it is null and the click
                // is ignored.
                if (v.getTag() != null) {
                    int healthValue = (int) v.getTag();
                    if (healthValue == 0) {
                        // 赞赏点击
                        openReward();
                    } else if (healthValue == 1) {
                        // 评价医生
                        EmergencyEvaluateActivity.start(this, conversation);
                    }
                }
                break;
        }
    }

    protected void openReward() {
        // Copies fields from the conversation into a Reward and opens the reward screen, with the
        // interrogation type fixed at 1. The id comes from getUnreadCount(), the name from
        // getDoctorAvatar() and the avatar from getDoctorDepartment(). The name getter matches the
        // title bar, which also shows getDoctorAvatar().
        Reward reward = new Reward();
        reward.setDoctorId(conversation.getUnreadCount());
        reward.setDoctorName(conversation.getDoctorAvatar());
        reward.setDoctorAvatar(conversation.getDoctorDepartment());
        reward.setInterrogationType(1);
        reward.setInterrogationId(conversation.getConsultId());
        RewardDoctorActivity.start(this, reward);
    }


    @Override
    protected void onTitleParentClick() {
        super.onTitleParentClick();
        // A tap on the title parent jumps the list to position 0, which is the symptom header when
        // one was added.
        listView.setSelection(0);
    }

    /**
     * 表情索引
     */
    private AdapterView.OnItemClickListener emotionItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Items without a tag and fast repeat taps are ignored. A positive tag is an emotion;
            // any other tag acts as the delete key.
            if (view.getTag() == null || UiUtils.isFastClick())
                return;
            int index = (int) view.getTag();
            if (index > 0) {
                Bitmap bitmap = (Bitmap) view.getTag(R.id.id_emotion_bitmap);
                ImageSpan imageSpan = new ImageSpan(EmergencyChatUiActivity.this, bitmap);
                // Tags are 1-based, so tag 3 inserts emotion_strs[2]. An ImageSpan over the whole
                // code keeps it as text in the box while drawing the item's bitmap.
                String emotionText = EmotionUtil.emotion_strs[index - 1];
                SpannableString spannableString = new SpannableString(emotionText);
                spannableString.setSpan(imageSpan, 0, emotionText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int start = editText.getSelectionStart();
                int end = editText.getSelectionEnd();
                // With no cursor the emotion is appended. Otherwise it replaces the selection,
                // whose ends may come in either order: start 7 and end 3 replace characters 3 to
                // 7.
                if (start < 0) {
                    editText.append(spannableString);
                } else {
                    editText.getText().replace(Math.min(start, end),
                            Math.max(start, end), spannableString, 0,
                            spannableString.length());
                }
            } else {// 删除表情
                // delete action
                String text = editText.getText().toString();
                int selection = editText.getSelectionStart();
                if (!TextUtils.isEmpty(text) && selection > 0) {
                    String subText = text.substring(0, selection);
                    // Matches an emotion code in the text before the cursor. If the match ends
                    // exactly at the cursor, the whole code is deleted, so the region [6,10] with
                    // the cursor at 10 removes four characters; otherwise one character before the
                    // cursor goes. Empty text or a cursor at 0 deletes nothing.
                    int[] deleteRegion = EmotionUtil.matchString(subText);
                    if (deleteRegion[1] != 0 && deleteRegion[1] == subText.length()) {
                        editText.getEditableText().delete(deleteRegion[0], deleteRegion[1]);
                    } else {
                        editText.getEditableText().delete(selection - 1, selection);
                    }
                }
            }
        }
    };

    /**
     * 屏幕自动滚动到最底部
     */
    protected void scrollToBottom() {
        // The jump is posted 500 ms later, which is after the 200 ms delay used when a bottom
        // panel opens. getCount() includes the header and footer views.
        if (listView != null) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getCount());
                }
            }, 500);
        }
    }

}
