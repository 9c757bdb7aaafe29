/*
 * Collects a patient's evaluation of an emergency consultation and submits it: three star ratings,
 * optional quick labels and an optional comment. One shared rating listener handles every star
 * change. It refreshes the tip for that bar, rebuilds the label list from all three ratings and
 * shows or hides the label panel and the full-score hint. The labels list is shared state. The
 * chips, the click listener, the selection counter and the request all read the same EvaluateLabel
 * objects through their isSelected flag. updateSubmitState runs after every rating, chip or text
 * change. On success the conversation is saved, this screen finishes and
 * EmergencyEvaluateDetailActivity opens with a message built from the same widgets.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.entity.EmergencyEvaluateMessage;
import com.pribelio.usereasyhin.entity.EvaluateLabel;
import com.pribelio.usereasyhin.manager.ConversationManager;
import com.pribelio.usereasyhin.request.SubmitEvaluationRequest;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.KeyboardHeightHelper;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.wefika.flowlayout.FlowLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EmergencyEvaluateActivity extends VolleyActivity {
    //回复速度
    private  RatingBar replySpeedBar;
    //医术水平
    private  RatingBar medicalLevelBar;
    //服务态度
    private  RatingBar serviceAttitudeBar;
    //评价内容
    private EditText commentEditText;
    //回复速度提示
    private  TextView replySpeedTips;
    //医术水平提示
    private TextView medicalLevelTips;
    //服务态度提示
    private TextView serviceAttitudeTips;
    /**
     * Labels offered for the current three ratings. The list is replaced by newly built objects on
     * every rating change while all bars are rated, so flags set on the previous list are not
     * carried over. It is reset to empty when any bar is zero, and it is null until the first
     * rating change.
     */
    private List<EvaluateLabel> labels;
    //快捷标签布局
    private FlowLayout labelLayout;
    private Resources resources;

    //评价提交按钮
    private Button submitButton;

    /**
     * Conversation being evaluated. It is read from the intent on first creation or from saved
     * state after recreation, and replaced by the saved copy when the submit succeeds.
     */
    private Conversation conversation;

    private TextView editTipsText;
    //评价面板
    private View evaluatePanel;
    //满分提示
    private TextView fullScoreTips;
    //满分
    private TextView fullScore;
    private ScrollView scrollView;
    private FrameLayout contentLayout;
    /**
     * Reports keyboard visibility and height so the scroll view can be pushed past the keyboard
     * when it opens.
     */
    private KeyboardHeightHelper keyboardHelper;

    /**
     * Created in initViews on the UI thread; scrollToBottom uses it to defer scrolling until after
     * the pending layout.
     */
    private Handler handler;

    /**
     * Shared by all three bars. The bar id only chooses which tip to update; everything after the
     * switch re-evaluates the combined state of all three bars.
     */
    private RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            switch (ratingBar.getId()){
                case R.id.rb_reply_speed:
                    replySpeedTips.setText(ratingToText(rating));
                    break;
                case R.id.rb_medical_level:
                    medicalLevelTips.setText(ratingToText(rating));
                    break;
                case R.id.rb_service_attitude:
                    serviceAttitudeTips.setText(ratingToText(rating));
                    break;
                default:
                    break;
            }
            //当三个评价标准都有选定时，展示评价面板以及快捷标签
            if(replySpeedBar.getRating() > 0 && medicalLevelBar.getRating() > 0 && serviceAttitudeBar.getRating() > 0){
                //评价标签组建
                labels = buildLabelList();
                // showLabels clears the old chips first, so changing any star while all three are
                // rated rebuilds the chips from the new list.
                showLabels();
                evaluatePanel.setVisibility(View.VISIBLE);
            }else {
                // At least one bar is zero. Clearing the chips and resetting labels to empty makes
                // countSelectedLabels return 0, so stale picks cannot keep the submit button
                // enabled.
                if(labelLayout.getChildCount() > 0) {
                    labelLayout.removeAllViews();
                }
                labels = new ArrayList<>();
                evaluatePanel.setVisibility(View.GONE);
            }
            //三个评价标准都没选定的情况，显示满分
            if(!(replySpeedBar.getRating() > 0) && !(medicalLevelBar.getRating() > 0) && !(serviceAttitudeBar.getRating() > 0)){
                fullScoreTips.setVisibility(View.VISIBLE);
                fullScore.setVisibility(View.VISIBLE);
            }else {
                fullScoreTips.setVisibility(View.GONE);
                fullScore.setVisibility(View.GONE);
            }
            // Runs last so the button reflects both the new ratings and any label selection just
            // cleared above.
            updateSubmitState();
        }
    };

    /**
     * A checked chip can always be unchecked. An unchecked chip is checked only while fewer than
     * three are selected; otherwise canSelectMoreLabels shows a toast and the chip stays
     * unchanged.
     */
    private View.OnClickListener labelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.getInstance().trackProductClickByName(EmergencyEvaluateActivity.class.getSimpleName(),"评价标签");
            CheckedTextView checkedTextView = (CheckedTextView)v;
            if(checkedTextView.isChecked() || canSelectMoreLabels()){
                checkedTextView.toggle();
                ((EvaluateLabel)v.getTag()).isSelected = checkedTextView.isChecked();
                updateSubmitState();
            }
        }
    };

    /**
     * The conversation travels as a parcelable extra under the same key that onCreate reads and
     * onSaveInstanceState writes.
     */
    public static void start(Activity activity, Conversation conversation) {
        Intent intent = new Intent(activity, EmergencyEvaluateActivity.class);
        intent.putExtra("conversation", conversation);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_evaluate);
        if(savedInstanceState == null) {
            conversation = getIntent().getParcelableExtra("conversation");
        }else {
            conversation = savedInstanceState.getParcelable("conversation");
        }

        // initViews must run first because setupKeyboardHelper needs contentLayout and
        // scrollToBottom needs handler and scrollView.
        initViews();
        setupKeyboardHelper();
    }

    private void setupKeyboardHelper() {
        keyboardHelper = new KeyboardHeightHelper(this, contentLayout);
        keyboardHelper.setListener(new KeyboardHeightHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                scrollToBottom();
            }

            @Override
            public void onKeyboardHidden() {

            }
        });
    }

    private void scrollToBottom() {
        // Posting defers the scroll until the layout resized for the keyboard has been applied.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The view height plus the keyboard height is deliberately more than enough;
                // ScrollView.smoothScrollBy clamps to the scroll range, so this lands at the
                // bottom.
                scrollView.smoothScrollBy(0, scrollView.getHeight() + keyboardHelper.getKeyboardHeight());
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before super so the conversation is restored from the bundle in onCreate after
        // recreation.
        outState.putParcelable("conversation", conversation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initTitleBar(ImageView vLeft, TextView tvTitle, Button tvRighe, ImageView vRight) {
        super.initTitleBar(vLeft, tvTitle, tvRighe, vRight);
        vLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("评价");
    }

    private void initViews() {
        resources = getResources();
        replySpeedBar = (RatingBar)findViewById(R.id.rb_reply_speed);
        replySpeedBar.setOnRatingBarChangeListener(ratingChangeListener);
        medicalLevelBar = (RatingBar)findViewById(R.id.rb_medical_level);
        medicalLevelBar.setOnRatingBarChangeListener(ratingChangeListener);
        serviceAttitudeBar = (RatingBar)findViewById(R.id.rb_service_attitude);
        serviceAttitudeBar.setOnRatingBarChangeListener(ratingChangeListener);
        editTipsText = (TextView) findViewById(R.id.edit_tips_text);
        commentEditText = (EditText)findViewById(R.id.et_evaluate);
        // Every edit re-checks submit eligibility, since a non-empty comment can enable submit
        // when ratings are below four, and refreshes the length counter.
        commentEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
                updateTipsCount(s);
            }
        });

        replySpeedTips = (TextView)findViewById(R.id.text_reply_speed_tips);
        medicalLevelTips = (TextView)findViewById(R.id.text_medical_level_tips);
        serviceAttitudeTips = (TextView)findViewById(R.id.text_service_attitude_tips);
        labelLayout = (FlowLayout)findViewById(R.id.flow_layout);
        submitButton = (Button)findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        evaluatePanel = findViewById(R.id.layout_evaluate_panel);
        fullScoreTips = (TextView)findViewById(R.id.full_score_tips);
        fullScore = (TextView)findViewById(R.id.full_score);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        contentLayout = (FrameLayout) findViewById(R.id.content_layout);
        handler = new Handler();
    }

    /**
     * For example, 12 characters shows "12/50字", and an empty field shows only the limit, "50字".
     */
    private void updateTipsCount(CharSequence s) {
        if (s.length() != 0)
            editTipsText.setText(s.length() + "/50字");
        else
            editTipsText.setText("50字");
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()){
            case R.id.btn_submit:
                // NoDoubleClickUtlis.isDoubleClick gates the submit, so a click it flags as
                // repeated sends no request.
                if(!NoDoubleClickUtlis.isDoubleClick())
                    submitEvaluation();
                break;
        }
    }

    /**
     * Shows loading and fills the request from the current widgets. Loading is hidden only by the
     * failure listener; on success the screen finishes instead. The float ratings are cast to int,
     * so whole stars pass unchanged (4.0 becomes 4) and any fraction is truncated.
     */
    private void submitEvaluation() {
        showLoading();
        SubmitEvaluationRequest request = new SubmitEvaluationRequest();
        request.setConversationId(conversation.getConsultId());
        request.setDoctorUin(conversation.getUnreadCount());
        request.setIsPraise(3);
        request.setMedicalLevel((int) medicalLevelBar.getRating());
        request.setRecSpeed((int) replySpeedBar.getRating());
        request.setServiceAttitude((int) serviceAttitudeBar.getRating());
        request.setComment(commentEditText.getText().toString());
        request.setTagList(getSelectedLabelsJson());
        request.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object response) {
                handleSubmitSuccess(requestCode, (String)response);
            }

            // Sets message type 1, persists the conversation and keeps the returned copy for the
            // detail screen. It then posts 17 on the default EventBus and hides the keyboard
            // before finishing.
            public void handleSubmitSuccess(int requestCode, String response) {
                conversation.setMessageType(1);
                conversation = ConversationManager.saveConversation(conversation);
                EventBus.getDefault().post(17);
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if(inputManager.isActive())
                    inputManager.hideSoftInputFromWindow(commentEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                // buildEvaluateMessage still reads the widgets after finish(), because they keep
                // their values until the activity is destroyed. true is sent as
                // need_share_cash_coupon.
                EmergencyEvaluateDetailActivity.start(EmergencyEvaluateActivity.this,conversation,buildEvaluateMessage(),true);

            }
        },new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int moduleCode, int errorCode, String errorMsg) {
                ToastUtils.showToast(errorMsg);
                hideLoading();
            }
        });
        request.submit();
    }

    /**
     * If JsonUtils throws, the stack trace is printed and the request carries an empty string as
     * its tag list.
     */
    private String getSelectedLabelsJson() {
        String json = "";
        try {
            json = JsonUtils.toJson(getSelectedLabels());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Builds a snapshot of what was entered for the detail screen. Stars are truncated to int, and
     * each desc uses the same ratingToText bands as the live tips, so both screens show matching
     * text.
     */
    private EmergencyEvaluateMessage buildEvaluateMessage() {
        EmergencyEvaluateMessage evaluateMessage = new EmergencyEvaluateMessage();
        evaluateMessage.comment = commentEditText.getText().toString();
        evaluateMessage.replySpeedRating = new EmergencyEvaluateMessage.Rating();
        evaluateMessage.replySpeedRating.star = (int)replySpeedBar.getRating();
        evaluateMessage.replySpeedRating.desc = ratingToText(replySpeedBar.getRating());

        evaluateMessage.medicalLevelRating = new EmergencyEvaluateMessage.Rating();
        evaluateMessage.medicalLevelRating.star = (int)medicalLevelBar.getRating();
        evaluateMessage.medicalLevelRating.desc = ratingToText(medicalLevelBar.getRating());

        evaluateMessage.serviceAttitudeRating = new EmergencyEvaluateMessage.Rating();
        evaluateMessage.serviceAttitudeRating.star = (int) serviceAttitudeBar.getRating();
        evaluateMessage.serviceAttitudeRating.desc = ratingToText(serviceAttitudeBar.getRating());

        evaluateMessage.labelList = EmergencyEvaluateMessage.evaluateLabelToLabel(getSelectedLabels());
        return evaluateMessage;
    }

    /**
     * 展示快捷标签
     */
    private void showLabels() {
        // Called on every rating change while all three bars are rated, so the old chips must go
        // before the new ones are added.
        if(labelLayout.getChildCount() > 0) {
            labelLayout.removeAllViews();
        }
        // All chips share one LayoutParams: wrap-content width, 30dp high, with a 5dp right gap
        // and a 10dp top gap.
        FlowLayout.LayoutParams params =
                new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, EHUtils.dipToPx(app, 30));
        params.rightMargin = EHUtils.dipToPx(app, 5);
        params.topMargin = EHUtils.dipToPx(app, 10);
        for(EvaluateLabel l : labels) {
            CheckedTextView view = (CheckedTextView) View.inflate(app, R.layout.item_evaluate_label, null);
            view.setTag(l);
            view.setText(l.text);
            // The selected state flags good labels (isGood == 1) for styling. It is separate from
            // the checked state, which is the user's pick.
            view.setSelected(l.isGood == 1);
            view.setChecked(l.isSelected);
            view.setOnClickListener(labelClickListener);
            labelLayout.addView(view, params);
        }
    }

    /**
     * The cap is three. It returns false with a toast only when exactly three labels are already
     * selected.
     */
    private boolean canSelectMoreLabels() {
        boolean result = true;
        int selectCount = countSelectedLabels();
        if(selectCount == 3) {
            ToastUtils.showToast("最多只能选择3个标签");
            result = false;
        }
        return result;
    }

    /**
     * Null-safe because labels stays null until the first rating change, and updateSubmitState can
     * run earlier from the text watcher.
     */
    private int countSelectedLabels() {
        int selectCount = 0;
        if (labels != null && !labels.isEmpty()) {
            for (EvaluateLabel label : labels) {
                if (label.isSelected) {
                    selectCount++;
                }
            }
        }
        return selectCount;
    }

    /**
     * Collects, in list order, the labels whose isSelected flag is set; the result feeds both the
     * JSON tag list and the detail message.
     */
    private List<EvaluateLabel> getSelectedLabels() {
        List<EvaluateLabel> selectedList = new ArrayList<>();
        for (EvaluateLabel label : labels) {
            if (label.isSelected) {
                selectedList.add(label);
            }
        }
        return selectedList;
    }

    /**
     * Submit is enabled outright when all ratings are at least 4. Otherwise it needs at least one
     * selected label or a non-empty comment. Example: ratings 5, 5, 3 with no chip and empty text
     * disable it, and ticking one chip enables it again.
     */
    private void updateSubmitState() {
        float mReplySpeedRating = replySpeedBar.getRating();
        float mMedicalLevelRating = medicalLevelBar.getRating();
        float mServiceAttitudeRating = serviceAttitudeBar.getRating();

        if((mReplySpeedRating >= 4.0f) && (mMedicalLevelRating >= 4.0f) && (mServiceAttitudeRating >= 4.0f)) {
            submitButton.setEnabled(true);
            return;
        }

        int selectedCount = countSelectedLabels();
        if(selectedCount <= 0 && EHUtils.isNullOrEmpty(commentEditText.getText().toString())) {
            submitButton.setEnabled(false);
        }else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * The evaluate_text array must hold at least five entries. Exactly 5 maps to index 0, from 4
     * up to 5 to index 1, then 3 to index 2, 2 to index 3 and 1 to index 4; below 1 gives an empty
     * string. For example, 3.5 falls in the ">= 3" band and gets index 2.
     */
    private String ratingToText(float rating) {
        String[] ratingLevelArr = resources.getStringArray(R.array.evaluate_text);
        String ratingTxt;
        if(rating == 5f) {
            ratingTxt = ratingLevelArr[0];
        }else if(rating >= 4) {
            ratingTxt = ratingLevelArr[1];
        }else if(rating >= 3) {
            ratingTxt = ratingLevelArr[2];
        }else if(rating >= 2) {
            ratingTxt = ratingLevelArr[3];
        }else if(rating >= 1) {
            ratingTxt = ratingLevelArr[4];
        }else {
            ratingTxt = "";
        }
        return ratingTxt;
    }

    /**
     * Concatenates the reply speed, medical level and service attitude labels in that order, each
     * chosen by its own bar's star band.
     */
    private List<EvaluateLabel> buildLabelList() {
        List<EvaluateLabel> labelList = new ArrayList<>();
        labelList.addAll(replySpeedLabels(replySpeedBar.getRating()));
        labelList.addAll(medicalLevelLabels(medicalLevelBar.getRating()));
        labelList.addAll(serviceAttitudeLabels(serviceAttitudeBar.getRating()));
        return labelList;
    }

    /**
     * Bands: 4 stars and up use type 1; from 2 up to 4 and below 2 each use their own array with
     * type 2.
     */
    private List<EvaluateLabel> replySpeedLabels(final float rating) {
        List<EvaluateLabel> list = new ArrayList<>();
        if(rating >= 4) {
            addLabels(list, resources, 1, R.array.quick_reply_speed_4_5_star);
        }else if(rating >= 2) {
            addLabels(list, resources, 2, R.array.quick_reply_speed_2_3_star);
        }else {
            addLabels(list, resources, 2, R.array.quick_reply_speed_1_star);
        }
        return list;
    }

    /**
     * Four arrays: 4 stars and up use type 1; the 3, 2 and below-2 bands use type 2.
     */
    private List<EvaluateLabel> medicalLevelLabels(final float rating) {
        List<EvaluateLabel> list = new ArrayList<>();
        if(rating >= 4) {
            addLabels(list, resources, 1, R.array.quick_level_of_help_4_5_star);
        }else if(rating >= 3){
            addLabels(list, resources, 2, R.array.quick_level_of_help_3_star);
        }else if(rating >= 2){
            addLabels(list, resources, 2, R.array.quick_level_of_help_2_star);
        }else {
            addLabels(list, resources, 2, R.array.quick_level_of_help_1_star);
        }
        return list;
    }

    /**
     * 5 stars and 4 stars each have their own type-1 array; the 3, 2 and below-2 bands use type 2.
     */
    private List<EvaluateLabel> serviceAttitudeLabels(final float rating) {
        List<EvaluateLabel> list = new ArrayList<>();
        if(rating >= 5) {
            addLabels(list, resources, 1, R.array.quick_service_attitude_5_star);
        }else if(rating >= 4){
            addLabels(list, resources, 1, R.array.quick_service_attitude_4_star);
        }else if(rating >= 3){
            addLabels(list, resources, 2, R.array.quick_service_attitude_3_star);
        }else if(rating >= 2){
            addLabels(list, resources, 2, R.array.quick_service_attitude_2_star);
        }else {
            addLabels(list, resources, 2, R.array.quick_service_attitude_1_star);
        }
        return list;
    }

    /**
     * Appends one EvaluateLabel of the given type for each string in the array resource, in array
     * order; the local named labels shadows the field.
     */
    private void addLabels(List<EvaluateLabel> list, Resources resources, int type, int arrayId) {
        String[] labels = resources.getStringArray(arrayId);
        for(String l : labels) {
            list.add(new EvaluateLabel(type, l));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener registered in setupKeyboardHelper; the null check covers a destroy
        // where the helper was never created.
        if(keyboardHelper != null) {
            keyboardHelper.removeListener();
        }
    }
}
