/*
 * Shows a rating form for one finished consult and sends the patient's evaluation of its doctor.
 * The screen has two modes, picked by `star`. When an earlier evaluation is passed in, `star`
 * holds its score and the form is drawn read-only from its tags. When `star` is -1, moving the
 * rating bar loads a label set for that score from resources, and the user can pick at most three
 * labels and write up to 50 characters. Submitting validates the input, sends
 * `DoctorEvaluateRequest`, marks the stored consult as commented and locks the form.
 * `readInputData` must run before `initViews`, because view setup reads `consult` and `star`.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pribelio.common.protocol.DoctorEvaluateRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.database.Consult;
import com.pribelio.usereasyhin.database.ConsultManager;
import com.pribelio.usereasyhin.entity.EvaluateLabel;
import com.pribelio.usereasyhin.entity.Reward;
import com.pribelio.usereasyhin.entity.TelEvaluateEntity;
import com.pribelio.usereasyhin.hx.activity.HXFeedbackActivity;
import com.pribelio.usereasyhin.ui.dialog.EvaluateWarningDialog;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.google.gson.Gson;
import com.wefika.flowlayout.FlowLayout;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DoctorEvaluateActivity extends BaseActivity implements Request.FailResponseListener {
    private Button              submitButton;
    private View                rewardLayout;
    private LinearLayout        evaluatePanel;
    private TextView            evaluateTipsText, descText, tipsText;
    private View                editEvaluateLayout;

    private FlowLayout          flowLayout;
    private RatingBar           ratingBar;
    private TextView commentText;
    private ScrollView scrollView;
    private Handler handler;

    /**
     * -1 means no earlier evaluation, so the form is editable; any other value is the saved star
     * count and makes the form read-only.
     */
    private int star = -1;
    /**
     * Tags of the earlier evaluation; only read when `star` is not -1.
     */
    private List<TelEvaluateEntity.Tag> tagList;
    private TelEvaluateEntity evaluateEntity;
    /**
     * Labels currently shown in `flowLayout`; each view's tag points at one of these objects, so
     * toggling a view updates its `isSelected` here.
     */
    private List<EvaluateLabel> evaluateLabels;
    private EditText            evaluateEditText;
    private Consult consult;
    private EvaluateWarningDialog dialog;

    public static void start(Activity activity, Consult consult){
        start(activity, consult, null);
    }

    /**
     * Request code 1 goes back to the calling activity's onActivityResult. With no evaluation
     * extra the screen opens in editable mode.
     */
    public static void start(Activity activity, Consult consult, TelEvaluateEntity evaluateEntity){
        Intent intent = new Intent(activity, DoctorEvaluateActivity.class);
        intent.putExtra("consult", consult);

        if(evaluateEntity != null){
            intent.putExtra("evaluate", evaluateEntity);
        }
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        // Must come before initViews, which reads `consult` for the doctor fields and `star` for
        // the mode.
        readInputData(savedInstanceState);
        initViews();
    }

    @Override
    protected void initTitleBar(ImageView backView, TextView titleText, Button actionView,
                                 ImageView actionIcon) {
        super.initTitleBar(backView, titleText, actionView, actionIcon);
        backView.setVisibility(View.VISIBLE);
        titleText.setText("评价");
        actionView.setVisibility(View.VISIBLE);
        // The right-hand action opens the feedback screen (see onTitleRightClick).
        actionView.setText("投诉");
        actionView.setTextColor(getResources().getColor(R.color.eh_light_black));
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_large));
    }

    @Override
    protected void onTitleRightClick(View view) {
        super.onTitleRightClick(view);
        HXFeedbackActivity.start(this);
    }

    private void initViews() {
        submitButton = (Button) findViewById(R.id.evaluate_submit_btn);
        submitButton.setOnClickListener(this);

        editEvaluateLayout = findViewById(R.id.edit_evaluate_layout);
        tipsText = (TextView) findViewById(R.id.edit_tips_text);
        evaluateEditText = (EditText) findViewById(R.id.et_evaluate);
        // Places the cursor after any existing text.
        evaluateEditText.setSelection(evaluateEditText.getText().toString().length());
        evaluateEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollToBottom();
                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and handles the tap normally; the scroll runs alongside it.
                return false;
            }
        });
        evaluateEditText.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                updateTextCount(s);
            }
        });

        commentText = (TextView) findViewById(R.id.evaluate_comment_tv);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        handler = new Handler();

        rewardLayout = findViewById(R.id.layout_reward);
        rewardLayout.setOnClickListener(this);

        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        evaluatePanel = (LinearLayout) findViewById(R.id.layout_evaluate_panel);

        ratingBar.setOnRatingBarChangeListener(ratingChangeListener);

        TextView doctorInfoText = (TextView)findViewById(R.id.text_doctor_name);
        // Header fields come from the consult, not from the evaluation, so they show in both
        // modes.
        doctorInfoText.setText(consult.getDoctorName());  // 医生姓名

        doctorInfoText = (TextView)findViewById(R.id.text_doctor_address);
        doctorInfoText.setText(consult.getDoctorAddress());  // 医生地址

        doctorInfoText = (TextView)findViewById(R.id.text_doctor_department);
        doctorInfoText.setText(consult.getDoctorDepartment());  // 医生科室

        CircleImageView imageView = (CircleImageView) findViewById(R.id.img_doctor_avatar);
        ImageLoader.loadDoctorImage(imageView, consult.getDoctorAvatar()); // 医生头像
        descText = (TextView) findViewById(R.id.text_desc);

        evaluateTipsText = (TextView) findViewById(R.id.text_evaluate_tips);

        // Runs last because it needs every view found above; in editable mode it does nothing.
        showEvaluated();
    }

    /**
     * Read-only setup for an evaluation passed in. `evaluateEntity` is non-null here because
     * `star` is only set from it, and its tag list must be non-null for buildLabelsFromTags.
     */
    private void showEvaluated() {
        if(star != -1){
            ratingBar.setRating(star);
            ratingBar.setIsIndicator(true);
            evaluateLabels = buildLabelsFromTags();
            // true draws every saved tag checked and disabled, since only chosen tags are stored.
            fillLabels(true);
            evaluatePanel.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(evaluateEntity.getComment())){
                commentText.setVisibility(View.VISIBLE);
                commentText.setText(evaluateEntity.getComment());
                editEvaluateLayout.setBackgroundResource(R.drawable.shape_evaluate_comment_bg);
            }else{
                editEvaluateLayout.setVisibility(View.GONE);
            }
            evaluateEditText.setVisibility(View.GONE);
            evaluateTipsText.setVisibility(View.GONE);
            // The reward entry appears only for 4 or 5 stars; the same rule holds after a new
            // submit in showSubmitted.
            if(star > 3){
                rewardLayout.setVisibility(View.VISIBLE);
            }
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the 50-character limit; for example, 12 typed characters give "12/50字", and an empty
     * field shows just the limit.
     */
    private void updateTextCount(CharSequence s) {
        if(s.length() == 0){
            tipsText.setText("50字");
        }else{
            tipsText.setText(s.length() + "/50字");
        }
    }

    /**
     * Both branches derive `star` and `tagList` the same way; the saved state is used when present
     * because it holds an evaluation submitted on this screen.
     */
    private void readInputData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if(savedInstanceState != null){
            this.consult = savedInstanceState.getParcelable("consult");
            // Only consult and the evaluation (passed in or submitted) are saved, so star and
            // tagList are re-derived from it the same way as on first launch.
            evaluateEntity = (TelEvaluateEntity) savedInstanceState.getSerializable("evaluate");
            star = evaluateEntity != null ? evaluateEntity.getGeneralAppraise().getStar() : -1;
            tagList = evaluateEntity != null ? evaluateEntity.getTagList() : null;
        }else{
            this.consult = intent.getParcelableExtra("consult");
            evaluateEntity = (TelEvaluateEntity) intent.getSerializableExtra("evaluate");
            star = evaluateEntity != null ? evaluateEntity.getGeneralAppraise().getStar() : -1;
            tagList = evaluateEntity != null ? evaluateEntity.getTagList() : null;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("consult", consult);
        outState.putSerializable("evaluate", evaluateEntity);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.evaluate_submit_btn:
                // Drops a second tap that comes right after the first, so one evaluation is not
                // sent twice.
                if (NoDoubleClickUtlis.isDoubleClick()) return;
                // 提交评价
                if (validateEvaluate()) {
                    final String content = evaluateEditText.getText().toString().trim();
                    // Length is checked after trimming, so spaces at either end do not count
                    // against the 50-character limit.
                    if (content.length() > 50){
                        ToastUtils.showToast("评语不能超过50个字");
                    }else {
                        submitEvaluate(content);
                    }
                }
                break;
            case R.id.layout_reward:
                Reward reward = new Reward();
                reward.setDoctorId(consult.getDoctorId());
                reward.setDoctorName(consult.getDoctorName());
                reward.setDoctorAvatar(consult.getDoctorAvatar());
                // Interrogation type 2 and the consult id tie the reward to this consult.
                reward.setInterrogationType(2);
                reward.setInterrogationId(consult.getConsultId());
                RewardDoctorActivity.start(this, reward);
                break;
        }
    }

    private void scrollToBottom() {
        // The scroll is posted with a 500 ms delay instead of run at once.
        handler.postDelayed(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 500);
    }

    /**
     * A rating of 4 or more always passes. A rating above 0 and below 4 needs at least one label
     * or some non-blank text, otherwise the warning dialog opens. A rating of 0 fails with a toast
     * asking for a star level.
     */
    private boolean validateEvaluate(){
        boolean validate = true;
        float rating = ratingBar.getRating();
        if(rating >= 4.0f){
            validate = true;
        }else if(rating > 0 && rating < 4.0f){
            // The text check here uses the trimmed field.
            if(countSelectedLabels() <= 0 && EHUtils.isNullOrEmpty(evaluateEditText.getText().toString().trim())){
                showLowRatingDialog();
                validate = false;
            }
        }else{
            ToastUtils.showToast("请选择星级");
            validate = false;
        }
        return validate;
    }

    private void showLowRatingDialog() {
        // The dialog is created once and reused on later failed submits.
        if(dialog == null){
            dialog = new EvaluateWarningDialog(this);
        }
        dialog.show();
    }

    private void submitEvaluate(final String content) {
        showLoading("正在提交");
        DoctorEvaluateRequest request = new DoctorEvaluateRequest(this);
        final String tagJson = getSelectedTags();
        // The cast truncates, so a rating of 3.5 is sent as 3; that same value drives the reward
        // rule and the saved evaluation.
        final int generalAppraise = (int) ratingBar.getRating();
        // 368 is the success code this listener is registered under; failures go to this
        // activity's onFailure.
        request.registerListener(368, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int successCode, Object rsp) {
                handleSubmitResult(successCode, (String) rsp);
            }

            public void handleSubmitResult(final int successCode, final String rsp) {
                // Posts the integer 36 on the default EventBus so subscribers can react to the new
                // evaluation.
                EventBus.getDefault().post(36);
                ToastUtils.showToast("提交评价成功");
                hideLoading();
                // Looks up the locally stored consult and sets its comment flag to 1; if it is not
                // stored, only the UI changes.
                Consult saved = ConsultManager.findById(consult.getConsultId());
                if(saved != null){
                    saved.setIsComment(1);
                    ConsultManager.saveConsult(saved);
                }
                showSubmitted(content, generalAppraise);
                // Kept as the evaluation, so a recreated screen shows it read-only.
                evaluateEntity = JsonUtils.fromJson("{\"general_appraise\":{\"star\":" + generalAppraise + "},\"comment\":"
                        + new Gson().toJson(content) + ",\"tag_list\":" + tagJson + "}", TelEvaluateEntity.class);
            }
        }, this);
        request.setDoctorId(consult.getDoctorId());
        request.setSheetId(consult.getConsultId());
        request.setComment(content);
        request.setTagList(tagJson);
        request.setGeneralAppraise(generalAppraise);
        request.submit();
    }



    /**
     * Only whole ratings from 0 to 5 match a tip; any other value, such as 2.5, leaves the
     * description empty.
     */
    private String getRatingTip(float rating) {
        String tip = "";
        if (rating == 0.0f) {
            tip = "满意请打5分哦";
        } else if (rating == 1.0f) {
            tip = "继续加油";
        } else if (rating == 2.0f) {
            tip = "再接再厉";
        } else if (rating == 3.0f) {
            tip = "一般";
        } else if (rating == 4.0f) {
            tip = "比较满意";
        } else if (rating == 5.0f) {
            tip = "非常满意";
        }
        return tip;
    }

    private boolean canSelectMoreLabels() {
        // Reports false once exactly three labels are checked; labelClickListener only calls this
        // before checking a label, so the count never goes above three.
        if(countSelectedLabels() == 3){
            ToastUtils.showToast("最多只能选择3个标签");
            return false;
        }
        return true;
    }

    /**
     * Requires `evaluateLabels` to be set, which happens once a rating above 0 is chosen or an
     * earlier evaluation is shown.
     */
    private int countSelectedLabels() {
        int count = 0;
        for(EvaluateLabel label : evaluateLabels){
            count = label.isSelected ? count+1 : count;
        }
        return count;
    }

    private RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingBar
            .OnRatingBarChangeListener(){
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // Labels are rebuilt only in editable mode. Each change makes new label objects, so
            // earlier choices are dropped: moving from 2 to 4 stars clears the 2-star labels
            // picked before.
            if(star == -1){
                if(rating > 0){
                    evaluateLabels = getLabelsForRating(rating);
                    fillLabels(false);
                    evaluatePanel.setVisibility(View.VISIBLE);
                    evaluateTipsText.setVisibility(View.GONE);
                }else{
                    if(flowLayout.getChildCount() > 0){
                        flowLayout.removeAllViews();
                    }
                    evaluateTipsText.setVisibility(View.VISIBLE);
                    evaluatePanel.setVisibility(View.GONE);
                }
            }

            // The description tip updates in both modes.
            String desc = getRatingTip(rating);
            descText.setText(desc);
        }
    };

    private View.OnClickListener labelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.getInstance().trackProductClickByName(
                    DoctorEvaluateActivity.class.getSimpleName(), "评价标签");
            CheckedTextView ctv = (CheckedTextView) v;
            // Unchecking is always allowed; checking is allowed only while fewer than three labels
            // are checked.
            if(ctv.isChecked() || canSelectMoreLabels()){
                ctv.toggle();
                ((EvaluateLabel)v.getTag()).isSelected = ctv.isChecked();
            }

        }
    };

    /**
     * `selected` true draws every label checked and disabled for read-only display; false draws
     * them unchecked and clickable.
     */
    private void fillLabels(boolean selected) {
        if(flowLayout.getChildCount() > 0){
            flowLayout.removeAllViews();
        }
        // One params object is shared by every label: 30 dp high, 5 dp right margin and 10 dp top
        // margin.
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
                FlowLayout.LayoutParams.WRAP_CONTENT,
                EHUtils.dipToPx(app, 30));
        layoutParams.rightMargin = EHUtils.dipToPx(app, 5);
        layoutParams.topMargin = EHUtils.dipToPx(app, 10);
        for(EvaluateLabel label : evaluateLabels){
            CheckedTextView textView = (CheckedTextView)View.inflate(app, R.layout.item_evaluate_label, null);
            textView.setTag(label);
            textView.setText(label.text);
            // The selected state marks positive labels (isGood 1) apart from negative ones (isGood
            // 2); the checked state is what marks a user's choice.
            textView.setSelected(label.isGood == 1);
            textView.setChecked(selected);
            textView.setEnabled(!selected);
            textView.setOnClickListener(labelClickListener);
            flowLayout.addView(textView, layoutParams);
        }
    }

    /**
     * After a submit, hides labels that were not chosen and freezes the chosen ones.
     */
    private void disableUnselectedLabels(){
        int count = flowLayout.getChildCount();
        for (int i=0;i<count;i++){
            CheckedTextView child = (CheckedTextView) flowLayout.getChildAt(i);
            if(!child.isChecked()){
                child.setVisibility(View.GONE);
            }else{
                child.setEnabled(false);
            }
        }
    }

    /**
     * The `star` parameter hides the field of the same name; the field stays -1.
     */
    private void showSubmitted(String comment, int star){
        ratingBar.setIsIndicator(true);
        if(star > 3){
            rewardLayout.setVisibility(View.VISIBLE);
        }
        disableUnselectedLabels();
        editEvaluateLayout.setBackgroundResource(R.drawable.shape_evaluate_comment_bg);
        if(!TextUtils.isEmpty(comment)){
            commentText.setText(comment);
            commentText.setVisibility(View.VISIBLE);
        }
        evaluateEditText.setVisibility(View.GONE);
        tipsText.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
    }

    private List<EvaluateLabel> buildLabelsFromTags(){
        List<EvaluateLabel> labels = new ArrayList<>();
        EvaluateLabel label;
        int count = tagList.size();
        for(int i=0;i<count;i++){
            // Uses the same split as getLabelsForRating: 1 to 3 stars give negative labels (2),
            // higher scores give positive ones (1).
            if(star > 0 && star <= 3){
                label = new EvaluateLabel(2, tagList.get(i).getTagContent());
            }else{
                label = new EvaluateLabel(1, tagList.get(i).getTagContent());
            }
            labels.add(label);
        }
        return labels;
    }

    private List<EvaluateLabel> getLabelsForRating(float rating){
        ArrayList<EvaluateLabel> labels = new ArrayList<>();
        Resources res = getResources();
        // Half-star values fall into the band above; for example, 3.5 goes to the 4-star array and
        // 1.5 to the 2-star array.
        if(rating <= 1){
            addLabels(labels, res, 2, R.array.free_label_text_1_star);
        }else if(rating > 1 && rating <= 2){
            addLabels(labels, res, 2, R.array.free_label_text_2_star);
        }else if(rating > 2 && rating <= 3){
            addLabels(labels, res, 2, R.array.free_label_text_3_star);
        }else if(rating > 3 && rating <= 4){
            addLabels(labels, res, 1, R.array.free_label_text_4_star);
        }else{
            addLabels(labels, res, 1, R.array.free_label_text_5_star);
        }
        return labels;
    }

    private void addLabels(List<EvaluateLabel> labels, Resources res, int isGood, int labelTextArrayResId){
        String[] labelTextArr = res.getStringArray(labelTextArrayResId);
        for(String text : labelTextArr){
            labels.add(new EvaluateLabel(isGood, text));
        }
    }

    @Override
    public void onFailure(final int failureCode, int errorType, int errorCode, String msg) {
        hideLoading();
        // Error types above -4 show a generic network message; lower ones show the text sent in
        // `msg`.
        if(errorType > -4){
            ToastUtils.showToastResource(R.string.network_exception);
        }else{
            ToastUtils.showToast(msg);
        }
    }

    /**
     * 获取标签的json数据
     */
    public String getSelectedTags() {
        // Stays empty if serialising throws, and the request then carries an empty tag list
        // string.
        String tagJson = "";
        List<EvaluateLabel> selectedLabels = new ArrayList<>();
        for (int i = 0; i < evaluateLabels.size(); i++) {
            EvaluateLabel tag = evaluateLabels.get(i);
            if (tag.isSelected) {
                selectedLabels.add(tag);
            }
        }

        try {
            tagJson = JsonUtils.toJson(selectedLabels);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tagJson;
    }
}
