/*
 * Runs the screen where a user applies for a paid consultation with one doctor, either by phone
 * (consult type 0) or as a quick picture-and-text consult (type 1). onCreate takes the doctor and
 * type from saved state or the launching intent, then findViews, bindListeners and bindDoctorInfo
 * run in that order, because the later two use the views the first looks up. Submitting checks the
 * phone (type 0 only) and uploads any chosen photos. It then re-enters submitConsult, which posts
 * either a form request that yields a consult id and an order to pay, or a conversation request. A
 * phone number other than the account's needs an SMS code checked through PhoneCodeSender, whose
 * results come back through the MessageListener callbacks. After payment, onActivityResult and
 * onResume poll the order and open the waiting-call screen once the order qualifies.
 */
package com.pribelio.usereasyhin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.report.ReportManager;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.utils.UploadClient;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.callback.MessageListener;
import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.entity.BabyConsulter;
import com.pribelio.usereasyhin.entity.Consulter;
import com.pribelio.usereasyhin.entity.DoctorInfo;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.entity.EmergencyConfig;
import com.pribelio.usereasyhin.entity.MomConsulter;
import com.pribelio.usereasyhin.manager.ConfigFileManager;
import com.pribelio.usereasyhin.manager.ConversationManager;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.request.ConversationRequest2;
import com.pribelio.usereasyhin.request.OrderInfoRequest;
import com.pribelio.usereasyhin.request.TelConsultOrderRequest;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.ui.dialog.PhotoDialog;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.ConsultStateNotifier;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.KeyboardHeightHelper;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.PermissionUtil;
import com.pribelio.usereasyhin.utils.PhoneCodeSender;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.ChoosePatientView;
import com.pribelio.usereasyhin.view.multi_image_selector.MultiImageSelectorActivity;
import com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper.TimeFormatter;
import com.pribelio.usereasyhin.view.multiple_choice_album.adapter.SelectedImageAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请通话
 */
public class ApplyCallActivity extends VolleyActivity implements MessageListener {

    /**
     * bindDoctorInfo makes this layout visible and hides the one below; no shown code reverses
     * that.
     */
    private View canApplyLayout;
    private View cannotApplyLayout;
    /**
     * Required: onCreate closes the screen when it is null. onSaveInstanceState stores it under
     * the same key so recreation restores it.
     */
    private DoctorInfo doctorInfo;

    private PhotoDialog photoDialog;
    private CircleImageView doctorAvatar;
    private TextView doctorName, doctorTitle, doctorAddress, amountText, durationText;
    private TextView descCountText, payText, picDescText;
    private EditText phoneEdit, descEdit, codeEdit;

    private SelectedImageAdapter photoAdapter;
    private KeyboardHeightHelper keyboardHelper;
    /**
     * Local photo paths, plus the "camera_default" marker entry while fewer than 6 photos are
     * chosen. The marker makes a size greater than one mean at least one real photo is present:
     * [marker] has size 1, [a, marker] has size 2.
     */
    private ArrayList<String> photoPaths;
    private ScrollView scrollView;
    private LinearLayout bottomLayout, telTitleLayout;
    /**
     * Set by fetchOrder or by the order returned from payment; while it is non-null, onResume
     * queries its status.
     */
    private EHOrder order;
    /**
     * Becomes false only when an 11-character number matches neither the account phone nor the
     * stored verified phone, and true again on a successful SMS check; checkField refuses to
     * submit while it is false.
     */
    private boolean phoneChecked = true;
    private TextView sendCodeButton, redTips;
    /**
     * consultType 1 switches price, duration, hint text and the hidden phone field; in
     * submitConsult, 0 takes the form-request path and any other value the conversation path.
     */
    private int doctorType, consultType;
    /**
     * This is filled by the upload callbacks. A non-empty list tells submitConsult the photos are
     * already uploaded. Each tap on submit empties it, so the photos shown then are uploaded anew.
     */
    private ArrayList<String> uploadedPaths = new ArrayList<>();
    private ProgressBar progressBar;
    private ImageView codeIcon;
    /**
     * Supplies the consulter sent with the request; onEventMainThread refreshes it on event 53.
     */
    private ChoosePatientView patientView;

    /**
     * Shown only while the typed number still needs an SMS code.
     */
    private RelativeLayout smsCheckLayout;

    /**
     * Uses the same extra keys that onCreate reads and onSaveInstanceState writes, so all three
     * must change together.
     */
    public static void start(Activity activity, DoctorInfo doctorInfo, int consultType) {
        Intent intent = new Intent(activity, ApplyCallActivity.class);
        intent.putExtra("key_doctor_info", doctorInfo);
        intent.putExtra("key_consult_type", consultType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_call);
        // Saved state wins over the intent on recreation; both sources default the type to 0, the
        // phone consult.
        if (savedInstanceState != null) {
            doctorInfo = savedInstanceState.getParcelable("key_doctor_info");
            consultType = savedInstanceState.getInt("key_consult_type", 0);
        } else {
            doctorInfo = getIntent().getParcelableExtra("key_doctor_info");
            consultType = getIntent().getIntExtra("key_consult_type", 0);
        }

        // Without a doctor nothing can be bound, so the screen closes before any view is looked
        // up; other methods such as confirmExit check for those missing views.
        if (doctorInfo == null) {
            finish();
        } else {
            initData();
            // Paired with popSegment in onDestroy.
            ReportManager.getLoginReporter().pushPath("0E");
        }
    }

    private void bindDoctorInfo() {


        // Quick consults (type 1) charge the emergency price; every other type charges the phone
        // price.
        int callFees = consultType == 1 ?
                doctorInfo.getEmergencyPrice() : doctorInfo.getTelPrice();
        ImageLoader.loadDoctorImage(doctorAvatar, doctorInfo.getHeadUrl());
        //医生头衔
        StringUtils.setTextOrHide(doctorTitle, doctorInfo.getDocTitle());
        // The same formatted string feeds the amount view and the pay line below.
        String priceStr = StringUtils.formatCents(callFees, "0.00");
        amountText.setText(priceStr);
        doctorName.setText(doctorInfo.getDocName());
        String hospitalName = doctorInfo.getHospital();
        String addrLevel = doctorInfo.getAddrLevel();
        // Both parts present gives "level| hospital"; with one missing, whichever part is
        // non-empty is shown alone.
        if (!TextUtils.isEmpty(hospitalName) && !TextUtils.isEmpty(addrLevel)) {
            doctorAddress.setText(addrLevel + "| " + hospitalName);
        } else {
            if (!TextUtils.isEmpty(hospitalName)) {
                doctorAddress.setText(hospitalName);
            }
            if (!TextUtils.isEmpty(addrLevel)) {
                doctorAddress.setText(addrLevel);
            }
        }
        canApplyLayout.setVisibility(View.VISIBLE);
        cannotApplyLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        String pay = "待支付：" + priceStr + " 元";
        SpannableString spannableString = new SpannableString(pay);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.eh_yellow));
        // The span covers just the price: it starts after the full-width colon and stops before
        // the trailing " 元". For "待支付：29.90 元" the colon is at index 3, so start is 4, the length
        // is 11, end is 9, and "29.90" is coloured and bolded.
        int start = pay.indexOf("：") + 1;
        int end = pay.length() - 2;
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        payText.setText(spannableString);
        // Starts with only the marker entry; the capacity of 6 matches the photo limit used by
        // openAlbum and addPhoto.
        photoPaths = new ArrayList<>(6);
        photoPaths.add("camera_default");
        photoAdapter = new SelectedImageAdapter(this, photoPaths);
        GridView photoGrid = (GridView) findViewById(R.id.question_photo_gv);
        photoGrid.setAdapter(photoAdapter);
        // Quick consults take no phone number, so the phone title and field are hidden and the
        // photo hint is reworded.
        if (consultType == 1) {
            telTitleLayout.setVisibility(View.GONE);
            phoneEdit.setVisibility(View.GONE);
            picDescText.setText("(如果您有化验报告或症状照片需要医生查看，请提前上传)");
        }
    }

    private void initData() {
        findViews();
        bindListeners();
        bindDoctorInfo();
        // The service time is divided by 60 with integer division, so 900 gives "15" and 59 gives
        // "0"; the result is never empty, so setDurationText always shows it.
        setDurationText(Integer.valueOf(consultType == 1
                ? doctorInfo.getQuickServiceTime() / 60
                : doctorInfo.getTelServiceTime() / 60).toString());
    }

    private void bindListeners() {
        // When the keyboard opens over the description field, the view scrolls by its own height
        // plus the keyboard height. That is more than is ever needed, and ScrollView clamps the
        // scroll at the bottom, so the field ends up in view.
        keyboardHelper.setListener(new KeyboardHeightHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                if (descEdit.isFocused()) {
                    int autoH = scrollView.getHeight() + keyboardHelper.getKeyboardHeight();
                    scrollView.smoothScrollBy(0, autoH);
                }
            }

            @Override
            public void onKeyboardHidden() {
            }
        });
        // This activity is the click listener, and the button is handled in handleClick's switch
        // together with submit, send-code and the photo dialog entries.
        findViewById(R.id.btn_detail).setOnClickListener(this);
        // Every edit rechecks the number, so changing one digit can reopen the SMS step.
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String checkNo = s.toString();
                checkPhone(checkNo);

            }
        });
        // Only updates the counter, for example "( 12 / 500 )"; nothing here limits the text.
        descEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int count = descEdit.getText().length();
                String countString = "( " + count + " / 500 )";
                descCountText.setText(countString);
            }
        });

        // The code is checked automatically as soon as it reaches 4 characters; no button is
        // needed.
        codeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                verifySmsCode(s.toString());
            }
        });
        sendCodeButton.setOnClickListener(this);

    }
    /**
     * Any other length, including the empty text set by checkPhone and the send-code click, hides
     * the result icon. A 4-character code starts verification, and the outcome arrives in
     * onItemTextChanged or onTextChanged.
     */
    private void verifySmsCode(String s){
        if (s.length() == 4) {
            progressBar.setVisibility(View.VISIBLE);
            PhoneCodeSender.getInstance(ApplyCallActivity.this).verifyCode(phoneEdit.getText().toString(), s,ApplyCallActivity.this);
        } else {
            codeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Only 11-character input is judged; shorter or longer input counts as checked here, and
     * checkField later rejects a malformed number.
     */
    private void checkPhone(String checkNo) {
        if (checkNo.length() == 11) {
            com.apkfuns.logutils.LogUtils.i(TimeFormatter.getElapsedTime(SharePreferenceUtil.getString(ApplyCallActivity.this, "key_check_phone_time")));
            // a verified phone number expires after a while
            if (TimeFormatter.getElapsedTime(SharePreferenceUtil.getString(ApplyCallActivity.this, "key_check_phone_time")) > 30) {
                SharePreferenceUtil.putString(this, "key_check_phone_time", null);
                SharePreferenceUtil.putString(this, "key_checked_phone", null);
            }
            // The account phone and the last SMS-verified phone skip the code step; any other
            // number shows the code layout and blocks submit.
            if (checkNo.equals(UserManager.getPersonalInfo().getPhone())
                    || checkNo.equals(SharePreferenceUtil.getString(ApplyCallActivity.this, "key_checked_phone"))) {
                redTips.setVisibility(View.GONE);
                phoneChecked = true;
                smsCheckLayout.setVisibility(View.GONE);
            } else {
                smsCheckLayout.setVisibility(View.VISIBLE);
                phoneChecked = false;
                // Clearing the code runs verifySmsCode with empty text, which hides any icon left
                // from an earlier check.
                codeEdit.setText("");
                redTips.setVisibility(View.VISIBLE);
                redTips.setText(R.string.new_phone_tips);
                // A tag holds the key listener saved after a successful verification; restoring it
                // makes the locked code field editable again for the new number.
                if(codeEdit.getTag() != null) {
                    codeEdit.setKeyListener((KeyListener) codeEdit.getTag());
                    redTips.setVisibility(View.GONE);
                }
            }
        } else {
            phoneChecked = true;
            smsCheckLayout.setVisibility(View.GONE);
            redTips.setVisibility(View.GONE);
        }
    }

    /**
     * For a phone consult of 15 minutes this shows "极速问诊（电话）15分钟".
     */
    private void setDurationText(String sTime) {
        if (TextUtils.isEmpty(sTime)) {
            return;
        }
        String duration = "极速问诊（"
                + (consultType == 1 ? "图文" : "电话")
                + "）" + sTime + "分钟";
        durationText.setText(duration);
        durationText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initTitleBar(ImageView backImg, TextView titleText, Button nextButton, ImageView rightIcon) {
        super.initTitleBar(backImg, titleText, nextButton, rightIcon);
        backImg.setVisibility(View.VISIBLE);
        LogUtils.debug("dev", "mTypeDoctor:" + doctorType);
        // A stored value of 2 drops the step counter from the title.
        if (SharePreferenceUtil.getInt(this, "key_from_doctor") == 2) {
            titleText.setText("提交订单");
        } else {
            titleText.setText("提交订单 (2/2)");
        }
    }

    /**
     * Opens the appointment detail for the same doctor and closes this form.
     */
    @Override
    protected void onTitleRightClick(View view) {
        super.onTitleRightClick(view);
        AppointmentDetailActivity.start(this, doctorInfo);
        finish();
    }

    @Override
    protected void onBackClick(View v) {
        confirmExit();
    }

    /**
     * descEdit is null when onCreate closed early, so it then just finishes. Otherwise, typed text
     * or at least one real photo leads to a confirmation dialog before leaving.
     */
    private void confirmExit() {
        if (descEdit != null) {
            if (!TextUtils.isEmpty(descEdit.getText().toString())
                    || (photoPaths != null && photoPaths.size() > 1)) {
                DialogHelper.showReturnToFillInfoDialog(this,
                        new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick() {
                                finish();
                            }
                        });
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Keys match those read in onCreate; only the doctor and type survive, and the typed form is
     * not saved here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("key_doctor_info", doctorInfo);
        outState.putInt("key_consult_type", consultType);
    }

    /**
     * Must run before bindListeners and bindDoctorInfo, which use the fields set here.
     */
    private void findViews() {
        telTitleLayout = (LinearLayout) findViewById(R.id.layout_tel_title);
        canApplyLayout = findViewById(R.id.layout_can_apply);
        cannotApplyLayout = findViewById(R.id.layout_can_not_apply);
        doctorAvatar = (CircleImageView) findViewById(R.id.img_doctor_avatar);
        doctorName = (TextView) findViewById(R.id.text_doctor_name);
        doctorTitle = (TextView) findViewById(R.id.text_doctor_title);
        doctorAddress = (TextView) findViewById(R.id.text_doctor_address);
        amountText = (TextView) findViewById(R.id.text_amount);
        durationText = (TextView) findViewById(R.id.text_duration);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        descEdit = (EditText) findViewById(R.id.edit_desc);
        descCountText = (TextView) findViewById(R.id.text_edit_number);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        payText = (TextView) findViewById(R.id.text_pay);
        sendCodeButton = (TextView) findViewById(R.id.send_code_btn);
        codeEdit = (EditText) findViewById(R.id.edit_code);
        smsCheckLayout = (RelativeLayout) findViewById(R.id.sms_check_layout);
        codeIcon = (ImageView) findViewById(R.id.code_icon);
        picDescText = (TextView) findViewById(R.id.text_pic_desc);
        keyboardHelper = new KeyboardHeightHelper(this, rootLayout);

        // The account phone is prefilled only for area code "86". The text watchers are attached
        // later in bindListeners, so this prefill does not run checkPhone, and phoneChecked keeps
        // its initial true.
        if (UserManager.getPersonalInfo() != null && !TextUtils.isEmpty(UserManager.getPersonalInfo().getPhone())) {
            if ("86".equals(UserManager.getPersonalInfo().getAreaCode())) {
                phoneEdit.setText(UserManager.getPersonalInfo().getPhone());
                phoneEdit.setSelection(phoneEdit.getText().toString().length());
            } else {
                phoneEdit.setText("");
            }
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        redTips = (TextView) findViewById(R.id.red_tips);
        patientView = (ChoosePatientView) findViewById(R.id.flow_consulter);
        // Fills the contact number when the config arrives; an empty configured number falls back
        // to the fixed default text.
        ConfigFileManager.getEmergencyConfig().subscribe(new EHSingleObserve<EmergencyConfig>() {
            @Override
            public void onSuccess(EmergencyConfig emergencyConfig) {
                showTelConsultPhone(emergencyConfig);
            }

            public void showTelConsultPhone(EmergencyConfig config) {
                TextView textView = (TextView) findViewById(R.id.text_number);
                String number = config.getTelConsultPhone();
                number = TextUtils.isEmpty(number) ? "010-00000000" : number;
                textView.setText(number);
            }
        });
        if (consultType == 1) {
            phoneEdit.setVisibility(View.GONE);
        }
    }

    /**
     * 显示拍照对话框
     */
    public void showPhotoDialog() {
        // The dialog is built once and reused; its two entries report to handleClick through the
        // dialogPhoto ids.
        if (photoDialog == null) {
            photoDialog = new PhotoDialog(this);
            photoDialog.setCameraClickListener(this);
            photoDialog.setPhotoClickListener(this);
        }
        photoDialog.show();
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                uploadedPaths.clear();
                submitConsult();
                break;
            case R.id.btn_detail:
                DialogHelper.showDefaultCustomerServiceDialog(this);
                break;
            // Dismiss comes before opening the album or camera so the dialog does not stay over
            // the next screen.
            case R.id.dialogPhoto_photo_tv:
                photoDialog.dismiss();
                openAlbum();
                break;
            case R.id.dialogPhoto_camera_tv:
                photoDialog.dismiss();
                takeCameraPhoto();
                break;
            case R.id.send_code_btn:
                // Starts the send countdown on the button for the typed number. Clearing the code
                // field also hides the old result icon through verifySmsCode.
                PhoneCodeSender.getInstance(this).startCountdownWithFlag(phoneEdit.getText().toString(), sendCodeButton,true);
                codeEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Returns -1 when the text is not valid JSON; for {"result":{"err_code":0}} it returns 0,
     * which submitConsult treats as success.
     */
    private int parseErrCode(String response) {
        int errCode = -1;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject resultObj = jsonObject.optJSONObject("result");
            errCode = resultObj.getInt("err_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errCode;
    }

    private void openAlbum() {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        // The album opens only when the permission check returns true; 90003 is the request code
        // for the permission prompt.
        if (PermissionUtil.requestPermission(this, permission, 90003)) {
            Intent intent = new Intent(ApplyCallActivity.this, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", false);
            intent.putExtra("max_select_count", 6);
            intent.putExtra("select_count_mode", 1);

            if (photoPaths != null && photoPaths.size() > 0) {
                intent.putExtra("default_list", photoPaths);
            }

            // 4097 is the code onActivityResult matches to replace the photo list with the
            // selection.
            startActivityForResult(intent, 4097);
        }
    }

    private void submitConsult() {
        String phone = phoneEdit.getText().toString();
        // Only the phone consult needs a number, so the quick consult skips all phone checks.
        if (consultType == 0) {
            if (checkField(phone)) {
                return;
            }
        }

        showLoading();
        // Read before the upload branch, so the consulter is taken again on each pass through this
        // method.
        final Consulter selected = patientView.getSelectedConsulter();
        // photos are uploaded first; this method runs again once all uploads are done
        if (uploadedPaths.size() == 0 && photoPaths.size() > 1) {
            uploadPhotos();
        } else {
            if (consultType == 0) {
                String url = ApiUrls.saveConsultUrl;
                // Each uploaded URL becomes a consult_pic[] query parameter appended unchanged:
                // URLs a and b give "?consult_pic[]=a&consult_pic[]=b" after the base URL.
                if (uploadedPaths.size() > 0) {
                    url = url + "?";
                    for (int i = 0; i < uploadedPaths.size(); i++) {
                        url = url + "consult_pic[]=" + uploadedPaths.get(i);
                        if (i != uploadedPaths.size() - 1) {
                            url = url + "&";
                        }
                    }
                }
                // A final copy lets getParams, which runs later inside the request, read the
                // number checked above.
                final String mobile=phone;
                ApiRequest request = new ApiRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // A non-zero err_code shows the server's msg. Zero leads to the
                            // consult id and fetchOrder, and an empty id stops there without a
                            // message.
                            if (parseErrCode(response) != 0) {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject rsObj = jsonObject.optJSONObject("result");
                                String msg = rsObj.optString("msg");
                                ToastUtils.showToast(msg);
                            } else {
                                JSONObject rsObj = new JSONObject(response);
                                JSONObject jResult = rsObj.optJSONObject("result");
                                JSONObject jCInfo = jResult.optJSONObject("consult_info");
                                String consultId = jCInfo.optString("consult_id");
                                if (!TextUtils.isEmpty(consultId)) {
                                    fetchOrder(consultId);
                                }
                            }
                            hideLoading();
                        } catch (Exception e) {
                            e.printStackTrace();

                            ToastUtils.showToast("提交失败");
                            hideLoading();
                        }
                    }
                }, new ApiRequest.ErrorListener() {
                    @Override
                    public void onError(int error) {
                        ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(error));
                        hideLoading();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("app_id", "YOUR_APP_ID");
                        params.put("doc_id", doctorInfo.getDoctorId());
                        params.put("mobile", mobile);
                        params.put("platform", "0");
                        params.put("consult_desc", descEdit.getText().toString());
                        params.put("consulter_id", selected.id + "");
                        params.put("consulter_name", selected.name);
                        // An empty string replaces a missing avatar so the form body never carries
                        // a null value.
                        if (selected.avatar == null) {
                            selected.avatar = "";
                        }
                        params.put("consulter_avatar", selected.avatar);
                        params.put("consulter_date", selected.date);
                        params.put("consulter_age", UserManager.getPersonalInfo().getAge() + "");
                        // A mom consulter is sent with gender 0 and type 2; any other consulter is
                        // read as a baby and sent with its own gender and type 1.
                        params.put("consulter_gender", String.valueOf(selected instanceof MomConsulter ? 0 : ((BabyConsulter) selected).gender));
                        params.put("consulter_type", String.valueOf(selected instanceof MomConsulter ? 2 : 1));
                        params.put("app_version", Tools.getAppVersion());
                        params.put("client_id", BasePribeLioApp.getInstance().getUserUin() + "");
                        return params;
                    }
                };
                addRequest(request);
            } else {
                // The quick consult sends the uploaded URLs as a JSON array string instead of
                // query parameters; with no photos it sends "[]".
                JSONArray ja = new JSONArray();
                if (uploadedPaths != null && uploadedPaths.size() > 0) {
                    for (int i = 0; i < uploadedPaths.size(); i++) {
                        ja.put(uploadedPaths.get(i));
                    }
                }
                com.apkfuns.logutils.LogUtils.d("ja-->"+ja);
                // A doctor id that does not parse as an integer is sent as -1.
                ConversationRequest2 conversationRequest2 = new ConversationRequest2(StringUtils.parseIntOrDefault(doctorInfo.getDoctorId(),-1));
                conversationRequest2.setConsulterAge( UserManager.getPersonalInfo().getAge());
                conversationRequest2.setConsulterAvatar(selected.avatar);
                conversationRequest2.setConsulterId(selected.id);
                conversationRequest2.setConsulterDate(selected.date);
                conversationRequest2.setDiseaseDesp(descEdit.getText().toString());
                conversationRequest2.setConsulterGender(selected instanceof MomConsulter ? 0 : ((BabyConsulter) selected).gender);
                conversationRequest2.setDiseasePicList(ja.toString());
                conversationRequest2.setConsulterName(selected.name);
                conversationRequest2.setConsulterType(selected instanceof MomConsulter ? 2 : 1);
                conversationRequest2.registerListener(0, new Request.SuccessResponseListener<Conversation>() {
                    @Override
                    public void onSuccess(int cmdId, Conversation value) {
                        final Conversation conversation = value;
                        com.apkfuns.logutils.LogUtils.d("conversationId-->"+value.getConsultId());
                        ConversationManager.updateConversation(conversation);
                        // The state is set before checkOrder runs. Success closes the screen;
                        // failure only hides loading, so the form stays and can be submitted
                        // again.
                        ConsultStateNotifier.consultState = 4;
                        ConsultStateNotifier.checkOrder(ApplyCallActivity.this, conversation, new ConsultStateNotifier.OrderCallback() {
                            @Override
                            public void onSuccess() {
                                hideLoading();
                                finish();
                            }

                            @Override
                            public void onFailure() {
                                hideLoading();
                            }
                        });
                    }
                }, new Request.FailResponseListener() {

                    @Override
                    public void onFailure(int cmdId, int resultCode, int errorCode, String info) {
                        ToastUtils.showToast(info);
                        hideLoading();
                    }
                });
                conversationRequest2.submit();
            }
        }
    }

    /**
     * The order for the new consult is stored so onResume and onActivityResult can query it.
     * Payment opens with request code 4098, whose result reaches the else branch of
     * onActivityResult.
     */
    private void fetchOrder(String consultId) {
        TelConsultOrderRequest orderRequest = new TelConsultOrderRequest(consultId);
        orderRequest.registerListener(0, new Request.SuccessResponseListener<EHOrder>() {
            @Override
            public void onSuccess(int cmdId, EHOrder value) {
                order = value;
                gotoPay();
                hideLoading();
            }
        }, new Request.FailResponseListener() {

            @Override
            public void onFailure(int cmdId, int resultCode, int errorCode, String info) {
                ToastUtils.showToast(info);
                hideLoading();
            }
        });
        orderRequest.submit();
    }

    private void gotoPay() {
        PayActivity.start(this, order, doctorInfo, 4098);
    }

    /**
     * Returns true when submission must stop, after toasting the first problem. The checks run in
     * order: empty number, then format, then SMS verification.
     */
    private boolean checkField(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast("手机号不能为空");
            return true;
        }

        if (!StringUtils.isPhoneNumber(mobile)) {
            ToastUtils.showToast("手机号码格式有误");
            return true;
        }
        if (!phoneChecked) {
            ToastUtils.showToast("手机未通过验证");
            return true;
        }
        return false;
    }

    /**
     * Only channel 1 opens the waiting screen and closes this one; any other channel does nothing.
     */
    private void openWaitingCall(int channel, EHOrder order) {
        if (channel == 1) {
            WaitingCallActivity.start(ApplyCallActivity.this, order, doctorInfo, 1);
            finish();
        }
    }

    /**
     * Command id 442 is set before submit. Only status 3 with a positive owner id moves on to the
     * waiting screen; failures are ignored because no failure listener is registered.
     */
    private void queryOrderStatus() {
        OrderInfoRequest request = new OrderInfoRequest(order.getOrderNumber());
        request.changeCmdId(442);
        request.registerListener(0, new Request.SuccessResponseListener<EHOrder>() {
            @Override
            public void onSuccess(int cmdId, EHOrder value) {
                if (value.getStatus() == 3 && value.getOwnerId() > 0) {
                    openWaitingCall(1, value);
                }
            }
        }, null);
        request.submit();
    }

    @Override
    public void onResume() {
        // The order is polled each time the screen returns to the front, so coming back from
        // payment can move on to the waiting screen.
        super.onResume();
        if (order != null) {
            queryOrderStatus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is null when onCreate closed before findViews ran.
        if (keyboardHelper != null) {
            keyboardHelper.removeListener();
        }
        ReportManager.getLoginReporter().popSegment();
    }

    /**
     * Shows loading, then adds the photo on the UI thread. Loading is hidden and the grid
     * refreshed only when addPhoto returns true.
     */
    private void addPhotoAsync(final File file) {
        showLoading();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (addPhoto(file.getAbsolutePath())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            photoAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * 往照片列表中添加一张新照片
     *
     * @param path 待添加照片文件路径
     * @return success
     */
    private boolean addPhoto(String path) {
        // The new path goes just before the marker: [a, marker] of length 2 becomes [a, path,
        // marker]. At length 6 the marker itself is replaced, so the list holds 6 photos and no
        // marker, and further calls return false.
        int len = photoPaths.size();
        for (int i = 0; i < len; i++) {
            if (photoPaths.get(i).equals("camera_default")) {
                if (len == 6) {
                    photoPaths.set(i, path);
                } else {
                    photoPaths.add(i, path);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResult(File file, int requestCode) {
        // 10102 is the camera result, and the photo is added on the UI thread, where the adapter
        // reads the list.
        if (requestCode == 10102) {
            addPhotoAsync(file);
        }
    }

    private void uploadPhotos() {
        // The local list copy drops the marker, and its size is the count the callbacks must reach
        // before submitConsult runs again.
        uploadedPaths.clear();
        final ArrayList<String> uploadPaths = new ArrayList<>();
        uploadPaths.addAll(photoPaths);
        uploadPaths.remove("camera_default");
        UploadClient uploadClient = UploadClient.getUploadInstance(ApplyCallActivity.this);
        showLoading();
        for (int i = 0; i < uploadPaths.size(); i++) {
            String path = uploadPaths.get(i);
            if (!path.equals("camera_default")) {
                UploadClient.UploadTask task = new UploadClient.UploadTask();
                task.setFilePath(new File(path));
                task.setUin(app.getUserUin());
                task.setFileType(2);
                task.setUploadCallBack(new UploadClient.UploadCallBack() {
                    @Override
                    public void postUploadResult(String url, String name, String path, boolean isSuccess) {
                        if (isSuccess) {
                            // URLs are added in the order the callbacks arrive, and that order is
                            // the order sent in the request.
                            uploadedPaths.add(url);
                            if (uploadedPaths.size() == uploadPaths.size()) {
                                submitConsult();
                            }
                        } else {
                            // A single failed upload stops the chain: submitConsult is not
                            // re-entered, and URLs already uploaded stay in uploadedPaths until
                            // the next tap on submit.
                            ToastUtils.showToast("图片上传失败!");
                            hideLoading();
                        }
                    }
                });
                uploadClient.addUploadTask(task);
            }

        }
    }

    /**
     * A null result, such as a cancelled picker, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 4097) {
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                if (paths != null) {
                    // The selection replaces the whole list, and the marker returns only while
                    // fewer than 6 are chosen: 6 picks give 6 photos and no marker.
                    photoPaths.clear();
                    photoPaths.addAll(paths);
                    if (paths.size() < 6) {
                        photoPaths.add("camera_default");
                    }
                    photoAdapter.notifyDataSetChanged();
                }
            } else {
                // Any other request code carrying an "order" extra, such as the pay result,
                // replaces the stored order and polls its status at once.
                EHOrder orderPaid = data.getParcelableExtra("order");
                if (orderPaid != null) {
                    order = orderPaid;
                    queryOrderStatus();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onItemTextChanged(int textCode,String flag) {
        // Only replies tagged "receiveCode" are handled. Code 0 stores the number and the current
        // time, which checkPhone later uses for the expiry test. It then locks the field. Codes
        // 3008 and 1009 show the warning icon, and other codes leave only the icon visible.
        if (flag.equals("receiveCode")) {
            redTips.setVisibility(View.GONE);
            codeIcon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            switch (textCode) {
                case 0:
                    codeIcon.setImageResource(R.mipmap.ic_selected);
                    SharePreferenceUtil.putString(ApplyCallActivity.this, "key_checked_phone", phoneEdit.getText().toString());
                    SharePreferenceUtil.putString(ApplyCallActivity.this, "key_check_phone_time", TimeFormatter.getCurrentTime());
                    phoneChecked = true;
                    KeyboardHeightHelper.hideKeyboard(ApplyCallActivity.this,codeEdit);
                    // lock the code field once verified; the listener is kept in the tag to unlock it later
                    codeEdit.setTag(codeEdit.getKeyListener());
                    codeEdit.setKeyListener(null);
                    break;
                case 3008:
                    codeIcon.setImageResource(R.drawable.icon_warning);
                    break;
                case 1009:
                    codeIcon.setImageResource(R.drawable.icon_warning);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A network failure during the code check clears the field, which hides the icon through
     * verifySmsCode, and asks for the code again.
     */
    @Override
    public void onTextChanged(String flag) {
        if (flag.equals("receiveCode")) {
            redTips.setVisibility(View.VISIBLE);
            redTips.setText("网络出错，请重新填写验证码");
            codeEdit.setText("");
        }
    }

    /**
     * Integer events other than 53 are ignored; 53 reloads the consulter list.
     */
    public void onEventMainThread(Integer what){
        if(what==53){
            patientView.refresh();
        }
    }
}
