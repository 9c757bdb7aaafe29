/*
 * Collects a new baby's nickname, gender, birthday, optional avatar, allergy history and optional
 * linked clinic patient, then saves the baby to the server. The title bar's right button starts
 * validateAndSubmit, which checks the fields in a fixed order. If a photo was picked, it uploads
 * the photo first so that saveBaby can attach the returned URL. saveBaby fills the shared baby
 * object and sends a SaveBabyRequest. On success the baby goes into BabyManager, and the screen
 * either updates the client type or returns RESULT_OK. The allergy state arrives from
 * AllergyWindow through onStateChanged, and the linked patient arrives through onActivityResult.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.protocol.GetUploadRequest;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.DateUtil;
import com.pribelio.common.utils.UploadClient;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.request.SaveBabyRequest;
import com.pribelio.usereasyhin.entity.BindedAccountEntity;
import com.pribelio.usereasyhin.manager.BabyManager;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.popup.AllergyWindow;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.ui.dialog.DatePickerDialog;
import com.pribelio.usereasyhin.ui.dialog.SelectPhotoDialog;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Implements AllergyStateListener so the allergy popup can report the user's choice through
 * onStateChanged.
 */
public class AddBabyActivity extends BaseActivity implements AllergyWindow.AllergyStateListener {

    private LinearLayout clinicPatientLayout;
    private TextView relativePatientText;

    private EditText nameEdit;
    private TextView boyText, girlText, birthdayText, allergyText,allergyCountText;
    private LinearLayout birthdayLayout;
    private View allergyLayout,allergyEditLayout;
    private EditText allergyEdit;
    /**
     * 0 means no allergy answer yet, and validateAndSubmit refuses to submit in that state.
     * onStateChanged sets 1 (note editor shown) or 2 (editor hidden, note cleared).
     */
    private int allergyState = 0;
    /**
     * Kept in step with the editor by allergyWatcher.afterTextChanged and reset to empty when the
     * state becomes 2. saveBaby sends it as the baby's allergy text.
     */
    private String allergyNote = "";

    private ImageView avatarImage;

    private ScrollView rootScroll;

    /**
     * Read from the "isFromHome" extra in initViews. After a successful save it picks between
     * updateClientType(2) and returning RESULT_OK. startWithAccounts never sets this extra, so
     * that path always behaves as false.
     */
    private boolean isFromHome;

    /**
     * Set by onResult. A non-null file makes validateAndSubmit upload it before saving, and a null
     * one skips the upload.
     */
    private File avatarFile;
    /**
     * Filled only by a successful upload callback. saveBaby copies it into the baby only when it
     * is non-empty, so a baby saved without a photo keeps its default avatar field.
     */
    private String avatarUrl;

    private AllergyWindow allergyPopup;

    private SelectPhotoDialog avatarDialog;
    private DatePickerDialog birthdayDialog;

    /**
     * Comes from the "list" extra and is null when the screen was opened through start or
     * startWithFromHome.
     */
    private List<BindedAccountEntity> bindedAccounts;
    /**
     * Set from the patient picker's result and copied into the baby's clinic name and patient id
     * in saveBaby.
     */
    private BindedAccountEntity relativeAccount;

    /**
     * Created in onCreate and shared across the screen: the clinic-link click clears its link
     * fields, saveBaby fills it, and the save response adds the server id.
     */
    private Baby baby;
    private Handler handler = new Handler();
    /**
     * Refreshes the counter label with the current text length on each edit, and mirrors the final
     * text into allergyNote.
     */
    private SimpleTextWatcher allergyWatcher  = new SimpleTextWatcher(){
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            allergyCountText.setText("("+s.length()+"");
        }

        @Override
        public void afterTextChanged(Editable s) {
            allergyNote = s.toString();
        }
    };
    // -1: not chosen yet, 1: boy, 2: girl
    private int gender = -1;
    /**
     * Loaded in initViews only to enforce the five-baby limit.
     */
    private List<Baby> babies;

    /**
     * 启动添加宝宝的页面
     ***/
    public static void start(@NonNull Activity activity, int requestCode) {
        // Same as startWithFromHome with isFromHome false.
        startWithFromHome(activity, requestCode, false);
    }

    /**
     * 启动添加宝宝的页面
     *
     * @param isFromHome 是否从首页启动
     */
    public static void startWithFromHome(@NonNull Activity activity, int requestCode, boolean isFromHome) {
        Intent intent = new Intent(activity, AddBabyActivity.class);
        intent.putExtra("isFromHome", isFromHome);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithAccounts(Activity activity, int requestCode,List<BindedAccountEntity> list){
        Intent intent = new Intent(activity, AddBabyActivity.class);
        // The cast throws ClassCastException unless the list's runtime class is Serializable
        // (ArrayList is). The isFromHome extra is left unset.
        intent.putExtra("list", (Serializable) list);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_baby);
        baby = new Baby();
        // Unchecked cast. The value is null when no "list" extra was passed, and initViews handles
        // that case.
        bindedAccounts = (List<BindedAccountEntity>) getIntent().getSerializableExtra("list");
        initViews();
    }

    @Override
    protected void initTitleBar(ImageView backImg, TextView title, Button rightButton, ImageView rightImg) {
        super.initTitleBar(backImg, title, rightButton, rightImg);
        title.setText("");
        backImg.setVisibility(View.VISIBLE);
        rightButton.setText("");
        rightButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onTitleRightClick(View rightView) {
        super.onTitleRightClick(rightView);
        validateAndSubmit();
    }

    private void initViews() {

        // If 5 babies already exist (size 5 > 4), the screen toasts and closes. With 4 the fifth
        // can still be added. The return skips all view binding because the activity is finishing.
        babies = BabyManager.getBabies();

        if(babies !=null && babies.size()>4){
            ToastUtils.showToast("最多添加5个宝宝，请先管理您的宝宝");
            finish();
            return;
        }

        rootScroll = (ScrollView) findViewById(R.id.root_scrollview);

        clinicPatientLayout = (LinearLayout) findViewById(R.id.ll_reletive_clinic_patient);
        clinicPatientLayout.setOnClickListener(this);
        relativePatientText = (TextView) findViewById(R.id.tv_releative_patient);

        isFromHome = getIntent().getBooleanExtra("isFromHome", false);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        boyText = (TextView) findViewById(R.id.tv_boy);
        girlText = (TextView) findViewById(R.id.tv_girl);
        birthdayLayout = (LinearLayout) findViewById(R.id.layout_birthday);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        avatarImage = (ImageView) findViewById(R.id.img_avatar);
        allergyLayout = findViewById(R.id.layout_allergy);
        allergyText = (TextView) findViewById(R.id.tv_allergy);
        allergyEditLayout = findViewById(R.id.ll_edit_allergy);
        allergyEdit = (EditText) findViewById(R.id.edit_allergy);
        allergyCountText = (TextView) findViewById(R.id.allergy_count);
        boyText.setOnClickListener(this);
        girlText.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        allergyLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        // Puts the cursor after any preset text in the name field.
        nameEdit.setSelection(nameEdit.getText().length());
        // The popup is created once with initial state 0. A later event can replace it, so the
        // listener is attached after the null check.
        if (allergyPopup == null) {
            allergyPopup = new AllergyWindow(this, 0);
        }
        allergyPopup.setStateListener(this);
        // The baby starts with allergy state 0 and an empty clinic patient id until the user
        // chooses otherwise.
        baby.setAllergyState(0);
        baby.setClinicPatientId("");
        // The placeholder label doubles as a flag: handleClick compares the label against this
        // exact text and opens no picker when there are no bound accounts.
        if (null != bindedAccounts && bindedAccounts.size() > 0) {
            relativePatientText.setText("");
        } else {
            relativePatientText.setText("暂无可关联项");
        }
        setupAllergyInput();
    }

    private void setupAllergyInput() {
        allergyEdit.addTextChangedListener(allergyWatcher);
        allergyEdit.requestFocus();
        // On finger release the form scrolls toward the allergy editor. Returning false still lets
        // the EditText handle the touch itself, for cursor placement and focus.
        allergyEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollToAllergy();
                }
                return false;
            }
        });
    }

    private void scrollToAllergy(){
        // The 200 ms delay lets pending layout finish before scrolling. The scroll distance equals
        // the editor's current height, which moves the editor further into view.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rootScroll.smoothScrollBy(0, allergyEditLayout.getHeight());
            }
        }, 200);
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.img_avatar:
                showAvatarPicker();
                break;
            case R.id.tv_boy:
                selectGender(1);
                break;
            case R.id.tv_girl:
                selectGender(2);
                break;
            case R.id.layout_birthday:
                showBirthdayPicker();
                break;
            case R.id.layout_allergy:
                // Shows the allergy popup anchored at the window's top-left corner with offset
                // 0,0.
                allergyPopup.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.ll_reletive_clinic_patient:
                // Clears the baby's clinic link fields, then opens the picker only when the label
                // is not the placeholder. The choice comes back in onActivityResult.
                baby.setClinicBabyName("");
                baby.setClinicPatientId("");
                if (!"暂无可关联项".equals(relativePatientText.getText().toString()))
                    AssociatedCliniePatientActivity.start(AddBabyActivity.this, bindedAccounts, baby, relativePatientText.getText().toString());
                break;
        }
    }

    private void showAvatarPicker() {
        // The photo dialog is created on first use, with cropping enabled and 300x300 output, and
        // reused afterwards.
        if (avatarDialog == null) {
            avatarDialog = new SelectPhotoDialog(this);
            avatarDialog.setCropEnabled(true);
            avatarDialog.setOutputSize(300, 300);
        }
        avatarDialog.show();
    }

    private void showBirthdayPicker() {
        if (birthdayDialog == null) {
            // The dialog offers years from y-30 through the current year y. The label shows
            // DateFormatHelper's display form (flag true), and saveBaby converts it back with flag
            // false.
            int y = DateUtil.getCurrentYear();
            birthdayDialog = new DatePickerDialog(this, y - 30, y);
            birthdayDialog.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
                @Override
                public void onDateSelected(CharSequence formatDate) {
                    birthdayText.setText(com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper.formatDate(String.valueOf(formatDate), true));
                }
            });
        }
        birthdayDialog.show();
    }

    /**
     * Type 1 highlights the boy option, and any other value highlights the girl option.
     * setCompoundDrawables draws a drawable only within its bounds, so setBounds must run first or
     * the icon would not appear.
     */
    private void selectGender(int type) {
        if (type == 1) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_baby_boy_press);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            boyText.setTextColor(getResources().getColor(R.color.eh_light_black));
            boyText.setCompoundDrawables(null, null, drawable, null);

            drawable = ContextCompat.getDrawable(this, R.drawable.icon_baby_girl_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            girlText.setTextColor(getResources().getColor(R.color.eh_dark_gray));
            girlText.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_baby_boy_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            boyText.setTextColor(getResources().getColor(R.color.eh_dark_gray));
            boyText.setCompoundDrawables(null, null, drawable, null);

            drawable = ContextCompat.getDrawable(this, R.drawable.icon_baby_girl_press);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            girlText.setTextColor(getResources().getColor(R.color.eh_light_black));
            girlText.setCompoundDrawables(null, null, drawable, null);
        }
        // Stored after the views change. It stays at -1 until the first tap, which blocks
        // submission.
        gender = type;
    }

    @Override
    public void onResult(File file, int position) {
        avatarFile = file;
        if (file != null) {
            avatarImage.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
    }

    /**
     * Checks run in order and the first failure toasts and stops: empty name, more than 10
     * characters (an 11-character name is rejected), no gender, empty birthday, allergy state 0.
     * Loading appears only when every check passes, and the request callbacks hide it.
     */
    private void validateAndSubmit() {
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast("宝宝昵称不能为空");
        } else if (name.length() > 10) {
            ToastUtils.showToast("宝宝昵称不能超过10位");
        } else if (gender == -1) {
            ToastUtils.showToast("");
        } else if (TextUtils.isEmpty(birthdayText.getText().toString())) {
            ToastUtils.showToast("请选择宝宝出生日期");
        } else if (allergyState == 0) {
            ToastUtils.showToast("请填写过敏史");
        } else {
            showLoading();
            // The upload is asynchronous. saveBaby runs from its callback only on success, and a
            // failure hides the loading indicator and leaves the form as it was.
            if (avatarFile != null) {
                UploadClient client = UploadClient.getUploadInstance(this);
                UploadClient.UploadTask uploadTask = new UploadClient.UploadTask();

                uploadTask.setFilePath(avatarFile);
                uploadTask.setUin(app.getUserUin());
                uploadTask.setFileType(GetUploadRequest.MSGTYPE_CLIENT_HEADIMG);
                uploadTask.setUploadCallBack(new UploadClient.UploadCallBack() {
                    @Override
                    public void postUploadResult(String url, String name, String path, boolean isSuccess) {
                        if (isSuccess) {
                            avatarUrl = url;
                            saveBaby();
                        } else {
                            ToastUtils.showToast("上传头像失败");
                            hideLoading();
                        }
                    }
                });
                client.addUploadTask(uploadTask);
            } else {
                saveBaby();
            }
        }
    }

    private void saveBaby() {
        // Reads the name again at save time. The birthday is turned from the display format back
        // to the request format.
        baby.setName(nameEdit.getText().toString());
        baby.setGender(gender);
        baby.setBirthday(com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper.formatDate(birthdayText.getText().toString(), false));
        if (!TextUtils.isEmpty(avatarUrl)) {
            baby.setAvatarUrl(avatarUrl);
        }
        baby.setAllergy(allergyNote);
        baby.setAllergyState(allergyState);
        // A patient chosen in the picker overrides the empty clinic fields set in initViews and
        // handleClick.
        if (relativeAccount != null) {
            baby.setClinicBabyName(relativeAccount.getUserName());
            baby.setClinicPatientId(relativeAccount.getPatientId());
        }
        SaveBabyRequest request = new SaveBabyRequest(app, false);
        request.fillFromBaby(userToken, baby);
        request.registerListener(1, new Request.SuccessResponseListener<Baby>() {
            @Override
            public void onSuccess(int cmd, Baby babyRsp) {
                // Copies the server-assigned id and allergy state into the local baby before
                // caching it in BabyManager.
                baby.setBabyId(babyRsp.getBabyId());
                baby.setAllergyState(babyRsp.getAllergyState());
                BabyManager.addBaby(baby);
                // From home, finishing waits for the client-type update. Otherwise the screen
                // finishes at once with RESULT_OK after posting integer 53 on the default
                // EventBus.
                if (isFromHome) {
                    updateClientType(2);
                } else {
                    hideLoading();
                    ToastUtils.showToast("");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("clientId", babyRsp.getId() + "");
                    com.b.a.b.a(app, "babyrecordadd", map);
                    setResult(RESULT_OK);
                    de.greenrobot.event.EventBus.getDefault().post(53);
                    finish();
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int cmd, int dataLayerResult, int resultCode, String msg) {
                // Results above -4 (for example -1) show the generic network message. Results of
                // -4 or below (for example -5) show the server's msg.
                if (dataLayerResult > -4) {
                    ToastUtils.showToastResource(R.string.network_exception);
                } else {
                    ToastUtils.showToast(msg);
                }
                hideLoading();
            }
        });
        request.submit();
    }

    /**
     * Requires UserManager.getPersonalInfo() to return a non-null entity. The loading indicator
     * stays up until the server replies. On success the screen finishes without setResult, so the
     * caller receives RESULT_CANCELED.
     */
    private void updateClientType(final int clientType) {
        GetPersonalInfoRequest.PersonalInfoEntity info = UserManager.getPersonalInfo();
        info.setClientType(clientType);
        UserManager.savePersonalInfoToServer(info, new Request.SuccessResponseListener<RegisterRequest.CommonResult>() {
            @Override
            public void onSuccess(int i, RegisterRequest.CommonResult commonResult) {
                hideLoading();
                finish();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int cmd, int dataLayerResult, int resultCode, String msg) {
                ToastUtils.showToast(msg);
                hideLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && data != null) {
            relativeAccount = (BindedAccountEntity) data.getSerializableExtra("data");
            if ("".equals(relativeAccount.getUserName()))
                relativePatientText.setText("");
            else
                relativePatientText.setText(relativeAccount.getUserName());
        }
    }

    @Override
    public void onStateChanged(int state) {
        if (state == 1) {
            allergyEditLayout.setVisibility(View.VISIBLE);
            allergyText.setText("");
            allergyState = 1;
        } else {
            allergyEditLayout.setVisibility(View.GONE);
            allergyState = 2;
            baby.setAllergyState(state);
            allergyNote = "";
            allergyText.setText("");
        }
        allergyPopup.dismissNow();
    }

    /**
     * EventBus delivers Integer events here on the main thread. Only 70 is handled: it pushes the
     * baby's allergy state into the popup, and when that state is 0 it resets the label and
     * rebuilds the popup from the activity's allergyState.
     */
    public void onEventMainThread(Integer msgWhat) {
        switch (msgWhat) {
            case 70:
                allergyPopup.setState(baby.getAllergyState());
                if (baby.getAllergyState() == 0) {
                    allergyText.setText("");
                    allergyPopup = new AllergyWindow(this, allergyState);
                    allergyPopup.setStateListener(this);
                } else {
                    allergyText.setText(allergyState == 1 ? baby.getAllergy() : "");
                }
                break;
            default:
                break;
        }
    }
}
