/*
 * Shows one consult as a chat screen and lets the patient send text, emoji, image and voice
 * messages to the doctor. initData reads the consult from the launching intent and builds the
 * screen through bindViews and setListeners: list headers for the patient, symptoms, suggestion
 * and doctor info, then the last page of locally stored messages. Every send first inserts a local
 * ConsultMessage, then reloads the list from historyOffset, and only then hands the same
 * client-side message id to ConsultMessageHelper for delivery. The bottom bars are chosen by
 * refreshAskState from the askState entity that loadAskState fetches; loadAskState runs on
 * pull-down, after a reply-status submit and on the "com.pribelio.bin" broadcast.
 */
package com.pribelio.usereasyhin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.common.audio.AudioPlayer;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.EmotionUtil;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.common.utils.net.RemoteFileDownload;
import com.pribelio.common.view.RoundedImageView;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.ConsultMessageAdapter;
import com.pribelio.usereasyhin.database.Consult;
import com.pribelio.usereasyhin.database.ConsultManager;
import com.pribelio.usereasyhin.database.ConsultMessage;
import com.pribelio.usereasyhin.database.ConsultMessageManager;
import com.pribelio.usereasyhin.request.SheetAnswerRequest;
import com.pribelio.usereasyhin.entity.ConsultAskStateEntity;
import com.pribelio.usereasyhin.entity.ConsultSuggestEntity;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.entity.ReferralStatusEntity;
import com.pribelio.usereasyhin.popup.CopyWindow;
import com.pribelio.usereasyhin.popup.CloseConsultWindow2;
import com.pribelio.usereasyhin.event.HomeTabMenu;
import com.pribelio.usereasyhin.fragment.ChatMediaFragment;
import com.pribelio.usereasyhin.fragment.EmotionFragment;
import com.pribelio.usereasyhin.manager.HealthProgramManager;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.mvp.contract.Contract;
import com.pribelio.usereasyhin.mvp.base.BasePresenter;
import com.pribelio.usereasyhin.mvp.base.BaseMvpActivity;
import com.pribelio.usereasyhin.mvp.consult.ConsultPresenter;
import com.pribelio.usereasyhin.request.ConsultAskStateRequest;
import com.pribelio.usereasyhin.ui.voice.VoicePlayListener;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.ui.dialog.CloseConsultDialog;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.ui.voice.PressToTalkListener;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.ConsultMessageHelper;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.PermissionUtil;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.UrlRouter;
import com.pribelio.usereasyhin.utils.AppUpdateChecker;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.pribelio.usereasyhin.view.PullToRefreshListView;
import com.google.gson.Gson;
import com.wefika.flowlayout.FlowLayout;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 问诊详情
 */
public class ChatFreeActivity extends BaseMvpActivity implements AbsListView.OnScrollListener,
    AdapterView.OnItemClickListener, ConsultMessageAdapter.ContentClickListener,
    ConsultMessageAdapter.ResendListener, Contract.ContractView, PullToRefreshListView.RefreshListener {

    /**
     * Toggles between the text box and the press-to-talk button; handleClick routes its clicks to
     * toggleInputMode.
     */
    private ImageView switchButton;
    protected ImageView emotionButton;
    protected ImageView addButton;
    protected Button talkButton;
    protected EditText inputEdit;
    protected ImageView sendButton;
    protected View bottomFragmentHost;
    protected PullToRefreshListView refreshList;
    protected ListView listView;
    protected ConsultMessageAdapter messageAdapter;
    protected View thankView;
    protected CopyWindow consultTextHelper;
    /**
     * Set to false when the emotion or media panel is opened from bottomClickListener.
     */
    protected boolean keyboardHidden;
    protected VoicePlayListener voiceClickListener;
    /**
     * User number read from the application object in initData.
     */
    protected int userId;
    protected Consult consult;
    protected AudioPlayer audioPlayer;
    protected InputMethodManager inputMethodManager;
    protected String loginUserId;
    protected Fragment currentFragment;
    protected EmotionFragment emotionFragment;
    protected ChatMediaFragment chatMediaFragment;
    protected View bottomBarLayout;// 底部布局
    protected TextView askQuestionButton;// 左边去追问按钮
    protected EHOrder order;
    /**
     * Number of stored messages for this consult, counted once in bindViews; it decides the first
     * page offset and whether the list refreshes itself on open.
     */
    protected int messageCount;
    /**
     * Written by loadPreviousMessages: true after a local 10-row step back, false when the whole
     * local history is shown or the server is asked.
     */
    protected boolean scrollToBottom = true;
    protected long sheetId;

    protected View suggestBar;

    protected View suggestLayout;
    /**
     * 显示分析 建议
     */
    protected LinearLayout analyzeLayout;
    protected LinearLayout suggestVoiceLayout; //建议布局
    protected TextView analyzeTextView;
    protected TextView suggestTextView;

    protected View bottomLayout;// 底部是否需要展示布局
    protected View againAskView;// 再次问诊
    protected View referralTipView;// 转诊提示
    /**
     * Taken from the "requestCode" intent extra, 0 when absent.
     */
    protected int requestCode;
    protected ConsultPresenter chatPresenter;
    /**
     * Null until the first successful loadAskState; refreshAskState does nothing while it is null.
     */
    protected ConsultAskStateEntity askState;
    /**
     * Taken from the "from" intent extra, 0 when absent.
     */
    protected int fromSource;
    private IntentFilter receiverFilter;
    private MessageReceiver messageReceiver;
    /**
     * Row index of the oldest locally loaded message; 0 means every stored row is shown. With 25
     * stored rows bindViews sets it to 15, so rows 15 to 24 are listed.
     */
    protected int historyOffset = 0;
    /**
     * Parsed from the consult's referral JSON each time bindReferralStatus runs.
     */
    protected ReferralStatusEntity referralStatus;
    protected View referralLayout;// 转诊
    protected TextView referralText;
    protected ImageView referralStatusImage;// 转诊状态图标
    protected TextView referralStatusTips;// 转诊状态提示
    private LinearLayout healthLayout;// 健康服务布局
    private Button healthRightButton;// 赞赏/评价医生按钮
    /**
     * Doctor info header; it is added only when the consult has no last reply and can still be
     * replied to, and it is removed again while a referral has status "1".
     */
    protected View completeInfoView;


    /**
     * Built on the first tap of the title's right icon and reused after that.
     */
    private CloseConsultWindow2 moreMenu;
    /**
     * Built on the first additional-reply prompt and reused; its listener is replaced each time
     * the prompt is shown.
     */
    private CloseConsultDialog replyDialog;

    /**
     * Delegates to createConsultPresenter, which also keeps the presenter in chatPresenter so the
     * menu, paging and reward actions can call it.
     */
    @Override
    public BasePresenter createPresenter() {
        return createConsultPresenter();
    }

    /**
     * Registers the receiver before initData, so onDestroy can always unregister it even when
     * initData finishes the activity straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_des);

        messageReceiver = new MessageReceiver();
        receiverFilter = new IntentFilter();
        // Each broadcast with this action makes MessageReceiver reload the ask state.
        receiverFilter.addAction("com.pribelio.bin");
        registerReceiver(messageReceiver, receiverFilter);
        // fragment 回收
        initData();
        // When the activity is rebuilt from saved state, a new media fragment replaces whatever
        // sits in the bottom host, so the album and photo callbacks point at this instance.
        if (savedInstanceState != null) {
            chatMediaFragment = new ChatMediaFragment();
            chatMediaFragment.setAlbumListener(this);
            chatMediaFragment.setTakePicListener(this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.chat_bottom_fragment_host, chatMediaFragment);
            transaction.commit();
        }
    }

    /**
     * Shared by the emotion and add buttons. Each button's selected state means its panel is open:
     * a tap on an open panel hides the host and brings the keyboard back; a tap on a closed one
     * hides the keyboard, hides the other fragment, lazily adds or shows its own, and records it
     * in currentFragment. Voice mode is left first, so panels always open under the text box.
     */
    protected View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (talkButton.getVisibility() == View.VISIBLE) {
                toggleInputMode();
            }
            if (v.getId() == R.id.chat_emotion_btn) {   //表情
                if (emotionButton.isSelected()) {
                    emotionButton.setSelected(false);
                    bottomFragmentHost.setVisibility(View.GONE);
                    emotionButton.setImageResource(R.drawable.selector_emotion_button);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    emotionButton.setImageResource(R.drawable.selector_switch_keyboard);
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                    // Both panels share one host, so the previously shown fragment is hidden
                    // before the other one is added or shown.
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if (currentFragment != null) {
                        transaction.hide(currentFragment);
                    }
                    if (emotionFragment == null) {
                        emotionFragment = new EmotionFragment();
                        emotionFragment.setOnItemClickListener(ChatFreeActivity.this);
                        transaction.add(R.id.chat_bottom_fragment_host, emotionFragment);
                    } else {
                        transaction.show(emotionFragment);
                    }
                    currentFragment = emotionFragment;
                    transaction.commit();
                    emotionButton.setSelected(true);
                    addButton.setSelected(false);

                    // The host is revealed 200 ms after the keyboard-hide request; the edit box
                    // stays disabled until the reveal, so a tap in between cannot pop the keyboard
                    // up over the opening panel.
                    if (bottomFragmentHost.getVisibility() == View.GONE) {
                        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                        keyboardHidden = false;
                        inputEdit.setEnabled(false);
                        bottomFragmentHost.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bottomFragmentHost.setVisibility(View.VISIBLE);
                                inputEdit.setEnabled(true);
                            }
                        }, 200);
                    }
                }
            } else if (v.getId() == R.id.chat_page_btn_add) {   // 加号
                // Only the icon is reset here; the emotion button's selected flag is cleared
                // further down when the media panel opens.
                if (emotionButton.isSelected()) {
                    emotionButton.setImageResource(R.drawable.selector_emotion_button);
                }
                if (talkButton.getVisibility() == View.VISIBLE) {
                    toggleInputMode();
                }
                if (addButton.isSelected()) {
                    addButton.setSelected(false);
                    bottomFragmentHost.setVisibility(View.GONE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if (currentFragment != null) {
                        transaction.hide(currentFragment);
                    }
                    if (chatMediaFragment == null) {
                        chatMediaFragment = new ChatMediaFragment();
                        chatMediaFragment.setAlbumListener(ChatFreeActivity.this);
                        chatMediaFragment.setTakePicListener(ChatFreeActivity.this);
                        transaction.add(R.id.chat_bottom_fragment_host, chatMediaFragment);
                    } else {
                        transaction.show(chatMediaFragment);
                    }
                    currentFragment = chatMediaFragment;
                    transaction.commit();
                    addButton.setSelected(true);
                    emotionButton.setSelected(false);

                    if (bottomFragmentHost.getVisibility() == View.GONE) {
                        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                        keyboardHidden = false;
                        inputEdit.setEnabled(false);
                        bottomFragmentHost.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bottomFragmentHost.setVisibility(View.VISIBLE);
                                inputEdit.setEnabled(true);
                            }
                        }, 200);
                    }
                }
            }

        }
    };

    /**
     * 初始化对象、变量、按钮监听
     */
    protected void initData() {
        BasePribeLioApp application = (BasePribeLioApp) getApplication();
        userId = application.getUserUin();
        loginUserId = application.getLoginUserId();
        consultTextHelper = new CopyWindow(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        readIntentExtras();
        if (consult == null) {
            finish();
        } else if(UserManager.getPersonalInfo() == null){
            startActivity(new Intent(this, LoginActivity.class));
            ActivityManager.getInstance().popOtherActivity(LoginActivity.class);
        }else{
            audioPlayer = new AudioPlayer();
            voiceClickListener = new VoicePlayListener(audioPlayer);
            bindViews();
            setListeners();//监听
            // Runs after bindViews has set the adapter: it jumps to the end of the list, attaches
            // the scroll listener and either hides the suggestion header or fills it when any of
            // the three suggestion sources has text.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setOnScrollListener(ChatFreeActivity.this);
                    listView.setSelection(listView.getCount()); //设置选中项初始位置
                    String suggestContent = consult.getFeedbackResource();
                    String doctorAnalysis = consult.getDoctorAnalysis();
                    String doctorSuggest = consult.getDoctorSuggest();
                    if (TextUtils.isEmpty(suggestContent) && TextUtils.isEmpty(doctorAnalysis)
                            && TextUtils.isEmpty(doctorSuggest)) {
                        suggestLayout.setVisibility(View.GONE);
                    } else {
                        bindSuggestContent();
                    }
                }
            }, 100L);
        }
    }

    /**
     * 读取intent extras信息
     */
    private void readIntentExtras() {
        // A new-message notification action loads the consult from the local database by its
        // "sheet_id" extra; any other intent carries it as the "Consult" parcelable. Either way
        // the consult may be null, and initData then finishes the activity.
        Intent intent = getIntent();
        String action = intent.getAction();
        if (action != null && action.equals("com.pribelio.common.ACTION_VIEW_NEWMSG")) {
            long sheetId = intent.getLongExtra("sheet_id", 0L);
            consult = ConsultManager.findById(sheetId);
        } else {
            consult = intent.getParcelableExtra("Consult");
        }
        requestCode = getIntent().getIntExtra("requestCode", 0);
        fromSource = getIntent().getIntExtra("from", 0);
    }

    /**
     * Shows the back button, the title and the "more" icon that opens the consult menu.
     */
    @Override
    protected void initTitleBar(ImageView leftButton, TextView titleTextView, Button rightButton, ImageView rightImage) {
        super.initTitleBar(leftButton, titleTextView, rightButton, rightImage);
        leftButton.setVisibility(View.VISIBLE);
        titleTextView.setText(R.string.consult_desc);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setBackgroundResource(R.drawable.selector_menu_item);
        rightImage.setImageResource(R.mipmap.ic_more);
    }

    @Override
    protected void onTitleParentClick() {
        // Tapping the title scrolls to position 0, the first list header.
        listView.smoothScrollToPosition(0);
    }

    @Override
    protected void onTitleRightIconClick(View view) {
        if (moreMenu == null) {
            moreMenu = new CloseConsultWindow2(this, new CloseConsultWindow2.ActionListener() {
                @Override
                public void onRefund() {
                    chatPresenter.applyRefund(consult.getOrderNumber());
                }

                @Override
                public void onAppeal() {
                    chatPresenter.openFeedback();
                }

                @Override
                public void onCloseConsult() {
                    DialogHelper.showEndConsultDialog(ChatFreeActivity.this, new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick() {
                            chatPresenter.loadConsult(consult.getConsultId());
                        }
                    });
                }

                @Override
                public void onThank() {
                    chatPresenter.rewardDoctor(consult);
                }
            });
        }

        // Refund mode is worked out on every opening, not when the menu is built, so it follows
        // the consult's current state value (1 turns it on).
        moreMenu.setRefundMode(consult.getConsultState() == 1);
        moreMenu.showAtLocation(layoutRoot, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * 添加view，读取聊天内容
     */
    protected void bindViews() {
        bottomFragmentHost = findViewById(R.id.chat_bottom_fragment_host);
        inputEdit = (EditText) findViewById(R.id.chat_edit_text); //聊天编辑框
        sendButton = (ImageView) findViewById(R.id.chat_page_send_btn);
        sendButton.setOnClickListener(this);
        addAutoHideKeyboardIgnoreView(sendButton);
        emotionButton = (ImageView) findViewById(R.id.chat_emotion_btn); //表情
        addButton = (ImageView) findViewById(R.id.chat_page_btn_add);
        refreshList = (PullToRefreshListView) findViewById(R.id.chat_page_listview);
        refreshList.setLoadMoreEnable(false);
        refreshList.setLoadMoreFooterViewVisibility(View.GONE);
        listView = refreshList.getListView();
        talkButton = (Button) findViewById(R.id.btn_talking); //录音
        switchButton = (ImageView) findViewById(R.id.chat_switch_btn);

        suggestBar = findViewById(R.id.chat_suggest_rl);
        bottomBarLayout = findViewById(R.id.chat_bottom_layout);
        askQuestionButton = (TextView) findViewById(R.id.btn_ask_question);
        thankView = findViewById(R.id.chat_thank_tv);

        bottomLayout = findViewById(R.id.layout_bottom);
        againAskView = findViewById(R.id.chat_again_ask);
        referralTipView = findViewById(R.id.chat_referral_tv);

        bindHealthViews();

        // Loads only the newest 10 rows: with 25 stored, historyOffset becomes 15 and findPage
        // returns rows 15 to 24; with 7 stored the offset stays 0 and all 7 are read.
        messageCount = (int) ConsultMessageManager.countByConsultId(consult
            .getConsultId());
        if (messageCount > 10) {
            historyOffset = messageCount - 10;
        }
        final List<ConsultMessage> messages = ConsultMessageManager.findPage(
            consult.getConsultId(), historyOffset, 10);//读取聊天

        // Voice files are fetched on the background handler so the list can appear before the
        // downloads finish.
        ThreadUtils.runOnAsyncHandler(new Runnable() {
            @Override
            public void run() {
                ConsultMessageHelper.downloadVoiceMessages(messages);
            }
        });
        // Reads the client name from personal info, which initData has already checked to be
        // non-null before this method runs.
        messageAdapter = new ConsultMessageAdapter(this, messages,
            voiceClickListener, UserManager.getPersonalInfo().getClientName(), consult);
        messageAdapter.setTextHelper(consultTextHelper);
        messageAdapter.setResendListener(this);
        messageAdapter.setContentClickListener(this);
        messageAdapter.setAvatarClickListener(doctorClickListener);

        bindReferralViews();

        //患者信息
        listView.addHeaderView(buildProblemHeader());
        /* 有图片或描述时才显示症状状况 */
        if(EHUtils.isNotEmpty(consult.getImageList())||EHUtils.isNotEmpty(consult.getMessageContent())) {
            /* 症状状况 */
            listView.addHeaderView(buildSymptomHeader());
        }
        // 建议
        listView.addHeaderView(buildSuggestHeader());
        //免费问诊信息
        if(TextUtils.isEmpty(consult.getLastReplyContent())&&consult.getIsCanReply()==1){
            listView.addHeaderView(buildCompleteInfoHeader());
        }

        View footer = View.inflate(this, R.layout.view_foot_consult_risk_tips, null);
        listView.addFooterView(footer);
        // With fewer than 10 local messages the pull-to-refresh list is asked to refresh once
        // after layout; with 10 or more only the adapter is set.
        if (messageCount < 10) {
            listView.setAdapter(messageAdapter);
            refreshList.post(new Runnable() {
                @Override
                public void run() {
                    refreshList.autoRefresh();
                }
            });
        } else {
            listView.setAdapter(messageAdapter);
        }
    }

    /**
     * Both buttons route to handleClick; the right button stays without a tag until
     * setPraiseButton decides between reward and evaluate.
     */
    private void bindHealthViews() {
        healthLayout = (LinearLayout)findViewById(R.id.layout_health);
        healthRightButton = (Button)findViewById(R.id.btn_health_right);
        Button healthLeftButton = (Button)findViewById(R.id.btn_join_health);
        healthLeftButton.setOnClickListener(this);
        healthRightButton.setOnClickListener(this);
    }

    /**
     * The consult's image list is parsed as a JSON array of URLs; each becomes a 50 dp rounded
     * thumbnail with one shared LayoutParams, and a tap opens the image browser at that URL. On a
     * parse error the stack trace is printed and the thumbnails added before the error stay.
     */
    private View buildSymptomHeader(){
        View view = inflater.inflate(R.layout.item_consult_symptom, listView, false);
        TextView symptomTextView = (TextView) view.findViewById(R.id.symptom_detail);
        symptomTextView.setText(consult.getMessageContent());
        FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.pic_flow_layout);
        if (EHUtils.isNotEmpty(consult.getImageList())) {
            try {
                int length = DensityUtil.dip2px(50);
                FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(length, length);
                lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.size_micro);
                lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.size_micro);
                final JSONArray array = new JSONArray(consult.getImageList());

                for (int i = 0; i < array.length(); i++) {
                    final String url = array.getString(i);
                    //动态创建ImageView 并添加点击事件
                    RoundedImageView img = new RoundedImageView(this);
                    img.setCornerRadius(10.0f);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onContentClick(url);
                        }
                    });
                    img.setScaleType(ImageView.ScaleType.CENTER);
                    flowLayout.addView(img, lp);
                    ImageLoader.loadImage(img, url, R.mipmap.chat_pic_loading);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            flowLayout.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Keeps the suggestion views in fields for bindSuggestContent and lets the copy popup work on
     * both text views; the header's visibility is set later by initData's delayed task.
     */
    private View buildSuggestHeader(){
        View view = inflater.inflate(R.layout.item_consult_suggest, listView, false);
        suggestLayout = view.findViewById(R.id.suggest_layout);
        analyzeLayout = (LinearLayout) suggestLayout.findViewById(R.id.analyze_ll);
        suggestVoiceLayout = (LinearLayout) suggestLayout.findViewById(R.id.suggest_ll);
        analyzeTextView = (TextView) suggestLayout.findViewById(R.id.suggest_analyze_tv);
        suggestTextView = (TextView) suggestLayout.findViewById(R.id.suggest_suggest_tv);
        consultTextHelper.bindTo(analyzeTextView);
        consultTextHelper.bindTo(suggestTextView);
        return view;
    }

    /**
     * Patient type 2 is shown with the mother label and, for age, either the patient date or a
     * non-zero mom age; any other type is shown as a baby, boy when gender is 1 and girl
     * otherwise. The symptom line is the resource prefix plus the symptoms or the "未填写"
     * placeholder, and only the prefix length is coloured dark gray.
     */
    private View buildProblemHeader(){
        View view = inflater.inflate(R.layout.item_problem_des, listView, false);
        TextView createTimeTextView = (TextView) view.findViewById(R.id.problemDesc_createTime_tv);
        createTimeTextView.setText(consult.getCreateTime());
        CircleImageView headImg = (CircleImageView) view.findViewById(R.id.patient_avatar);
        TextView nameTextView = (TextView) view.findViewById(R.id.patient_name);
        TextView genderTextView = (TextView) view.findViewById(R.id.baby_gender);
        TextView ageTextView = (TextView) view.findViewById(R.id.patient_age);
        TextView symptomTextView = (TextView) view.findViewById(R.id.symptom);
        if (EHUtils.isNotEmpty(consult.getConsulterName())) {
            nameTextView.setText(consult.getConsulterName());
            //妈妈和宝宝的头像使用不同的加载方式
            if (consult.getPatientType() == 2) {
                ImageLoader.loadImage(headImg, consult.getConsulterAvatar());
            } else {
                ImageLoader.loadAdImage(headImg, consult.getConsulterAvatar());
            }
        } else {
            nameTextView.setVisibility(View.INVISIBLE);
            headImg.setVisibility(View.INVISIBLE);
        }

        String content = getStringRes(R.string.main_symptoms);
        String symptoms;
        if (EHUtils.isNotEmpty(consult.getSymptoms())) {
            symptoms = consult.getSymptoms();
        } else {
            symptoms = "未填写";
        }
        content = content + symptoms;
        SpannableString ss = new SpannableString(content);
        String preStr = getStringRes(R.string.main_symptoms);
        ss.setSpan(new ForegroundColorSpan(getColorCompat(R.color.eh_dark_gray)), 0, preStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        symptomTextView.setText(ss);
        if (consult.getPatientType() == 2) {
            UiUtils.setTextViewDrawable(this, genderTextView, R.mipmap.ic_edit_mom, 2);
            genderTextView.setText("妈妈");
            if (EHUtils.isNotEmpty(consult.getPatientDate())) {
                UiUtils.setTextViewDrawable(this, ageTextView, R.mipmap.ic_edit_pregnant, 2);
                ageTextView.setText(consult.getPatientDate());
            } else {
                if (consult.getMomAge() != 0) {
                    UiUtils.setTextViewDrawable(this, ageTextView, R.mipmap.ic_edit_mom_age, 2);
                    ageTextView.setText(String.valueOf(consult.getMomAge()));
                } else {
                    ageTextView.setVisibility(View.GONE);
                }
            }
        } else {
            genderTextView.setText(consult.getBabyGender() == 1 ? "男宝宝" : "女宝宝");
            UiUtils.setTextViewDrawable(this, genderTextView, consult.getBabyGender() == 1 ? R.mipmap.ic_boy : R.mipmap.ic_girl, 2);

            if (!EHUtils.isNullOrEmpty(consult.getPatientDate())) {
                ageTextView.setVisibility(View.VISIBLE);
                ageTextView.setText(consult.getPatientDate());
            } else {
                ageTextView.setVisibility(View.GONE);
            }
            UiUtils.setTextViewDrawable(this, ageTextView, R.mipmap.ic_edit_birth, 2);
        }
        return view;
    }

    /**
     * Shows the doctor's avatar, which opens the doctor profile, and the name when it is not
     * empty; the consult null check guards both.
     */
    private View buildCompleteInfoHeader(){
        //医生信息
        completeInfoView = inflater.inflate(R.layout.item_complete_info, listView, false);
        View view = completeInfoView.findViewById(R.id.completeInfo_layout);
        ImageView doctorAvatar = (ImageView) view.findViewById(R.id.completeInfo_head_ci);
        TextView docName = (TextView) view.findViewById(R.id.completeInfo_name);
        if (consult != null) {
            ImageLoader.loadDoctorImage(doctorAvatar, consult.getDoctorAvatar());
            doctorAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoctorProfileActivity.start(ChatFreeActivity.this, consult.getDoctorId());
                }
            });

            String doctorName = consult.getDoctorName();
            if (!TextUtils.isEmpty(doctorName)) {
                docName.setText(doctorName);
            }
        }

        //设置12小时红色字体
        TextView qkTextView = (TextView) view.findViewById(R.id.completeInfo_quick_consult);
        // The layout text must contain "12小时", since the index from indexOf is used directly as
        // the start of the red span.
        String qkContent = qkTextView.getText().toString();
        int index = qkContent.indexOf("12小时");
        SpannableString ss = new SpannableString(qkContent);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.eh_red)), index, index + "12小时".length(), 0);
        qkTextView.setText(ss);
        return completeInfoView;
    }

    /**
     * 转诊
     */
    protected void bindReferralViews() {
        referralLayout = findViewById(R.id.layout_referral);
        referralStatusImage = (ImageView) referralLayout.findViewById(R.id.referral_status_img);
        referralStatusTips = (TextView) referralLayout.findViewById(R.id.referral_status_tips);
        referralText = (TextView) referralLayout.findViewById(R.id.referral_tv);

        referralLayout.setVisibility(View.GONE);
        UiUtils.setMargin(refreshList, 45, 3);
    }

    /**
     * Press-to-talk records a voice note; when it ends, the message is saved locally with message
     * type 3 and then sent with the same messageId, so a later resend can find the stored row.
     * Recording state changes go to setInputMode.
     */
    private void setListeners() {
        refreshList.setOnPullToRefreshListener(this);
        emotionButton.setOnClickListener(bottomClickListener);
        addButton.setOnClickListener(bottomClickListener);
        switchButton.setOnClickListener(this);
        talkButton.setOnTouchListener(new PressToTalkListener(this,
            new PressToTalkListener.RecordCallback() {
                @Override
                public void onRecordFinished(String voicePath,
                                             long messageId,
                                             long toneDuration) {
                    // 3: 语音消息
                    saveAndShowMessage(voicePath, 3, toneDuration, messageId);
                    ConsultMessageHelper.sendVoiceMessage(
                        ChatFreeActivity.this, consult.getConsultId(), voicePath,
                        consult.getDoctorId(), toneDuration, messageId
                    );
                }

                @Override
                public void onStateChanged(int state) {
                    setInputMode(state);
                }
            })
        );


        // On finger up the panels close so the keyboard takes their place; returning false leaves
        // the normal edit box handling (focus, cursor, keyboard) in place.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        if (inputMethodManager.isActive()) {
                            hideInputPanels();
                        }
                        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // The send button replaces the add button as soon as the box holds any character, and the
        // add button comes back when the box is empty.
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
        // Any touch on the list drops the keyboard and closes the panels; the listener returns
        // false so scrolling still works.
        listView.setOnTouchListener(listTouchListener);
        suggestBar.setOnClickListener(this);

        askQuestionButton.setOnClickListener(this);
        findViewById(R.id.btn_again_ask).setOnClickListener(this);
        findViewById(R.id.btn_reward).setOnClickListener(this);
        againAskView.setOnClickListener(this);
        referralTipView.setOnClickListener(this);
        thankView.setOnClickListener(this);
    }

    // 0: 录音中，1: 录音结束
    private void setInputMode(int state) {
        if (state == 0) {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            addButton.setEnabled(false);
            emotionButton.setEnabled(false);
        } else if (state == 1) {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            addButton.setEnabled(true);
            emotionButton.setEnabled(true);
        }
    }

    /**
     * On touch down it hides the keyboard from both the edit box and the touched view's window,
     * then closes the panels.
     */
    protected View.OnTouchListener listTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    hideInputPanels();
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Used for text and image messages: voice duration is 0 and the caller's timestamp becomes the
     * local message id.
     */
    protected void sendMessage(String message, int messageType, long millis) {
        saveAndShowMessage(message, messageType, 0, millis);
    }

    /**
     * The messageId is the client-side id (a currentTimeMillis value) that the caller passes on to
     * the send helper as well; the row is inserted first and then the whole visible page is
     * rebuilt from the database.
     */
    protected void saveAndShowMessage(String message, int messageType, long toneDuration, long messageId) {
        ConsultMessage consultMessage = new ConsultMessage();
        consultMessage.setConsultId(consult.getConsultId());
        consultMessage.setMessageType(messageType);
        consultMessage.setMessageContent(message);
        consultMessage.setVoiceDuration(Tools.voiceTimeConvertStr(toneDuration));
        consultMessage.setMessageId(messageId);
        ConsultMessageManager.insert(consultMessage);
        reloadMessages();
    }

    /**
     * A page size of 9999 reads every row from historyOffset to the end, so newly inserted
     * messages show up while earlier pages already loaded stay in view. Voice files for the page
     * are fetched in the background.
     */
    protected void reloadMessages() {
        final List<ConsultMessage> messages = ConsultMessageManager.findPage(consult.getConsultId(), historyOffset, 9999);
        messageAdapter.replaceItems(messages, true);
        ThreadUtils.runOnAsyncHandler(new Runnable() {
            @Override
            public void run() {
                ConsultMessageHelper.downloadVoiceMessages(messages);
            }
        });

    }

    /**
     * The fast-click check drops repeated taps before the click is tracked and the doctor profile
     * opens.
     */
    protected View.OnClickListener doctorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!UiUtils.isFastClick()) {
                EventTracker.getInstance().trackProductClick(ChatFreeActivity.this.getClass().getSimpleName(), v.getId());
                DoctorProfileActivity.start(ChatFreeActivity.this, consult.getDoctorId());
            }
        }
    };

    /**
     * Text to voice: hides the edit box and the send button, shows the talk button and the add
     * button, closes the panels and drops the keyboard. Voice to text: shows the box again,
     * restores send or add from the box's content, focuses it and toggles the keyboard on.
     */
    private void toggleInputMode() {
        if (inputEdit.getVisibility() == View.VISIBLE) {
            switchButton.setImageResource(R.drawable.selector_switch_keyboard);
            inputEdit.setVisibility(View.GONE);
            talkButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            hideInputPanels();
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
                0);
        } else {
            switchButton.setImageResource(R.drawable.selector_switch_audio);
            inputEdit.setVisibility(View.VISIBLE);
            talkButton.setVisibility(View.GONE);
            if (inputEdit.getText().toString().length() > 0) {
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

    /**
     * Closes the bottom host and clears both panel selections; the keyboard is left as it is, so
     * callers hide it themselves when needed.
     */
    protected void hideInputPanels() {
        if (emotionButton.isSelected()) {
            emotionButton.setImageResource(R.drawable.selector_emotion_button);
        }
        bottomFragmentHost.setVisibility(View.GONE);
        addButton.setSelected(false);
        emotionButton.setSelected(false);
    }

    /**
     * Click entry point for the views that registered this activity as their listener.
     */
    @Override
    public void handleClick(View v) {
        super.handleClick(v);
        if (v.getId() == R.id.chat_switch_btn) {// 语音切换
            if (emotionButton.isSelected()) {
                emotionButton.setImageResource(R.drawable.selector_emotion_button);
            }
            toggleInputMode();
        } else if (v.getId() == R.id.chat_page_send_btn) {// 发送
            // The box is cleared before the empty check, so whitespace-only input is wiped and
            // only a toast appears.
            String message = inputEdit.getText().toString().trim();
            inputEdit.setText("");
            if (TextUtils.isEmpty(message)) {
                ToastUtils.showToast("不能发送空白消息");
            } else {
                sendText(message, null);
            }
        } else if (v.getId() == R.id.chat_media_album_btn) {// 跳转到相册
            pickGalleryImage();
        } else if (v.getId() == R.id.chat_media_takepic_btn) {// 拍照
            takeCameraPhoto();
        } else if (v.getId() == R.id.btn_join_health) {
            UrlRouter.openResumePage(this, 7);
        } else if (v.getId() == R.id.btn_health_right) {
            // The tag is set only by setPraiseButton, which also shows the button (hidden until
            // then).
            if(v.getTag()==null)
                return;
            int tag = (int) v.getTag();
            // Tag 0 rewards the doctor through the presenter; tag 1 opens doctor evaluation.
            if (tag == 0) {// 赞赏
                chatPresenter.rewardDoctor(consult);
            } else if (tag == 1) {// 评价
                DoctorEvaluateActivity.start(this, consult);
            }
        }
    }

    /**
     * Handles the emotion grid. A tag above 0 picks emotion_strs[tag - 1] (tag 1 is the first
     * entry) and inserts it with its bitmap span, replacing the current selection or appending
     * when there is no cursor. A tag of 0 or less acts as backspace.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view.getTag() != null) {
            int index = Integer.parseInt(view.getTag().toString());
            if (index > 0) {
                Bitmap bitmap = (Bitmap) view.getTag(R.id.id_emotion_bitmap);
                ImageSpan imageSpan = new ImageSpan(this, bitmap);
                String emojiStr = EmotionUtil.emotion_strs[index - 1];
                SpannableString spannableString = new SpannableString(emojiStr);
                spannableString.setSpan(imageSpan, 0, emojiStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int start = inputEdit.getSelectionStart();
                int end = inputEdit.getSelectionEnd();
                if (start < 0) {
                    inputEdit.append(spannableString);
                } else {
                    inputEdit.getText().replace(Math.min(start, end),
                        Math.max(start, end), spannableString, 0,
                        spannableString.length());
                }
            } else {
                String content = inputEdit.getText().toString();
                int selectionStart = inputEdit.getSelectionStart();
                if (!TextUtils.isEmpty(content) && selectionStart > 0) {
                    String textBeforeCursor = content.substring(0, selectionStart);
                    int[] range = EmotionUtil.matchString(textBeforeCursor);
                    // If matchString ends its range exactly at the cursor, the whole emotion code
                    // is removed; with range [3, 9] and the cursor at 9, characters 3 to 8 go. An
                    // end of 0 or any other end removes only the character before the cursor.
                    if (range[1] == 0 || range[1] != textBeforeCursor.length()) {
                        inputEdit.getEditableText().delete(selectionStart - 1, selectionStart);
                    } else {
                        inputEdit.getEditableText().delete(range[0], range[1]);
                    }
                }
            }

        }
    }

    @Override
    public void onResult(File file, int requestCode) {
        super.onResult(file, requestCode);
        hideInputPanels();
        long messageId = System.currentTimeMillis();
        String url = Scheme.FILE.wrap(file.getAbsolutePath());
        // 2: 图片消息
        sendMessage(url, 2, messageId);
        listView.setSelection(listView.getCount() - 1);
        ConsultMessageHelper.sendFileMessage(ChatFreeActivity.this, consult.getConsultId(), url,
            consult.getDoctorId(), messageId);
    }

    /**
     * The floating suggestion bar is hidden once one of the top two rows is visible; it is never
     * shown again from here, only from bindSuggestContent.
     */
    @Override
    public void onScroll(AbsListView absListView,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
        if (firstVisibleItem <= 1 && suggestBar.getVisibility() == View.VISIBLE) {
            suggestBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    /**
     * Stores the text as type 1 and sends it with the same timestamp id; extra is passed through
     * unchanged and is null from the send button.
     */
    public void sendText(String text, String extra) {
        long messageId = System.currentTimeMillis();
        // 1: 文本消息
        sendMessage(text, 1, messageId);
        ConsultMessageHelper.sendTextMessage(
            ChatFreeActivity.this, consult.getConsultId(),
            text, messageId, extra
        );
    }

    /**
     * Finds the stored row by its local id, sets its send state back to 0 and saves it, then
     * resends by type: 1 as text, 2 as an image file, anything else as voice. The list is rebuilt
     * afterwards so the new state shows.
     */
    @Override
    public void onResend(int messageType, String text, long localMessageId) {
        ConsultMessage message = ConsultMessageManager.findByMessageId(localMessageId);
        if (messageType == 1) {
            message.setSendState(0);
            ConsultMessageManager.saveOrUpdate(message);
            ConsultMessageHelper.sendTextMessage(
                ChatFreeActivity.this, message.getConsultId(), text,
                message.getMessageId(), null
            );
        } else if (messageType == 2) {
            message.setSendState(0);
            ConsultMessageManager.saveOrUpdate(message);
            ConsultMessageHelper.sendFileMessage(
                ChatFreeActivity.this, consult.getConsultId(),
                text, consult.getDoctorId(), localMessageId
            );
        } else {
            message.setSendState(0);
            ConsultMessageManager.saveOrUpdate(message);
            String durationText = message.getVoiceDuration();
            long durationMillis = 0;
            if (durationText != null) {
                // The stored duration has its double quotes removed and is read as whole seconds,
                // so "12\"" becomes 12 and is sent as 12000 ms.
                durationMillis = Integer.valueOf(durationText.replace("\"", "")) * 1000;
            }
            ConsultMessageHelper.sendVoiceMessage(ChatFreeActivity.this, consult.getConsultId(),
                text, consult.getDoctorId(), durationMillis, localMessageId);

        }
        reloadMessages();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notice's intent brings this screen back for its consult. The screen is built anew
        // from that intent, since bindViews adds the list's headers and footer once per run.
        setIntent(intent);
        recreate();
    }

    /**
     * Each return to the screen redraws the bottom bars from the last fetched ask state, or
     * finishes when the user no longer has personal info.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(UserManager.hasPersonalInfo()){
            refreshAskState();
        }else{
            finish();
        }
    }

    /**
     * When permission is granted, the camera or gallery action matching the request code runs
     * again.
     */
    @Override
    public void onRequestPermissionsResult(final int permissionRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(permissionRequestCode, permissions, grantResults);
        PermissionUtil.onPermissionResult(permissionRequestCode, permissions, grantResults, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                if (permissionRequestCode == 90001) {
                    takeCameraPhoto();
                } else if (permissionRequestCode == 90003) {
                    pickGalleryImage();
                }
            }
        });
    }

    /**
     * Builds the presenter with this view and keeps it in chatPresenter for later calls.
     */
    public ConsultPresenter createConsultPresenter() {
        chatPresenter = new ConsultPresenter(this);
        return chatPresenter;
    }

    /**
     * Nothing happens until loadAskState has stored an askState. For new-version consults the
     * typing bar is always hidden: an open consult (state 0) shows the follow-up button according
     * to canAsk and leftCount, a closed one shows thanks or the praise row, clears the draft and
     * redraws the referral bar. Old consults show the typing bar only while isCanReply is 1.
     */
    public void refreshAskState() {
        if (askState != null) {
            if (askState.getNewVersion() == 1) {
                // Questions go through 追问 alone: the typing bar is for old consults.
                bottomBarLayout.setVisibility(View.GONE);
                if (consult.getConsultState() == 0) {//进行中
                    UiUtils.setMargin(refreshList, 45, 3);
                    thankView.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    if (askState.getCanAsk() == 1) {//可以追问
                        askQuestionButton.setVisibility(View.VISIBLE);
                        askQuestionButton.setEnabled(true);
                        // Locale.CHINA fixes the number format; with 3 left the text reads
                        // "去追问（您剩余3次追问）".
                        askQuestionButton.setText(String.format(Locale.CHINA, "去追问（您剩余%d次追问）", askState.getLeftCount()));
                    } else if (askState.getLeftCount() > 0) {//不能追问，但剩余数量大于0
                        askQuestionButton.setText(String.format(Locale.CHINA, "医生回复后可追问（您剩余%d次追问）", askState.getLeftCount()));
                        askQuestionButton.setVisibility(View.VISIBLE);
                        askQuestionButton.setEnabled(false);
                    } else {//不能追问
                        UiUtils.setMargin(refreshList, 0, 3);
                        askQuestionButton.setVisibility(View.GONE);
                        //医生有追加回复且未处理时，弹窗让用户选择继续或放弃
                        if (askState.getAdd_reply_count() > 0 && askState.getAnswer_reply_status() == 0) {
                            if (replyDialog == null) {
                                replyDialog = new CloseConsultDialog(this);
                            }
                            replyDialog.showCountMessage(askState.getAdd_reply_count(), consult.getDoctorName());
                            replyDialog.setListener(new CloseConsultDialog.CloseConsultListener() {
                                @Override
                                public void onContinueConsult() {
                                    submitReplyStatus(consult.getConsultId(), 1);
                                }

                                @Override
                                public void onGiveUpConsult() {
                                    submitReplyStatus(consult.getConsultId(), 2);
                                }
                            });
                            replyDialog.show();
                        }
                    }

                    healthLayout.setVisibility(View.GONE);
                } else {
                    if (consult.getIsComment() != 0) {//已评价
                        askQuestionButton.setVisibility(View.GONE);
                        thankView.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        setPraiseButton(0);
                    } else {//未评价
                        // Marks the evaluation prompt as seen and saves the consult before the
                        // thanks view appears.
                        consult.setIsLookEvaluate(1);
                        ConsultManager.saveConsult(consult);
                        thankView.setVisibility(View.VISIBLE);
                        setPraiseButton(1);
                    }
                    clearDraft();
                    bindReferralStatus();
                }
            } else {  //老问诊
                if (consult.getIsCanReply() == 1) {//可回复
                    bottomBarLayout.setVisibility(View.VISIBLE);
                    thankView.setVisibility(View.GONE);
                    referralLayout.setVisibility(View.GONE);
                    healthLayout.setVisibility(View.GONE);
                } else {
                    bindReferralStatus();
                    bottomBarLayout.setVisibility(View.GONE);
                    // syncThanksView shows the thanks view only for a closed, uncommented consult,
                    // and its result decides whether the seen flag is saved.
                    boolean thankShow = syncThanksView();
                    if (thankShow) {
                        consult.setIsLookEvaluate(1);
                        ConsultManager.saveConsult(consult);
                    }
                    if (consult.getIsCanReply() == 0 && consult.getIsComment() != 0) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        clearDraft();
                        setPraiseButton(0);
                    } else {
                        setPraiseButton(1);
                    }
                }
            }
            //已点击过智能建议则隐藏
            if (consult.getIsClickSuggest() == 1) {
                suggestBar.setVisibility(View.GONE);
            }
            // The health row appears only after the health program has loaded and while either the
            // thanks view or the bottom layout is visible; the list margin then grows to 65 to
            // make room.
            if(HealthProgramManager.getInstance().isLoaded()){
                int thankViewVisibility = thankView.getVisibility();
                int bottomLayoutVisibility = bottomLayout.getVisibility();
                if((thankViewVisibility==View.VISIBLE)||(bottomLayoutVisibility==View.VISIBLE)){
                    healthLayout.setVisibility(View.VISIBLE);
                    UiUtils.setMargin(refreshList, 65, 3);
                }else{
                    healthLayout.setVisibility(View.GONE);
                }
            }else{
                healthLayout.setVisibility(View.GONE);
            }
        }

    }


    /**
     * State 0 labels the right button for rewarding and 1 for evaluating; the same value is kept
     * as the tag that handleClick reads back.
     */
    private void setPraiseButton(int state) {
        healthRightButton.setText(state == 0 ? "赞赏医生" : "评价医生");
        healthRightButton.setTag(state);
        healthRightButton.setVisibility(View.VISIBLE);
    }

    /**
     * 根据转诊状态设置转诊信息
     */
    public void bindReferralStatus() {
        String referralInfo = consult.getReferralInfo();
        Gson gson = new Gson();
        referralStatus = gson.fromJson(referralInfo, ReferralStatusEntity.class);
        if (referralStatus != null) {
            if (referralStatus.getStatus().equals("0")) {
                titleRightIcon.setVisibility(View.VISIBLE);
                referralLayout.setVisibility(View.GONE);
                UiUtils.setMargin(refreshList, 45, 3);
            } else {
                titleRightIcon.setVisibility(View.GONE);
                referralLayout.setVisibility(View.VISIBLE);
                UiUtils.setMargin(refreshList, 0, 3);
                String currentDepartment = consult.getDoctorDepartment();
                final String referralDepartment = referralStatus.getDep_name();
                String referralContent = "您的问题不属于" + currentDepartment + "范畴，建议您将问题转诊至" + referralDepartment + "医生";
                // The link starts at the first place the target department name appears in the
                // sentence.
                int referralIndex = referralContent.indexOf(referralDepartment);
                SpannableString ss = new SpannableString(referralContent);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {//跳转到首页一问医
                        HomeTabMenu menu = new HomeTabMenu(2, 6);
                        EventBus.getDefault().post(menu);
                        ActivityManager.getInstance().popOtherActivity(HomePageActivity.class);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(ChatFreeActivity.this, R.color.eh_red));
                        ds.setUnderlineText(false);
                    }
                };
                ss.setSpan(clickableSpan, referralIndex, referralIndex + referralDepartment.length(), 0);
                referralText.setText(ss);
                referralText.setMovementMethod(LinkMovementMethod.getInstance());

                // The status tip text is chosen per status; for an unknown status ss keeps the
                // referral sentence built above, which then shows as the tip.
                switch (referralStatus.getStatus()) {
                    case "1": // 转诊中
                        //转诊中移除医生信息header
                        if (completeInfoView != null) {
                            listView.removeHeaderView(completeInfoView);
                        }
                        referralStatusImage.setImageResource(R.mipmap.icon_wait);
                        String referralPayContent;
                        int referralTipStartIndex;
                        if(!TextUtils.isEmpty(consult.getOrderNumber())){
                            referralPayContent = getStringRes(R.string.referral_tips_pay);
                            ss = new SpannableString(referralPayContent);
                            referralTipStartIndex = getStringRes(R.string.referral_tips_pay).indexOf("留言问医");
                        }else {
                            referralPayContent = getStringRes(R.string.referral_tips_free);
                            ss = new SpannableString(referralPayContent);
                            referralTipStartIndex = getStringRes(R.string.referral_tips_free).indexOf("问医");
                        }
                        clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {//跳转到首页一问医
                                HomeTabMenu menu = new HomeTabMenu(2, 6);
                                EventBus.getDefault().post(menu);
                                ActivityManager.getInstance().popOtherActivity(HomePageActivity.class);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(ContextCompat.getColor(ChatFreeActivity.this, R.color.eh_red));
                                ds.setUnderlineText(false);
                            }
                        };
                        // The clickable span is a fixed 4 characters from the index found, which
                        // is exactly "留言问医" in the paid-order case.
                        ss.setSpan(clickableSpan, referralTipStartIndex, referralTipStartIndex + 4, 0);
                        referralTipView.setVisibility(View.VISIBLE);
                        againAskView.setVisibility(View.GONE);
                        break;
                    case "2": // 转诊成功
                        referralStatusImage.setImageResource(R.mipmap.icon_complete);
                        String successText = "转诊成功，该问题已转给" + referralStatus.getDep_name() + "医生";
                        ss = new SpannableString(successText);
                        // The red span covers the first 4 characters, "转诊成功".
                        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.eh_red)), 0, 4, 0);
                        referralTipView.setVisibility(View.GONE);
                        againAskView.setVisibility(View.VISIBLE);
                        break;
                    case "3": // 超时未处理
                        referralStatusImage.setImageResource(R.mipmap.icon_overtime);
                        ss = new SpannableString(getStringRes(R.string.referral_overtime));
                        // The red span covers the first 5 characters of the overtime resource
                        // text.
                        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.eh_red)), 0, 5, 0);
                        referralTipView.setVisibility(View.GONE);
                        againAskView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                referralStatusTips.setText(ss);
                referralStatusTips.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Two sources feed the suggestion header: the JSON feedback resource, with text and voice
     * lists, wins over the plain doctor analysis and suggestion strings. The floating bar is shown
     * only when the suggestion was never clicked and the list has scrolled past its first two
     * rows. Section titles hide when only one section has content.
     */
    public void bindSuggestContent() {
        String jsonSuggestion = consult.getFeedbackResource();
        String doctorAnalysis = consult.getDoctorAnalysis();
        String doctorSuggest = consult.getDoctorSuggest();
        if (TextUtils.isEmpty(jsonSuggestion)
            && TextUtils.isEmpty(doctorAnalysis)
            && TextUtils.isEmpty(doctorSuggest)) {
            return;
        }
        if (consult.getIsClickSuggest() == 0) {
            if (listView.getFirstVisiblePosition() >= 2) {
                suggestBar.setVisibility(View.VISIBLE);
            }
        }
        suggestLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(jsonSuggestion)) {
            ConsultSuggestEntity newSuggestEntity = ConsultSuggestEntity
                .parserJson(jsonSuggestion);
            if(newSuggestEntity!=null) {
                String analyzeText = newSuggestEntity.getAnalysisText();
                String suggestText = newSuggestEntity.getSuggestText();
                if (TextUtils.isEmpty(analyzeText)) {
                    analyzeTextView.setVisibility(View.GONE);
                } else {
                    analyzeTextView.setText(EmotionUtil.transferToSpannable(this, analyzeText));
                }
                if (TextUtils.isEmpty(suggestText)) {
                    suggestTextView.setVisibility(View.GONE);
                } else {
                    suggestTextView.setText(EmotionUtil.transferToSpannable(this, suggestText));
                }

                addVoiceItems(analyzeLayout, newSuggestEntity.getAnalysisVoiceList());
                addVoiceItems(suggestVoiceLayout, newSuggestEntity.getSuggestVoiceList());
                if (TextUtils.isEmpty(analyzeText) && newSuggestEntity.getAnalysisVoiceList().size() <= 0) {
                    analyzeLayout.setVisibility(View.GONE);
                } else {
                    analyzeLayout.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(suggestText) && newSuggestEntity.getSuggestVoiceList().size() <= 0) {
                    suggestVoiceLayout.setVisibility(View.GONE);
                } else {
                    suggestVoiceLayout.setVisibility(View.VISIBLE);
                }
                // When only the analysis has content its title is hidden; when only the suggestion
                // has content, the suggestion title is hidden.
                if (TextUtils.isEmpty(suggestText)
                    && newSuggestEntity.getSuggestVoiceList().size() == 0
                    && (!TextUtils.isEmpty(analyzeText) || newSuggestEntity.getAnalysisVoiceList().size() > 0)) {
                    (analyzeLayout.findViewById(R.id.layout_analyze_title))
                        .setVisibility(View.GONE);
                } else if (TextUtils.isEmpty(analyzeText)
                    && newSuggestEntity.getAnalysisVoiceList().size() == 0
                    && (!TextUtils.isEmpty(suggestText) || newSuggestEntity
                    .getSuggestVoiceList().size() > 0)) {
                    (suggestVoiceLayout.findViewById(R.id.layout_suggest_title))
                        .setVisibility(View.GONE);
                }
            }else{
                // An unparsable feedback resource hides the whole suggestion header, even when the
                // plain doctor strings have text.
                suggestLayout.setVisibility(View.GONE);
            }
        } else {
            if (TextUtils.isEmpty(doctorAnalysis)) {
                analyzeLayout.setVisibility(View.GONE);
            } else {
                analyzeLayout.setVisibility(View.VISIBLE);
                analyzeTextView.setText(EmotionUtil.transferToSpannable(
                    this, doctorAnalysis));
            }
            if (TextUtils.isEmpty(doctorSuggest)) {
                suggestVoiceLayout.setVisibility(View.GONE);
            } else {
                suggestVoiceLayout.setVisibility(View.VISIBLE);
                suggestTextView.setText(EmotionUtil.transferToSpannable(this,
                    doctorSuggest));
            }
            if (TextUtils.isEmpty(doctorAnalysis) && !TextUtils.isEmpty(doctorSuggest)) {
                (suggestVoiceLayout.findViewById(R.id.layout_suggest_title)).setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(doctorSuggest) && !TextUtils.isEmpty(doctorAnalysis)) {
                (analyzeLayout.findViewById(R.id.layout_analyze_title)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The last child of each section layout holds the voice items; it is emptied first so repeated
     * binding does not stack duplicates. Each URL gets one item whose duration is read from the
     * matching locally cached file, and the URL is kept as the tag for the shared voice play
     * listener.
     */
    private void addVoiceItems(LinearLayout parentView, ArrayList<String> list) {
        ViewGroup parent = (ViewGroup) parentView.getChildAt(parentView.getChildCount() - 1);
        if (parent.getChildCount() > 0) {
            parent.removeAllViews();
        }
        for (int i = 0; i < list.size(); i++) {
            View view = View.inflate(this, R.layout.item_voice, null);
            parent.addView(view);
            String voiceUrl = list.get(i);
            TextView durationTv = (TextView) view.findViewById(R.id.msg_voiceDuration_tv);
            File voiceLocalFile = new File(RemoteFileDownload.urlConvertFilePath(3, voiceUrl));
            durationTv.setText(Tools.voiceDurationTime(voiceLocalFile));
            view.setTag(voiceUrl);
            view.setOnClickListener(voiceClickListener);
        }
    }

    /**
     * Returns true only for a consult whose state is not 0 and that has no comment, which is also
     * the only case where the thanks view ends up visible.
     */
    public boolean syncThanksView() {
        boolean isShow = false;
        if (consult.getConsultState() != 0) {
            if (consult.getIsComment() == 0) {
                if (thankView.getVisibility() != View.VISIBLE) {
                    thankView.setVisibility(View.VISIBLE);
                }
                isShow = true;
            } else {
                if (thankView.getVisibility() != View.GONE) {
                    thankView.setVisibility(View.GONE);
                }
            }
        } else {
            if (thankView.getVisibility() != View.GONE) {
                thankView.setVisibility(View.GONE);
            }
        }
        return isShow;
    }

    /**
     * Pages backward through local rows first and asks the server only when none are left. With
     * historyOffset 15: it becomes 5, rows 5 onward reload and row 10 is selected so the earlier
     * top row stays in place. The next pull sets it to 0, reloads every row and selects row 5.
     * After that the presenter loads history older than the first listed message id.
     */
    public void loadPreviousMessages() {
        long minMessageId;
        if (messageAdapter.getItems().isEmpty()) {
            // With no messages listed, Long.MAX_VALUE is passed as the boundary id.
            minMessageId = Long.MAX_VALUE;
        } else {
            minMessageId = messageAdapter.getItems().get(0).getMessageId();
        }
        int previousOffset = 0;
        boolean needRefreshUI = false;
        if (historyOffset == 0) {//没有历史消息了，从网络拉取
            chatPresenter.loadHistoryMessages(minMessageId, consult.getConsultId());
        } else {
            if (historyOffset < 10) {
                needRefreshUI = true;
            }

            if (needRefreshUI) {
                previousOffset = historyOffset;
                historyOffset = 0;
            } else {//只是offset回退
                historyOffset -= 10;
            }

            if (historyOffset >= 0) {//加载10条
                reloadMessages();
                //设置选中项初始位置
                if (needRefreshUI) {
                    scrollToBottom = false;
                    listView.setSelection(previousOffset);
                } else {
                    scrollToBottom = true;
                    listView.setSelection(10);
                }
                refreshList.refreshComplete();
            } else {//本地 10 条也拿不到了
                scrollToBottom = false;
                chatPresenter.loadHistoryMessages(minMessageId, consult.getConsultId());
            }
        }
    }

    /**
     * 打开到图片浏览器
     */
    public void openImageBrowser(String url) {
        ArrayList<String> thumbUrls = new ArrayList<>();
        int position = 0;
        /* 获取创建问诊时图片 */
        if (EHUtils.isNotEmpty(consult.getImageList())) {
            try {
                JSONArray array = new JSONArray(consult.getImageList());
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    String imageUrl = array.optString(i);
                    thumbUrls.add(imageUrl);
                    if (imageUrl.equals(url)) {
                        position = thumbUrls.size() - 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /* 获取问诊之后图片 */
        for (ConsultMessage m : messageAdapter.getItems()) {
            if (m.getMessageType() == 2) {
                String imageUrl = m.getMessageContent();
                thumbUrls.add(imageUrl);
                if (imageUrl != null && imageUrl.equals(url)) {
                    position = thumbUrls.size() - 1;
                }
            }
        }
        ImageBrowseActivity.launch(this, thumbUrls, position);
    }

    /**
     * The fast-click check stops double opens; the keyboard and panels close before the browser
     * starts.
     */
    @Override
    public void onContentClick(String url) {
        if (!UiUtils.isFastClick()) {
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            hideInputPanels();
            openImageBrowser(url);
        }
    }

    /**
     * A pull both pages back through history and reloads the ask state.
     */
    @Override
    public void onPullDownRefresh() {
        loadPreviousMessages();
        loadAskState( consult.getConsultId());
    }

    @Override
    public void onLoadMore() {

    }

    //获取追问状态
    protected void loadAskState( long consultId) {
        ConsultAskStateRequest request = new ConsultAskStateRequest(this, consultId);
        request.registerListener(10000, new Request.SuccessResponseListener<ConsultAskStateEntity>() {
            @Override
            public void onSuccess(int requestCode, ConsultAskStateEntity askState) {
                ChatFreeActivity.this.askState = askState;
                refreshAskState();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int volleyCode, int code, String errorMsg) {
                if (consult.getConsultState() == 0) {
                    UiUtils
                        .setMargin(refreshList, 0, 3);
                    thankView.setVisibility(View.GONE);
                    askQuestionButton.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    UiUtils
                        .setMargin(refreshList, 45, 3);
                    if (consult.getIsComment() == 0) {//未评价,则显示评价和赞赏
                        thankView.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.GONE);
                    } else {//已评价
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    clearDraft();
                    bindReferralStatus();
                }
            }
        });
        request.submit();
    }

    /**
     * Sends the patient's choice on the doctor's additional replies; success reloads the ask state
     * so the dialog conditions are checked again.
     */
    private void submitReplyStatus(long consultId, int submitType) {
        SheetAnswerRequest request = new SheetAnswerRequest(this, consultId, submitType);
        request.registerListener(283, new Request.SuccessResponseListener<Integer>() {
            @Override
            public void onSuccess(int requestCode, Integer response) {
                loadAskState(consult.getConsultId());
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int volleyCode, int code, String errorMsg) {
                //不做任何操作
            }
        });
        request.submit();
    }

    @Override
    public void onPause() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {  // 隐藏软键盘
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
        super.onPause();
    }

    /**
     * Voice playback is stopped before the activity goes away; the receiver registered in onCreate
     * is released here in every case.
     */
    @Override
    protected void onDestroy() {
        if (consult != null && audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    /**
     * The result intent, the unread reset and the save all happen before anything else, so they
     * run even when the back press only closes an open panel. Without the home page on screen it
     * is started; otherwise 4 is posted on EventBus.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (suggestBar != null && suggestBar.getVisibility() == View.GONE) { //当点击了智能建议查看了内容
            consult.setIsClickSuggest(1);
        }
        intent.putExtra("diagnosis_entity", consult);
        setResult(RESULT_OK, intent);
        consult.setUnreadCount(0);
        ConsultManager.saveConsult(consult);
        if (!AppUpdateChecker.isHomePageShown()) {
            HomePageActivity.start(this);
        } else {
            EventBus.getDefault().post(4);
        }
        if (bottomFragmentHost.getVisibility() == View.VISIBLE) {
            hideInputPanels();
        } else {
            // Follow-up drafts are stored per consult id under these two keys, the same ones
            // clearDraft removes; either one being non-empty brings up the confirmation dialog.
            String content = SharePreferenceUtil.getString(this, "ask_question_content_key_" + consult.getConsultId());
            String pic = SharePreferenceUtil.getString(this, "ask_question_pic_key_" + consult.getConsultId());
            if (consult != null && (!TextUtils.isEmpty(content) || !TextUtils.isEmpty(pic))) {
                DialogHelper.showDialogWithButtons(this, R.mipmap.ic_dialog_warning,
                    "你还有追问的问题草稿未发给医生，退出后将清空草稿，请问是否退出？",
                    "退出", new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick() {
                            // Confirming finishes the screen and then removes the draft;
                            // cancelling keeps both the screen and the draft.
                            ChatFreeActivity.this.finish();
                            clearDraft();
                        }

                    }, "取消", null);
            } else {
                finish();
            }
        }
    }

    /**
     * Removes both draft entries for this consult; refreshAskState, loadAskState's failure path
     * and the exit dialog call it.
     */
    protected void clearDraft() {
        SharePreferenceUtil.remove(this, "ask_question_content_key_" + consult.getConsultId());
        SharePreferenceUtil.remove(this, "ask_question_pic_key_" + consult.getConsultId());
    }

    /**
     * Listens only while the activity is alive; each matching broadcast reloads the ask state,
     * which then redraws the bottom bars.
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.pribelio.bin".equals(intent.getAction()))
                loadAskState(consult.getConsultId());
        }
    }

}
