/*
 * Lets the user rate a finished phone consultation with stars, up to three preset labels and a
 * comment of at most 50 characters, or shows an earlier rating read-only. onCreate reads the
 * consultation and the optional existing evaluation. initViews then wires the widgets and calls
 * showEvaluated, which acts only when an evaluation was passed in (star not -1). In the editable
 * case the rating listener rebuilds the label set from string arrays whenever the stars change,
 * and label taps record selection on the EvaluateLabel objects in labels. The submit button runs
 * validateSubmit and then submit, and a successful submit freezes the screen through showSubmitted
 * and stores a rebuilt entity so a saved instance reopens read-only.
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

import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.database.TelConsult;
import com.pribelio.usereasyhin.request.SubmitAppraiseRequest;
import com.pribelio.usereasyhin.entity.EvaluateLabel;
import com.pribelio.usereasyhin.entity.Reward;
import com.pribelio.usereasyhin.entity.TelEvaluateEntity;
import com.pribelio.usereasyhin.hx.activity.HXFeedbackActivity;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.ui.dialog.EvaluateWarningDialog;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.google.gson.Gson;
import com.wefika.flowlayout.FlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * des:评价医生界面
 */
public class DoctorTelEvaluateActivity extends BaseActivity implements Request.FailResponseListener {

    //evaluate panel
    private View editLayout, rewardLayout;
    private EditText evaluateEdit;
    private TextView commentText;
    private TextView tipsText;
    private RatingBar ratingBar;
    private TextView ratingDesc;
    private Button submitButton;
    private FlowLayout flowLayout;
    private LinearLayout labelPanel;
    private TextView evaluateTips;//only visible for empty label views.
    private ScrollView scrollView;
    private Handler handler;
    private EvaluateWarningDialog tagDialog;

    // 星级 : -1代表还未做评价。0-5：代表评价星级
    private int star = -1;
    /**
     * Feeds the header texts, the ids sent with the submit request and the reward data; it is
     * dereferenced without a null check in initViews, gotoReward and submit, so the caller must
     * always supply it.
     */
    private TelConsult consult;
    /**
     * Tag list of an existing evaluation; only buildLabels reads it, and that runs only when star
     * is not -1, which means evaluateEntity was non-null.
     */
    private List<TelEvaluateEntity.Tag> tags;
    /**
     * Existing evaluation from the intent or saved state, null for a new one; replaced after a
     * successful submit and written out in onSaveInstanceState.
     */
    private TelEvaluateEntity evaluateEntity;

    /**
     * Labels currently shown in flowLayout, in the same order as its child views; each label's
     * isSelected flag is the selection that selectedTagCount and selectedTagsJson read. Stays null
     * until a rating above 0 is chosen or an evaluation is displayed.
     */
    private List<EvaluateLabel> labels;

    /**
     * While no evaluation exists, each star change replaces labels with the set for that rating,
     * so earlier label picks are dropped; a rating of 0 clears the labels and shows the empty hint
     * instead. The description text updates in every case; a value such as 3.5 maps to the 4-star
     * labels but to an empty description, because ratingText matches whole numbers only.
     */
    private RatingBar.OnRatingBarChangeListener ratingListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if (star == -1) {// 未评价时才更新标签
                if (rating > 0) {
                    labels = labelsForRating(rating);
                    fillLabels(false);
                    labelPanel.setVisibility(View.VISIBLE);
                    evaluateTips.setVisibility(View.GONE);
                } else {
                    if (flowLayout.getChildCount() > 0) flowLayout.removeAllViews();
                    evaluateTips.setVisibility(View.VISIBLE);
                    labelPanel.setVisibility(View.GONE);
                }
            }
            String ratingText = ratingText(rating);
            ratingDesc.setText(ratingText);
        }
    };

    /**
     * Read-only view of a passed-in evaluation: the bar becomes an indicator and every stored tag
     * is shown checked and disabled. The comment replaces the editor, or the whole comment area is
     * hidden when the comment is empty. The reward entry appears only for 4 or 5 stars.
     */
    private void showEvaluated() {
        if (star != -1) {
            ratingBar.setRating(star);
            ratingBar.setIsIndicator(true);
            labels = buildLabels();
            fillLabels(true);
            labelPanel.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(evaluateEntity.getComment())) {
                commentText.setVisibility(View.VISIBLE);
                commentText.setText(evaluateEntity.getComment());
                editLayout.setBackgroundResource(R.drawable.shape_evaluate_comment_bg);
            } else {
                editLayout.setVisibility(View.GONE);
            }
            evaluateEdit.setVisibility(View.GONE);
            evaluateTips.setVisibility(View.GONE);
            if (star > 3) {
                rewardLayout.setVisibility(View.VISIBLE);
            }
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Uses request code 1. The evaluate extra is added only when non-null, and leaving it out is
     * what makes the screen editable; a successful submit later sets result code 21314.
     */
    public static void start(Activity activity, TelConsult consult, TelEvaluateEntity evaluateEntity) {
        Intent intent = new Intent(activity, DoctorTelEvaluateActivity.class);
        intent.putExtra("consult", consult);
        if (null != evaluateEntity) intent.putExtra("evaluate", evaluateEntity);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        // readArguments must run before initViews, which reads consult and, through showEvaluated,
        // star, evaluateEntity and tags.
        readArguments(savedInstanceState);
        initViews();
    }

    @Override
    protected void initTitleBar(ImageView leftIcon, TextView titleText, Button rightButton, ImageView
            rightIcon) {
        super.initTitleBar(leftIcon, titleText, rightButton, rightIcon);
        leftIcon.setVisibility(View.VISIBLE);
        titleText.setText("评价");
        //为该界面加入投诉功能
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("投诉");
        rightButton.setTextColor(getResources().getColor(R.color.eh_light_black));
        // The size is applied in raw pixels because getDimensionPixelSize has already converted
        // the dimension.
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_large));
    }
    //投诉
    @Override
    protected void onTitleRightClick(View v) {
        super.onTitleRightClick(v);
        HXFeedbackActivity.start(DoctorTelEvaluateActivity.this);
    }

    private void initViews() {
        //for submit
        submitButton = (Button) findViewById(R.id.evaluate_submit_btn);
        submitButton.setOnClickListener(this);
        //for comment
        editLayout = findViewById(R.id.edit_evaluate_layout);
        tipsText = (TextView) findViewById(R.id.edit_tips_text);
        evaluateEdit = (EditText) findViewById(R.id.et_evaluate);
        // Places the cursor after any existing text.
        evaluateEdit.setSelection(evaluateEdit.getText().toString().length());
        // Returning false lets the EditText still handle the touch normally (focus and cursor);
        // the delayed scroll only brings the bottom of the page into view.
        evaluateEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollToBottom();
                return false;
            }
        });
        evaluateEdit.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
                updateCounter(charSequence);
            }
        });
        commentText = (TextView) findViewById(R.id.evaluate_comment_tv);
        //for scroll
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        handler = new Handler();
        rewardLayout = findViewById(R.id.layout_reward);
        rewardLayout.setOnClickListener(this);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        labelPanel = (LinearLayout) findViewById(R.id.layout_evaluate_panel);
        ratingBar.setOnRatingBarChangeListener(ratingListener);
        //setup doctor info
        TextView doctorNameText = (TextView) findViewById(R.id.text_doctor_name);
        TextView addressText = (TextView) findViewById(R.id.text_doctor_address);
        TextView departmentText = (TextView) findViewById(R.id.text_doctor_department);
        CircleImageView avatarView = (CircleImageView) findViewById(R.id.img_doctor_avatar);
        // The same consult getters feed the Reward built in gotoReward, so the header and the
        // reward screen show the same name and avatar values.
        doctorNameText.setText(consult.getPatientName());
        addressText.setText(consult.getPatientIdCard());
        departmentText.setText(consult.getPatientGender());
        ImageLoader.loadDoctorImage(avatarView,consult.getPatientPhone());

        ratingDesc = (TextView) findViewById(R.id.text_desc);
        evaluateTips = (TextView) findViewById(R.id.text_evaluate_tips);

        //display evaluated result
        showEvaluated();
    }

    /**
     * Shows the raw, untrimmed length against the limit, e.g. 12 characters gives "12/50字", while
     * an empty field shows only "50字". The limit itself is enforced only on the trimmed text at
     * submit.
     */
    private void updateCounter(CharSequence text) {
        if (text.length() == 0) {
            tipsText.setText("50字");
        } else {
            tipsText.setText(text.length() + "/50字");
        }
    }

    /**
     * des:读取入参
     */
    private void readArguments(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Saved state takes precedence over the intent, so a recreated screen keeps the evaluation
        // stored after a submit; in both branches star and tags derive from evaluateEntity, giving
        // -1 and null when it is absent.
        if (savedInstanceState != null) {
            consult = savedInstanceState.getParcelable("consult");
            evaluateEntity = (TelEvaluateEntity) savedInstanceState.getSerializable("evaluate");
            star = evaluateEntity != null ? evaluateEntity.getGeneralAppraise().getStar() : -1;
            tags = evaluateEntity != null ? evaluateEntity.getTagList() : null;
        } else {
            consult = intent.getParcelableExtra("consult");
            evaluateEntity = (TelEvaluateEntity) intent.getSerializableExtra("evaluate");
            star = evaluateEntity != null ? evaluateEntity.getGeneralAppraise().getStar() : -1;
            tags = evaluateEntity != null ? evaluateEntity.getTagList() : null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only consult and evaluateEntity are saved; star and tags are recomputed from the entity
        // in readArguments.
        outState.putParcelable("consult", consult);
        outState.putSerializable("evaluate", evaluateEntity);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        // The reward layout and the submit button arrive here because both use this activity as
        // their click listener.
        switch (v.getId()) {
            case R.id.layout_reward://go to reward
                gotoReward();
                break;
            case R.id.evaluate_submit_btn://submit evaluate.
                // Ignores the tap when the utility reports it as a repeated click, so one press
                // sends at most one request through this path.
                if (NoDoubleClickUtlis.isDoubleClick()) return;
                if (validateSubmit()) {
                    String evaluateText = evaluateEdit.getText().toString().trim();
                    // The limit is checked on trimmed text, so surrounding spaces do not count
                    // toward the 50 characters.
                    if (evaluateText.length() > 50) {
                        ToastUtils.showToast("评语不能超过50个字");
                        return;
                    }
                    submit(evaluateText);
                }
                break;
            default:
                break;
        }
    }

    private void gotoReward() {
        Reward reward = new Reward();
        reward.setDoctorId(consult.getStatus());//医生id
        reward.setDoctorName(consult.getPatientName());
        reward.setDoctorAvatar(consult.getPatientPhone());
        // The doctor id comes from getStatus, the same field submit sends as the doctor id.
        reward.setInterrogationType(3);
        reward.setInterrogationId(consult.getTelId());
        RewardDoctorActivity.start(DoctorTelEvaluateActivity.this, reward);
    }

    /**
     * 将布局滚动到底部
     */
    private void scrollToBottom() {
        // Runs the scroll 200 ms later on the main-thread handler rather than inside the touch
        // callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 200);
    }

    /**
     * 4 or 5 stars pass with nothing else. 1 to 3 stars need at least one selected label or a
     * non-blank comment, e.g. 2 stars with no label and empty text opens the warning dialog and
     * blocks the submit. 0 stars shows a toast. labels is non-null on the middle path because any
     * rating above 0 made the listener fill it.
     */
    private boolean validateSubmit() {
        boolean canSubmit = true;
        float rating = ratingBar.getRating();
        if (rating >= 4) {
            //passed
        } else if (rating > 0 && rating < 4) {
            if (selectedTagCount() <= 0 && EHUtils.isNullOrEmpty(evaluateEdit.getText().toString().trim())) {
                showTagDialog();
                canSubmit = false;
            }
        } else {
            ToastUtils.showToast("请选择星级");
            canSubmit = false;
        }
        return canSubmit;
    }

    private void showTagDialog() {
        // The dialog is created once and reused on later failed attempts.
        if (null == tagDialog) {
            tagDialog = new EvaluateWarningDialog(this);
        }
        tagDialog.show();
    }

    private void submit(final String comment) {
        showLoading("正在提交");
        final SubmitAppraiseRequest request = new SubmitAppraiseRequest(this);
        String tagJson = selectedTagsJson();
        // This local shadows the field, so the field stays -1 after a submit; the float rating is
        // truncated, e.g. 3.5 is sent as 3.
        final int star = (int) ratingBar.getRating();
        // Failures reach onFailure because this activity is passed as the fail listener.
        request.registerListener(222, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int tag, Object object) {
                handleResult(tag, (RegisterRequest.CommonResult) object);
            }

            public void handleResult(int tag, RegisterRequest.CommonResult result) {
                ToastUtils.showToast("提交评价成功");
                hideLoading();
                // Uses the comment and tag JSON captured before the request, so the read-only view
                // and the stored entity match what was sent.
                showSubmitted(comment, star);
                // Kept as the evaluation, so a recreated screen shows it read-only.
                evaluateEntity = JsonUtils.fromJson("{\"general_appraise\":{\"star\":" + star + "},\"comment\":"
                        + new Gson().toJson(comment) + ",\"tag_list\":" + tagJson + "}", TelEvaluateEntity.class);
                setResult(21314);
            }
        }, this);
        request.setDoctorId(consult.getStatus());//医生id
        request.setSheetId(consult.getTelId());
        request.setComment(comment);
        request.setTagList(tagJson);
        request.setGeneralAppraise(star);
        request.submit();
    }

    /**
     * 获取评分文本
     */
    private String ratingText(float rating) {
        // Only exact whole values from 0 to 5 have a text; any other value returns the empty
        // string.
        String text = "";
        if (rating == 0.0f) {
            text = "满意请打5分哦";
        } else if (rating == 1.0f) {
            text = "继续加油";
        } else if (rating == 2.0f) {
            text = "再接再厉";
        } else if (rating == 3.0f) {
            text = "一般";
        } else if (rating == 4.0f) {
            text = "比较满意";
        } else if (rating == 5.0f) {
            text = "非常满意";
        }
        return text;
    }

    private boolean canSelectMoreTags() {
        // Blocking only at exactly 3 works because the click listener never lets the count pass 3.
        if (selectedTagCount() == 3) {
            ToastUtils.showToast("最多只能选择3个标签");
            return false;
        }
        return true;
    }

    private int selectedTagCount() {
        int count = 0;
        // Needs labels to be non-null; callers reach this only after a rating above 0 has filled
        // it.
        for (EvaluateLabel label : labels) {
            if (label.isSelected) ++count;
        }
        return count;
    }

    /**
     * Rebuilds every label view from labels, tagging each view with its EvaluateLabel so clicks
     * can update it. With onlyDisplay true all views are checked and disabled; with false they
     * start unchecked and clickable. setSelected marks type 1 labels, a state separate from
     * checked. One LayoutParams (30dp high, 5dp right margin, 10dp top margin) is shared by all
     * the views.
     */
    private void fillLabels(boolean onlyDisplay) {
        if (flowLayout.getChildCount() > 0) flowLayout.removeAllViews();
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, EHUtils.dipToPx(app,30));
        int margin = EHUtils.dipToPx(app,5);
        layoutParams.rightMargin = margin;
        layoutParams.topMargin = EHUtils.dipToPx(app,10);
        for (EvaluateLabel label : labels) {
            CheckedTextView view = (CheckedTextView) View.inflate(app, R.layout.item_evaluate_label, null);
            view.setTag(label);
            view.setText(label.text);
            view.setSelected(label.isGood == 1);
            view.setChecked(onlyDisplay);
            view.setEnabled(!onlyDisplay);
            view.setOnClickListener(labelClickListener);
            flowLayout.addView(view, layoutParams);
        }
    }

    /**
     * Runs after a submit: unchosen labels are hidden, and chosen ones stay visible but can no
     * longer be tapped.
     */
    private void disableUnselectedLabels() {
        int childCount = flowLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            CheckedTextView view = (CheckedTextView) flowLayout.getChildAt(i);
            if (!view.isChecked()) {
                view.setVisibility(View.GONE);
            } else {
                view.setEnabled(false);
            }
        }
    }

    /**
     * Unchecking is always allowed, but checking a new label needs fewer than 3 already selected;
     * e.g. with 3 chosen, a fourth tap shows a toast and changes nothing. The checked state is
     * copied to the label so counting and JSON follow the view.
     */
    private View.OnClickListener labelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckedTextView view = (CheckedTextView) v;
            if (view.isChecked() || canSelectMoreTags()) {
                view.toggle();
                EvaluateLabel evaluateLabel = (EvaluateLabel) v.getTag();
                evaluateLabel.isSelected = view.isChecked();
            }
        }
    };

    /**
     * 显示已提交评价界面布局
     */
    private void showSubmitted(String comment, int rating) {
        ratingBar.setIsIndicator(true);
        if (rating > 3) {
            rewardLayout.setVisibility(View.VISIBLE);
        }
        disableUnselectedLabels();
        editLayout.setBackgroundResource(R.drawable.shape_evaluate_comment_bg);
        if (!TextUtils.isEmpty(comment)) {
            commentText.setText(comment);
            commentText.setVisibility(View.VISIBLE);
        }
        evaluateEdit.setVisibility(View.GONE);
        tipsText.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
    }

    /**
     * Each stored tag becomes a type 2 label for 1 to 3 stars and type 1 otherwise, matching the
     * types labelsForRating assigns to those ranges.
     */
    private List<EvaluateLabel> buildLabels() {
        List<EvaluateLabel> list = new ArrayList<>();
        // tags must be non-null here; showEvaluated calls this only when an evaluation exists.
        int size = tags.size();
        for (int i = 0; i < size; i++) {
            if (star > 0 && star <= 3) {
                list.add(new EvaluateLabel(2, tags.get(i).getTagContent()));
            } else {//比较满意｜非常满意
                list.add(new EvaluateLabel(1, tags.get(i).getTagContent()));
            }
        }
        return list;
    }

    /**
     * 获取对应的标签集合
     */
    private List<EvaluateLabel> labelsForRating(float rating) {
        ArrayList<EvaluateLabel> itemList = new ArrayList<>();
        Resources res = getResources();
        int type;
        if (rating <= 1) {
            type = 2;
            addLabels(itemList, res, type, R.array.free_label_text_1_star);
        } else if (rating > 1 && rating <= 2) {
            type = 2;
            addLabels(itemList, res, type, R.array.free_label_text_2_star);
        } else if (rating > 2 && rating <= 3) {
            type = 2;
            addLabels(itemList, res, type, R.array.free_label_text_3_star);
        } else if (rating > 3 && rating <= 4) {
            type = 1;
            addLabels(itemList, res, type, R.array.free_label_text_4_star);
        } else {//5星
            type = 1;
            addLabels(itemList, res, type, R.array.free_label_text_5_star);
        }
        return itemList;
    }

    private void addLabels(ArrayList<EvaluateLabel> itemList, Resources res, int type, int labelTextArrayResId) {
        String[] labels = res.getStringArray(labelTextArrayResId);
        for (String s : labels) itemList.add(new EvaluateLabel(type, s));
    }

    @Override
    public void onFailure(int tag, int code, int status, String errorMessage) {
        // Hides the loading layer first. Codes above -4 show the generic network message, and
        // lower codes show the message from the response.
        hideLoading();
        if (code > -4) {
            ToastUtils.showToastResource(R.string.network_exception);
        } else {
            ToastUtils.showToast(errorMessage);
        }
    }

    //选中标签json化
    public String selectedTagsJson() {
        List<EvaluateLabel> labels = new ArrayList<>();
        for (int i = 0; i < this.labels.size(); i++) {
            EvaluateLabel label = this.labels.get(i);
            if (label.isSelected) {
                labels.add(label);
            }
        }
        String json = "";
        try {
            json = JsonUtils.toJson(labels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
