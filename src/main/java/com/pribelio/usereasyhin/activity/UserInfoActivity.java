/*
 * Shows the signed-in user's profile and lets the user switch into an edit mode to change the
 * avatar, name, age, city and allergy history, then save the changes to the server. onCreate loads
 * the profile from UserManager and fills the views. showPersonalInfo copies the shown values into
 * the originalInfo snapshot. The title's right button calls toggleEditMode, which either unlocks
 * the rows or, on the way out, checks the input and writes the view values into personalInfo. If
 * hasChanges finds a difference from the snapshot, submitChanges uploads any new avatar first and
 * then calls saveToServer. A successful save redraws the screen and takes a fresh snapshot.
 * cachedInfo holds the allergy choice made in the popup until the save commits it, and each
 * onResume reloads the bound-account icons.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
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

import com.pribelio.common.protocol.GetPersonalInfoRequest.PersonalInfoEntity;
import com.pribelio.common.protocol.GetUploadRequest;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.UploadClient;
import com.pribelio.common.utils.net.NetUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.popup.AllergyWindow;
import com.pribelio.usereasyhin.request.AccountBindListRequest;
import com.pribelio.usereasyhin.entity.AccountBindListEntity;
import com.pribelio.usereasyhin.entity.CityEntity;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.ui.dialog.AddressDialog;
import com.pribelio.usereasyhin.ui.dialog.AgePickerDialog;
import com.pribelio.usereasyhin.ui.dialog.SelectPhotoDialog;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

/**
 * Implements AllergyWindow.AllergyStateListener so that the allergy popup reports each choice to
 * onStateChanged, which updates the edit area without touching personalInfo.
 */
public class UserInfoActivity extends BaseActivity implements AllergyWindow.AllergyStateListener {

    /**
     * The screen is opened for a result, and saveToServer calls setResult(RESULT_OK) after a
     * successful save, so the caller can tell whether anything was saved.
     */
    public static void start(@NonNull Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UserInfoActivity.class), requestCode);
    }

    private View avatarLayout, dueDateLayout, ageLayout, cityLayout, phoneLayout, currentStateLayout, accountBindLayout,
            allergyLayout;
    private ImageView rightArrowAvatar, accountBindArrow, avatarImage;
    private View allergyEditLayout;
    private EditText allergyEdit, nickNameEdit;
    private TextView allergyCountText, nickNameText, cityText, dueDateText, phoneText,
            allergyText, currentStateText, ageText;
    /**
     * True while the rows are editable. It is flipped at the end of toggleEditMode, except on the
     * cancel path, which flips it itself before returning early.
     */
    private boolean editing;
    private SelectPhotoDialog avatarPicker;
    private AddressDialog cityPicker;
    private AgePickerDialog agePicker;
    private ScrollView scrollRoot;
    private LinearLayout contentLayout;
    private int screenHeight = 0;
    private int oneThirdHeight = 0;
    private AllergyWindow allergyPopup;
    /**
     * personalInfo is the profile from UserManager.getPersonalInfo() and receives the edited
     * values on save. originalInfo is a field-by-field snapshot that hasChanges compares against.
     * cachedInfo only carries the allergy state picked in the popup during an edit.
     */
    private PersonalInfoEntity personalInfo, originalInfo, cachedInfo;
    /**
     * Set by onResult when a photo is picked and cleared each time edit mode is entered, so a
     * non-null value means a photo chosen in the current session that submitChanges must upload.
     */
    private File avatarFile;
    private ImageView shareWechatIcon, shareQqIcon, shareSinaIcon;

    //账号绑定的列表
    private List<AccountBindListEntity.AccountBindEntity> accountBindList;

    /**
     * Keeps the counter under the allergy box in step with the typed text, for example 12
     * characters show "(12/100字)". afterTextChanged is overridden to do nothing.
     */
    private SimpleTextWatcher allergyTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            allergyCountText.setText("(" + s.length() + "/" + 100 + "字)");
        }
    };

    /**
     * Created during field initialisation on the main thread, so runnables posted by
     * scrollToAllergy run on the UI thread and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Stays empty until backupPersonalInfo runs with a picked file. hasChanges does not count an
     * avatar file whose absolute path equals this value as a change.
     */
    private String originalAvatarPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        // cachedInfo is always null at this point because fields start null, so it is always
        // filled here by a second call to UserManager.getPersonalInfo().
        personalInfo = UserManager.getPersonalInfo();
        if (cachedInfo == null)
            cachedInfo = UserManager.getPersonalInfo();

        // The check runs before initViews because showPersonalInfo and setViewsClickable both read
        // personalInfo.
        if (personalInfo == null) {
            finish();
            return;
        }
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        //如果未登录
        com.apkfuns.logutils.LogUtils.d("!PersonalManager.isLogin()-->" + !UserManager.hasPersonalInfo());
        if (!UserManager.hasPersonalInfo()) {
            finish();
        }
        // Runs on every resume, so bound accounts changed while another screen was on top are
        // shown when the user comes back.
        loadAccountBindList(EHApp.getInstance().getUserUin());
    }

    private void initViews() {
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        oneThirdHeight = screenHeight / 3;
        contentLayout = (LinearLayout) findViewById(R.id.content);
        scrollRoot = (ScrollView) findViewById(R.id.scrollview_root);
        avatarLayout = findViewById(R.id.layout_avatar);
        avatarLayout.setOnClickListener(this);
        ageLayout = findViewById(R.id.layout_age);
        ageLayout.setOnClickListener(this);
        dueDateLayout = findViewById(R.id.layout_due_date);
        dueDateLayout.setOnClickListener(this);
        cityLayout = findViewById(R.id.layout_city);
        cityLayout.setOnClickListener(this);
        phoneLayout = findViewById(R.id.layout_phone);
        phoneLayout.setOnClickListener(this);
        currentStateLayout = findViewById(R.id.layout_current_state);
        currentStateLayout.setOnClickListener(this);
        accountBindLayout = findViewById(R.id.layout_account_bind);
        accountBindLayout.setOnClickListener(this);
        allergyLayout = findViewById(R.id.layout_allergy);
        allergyLayout.setOnClickListener(this);
        allergyEditLayout = findViewById(R.id.ll_edit_allergy);

        allergyEdit = (EditText) findViewById(R.id.edit_allergy);
        allergyCountText = (TextView) findViewById(R.id.allergy_count);

        phoneText = (TextView) findViewById(R.id.text_phone);
        cityText = (TextView) findViewById(R.id.text_city);
        allergyText = (TextView) findViewById(R.id.text_allergy);

        avatarImage = (ImageView) findViewById(R.id.img_avatar);
        ageText = (TextView) findViewById(R.id.text_age);
        nickNameText = (TextView) findViewById(R.id.text_nike_name);
        dueDateText = (TextView) findViewById(R.id.text_due_date);
        currentStateText = (TextView) findViewById(R.id.text_current_state);

        rightArrowAvatar = (ImageView) findViewById(R.id.iv_right_arrow_avatar);
        accountBindArrow = (ImageView) findViewById(R.id.iv_account_bind_arrow_avatar);

        nickNameEdit = (EditText) findViewById(R.id.edit_nick_name);
        shareWechatIcon = (ImageView) findViewById(R.id.img_share_wechat);
        shareQqIcon = (ImageView) findViewById(R.id.img_share_qq);
        shareSinaIcon = (ImageView) findViewById(R.id.img_share_sina);

        // This must come after the setOnClickListener calls, because on Android attaching a click
        // listener makes a view clickable again. The screen therefore starts read-only, with the
        // rows locked and the allergy edit area hidden.
        setViewsClickable(false);

        showPersonalInfo();
        setupListeners();
    }

    private void setupListeners() {
        // Returning false lets the EditText still handle the touch for focus and the cursor.
        // ACTION_UP only adds a delayed scroll.
        allergyEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        scrollToAllergy();
                        break;
                }
                return false;
            }
        });
        allergyEdit.addTextChangedListener(allergyTextWatcher);
    }

    private void scrollToAllergy() {
        // The scroll is posted 200 ms later rather than done at once. It moves the ScrollView down
        // by the height of the allergy edit area.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollRoot.scrollTo(0, allergyEditLayout.getHeight());
            }
        }, 200);
    }

    /**
     * Rebuilds the age picker with the current age on each call and fills every row from
     * personalInfo. It keeps the city id as a tag on cityText, which toggleEditMode parses back on
     * save. It ends by taking a new snapshot, so after a successful save later edits are compared
     * against the saved values.
     */
    private void showPersonalInfo() {
        int age = personalInfo.getAge();
        agePicker = new AgePickerDialog(this, age);
        // The nickname is read from a fresh UserManager.getPersonalInfo() call, not from
        // personalInfo.
        String nickName = UserManager.getPersonalInfo().getClientName();
        nickNameText.setText(nickName);
        ImageLoader.loadImage(avatarImage, personalInfo.getHeadUrl());
        // An age of 0 or below shows an empty label. On save, toggleEditMode skips parsing an
        // empty label, so the stored age stays as it was.
        if (age > 0) {
            ageText.setText(String.valueOf(age));
        } else {
            ageText.setText("");
        }
        agePicker.setOnAgeSelectedListener(new AgePickerDialog.OnAgeSelectedListener() {

            @Override
            public void onAgeSelected(CharSequence val) {
                ageText.setText(val);
            }
        });
        String phone = personalInfo.getPhone();
        // The phone is shown with its area code, for example area code 86 and phone 13800000000
        // show "+86 13800000000". An empty phone leaves the label blank.
        phoneText.setText(TextUtils.isEmpty(phone) ? "" : "+" + personalInfo.getAreaCode() + " " + phone);
        String cityName = personalInfo.getCityName();
        cityText.setText(TextUtils.isEmpty(cityName) ? "" : cityName);
        cityText.setTag(personalInfo.getCityId());

        // The popup is created only once, but its state and listener are reset on every refresh so
        // it matches the current profile.
        if (allergyPopup == null) allergyPopup = new AllergyWindow(this, personalInfo.getAllergyState());
        allergyPopup.setState(personalInfo.getAllergyState());
        allergyPopup.setStateListener(this);
        // State 0 shows the not-filled label, state 1 shows the stored allergy text, and any other
        // state shows the no-allergy-history label.
        allergyText.setText(personalInfo.getAllergyState() == 0 ? "未填写" :
                personalInfo.getAllergyState() == 1 ?
                        personalInfo.getAllergy() : "无过敏史");

        backupPersonalInfo();

        updatePregnancyState();
    }

    /**
     * Client type 2 shows the baby-born label and hides the due date. Type 1 shows the pregnant
     * label and the expected day. Any other value shows the preparing-for-pregnancy label and
     * hides the due date.
     */
    private void updatePregnancyState() {
        if (personalInfo.getClientType() == 2) {
            currentStateText.setText("宝宝出生了");
            dueDateLayout.setVisibility(View.GONE);
        } else if (personalInfo.getClientType() == 1) {
            currentStateText.setText("怀孕中");
            dueDateLayout.setVisibility(View.VISIBLE);
            dueDateText.setText(personalInfo.getExpectedDay());
        } else {
            currentStateText.setText("备孕中");
            dueDateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The same snapshot object is reused after the first call. The allergy is stored as text only
     * for state 1; every other state stores the no-allergy-history label instead.
     */
    private void backupPersonalInfo() {
        if (originalInfo == null) {
            originalInfo = new PersonalInfoEntity();
        }
        originalInfo.setAge(personalInfo.getAge());
        originalInfo.setClientName(personalInfo.getClientName());
        originalInfo.setCityId(personalInfo.getCityId());
        originalInfo.setCityName(personalInfo.getCityName());
        originalInfo.setHeadUrl(personalInfo.getHeadUrl());
        originalInfo.setPhone(personalInfo.getPhone());
        originalInfo.setAllergyState(personalInfo.getAllergyState());
        originalInfo.setAllergy(personalInfo.getAllergyState() == 1 ? personalInfo.getAllergy() : "无过敏史");
        // originalAvatarPath only changes when a file is present, so a snapshot taken with no
        // picked photo keeps the previous path.
        if (avatarFile != null)
            originalAvatarPath = avatarFile.getAbsolutePath();
    }

    /**
     * 账号绑定列表请求
     */
    private void loadAccountBindList(int userUin) {

        // All icons are hidden before the request, so only accounts in the latest response become
        // visible, and a failed or empty response leaves them all hidden.
        hideShareIcons();
        AccountBindListRequest accountBindListRequest =
                new AccountBindListRequest(this);
        accountBindListRequest.registerListener(247, new
                Request.SuccessResponseListener<AccountBindListEntity>() {
                    @Override
                    public void onSuccess(int requestId, AccountBindListEntity response) {
                        // A null response leaves accountBindList unchanged. Until the first
                        // success it is null, and handleClick passes it to
                        // AccountBindUpdateActivity as it is.
                        if (response != null) {
                            accountBindList = response.getAccountList();
                            for (int i = 0; i < accountBindList.size(); i++) {
                                AccountBindListEntity.AccountBindEntity accountEntity = accountBindList.get
                                        (i);
                                showShareIcon(accountEntity.getType());
                            }
                        }
                    }
                }, new Request.FailResponseListener() {
                    @Override
                    public void onFailure(int requestId, int errorCode, int status, String errorMessage) {
                        // An errorCode above -4, such as -1, shows the generic network-exception
                        // string. A code of -4 or lower shows the message sent with the failure.
                        if (errorCode > -4) {
                            ToastUtils.showToastResource(R.string.network_exception);
                        } else {
                            ToastUtils.showToast(errorMessage);
                        }
                    }
                });
        accountBindListRequest.setUserUin(userUin);
        accountBindListRequest.submit();
    }

    /**
     * Type 1 shows the WeChat icon, 2 the Sina icon and 3 the QQ icon. Any other type is ignored.
     */
    private void showShareIcon(int source) {
        switch (source) {
            case 1:
                shareWechatIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                shareSinaIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                shareQqIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void hideShareIcons() {

        shareWechatIcon.setVisibility(View.GONE);
        shareQqIcon.setVisibility(View.GONE);
        shareSinaIcon.setVisibility(View.GONE);
    }

    /**
     * The right title button both enters edit mode and, when pressed again, saves, because it
     * passes isCancel false.
     */
    @Override
    protected void onTitleRightClick(View titleLayout) {
        super.onTitleRightClick(titleLayout);
        toggleEditMode(false);
    }

    @Override
    protected void initTitleBar(ImageView leftIcon, TextView title, Button rightBtn, ImageView rightIcon) {
        leftIcon.setVisibility(View.VISIBLE);
        title.setText(R.string.user_info);
        rightBtn.setText(R.string.user_edit);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
    }

    /**
     * Routes row clicks to the matching picker or screen. Outside edit mode the rows are set
     * unclickable by setViewsClickable, so these actions follow clicks only while editing.
     */
    @Override
    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.layout_account_bind://账号绑定
                AccountBindUpdateActivity.start(this, accountBindList);
                break;
            case R.id.layout_age:
                agePicker.show();
                break;
            case R.id.layout_avatar:
                showAvatarPicker();
                break;
            case R.id.layout_city:
                onCityClick();
                break;
            case R.id.layout_nike_name:
                onNickNameClick();
                break;
            case R.id.layout_due_date:
                InputExpectedDayActivity.start(this, true);
                break;
            case R.id.layout_current_state:
                UserRecognitionActivity.start(this, true);
                break;
            case R.id.layout_allergy:
                // The popup is shown at the top-left of the whole window, using the decor view as
                // its anchor.
                allergyPopup.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.layout_phone:
                onPhoneClick();
                break;
        }
    }

    private void onPhoneClick() {
        ChangePhoneActivity.start(this);
    }


    private void onCityClick() {
        showCityDialog();
    }

    /**
     * Outside edit mode this unlocks the rows. Inside it, it validates (unless cancelling),
     * restores the read-only layout, and then either discards the edit or writes the view values
     * into personalInfo and submits them if they differ from the snapshot.
     */
    private void toggleEditMode(boolean isCancel) {
        if (editing) {
            // Each failed check returns before editing is flipped, so the user stays in edit mode
            // and can correct the input. A cancel skips all three checks.
            if (!NetUtils.checkNetWork(this) && !isCancel) {
                ToastUtils.showNetworkErrorToast();
                return;
            }
            if (TextUtils.isEmpty(nickNameEdit.getText().toString()) && !isCancel) {
                ToastUtils.showToast("昵称不能为空");
                return;
            }

            // This check reads the allergy state stored in personalInfo, not the popup choice held
            // in cachedInfo.
            if (personalInfo.getAllergyState() == 1 &&
                    TextUtils.isEmpty(allergyEdit.getText().toString()) && !isCancel) {
                ToastUtils.showToast("过敏史不能为空");
                return;
            }
            rightArrowAvatar.setVisibility(View.GONE);
            accountBindArrow.setVisibility(View.GONE);
            nickNameEdit.setVisibility(View.GONE);
            currentStateText.setCompoundDrawables(null, null, null, null);
            dueDateText.setCompoundDrawables(null, null, null, null);
            cityText.setCompoundDrawables(null, null, null, null);
            phoneText.setCompoundDrawables(null, null, null, null);
            allergyText.setCompoundDrawables(null, null, null, null);
            ageText.setCompoundDrawables(null, null, null, null);

            // The read-only layout is restored before the cancel branch, so cancel and save leave
            // the screen the same way.
            titleRightButton.setText(R.string.user_edit);
            nickNameText.setVisibility(View.VISIBLE);
            // This copies the typed name even on cancel. onTitleLeftClick then calls
            // showPersonalInfo, which puts back the stored name.
            nickNameText.setText(nickNameEdit.getText());
            setViewsClickable(false);
            setEditButtonsVisible(true);
            // 取消时只退出编辑状态，不保存
            if (isCancel) {
                // Only the allergy choice needs rolling back, because nothing was yet written into
                // personalInfo. The flip happens here because the return skips the one at the end
                // of the method.
                cachedInfo.setAllergyState(originalInfo.getAllergyState());
                editing = !editing;
                return;
            }
            LogUtils.debug("dev", "isEditable---");

            // State 1 saves the typed text. Any other state, including 0 when the popup was never
            // used, is saved as state 2 with empty text.
            if (cachedInfo.getAllergyState() == 1) {
                personalInfo.setAllergy(allergyEdit.getText().toString());
                personalInfo.setAllergyState(1);
            } else {
                personalInfo.setAllergy("");
                personalInfo.setAllergyState(2);
            }

            personalInfo.setClientName(nickNameEdit.getText().toString());
            String age = ageText.getText().toString();
            if (!TextUtils.isEmpty(age)) {
                // The age label holds only digits or nothing, because showPersonalInfo and the age
                // picker are the only writers of it in this class.
                personalInfo.setAge(Integer.parseInt(age));
            }
            String cityName = cityText.getText().toString();
            if (!TextUtils.isEmpty(cityName)) {
                personalInfo.setCityName(cityName);
                // The tag is either the stored city id set by showPersonalInfo or city.cityId from
                // the city dialog. It goes through toString() and then Integer.parseInt.
                personalInfo.setCityId(Integer.parseInt(cityText.getTag().toString()));
            }

            String phone = phoneText.getText().toString();
            // The shown phone carries a "+area " prefix, so it is passed through
            // StringUtils.removeCountryCode before storing. An empty result leaves the stored
            // phone unchanged.
            String realPhone = StringUtils.removeCountryCode(phone);

            LogUtils.debug("dev", "UserInfoActivity----phone:" + realPhone + "-------text_phone:" + phoneText.getText().toString());

            if (!TextUtils.isEmpty(realPhone)) {
                personalInfo.setPhone(realPhone);
            }
            // If nothing differs from the snapshot, no request is sent and the loading indicator
            // never appears.
            if (hasChanges()) {
                submitChanges();
            } else {
                // A submitted change refreshes the snapshot only when the server accepts it, so a
                // failed save is sent again next time.
                backupPersonalInfo();
            }
        } else {
            // Entering edit mode: setCompoundDrawables uses a drawable's bounds as they are, so
            // the bounds are set to the minimum size first. One drawable instance is shared by all
            // six rows.
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_right);

            rightArrowAvatar.setVisibility(View.VISIBLE);
            accountBindArrow.setVisibility(View.VISIBLE);
            nickNameEdit.setVisibility(View.VISIBLE);
            nickNameEdit.setText(nickNameText.getText().toString());
            // The cursor goes to the end of the current name, and the field gets focus.
            nickNameEdit.setSelection(nickNameEdit.getText().length());
            nickNameEdit.requestFocus();
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            currentStateText.setCompoundDrawables(null, null, drawable, null);
            dueDateText.setCompoundDrawables(null, null, drawable, null);
            cityText.setCompoundDrawables(null, null, drawable, null);
            phoneText.setCompoundDrawables(null, null, drawable, null);
            allergyText.setCompoundDrawables(null, null, drawable, null);
            ageText.setCompoundDrawables(null, null, drawable, null);
            titleRightButton.setText(R.string.user_done);
            nickNameText.setVisibility(View.GONE);
            setViewsClickable(true);

            // Clearing the file means only a photo picked during this edit session makes
            // submitChanges upload an avatar.
            avatarFile = null;
            setEditButtonsVisible(false);
        }

        editing = !editing;

    }

    /**
     * true shows the title's left icon and hides the left button; false does the opposite for the
     * time the screen is in edit mode.
     */
    private void setEditButtonsVisible(boolean visible) {
        titleLeftIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        titleLeftButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Locks or unlocks every row. When unlocking with allergy state 1, it also opens the allergy
     * box filled with the stored text, sets the counter (for example 4 characters give "(4/100字)")
     * and puts the cursor at the end. In edit mode the label shows the has-history label instead
     * of the text itself.
     */
    private void setViewsClickable(boolean clickable) {
        avatarLayout.setClickable(clickable);
        dueDateLayout.setClickable(clickable);
        ageLayout.setClickable(clickable);
        cityLayout.setClickable(clickable);
        phoneLayout.setClickable(clickable);
        currentStateLayout.setClickable(clickable);
        accountBindLayout.setClickable(clickable);
        allergyLayout.setClickable(clickable);
        if (clickable) {
            allergyEditLayout.setVisibility(personalInfo.getAllergyState() == 1 ? View.VISIBLE : View
                    .GONE);

            if (personalInfo.getAllergyState() != 0) {
                allergyText.setText(
                        personalInfo.getAllergyState() == 1 ? "有过敏史" : "无过敏史");
            } else {
                allergyText.setText("未填写");
            }

            if (personalInfo.getAllergyState() == 1) {
                allergyEdit.setText(personalInfo.getAllergy());
                allergyCountText.setText("(" + personalInfo.getAllergy().length() + "/" + 100 + "字)");
                allergyEdit.setSelection(personalInfo.getAllergy().length());
            }
        } else {
            // When locked, the box is hidden and the label falls back to the display rules used in
            // showPersonalInfo.
            LogUtils.debug("dev", "setViewsClickable(false )--mPersonal.getAllergyState() :" + personalInfo.getAllergyState
                    () + ",,,mPersonal.getAllergy():" + personalInfo.getAllergy());
            allergyEditLayout.setVisibility(View.GONE);

            if (personalInfo.getAllergyState() != 0) {
                if (personalInfo.getAllergyState() == 1) {
                    allergyText.setText(personalInfo.getAllergy());
                } else {
                    allergyText.setText("无过敏史");
                }
            } else {
                allergyText.setText("未填写");
            }
        }
    }

    /**
     * && binds tighter than ||, so the last test only compares allergy text when the snapshot's
     * text is non-null. Any one difference is enough; for example only the age changing from 28 to
     * 29 returns true.
     */
    private boolean hasChanges() {
        return (avatarFile != null && !originalAvatarPath.equals(avatarFile.getAbsolutePath()))
                || !originalInfo.getPhone().equals(personalInfo.getPhone())
                || originalInfo.getAge() != personalInfo.getAge()
                || originalInfo.getCityId() != personalInfo.getCityId()
                || !originalInfo.getClientName().equals(personalInfo.getClientName())
                || originalInfo.getAllergyState() != personalInfo.getAllergyState()
                || originalInfo.getAllergy() != null && !originalInfo.getAllergy().equals(personalInfo.getAllergy());
    }

    /**
     * The dialog is built once, crops to a 300 by 300 output, and is reused. The picked file comes
     * back through onResult.
     */
    private void showAvatarPicker() {
        if (avatarPicker == null) {
            avatarPicker = new SelectPhotoDialog(this);
            avatarPicker.setCropEnabled(true);
            avatarPicker.setOutputSize(300, 300);
        }
        avatarPicker.show();
    }

    private void onNickNameClick() {
        InputNameActivity.start(this, nickNameText.getText().toString(), 1000);
    }

    /**
     * With a new avatar the upload runs first, and the profile is saved only after it succeeds,
     * with the returned URL as the head URL. A failed upload shows a toast and hides the loading
     * indicator without saving any field. Without a new avatar the profile is saved directly.
     */
    public void submitChanges() {
        showLoading("正在提交...");
        if (avatarFile != null) {
            UploadClient uploadClient = UploadClient.getUploadInstance(this);
            UploadClient.UploadTask task = new UploadClient.UploadTask();
            task.setFilePath(avatarFile);
            task.setUin(app.getUserUin());
            task.setFileType(GetUploadRequest.MSGTYPE_CLIENT_HEADIMG);
            task.setUploadCallBack(new UploadClient.UploadCallBack() {
                @Override
                public void postUploadResult(String picUrl, String name, String path, boolean success) {
                    if (success) {
                        personalInfo.setHeadUrl(picUrl);
                        saveToServer(personalInfo);
                    } else {
                        ToastUtils.showToast("上传失败");
                        hideLoading();
                    }
                }
            });
            uploadClient.addUploadTask(task);
        } else {
            saveToServer(personalInfo);
        }
    }

    /**
     * On success, the popup's allergy state is copied into UserManager's profile, the integer 76
     * is posted on the default EventBus, and showPersonalInfo redraws the screen and takes a new
     * snapshot. On failure the snapshot is kept, so saving again still sends the same changes.
     */
    private void saveToServer(PersonalInfoEntity info) {
        UserManager.savePersonalInfoToServer(info, new Request.SuccessResponseListener<RegisterRequest.CommonResult>() {

            @Override
            public void onSuccess(int reqCode, RegisterRequest.CommonResult result) {
                hideLoading();
                ToastUtils.showToast("修改成功!");
                UserManager.getPersonalInfo().setAllergyState(allergyPopup.getState());
                EventBus.getDefault().post(76);
                showPersonalInfo();
                setResult(RESULT_OK);
            }
        }, new Request.FailResponseListener() {

            @Override
            public void onFailure(int reqCode, int errorCode, int status, String errorMsg) {
                ToastUtils.showToast(errorMsg);
                hideLoading();
            }
        });
    }

    /**
     * Cancels through toggleEditMode(true), then redraws from personalInfo, which the cancel path
     * leaves untouched.
     */
    @Override
    protected void onTitleLeftClick(View titleLayout) {
        toggleEditMode(true);
        showPersonalInfo();
    }

    /**
     * The dialog is built once. Each selection writes the city name and cityId to cityText and its
     * tag, which toggleEditMode reads back on save.
     */
    private void showCityDialog() {
        if (cityPicker != null) {
            cityPicker.show();
        } else {
            cityPicker = new AddressDialog(this);
            cityPicker.setOnAddressSelectedListener(new AddressDialog.OnAddressSelectedListener() {

                @Override
                public void onCitySelected(CityEntity city) {
                    cityText.setText(city.cityName);
                    cityText.setTag(city.cityId);
                }
            });
            cityPicker.show();
        }
    }

    /**
     * A null file leaves avatarFile null, so submitChanges skips the upload. Otherwise the preview
     * is loaded from the file, with R.mipmap.ic_mom as the placeholder.
     */
    @Override
    public void onResult(File photoFile, int requestCode) {
        avatarFile = photoFile;
        if (avatarImage != null && photoFile != null) {
            ImageLoader.loadImageFile(avatarImage, photoFile, R.mipmap.ic_mom);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 149, or an OK result with request code 0, the phone row is redrawn from
        // the profile held by UserManager.
        if (requestCode == 149 || (resultCode == RESULT_OK && requestCode == 0)) {
            String phoneNum = UserManager.getPersonalInfo().getPhone();
            phoneText.setText("+" + UserManager.getPersonalInfo().getAreaCode() + " " + phoneNum);
            LogUtils.debug("dev", "------------电话号码:" + phoneText.getText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed before the activity is destroyed, so its window is
        // not left attached to a finished activity.
        if (cityPicker != null && cityPicker.isShowing())
            cityPicker.dismiss();
        super.onDestroy();
    }

    /**
     * Uses greenrobot EventBus's onEventMainThread naming convention, so Integer posts are handled
     * on the UI thread. Code 10 during an edit refreshes the pregnancy rows and then cancels the
     * edit, dropping any unsaved changes.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(Integer messageCode) {
        switch (messageCode) {
            case 10:
                if (editing) {
                    updatePregnancyState();
                    toggleEditMode(true);
                }
                break;
        }
    }

    /**
     * Only the edit area and cachedInfo change here. State 1 opens the box filled with
     * personalInfo's stored text, and any other state hides it and records 2. personalInfo takes
     * the choice only when toggleEditMode saves.
     */
    @Override
    public void onStateChanged(int state) {
        LogUtils.debug("dev", "选择过敏史状态:" + state);
        if (state == 1) {
            allergyEditLayout.setVisibility(View.VISIBLE);
            allergyText.setText("有过敏史");
            allergyEdit.setText(personalInfo.getAllergy());
            allergyCountText.setText("(" + personalInfo.getAllergy().length() + "/" + 100 + "字)");
            allergyEdit.setSelection(personalInfo.getAllergy().length());
            cachedInfo.setAllergyState(1);
        } else {
            allergyEditLayout.setVisibility(View.GONE);
            allergyText.setText("无过敏史");
            cachedInfo.setAllergyState(2);
        }
        allergyPopup.dismissNow();
    }

}
