/*
 * Lets the user view, edit, delete and add babies in a grid, and link each baby to a patient
 * record returned by the clinic server. On create, loadHisPatients fetches those patients by the
 * user's phone. refreshBabies then reloads the babies, and refreshPatientLists splits the patients
 * into bound and unbound lists before showBaby fills the detail views. The title's right button
 * enters edit mode and later saves. While editing, editingBaby gathers the changes and the
 * adapter's selected baby keeps the saved values; isBabyChanged compares the two. updateBaby
 * writes the changes into that baby at once and restores them if the request fails. Results from
 * other screens arrive through onActivityResult and EventBus event 70.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.protocol.GetUploadRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.DateUtil;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.UploadClient;
import com.pribelio.common.utils.net.NetUtils;
import com.pribelio.common.view.dialog.BottomDialog2;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.BabyAdapter;
import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.entity.BindedAccountEntity;
import com.pribelio.usereasyhin.entity.BindedAccountListEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.manager.BabyManager;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.popup.AllergyWindow;
import com.pribelio.usereasyhin.request.BabyWordingRequest;
import com.pribelio.usereasyhin.request.SaveBabyRequest;
import com.pribelio.usereasyhin.ui.dialog.DatePickerDialog;
import com.pribelio.usereasyhin.ui.dialog.SelectPhotoDialog;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.ServerEnvironment;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑宝宝信息的页面
 */
public class BabyInfoActivity extends VolleyActivity implements AllergyWindow.AllergyStateListener {
    /**
     * Row that opens the patient-link screen; it becomes clickable only in edit mode.
     */
    private LinearLayout relatedPatientLayout;
    private TextView relatedPatientText;
    /**
     * Set when the patient-link screen returns a choice. Cleared when another baby is picked in
     * the grid. Read by isBabyChanged and updateBaby to decide and apply the clinic link.
     */
    private BindedAccountEntity selectedAccount;   //就诊人绑定账号的实体
    /**
     * Rebuilt by showBaby for each shown baby, with that baby's allergy state. Shown from
     * handleClick and dropped in onDestroy.
     */
    private AllergyWindow allergyPopup;   //选择过敏内容弹窗

    private ScrollView scrollRoot;
    private GridView babyGrid;
    private TextView addBabyText;
    private TextView nameText;
    private EditText nameEdit;
    private TextView boyText;
    private TextView girlText;
    private LinearLayout birthdayLayout;
    private TextView birthdayText;
    private Button deleteButton;
    private RelativeLayout photoLayout;
    private LinearLayout genderLayout;
    private TextView genderText;
    private TextView allergyText;
    private BottomDialog2 deleteDialog;
    private SelectPhotoDialog photoDialog;
    private DatePickerDialog birthdayDialog;
    private BabyAdapter babyAdapter;

    private View allergyLayout;
    /**
     * Photo area height as first read from the layout params in onCreate. adjustPhotoLayoutHeight
     * scales from this base value, so growing the area never compounds.
     */
    private int photoLayoutHeight;
    /**
     * Index 0 is shown for gender 1. Index 1 is shown for every other gender value.
     */
    private static final String[] GENDERS = {"男孩", "女孩"};

    /**
     * Babies from BabyManager, reloaded on each refreshPatientLists.
     */
    private List<Baby> babies;
    /**
     * Patients returned by the server; stays null until loadHisPatients succeeds, and
     * refreshPatientLists then skips the split.
     */
    private List<BindedAccountEntity> hisPatients;
    /**
     * Server patients that no local baby links to. These are passed to the add-baby and link
     * screens.
     */
    private List<BindedAccountEntity> unboundPatients;
    /**
     * Server patients whose id matches some baby's clinic patient id, each listed once.
     */
    private List<BindedAccountEntity> boundPatients;
    private View allergyEditLayout;
    private EditText allergyEdit;
    private TextView allergyCountText;


    /**
     * Scratch copy of the edits in progress. setGender, onStateChanged and toggleEditMode write
     * it; isBabyChanged compares it with the adapter's selected baby.
     */
    private Baby editingBaby;
    /**
     * Avatar picked in this edit session; a non-null value alone makes isBabyChanged report a
     * change.
     */
    private File avatarFile;

    /**
     * Id of the baby last shown, used by onEventMainThread to reload that baby after event 70.
     */
    private int babyId;
    /**
     * Allergy state of the shown baby: 0 not filled, 1 has allergies, 2 none, as the labels set in
     * showBaby show.
     */
    private int allergyState;

    /**
     * Main-thread handler; used only to delay the scroll to the allergy editor.
     */
    private Handler handler = new Handler();

    public static void start(Activity context) {
        Intent intent = new Intent(context, BabyInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_info);
        getIntent();
        boundPatients = new ArrayList<>();
        unboundPatients = new ArrayList<BindedAccountEntity>();
        // Views must be bound before the photo height is read and before the server reply can call
        // showBaby.
        initViews();
        // Must exist before showBaby runs, because showBaby writes the gender into it through
        // setGender, and the shown baby's allergy state.
        editingBaby = new Baby();
        // The base height is read here, before any adjustPhotoLayoutHeight call has changed it.
        photoLayoutHeight = photoLayout.getLayoutParams().height;
        loadHisPatients();
    }

    /**
     * 滑动到编辑 过敏病史
     */
    private void scrollToAllergyEdit() {
        // Waits 200 ms and then scrolls down by the editor's height as measured at that moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollRoot.smoothScrollBy(0, allergyEditLayout.getHeight());
            }
        }, 200);
    }

    /**
     * 获取就诊人账号信息
     */
    private void loadHisPatients() {
        // hideLoading runs in both the success and the error callback, so the loading state never
        // outlives the request.
        showLoading();
        //获取his账号信息
        GetPersonalInfoRequest.PersonalInfoEntity personalInfo = UserManager
                .getPersonalInfo();
        // With no cached personal info the query goes out with an empty phone value.
        String phone = "";
        if (personalInfo != null)
            phone = personalInfo.getPhone();
        Map<String, String> params = new HashMap<>();
        params.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        params.put("phone", phone);
        String url = ServerEnvironment.getApiHost() + "p/app_client/clinic_doctor_details/getPatientInfoByPhone";
        url += "?" + HttpUtils.joinParams(params);
        // 0 为 GET 请求
        ApiRequest getRequest = new ApiRequest(0, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.debug("xu", "resonse:" + response);
                HttpDataPackage<BindedAccountListEntity> hdp = JsonUtils.fromJson(response,
                        new TypeToken<HttpDataPackage<BindedAccountListEntity>>() {
                        });
                if (hdp == null || hdp.getResult() == null
                        || hdp.getResult().getErrCode() != 0) {
                    // A missing or failed reply opens the add-baby screen with no accounts.
                    // hisPatients stays null, so this page shows no baby until a later refresh.
                    AddBabyActivity.startWithAccounts(BabyInfoActivity.this, 0, null);
                } else {
                    // Only a clean reply fills hisPatients and drives the first render.
                    hisPatients = hdp.getResult().getList();
                    refreshBabies();
                }
                hideLoading();
            }

        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errorCode) {
                // On a network error, hisPatients stays null and refreshBabies is never called, so
                // the grid stays empty.
                ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(errorCode));
                hideLoading();
            }
        });
        addRequest(getRequest);
    }

    /**
     * Set to true whenever the allergy popup is opened from handleClick.
     */
    private boolean allergyPopupShown = false;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 刷新已绑定的就诊人列表和宝宝列表
     */
    private void refreshPatientLists() {
        // The grid is reloaded first, even when the patient list is missing, so local babies still
        // appear.
        babies = BabyManager.getBabies();
        babyAdapter.replaceItems(babies, true);
        if (hisPatients == null) {
            return;
        }
        // The add entry stays hidden here; only edit mode or a delete shows it again.
        addBabyText.setVisibility(View.GONE);
        if (unboundPatients != null) {
            unboundPatients.clear();
        }
        if (boundPatients != null) {
            boundPatients.clear();
        }
        // Nested match: every pair of baby and patient is compared by patient id. The contains
        // check stops a patient linked to two babies from being listed twice. Example: patients A,
        // B, C with one baby linked to B gives bound [B].
        if (hisPatients.size() > 0) {
            for (int j = 0; j < babies.size(); j++) {
                LogUtils.debug("xu", "查询宝宝数据库baby_name:" + babies.get(j).getName() + ",,,诊所baby_name:" + babies.get(j).getClinicBabyName() + "诊所id:" + babies.get(j).getClinicPatientId());
                for (int i = 0; i < hisPatients.size(); i++) {
                    LogUtils.debug("xu", "his数据:" + hisPatients.get(i).getPatientId() + ",,,name:" + hisPatients.get(i).getUserName());
                    if (hisPatients.get(i).getPatientId().equals(babies.get(j).getClinicPatientId())) {
                        if (!boundPatients.contains(hisPatients.get(i))) {
                            boundPatients.add(hisPatients.get(i));
                        }
                    }
                }
            }
        }
        // Unbound is the complement of bound, so in the example above unbound becomes [A, C]. The
        // two lists together always hold every server patient.
        for (int i = 0; i < hisPatients.size(); i++) {
            if (!boundPatients.contains(hisPatients.get(i))) {
                unboundPatients.add(hisPatients.get(i));
            }
        }
        LogUtils.debug("xu", "his的总数据:" + hisPatients.size() + "---过滤数据已经绑定---" + boundPatients.size() + "---------未绑定:---" + unboundPatients.size());
    }

    /**
     * 刷新宝宝姓名、 诊所绑定姓名 列表
     */
    private void refreshBabies() {
        refreshPatientLists();
        // Grid selection highlighting is turned off after each reload.
        babyAdapter.setSelectable(false);
        babyAdapter.replaceItems(babies, true);
        // The first baby is always the one shown after a reload; with no babies, the page is reset
        // to the empty view.
        if (!babies.isEmpty()) {
            showBaby(babies.get(0));
        } else {
            showBaby(null);
        }
        adjustPhotoLayoutHeight();
    }

    /**
     * 调整宝宝底部view需要高度
     */
    private void adjustPhotoLayoutHeight() {
        // The add entry takes a grid cell when visible, so it counts as one more item. Example: 4
        // babies plus the visible add entry gives 5, more than 4, so the area becomes 1.75 times
        // the base height. 4 babies without it keeps the base height.
        int count = babyAdapter.getItems().size();
        if (addBabyText.getVisibility() == View.VISIBLE) {
            extraRows++;
        }
        if (count + extraRows > 4) {
            photoLayout.getLayoutParams().height = (int) (photoLayoutHeight * 1.75f);
        } else {
            photoLayout.getLayoutParams().height = photoLayoutHeight;
        }
        // Reset at the end, so the counter never carries over between calls and acts as a local.
        extraRows = 0;
    }

    /**
     * Only touched inside adjustPhotoLayoutHeight, which always ends with it at 0.
     */
    int extraRows = 0;

    private void initViews() {
        scrollRoot = (ScrollView) findViewById(R.id.scrollview_root);
        babyGrid = (GridView) findViewById(R.id.grid_view);
        // A fully transparent selector keeps the default highlight off pressed grid cells.
        babyGrid.setSelector(new ColorDrawable(0));
        addBabyText = (TextView) findViewById(R.id.tv_add_baby);
        nameText = (TextView) findViewById(R.id.tv_name);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        boyText = (TextView) findViewById(R.id.tv_boy);
        girlText = (TextView) findViewById(R.id.tv_girl);
        birthdayLayout = (LinearLayout) findViewById(R.id.layout_birthday);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        photoLayout = (RelativeLayout) findViewById(R.id.layout_photo);

        genderLayout = (LinearLayout) findViewById(R.id.layout_gender);
        genderText = (TextView) findViewById(R.id.tv_gender);

        allergyText = (TextView) findViewById(R.id.tv_allergy);
        allergyLayout = findViewById(R.id.layout_allergy);

        allergyEditLayout = findViewById(R.id.ll_edit_allergy);
        allergyEdit = (EditText) findViewById(R.id.edit_allergy);
        allergyCountText = (TextView) findViewById(R.id.allergy_count);

        // Clicks on these views are handled by id in handleClick below.
        addBabyText.setOnClickListener(this);
        boyText.setOnClickListener(this);
        girlText.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        allergyText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        allergyLayout.setOnClickListener(this);

        relatedPatientLayout = (LinearLayout) findViewById(R.id.ll_reletive_clinic_patient);
        relatedPatientLayout.setOnClickListener(this);
        relatedPatientText = (TextView) findViewById(R.id.tv_releative_patient);

        babyAdapter = new BabyAdapter(this, null);
        babyGrid.setAdapter(babyAdapter);
        babyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {

                // Tapping the baby that is already selected does nothing in view mode. In edit
                // mode it opens the photo picker, which is built once and crops to 300 by 300. The
                // chosen file comes back through onResult.
                if (babyAdapter.getSelectedIndex() == index) {
                    if (babyAdapter.isEditMode()) {
                        if (photoDialog == null) {
                            photoDialog = new SelectPhotoDialog(BabyInfoActivity.this);
                            photoDialog.setCropEnabled(true);
                            photoDialog.setOutputSize(300, 300);
                        }
                        photoDialog.show();
                    }
                } else {
                    // A link chosen for the previous baby must not carry over to the newly
                    // selected one.
                    if (selectedAccount != null) {
                        selectedAccount = null;
                    }
                    // The index is set before showBaby because updateAllergyView, reached from
                    // showBaby in edit mode, reads the adapter's selected baby.
                    babyAdapter.setSelectedIndex(index);
                    showBaby(babyAdapter.getItem(index));
                    nameEdit.requestFocus();
                    nameEdit.setSelection(nameEdit.getText().length());
                }
            }
        });
        // setOnClickListener makes a view clickable, so these must come after it. The page starts
        // in view mode, and toggleEditMode turns them back on.
        boyText.setClickable(false);
        girlText.setClickable(false);
        allergyText.setClickable(false);
        birthdayLayout.setClickable(false);
        allergyLayout.setClickable(false);
        relatedPatientLayout.setClickable(false);

        allergyEdit.addTextChangedListener(allergyTextWatcher);
        allergyEdit.requestFocus();
        // Returning false leaves the EditText's own touch handling (focus, cursor) intact; the
        // scroll only rides along on finger-up.
        allergyEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    scrollToAllergyEdit();
                }
                return false;
            }
        });
    }

    /**
     * 监听过敏内容
     */
    private SimpleTextWatcher allergyTextWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            super.onTextChanged(charSequence, start, before, count);
            // Counter text shows the current length against 100; for example 12 characters gives
            // (12/100字).
            allergyCountText.setText("(" + charSequence.length() + "/100字)");
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * 显示宝宝相关信息
     */
    private void showBaby(Baby baby) {
        if (baby != null) {
            babyId = baby.getBabyId();
            allergyState = baby.getAllergyState();
            nameText.setText(baby.getName());
            nameEdit.setText(baby.getName());
            relatedPatientText.setVisibility(View.VISIBLE);
            birthdayText.setVisibility(View.VISIBLE);
            // When the server has no patients, or every patient is already bound, the row says
            // there is nothing to link. handleClick checks this exact label to block opening the
            // link screen.
            if (hisPatients.isEmpty()) {
                relatedPatientText.setText("暂无可关联项");
            }
            if (hisPatients.size() > 0) {
                if (boundPatients.size() > 0 && boundPatients.size() == hisPatients.size()) {
                    relatedPatientText.setText("暂无可关联项");
                }
            }
            // Walks the bound patients to find this baby's link. A match shows the clinic name and
            // stops. An unlinked baby shows the unlinked label only while some patient is still
            // free. With no free patient, the nothing-to-link label set above stays.
            if (boundPatients.size() > 0) {
                for (int i = 0; i < boundPatients.size(); i++) {
                    if (baby.getClinicPatientId() == null || baby.getClinicPatientId().isEmpty()) {
                        if (unboundPatients.size() > 0) {
                            relatedPatientText.setText("未关联");
                        }
                        continue;
                    }
                    if (baby.getClinicPatientId().equals(boundPatients.get(i).getPatientId())) {
                        relatedPatientText.setText(baby.getClinicBabyName());
                        break;
                    } else {
                        relatedPatientText.setText("未关联");
                    }
                }
            } else {
                if (unboundPatients.size() > 0) {
                    relatedPatientText.setText("未关联");
                }
            }
            LogUtils.debug("xu", "changeBottomView--关联baby--" + baby.getClinicPatientId() + ",,,关联name:" + baby.getClinicBabyName());
            LogUtils.debug("xu", "changeBottomView-----" + baby.getAllergyState() + "--内容:" + baby.getAllergy());
            // Also copies the gender into editingBaby, so each save starts from the shown baby's
            // gender.
            setGender(baby.getGender());
            editingBaby.setAllergyState(baby.getAllergyState());
            // Stored dates use hyphens and are shown in year/month/day form, for example
            // 2020-03-05 becomes 2020年03月05日.
            birthdayText.setText(formatBirthday(baby.getBirthday(), true));
            // In edit mode the allergy row is built from the adapter's selected baby. In view mode
            // it is built from the baby passed in, where state 1 shows the allergy text itself.
            if (babyAdapter.isEditMode()) {
                updateAllergyView(true);
            } else {
                allergyText.setText(baby.getAllergyState() == 0 ? "未填写" : (baby.getAllergyState() == 1 ? baby.getAllergy() : "无过敏史"));
            }
            titleRightButton.setVisibility(View.VISIBLE);
            // A baby marked as having no allergies has its allergy text blanked on the object held
            // by the adapter.
            if (allergyState == 2) {
                baby.setAllergy("");
            }
            // A fresh popup for every shown baby, so its initial state matches that baby.
            allergyPopup = new AllergyWindow(this, baby.getAllergyState());   //初始化过敏内容弹窗
            allergyPopup.setStateListener(this);
        } else {
            // Empty branch: blanks every field and forces view mode, including the adapter's edit
            // flag, because no baby is left to edit.
            nameText.setText("");
            nameEdit.setText("");
            genderText.setText("");
            birthdayText.setText("");
            allergyText.setText("");
            relatedPatientText.setText("");
            relatedPatientText.setVisibility(View.GONE);
            relatedPatientLayout.setClickable(false);
            birthdayText.setVisibility(View.GONE);
            nameEdit.setVisibility(View.GONE);
            titleRightButton.setVisibility(View.GONE);
            titleLeftButton.setVisibility(View.GONE);
            genderLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            titleLeftIcon.setVisibility(View.VISIBLE);
            babyAdapter.setEditMode(false);
            titleRightButton.setText("编辑");

            genderText.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            birthdayText.setCompoundDrawables(null, null, null, null);
            allergyText.setCompoundDrawables(null, null, null, null);
            relatedPatientText.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    protected void initTitleBar(ImageView titleIcon,
                                TextView titleText,
                                Button titleRightButton,
                                ImageView titleRightIcon) {
        super.initTitleBar(titleIcon, titleText, titleRightButton, titleRightIcon);
        // The page opens in view mode, so the right button starts as the edit action.
        titleRightButton.setVisibility(View.VISIBLE);
        titleRightButton.setText("编辑");
        titleText.setText("我的宝宝");
        titleIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onTitleLeftClick(View v) {
        super.onTitleLeftClick(v);
        // The left button is visible only in edit mode (see setTitleLeftIconVisible), so this is
        // the cancel path.
        toggleEditMode(true);
    }

    /**
     * 切换编辑模式
     */
    private void toggleEditMode(boolean cancelEdit) {
        // onLeftClick passes true and onRightClick passes false. Leaving edit mode needs the
        // network and a non-empty name. The right-button path also needs non-empty allergy text
        // when the allergy state is 1. Entering edit mode checks neither.
        if (babyAdapter.isEditMode()) {
            if (!NetUtils.checkNetWork(this)) {
                ToastUtils.showNetworkErrorToast();
                return;
            } else {
                String name = nameEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast("宝宝昵称不能为空");
                    return;
                } else if (editingBaby.getAllergyState() == 1 && TextUtils.isEmpty(allergyEdit.getText().toString()) && !cancelEdit) {
                    ToastUtils.showToast("过敏史不能为空");
                    return;
                }
                // editingBaby is filled on both paths. Only the save path sends it. The birthday
                // is turned back from display form to stored form, for example 2020年03月05日 to
                // 2020-03-05.
                editingBaby.setName(name);
                editingBaby.setBirthday(formatBirthday(birthdayText.getText().toString(), false));
                editingBaby.setAllergy(editingBaby.getAllergyState() == 1 ? allergyEdit.getText().toString() : "");
                // updateBaby runs only on the right-button path, where cancelEdit is false. A false
                // result, such as a future birthday, keeps the page in edit mode. With cancelEdit
                // true, nothing is sent here.
                if (!cancelEdit && !updateBaby(editingBaby)) {
                    return;
                }
                // Past this point the request, if any, is only submitted. The view switches back
                // before the server answers, and updateBaby restores the old values itself if the
                // request fails.
                nameText.setText(name);
                titleRightButton.setText("编辑");
                deleteButton.setVisibility(View.GONE);
                girlText.setClickable(false);
                boyText.setClickable(false);
                birthdayLayout.setClickable(false);
                allergyLayout.setClickable(false);
                addBabyText.setVisibility(View.GONE);
                relatedPatientLayout.setClickable(false);

                nameText.setVisibility(View.VISIBLE);
                nameEdit.setVisibility(View.GONE);
                setTitleLeftIconVisible(true);
                updateAllergyView(false);

                genderLayout.setVisibility(View.GONE);
                genderText.setVisibility(View.VISIBLE);

                birthdayText.setCompoundDrawables(null, null, null, null);
                allergyText.setCompoundDrawables(null, null, null, null);
                relatedPatientText.setCompoundDrawables(null, null, null, null);
                // Cancel flips the adapter out of edit mode before showBaby, so showBaby redraws
                // the saved values in view mode. This overwrites the name set a few lines above.
                // It returns early so the shared toggle at the end does not flip the mode back.
                if (cancelEdit) {
                    adjustPhotoLayoutHeight();
                    babyAdapter.toggleEditMode();
                    showBaby(babyAdapter.getItem(babyAdapter.getSelectedIndex()));
                    updateAllergyView(false);
                    nameEdit.requestFocus();
                    nameEdit.setSelection(nameEdit.getText().length());
                    return;
                }
                // Ends the avatar change for this session so the next isBabyChanged starts clean.
                avatarFile = null;
                // Recomputes the bound and unbound patient lists after a link may have changed.
                refreshPatientLists();
            }
        } else {
            titleRightButton.setText("完成");
            deleteButton.setVisibility(View.VISIBLE);
            // Five babies is the limit that addBaby enforces, so the add entry is hidden once the
            // count exceeds four.
            if (BabyManager.getBabies().size() > 4) {
                addBabyText.setVisibility(View.GONE);
            } else {
                addBabyText.setVisibility(View.VISIBLE);
            }
            girlText.setClickable(true);
            boyText.setClickable(true);
            birthdayLayout.setClickable(true);
            allergyLayout.setClickable(true);
            relatedPatientLayout.setClickable(true);
            nameText.setVisibility(View.GONE);
            nameEdit.setVisibility(View.VISIBLE);
            nameEdit.requestFocus();
            nameEdit.setSelection(nameEdit.getText().length());
            setTitleLeftIconVisible(false);
            updateAllergyView(true);
            genderLayout.setVisibility(View.VISIBLE);
            genderText.setVisibility(View.GONE);
            // One arrow drawable, given explicit bounds, marks the three rows that now open
            // pickers.
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_right);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            birthdayText.setCompoundDrawables(null, null, drawable, null);
            allergyText.setCompoundDrawables(null, null, drawable, null);
            relatedPatientText.setCompoundDrawables(null, null, drawable, null);
            // Broadcasts event 11 on the default EventBus when edit mode starts.
            EventBus.getDefault().post(11);
        }
        // Runs after the add entry's visibility is settled, so the height accounts for it. Then
        // the adapter flips, on both the enter and the save paths.
        adjustPhotoLayoutHeight();
        babyAdapter.toggleEditMode();
    }

    /**
     * 更新宝宝过敏状况
     */
    private void updateAllergyView(boolean isEditMode) {
        // Always reads the adapter's selected baby, not editingBaby. A state chosen in the popup
        // but not yet saved is shown by onStateChanged instead.
        Baby baby = babyAdapter.getSelectedBaby();
        if (isEditMode) {
            // In edit mode the text editor is shown only for state 1. The row label then names the
            // state, and the saved allergy text is loaded into the editor with the caret at its
            // end.
            allergyEditLayout.setVisibility(baby.getAllergyState() == 1 ? View.VISIBLE : View.GONE);
            if (baby.getAllergyState() != 0) {
                allergyText.setText(baby.getAllergyState() == 1 ? "有过敏史" : "无过敏史");
                if (baby.getAllergyState() == 1) {
                    allergyEdit.setText(baby.getAllergy());
                    allergyCountText.setText("(" + baby.getAllergy().length() + "/100字)");
                    allergyEdit.setSelection(baby.getAllergy().length());
                }
            } else {
                allergyText.setText("未填写");
            }
        } else {
            // In view mode the editor is hidden and state 1 shows the allergy text directly in the
            // row.
            allergyEditLayout.setVisibility(View.GONE);
            if (baby.getAllergyState() != 0) {
                allergyText.setText(baby.getAllergyState() == 1 ? baby.getAllergy() : "无过敏史");
            } else {
                allergyText.setText("未填写");
            }
        }
    }

    private void setTitleLeftIconVisible(boolean visible) {
        // The left icon and the left button are never visible together: the icon in view mode, the
        // button in edit mode.
        titleLeftIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        titleLeftButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onTitleRightClick(View v) {
        super.onTitleRightClick(v);
        // The right button both enters edit mode and saves on leaving it.
        toggleEditMode(false);
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.tv_add_baby:
                addBaby();
                break;
            case R.id.tv_boy:
                selectBoy();
                break;
            case R.id.tv_girl:
                selectGirl();
                break;
            case R.id.layout_birthday:
                showBirthdayPicker();
                break;
            case R.id.btn_cancel:
                deleteDialog.dismiss();
                break;
            case R.id.btn_confirm:
                // When deleting would remove the only baby of a user with client type 2,
                // confirming first opens another screen with request code 101. onActivityResult
                // deletes only if that screen returns RESULT_OK. The dialog closes on both paths.
                if (isOnlyBabyBorn()) {
                    UserRecognitionActivity.startForResult(this, true, true, 101);
                } else {
                    deleteBaby();
                }
                deleteDialog.dismiss();
                break;
            case R.id.btn_delete:
                showDeleteDialog();
                break;
            //过敏史弹窗
            case R.id.layout_allergy:
                // The popup exists only after showBaby has run for a baby. It is shown at the
                // window's origin with gravity 0.
                if (allergyPopup != null) {
                    allergyPopupShown = true;
                    allergyPopup.showAtLocation(getWindow().getDecorView(), 0, 0, 0);
                }
                break;
            case R.id.ll_reletive_clinic_patient:
                // Blocked when the row says nothing can be linked. Otherwise the link screen gets
                // the free patients, the selected baby and the current label.
                if (!"暂无可关联项".equals(relatedPatientText.getText().toString())) {
                    AssociatedCliniePatientActivity.start(this, unboundPatients, babyAdapter.getSelectedBaby(), relatedPatientText.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Deletes the selected baby on the server, then locally. The selection must not change while
     * the request is pending, because the success callback uses it again.
     */
    private void deleteBaby() {
        showLoading();
        BabyWordingRequest request = new BabyWordingRequest(this);
        request.setBabyId(babyAdapter.getSelectedBaby().getBabyId());
        request.registerListener(0, new Request.SuccessResponseListener<String>() {
            @Override
            public void onSuccess(int what, String rspInfo) {
                // The baby is deleted from the store before its adapter entry is removed, while
                // the selected index still points at it.
                BabyManager.delete(babyAdapter.getSelectedBaby());
                babyAdapter.getItems().remove(babyAdapter.getSelectedIndex());
                // After a delete there are at most four babies, under the five-baby limit, so the
                // add entry is shown again. Selection moves to the first remaining baby.
                if (babyAdapter.getItems().size() > 0) {
                    addBabyText.setVisibility(View.VISIBLE);
                    babyAdapter.setSelectedIndex(0);
                    showBaby(babyAdapter.getItems().get(0));
                    adjustPhotoLayoutHeight();
                } else {
                    addBabyText.setVisibility(View.GONE);
                    showBaby(null);
                }
                babyAdapter.notifyDataSetChanged();
                // Event 70 is also consumed by onEventMainThread below, which refreshes the
                // allergy row.
                EventBus.getDefault().post(70);
                ToastUtils.showToast("删除宝宝信息成功");
                hideLoading();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int what, int errCode, int subCode, String failInfo) {
                ToastUtils.showToast(failInfo);
                hideLoading();
            }
        });
        request.submit();
    }

    /**
     * Returns false only when the birthday is later than the current time, which keeps the page in
     * edit mode. True means nothing changed or a save request was submitted; it does not mean the
     * save succeeded.
     */
    private boolean updateBaby(Baby baby) {
        if (isBabyChanged()) {
            // compareToCurrentTime above 0 marks a future date.
            if (DateUtil.compareToCurrentTime(baby.getBirthday()) > 0) {
                ToastUtils.showToast("出生日期不能大于当前日期");
                return false;
            }
            SaveBabyRequest request = new SaveBabyRequest(this, true);
            // Optimistic update: the selected baby's current fields are saved first, then the
            // edits are written into it so the grid shows them at once. The failure callback puts
            // every saved field back. Example: a rename from A to B shows B immediately and
            // returns to A if the server rejects it.
            final Baby current = babyAdapter.getSelectedBaby();
            final int oldGender = current.getGender();
            final String oldBirthday = current.getBirthday();
            final String oldName = current.getName();
            final String oldAllergy = current.getAllergy();
            final int oldAllergyState = current.getAllergyState();
            final String oldClinicPatientId = current.getClinicPatientId();
            final String oldClinicBabyName = current.getClinicBabyName();
            current.setGender(baby.getGender());
            current.setBirthday(baby.getBirthday());
            current.setName(baby.getName());
            current.setAllergy(baby.getAllergy());
            current.setAllergyState(baby.getAllergyState());
            // A link choice labelled as "not linked yet" clears both clinic fields. Any other
            // choice copies its patient id and name. With no choice, the existing link is kept.
            if (selectedAccount != null) {
                if ("暂不关联".equals(selectedAccount.getUserName())) {
                    current.setClinicPatientId("");
                    current.setClinicBabyName("");
                } else {
                    current.setClinicPatientId(selectedAccount.getPatientId());
                    current.setClinicBabyName(selectedAccount.getUserName());
                }
                LogUtils.debug("xu", "请求-----mBindedAccountEntity.getUserName()::" + selectedAccount.getUserName());
            }
            LogUtils.debug("xu", "mBindedAccountEntity==null---------请求的时候  ");
            // The request is built from the already updated adapter baby, not from editingBaby, so
            // it also carries the clinic link applied above.
            request.fillFromBaby(userToken, babyAdapter.getSelectedBaby());
            request.registerListener(0, new Request.SuccessResponseListener<Baby>() {
                @Override
                public void onSuccess(int requestNo, Baby responseData) {
                    babyAdapter.notifyDataSetChanged();
                    // The allergy state comes from the server's reply, and only then is the baby
                    // written to the local store.
                    current.setAllergyState(responseData.getAllergyState());
                    BabyManager.updateBaby(current);
                    ToastUtils.showToast("修改宝宝信息成功");
                    hideLoading();
                }
            }, new Request.FailResponseListener() {
                @Override
                public void onFailure(int requestNo, int errCode, int extra, String failInfo) {
                    current.setGender(oldGender);
                    current.setBirthday(oldBirthday);
                    current.setName(oldName);
                    current.setAllergy(oldAllergy);
                    current.setAllergyState(oldAllergyState);
                    current.setClinicPatientId(oldClinicPatientId);
                    current.setClinicBabyName(oldClinicBabyName);
                    babyAdapter.notifyDataSetChanged();
                    ToastUtils.showToast(failInfo);
                    hideLoading();
                }
            });
            request.submit();
        }
        return true;
    }

    private boolean isBabyChanged() {
        Baby adapterBaby = babyAdapter.getSelectedBaby();
        LogUtils.debug("xu", "current:" + editingBaby.getClinicBabyName() + "---adater:" + adapterBaby.getClinicBabyName() + "current--id:" + editingBaby.getAllergyState() + "///adapter:" + adapterBaby.getAllergy() + "--adapterBaby.getClinicBabyName():" + adapterBaby.getClinicBabyName() + "---current:" + editingBaby.getClinicBabyName());
        // Any one difference counts. Allergy text is compared only when editingBaby has some. The
        // clinic link counts only when a choice was made and its patient id differs from the saved
        // one. Name and birthday are compared with equals on editingBaby's values, which
        // toggleEditMode fills before calling.
        return avatarFile != null
                || editingBaby.getGender() != adapterBaby.getGender()
                || !editingBaby.getBirthday().equals(adapterBaby.getBirthday())
                || !editingBaby.getName().equals(adapterBaby.getName())
                || editingBaby.getAllergyState() != adapterBaby.getAllergyState()
                || ((editingBaby.getAllergy() != null && !editingBaby.getAllergy().equals(adapterBaby.getAllergy())))
                || (selectedAccount != null && !TextUtils.equals(adapterBaby.getClinicPatientId(), selectedAccount.getPatientId()));
    }

    private void showBirthdayPicker() {
        // Built once. Its year range runs from 30 years before the current year up to the current
        // year.
        if (birthdayDialog == null) {
            final int currentYear = DateUtil.getCurrentYear();
            birthdayDialog = new DatePickerDialog(this, currentYear - 30, currentYear);
            birthdayDialog.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
                @Override
                public void onDateSelected(CharSequence date) {
                    // The picker's date is stored in the row in display form and turned back into
                    // stored form on save.
                    birthdayText.setText(formatBirthday(String.valueOf(date), true));
                }
            });
        }
        birthdayDialog.show();
    }

    private String formatBirthday(String birthday, boolean isDisplay) {
        // Display form replaces the first hyphen with 年 and the others with 月, then appends 日. The
        // reverse swaps 年 and 月 for hyphens and drops 日. A null date passes through unchanged.
        if (birthday != null) {
            if (isDisplay) {
                birthday = birthday.replaceFirst("-", "年");
                birthday = birthday.replace("-", "月") + "日";
            } else {
                birthday = birthday.replace("年", "-");
                birthday = birthday.replace("月", "-");
                birthday = birthday.replace("日", "");
            }
        }
        return birthday;
    }

    private void selectGirl() {
        setGender(2);
    }

    private void selectBoy() {
        setGender(1);
    }

    /**
     * Gender 1 highlights the boy icon. Every other value, 0 included, highlights the girl icon
     * and shows the girl label. The value is also written into editingBaby, so it is part of the
     * next save check.
     */
    private void setGender(int gender) {
        Drawable drawable;
        if (gender == 1) {
            drawable = ContextCompat.getDrawable(this, R.drawable.icon_baby_boy_press);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            boyText.setCompoundDrawables(null, null, drawable, null);
            drawable = ContextCompat.getDrawable(this, R.drawable.icon_baby_girl_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            girlText.setCompoundDrawables(null, null, drawable, null);
        } else {
            drawable = ContextCompat.getDrawable(this, R.drawable.icon_baby_boy_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            boyText.setCompoundDrawables(null, null, drawable, null);
            drawable = ContextCompat.getDrawable(this, R.drawable.icon_baby_girl_press);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            girlText.setCompoundDrawables(null, null, drawable, null);
        }
        editingBaby.setGender(gender);
        genderText.setText(gender == 1 ? GENDERS[0] : GENDERS[1]);
    }

    private void addBaby() {
        // Five babies is the cap. When a result with code 100 and RESULT_OK comes back,
        // onActivityResult reloads the list.
        if (babyAdapter.getItems().size() == 5) {
            ToastUtils.showToast("最多添加5个宝宝");
        } else {
            AddBabyActivity.startWithAccounts(this, 100, unboundPatients);
        }
    }

    private void showDeleteDialog() {
        // The dialog is built once and cannot be dismissed by the back key. Its two buttons are
        // handled in handleClick.
        if (deleteDialog == null) {
            deleteDialog = new BottomDialog2(this);
            deleteDialog.setContentView(R.layout.dialog_baby_delete);
            deleteDialog.setFullWidth(false);
            deleteDialog.setGravity2(Gravity.CENTER);
            deleteDialog.getWindow().setWindowAnimations(0);
            deleteDialog.setCancelable(false);
            deleteDialog.findViewById(R.id.btn_confirm).setOnClickListener(this);
            deleteDialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        }
        // The message and the confirm label are chosen on every show, because the single-baby
        // condition can change between shows.
        if (isOnlyBabyBorn()) {
            ((TextView) deleteDialog.findViewById(R.id.text))
                    .setText("您当前的状态为宝宝已出生，如您要删除宝宝请更改状态。");
            ((Button) deleteDialog.findViewById(R.id.btn_confirm))
                    .setText("更改状态");
        } else {
            ((TextView) deleteDialog.findViewById(R.id.text))
                    .setText("  删除宝宝数据后，宝宝相关的就诊记录将无法查看。您确定要删除该宝宝的数据吗？");
            ((Button) deleteDialog.findViewById(R.id.btn_confirm))
                    .setText("确定");
        }
        deleteDialog.show();
    }

    private boolean isOnlyBabyBorn() {
        // True only for exactly one baby and a client type of 2.
        return babyAdapter.getItems().size() == 1 && UserManager.getPersonalInfo() != null
                && UserManager.getPersonalInfo().getClientType() == 2;
    }


    @Override
    public void onResult(File file, final int index) {
        // avatarFile stays set after the upload starts, so isBabyChanged reports a change until
        // edit mode is left through the right button.
        avatarFile = file;
        // The index is captured when the file is picked, so the uploaded URL goes to the baby
        // selected at that moment even if the selection changes during the upload.
        final int i = babyAdapter.getSelectedIndex();

        if (avatarFile != null) {
            final UploadClient client = UploadClient.getUploadInstance(this);
            UploadClient.UploadTask task = new UploadClient.UploadTask();
            task.setFilePath(avatarFile);
            task.setUin(app.getUserUin());
            task.setFileType(GetUploadRequest.MSGTYPE_CLIENT_HEADIMG);
            task.setUploadCallBack(new UploadClient.UploadCallBack() {
                @Override
                public void postUploadResult(String url,
                                             String name,
                                             String path,
                                             boolean isSuccess) {
                    // Only a successful upload changes the grid. The null checks skip the update
                    // when the adapter or that item is no longer there.
                    if (isSuccess) {
                        if (babyAdapter == null
                                || babyAdapter.getItem(i) == null) {
                            return;
                        }
                        babyAdapter.getItem(i).setAvatarUrl(url);
                        babyAdapter.notifyDataSetChanged();
                    }
                }

            });
            client.addUploadTask(task);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These cases act only on RESULT_OK: 100 reloads the babies, 101 carries out the delete
        // that was waiting on the other screen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    refreshBabies();
                    break;
                case 101:
                    deleteBaby();
                    break;
                default:
                    break;
            }
        }
        // Request code 0 is checked whatever the result code. Any returned "data" extra becomes
        // the pending link choice, which isBabyChanged and updateBaby use on save.
        switch (requestCode) {
            case 0:
                if (data != null) {
                    selectedAccount = (BindedAccountEntity) data.getSerializableExtra("data");   //获取就诊人绑定账号的实体
                    if (selectedAccount != null) {
                        // The "not linked yet" choice clears the link on editingBaby and shows the
                        // unlinked label; any other choice shows the patient's name.
                        if ("暂不关联".equals(selectedAccount.getUserName())) {
                            editingBaby.setClinicPatientId("");           //就诊人id清空
                            relatedPatientText.setText("未关联");
                        } else {
                            relatedPatientText.setText(selectedAccount.getUserName());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刷新数据回调
     */
    public void onEventMainThread(Integer event) {
        // Event 70 reloads the last shown baby from the store and refreshes only its allergy row
        // and popup state. For state 0 the popup is built anew.
        switch (event) {
            case 70:
                babyAdapter.notifyDataSetChanged();
                Baby baby = BabyManager.getBabyById(babyId);
                if (baby != null) {
                    allergyState = baby.getAllergyState();
                    LogUtils.debug("xu", "allergyState:" + allergyState);
                    allergyPopup.setState(allergyState);
                    if (allergyState == 0) {
                        allergyText.setText("未填写");
                        allergyPopup = new AllergyWindow(this, allergyState);
                        allergyPopup.setStateListener(this);
                    } else {
                        allergyText.setText(allergyState == 1 ? baby.getAllergy() : "无过敏史");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 过敏状态改变时回调
     */
    @Override
    public void onStateChanged(int state) {
        // The row label, the editor and allergyState all follow the chosen state, and the popup
        // closes right away.
        Baby baby = babyAdapter.getSelectedBaby();
        LogUtils.debug("xu", "selectAllergy--state:" + state + ",,,--baby-" + baby.getAllergyState() + "-----allergy:" + baby.getAllergy());
        // State 1 restores the selected baby's saved allergy text into the editor. Any other state
        // is stored as 2 and clears the text on editingBaby.
        if (state == 1) {
            allergyEditLayout.setVisibility(View.VISIBLE);
            allergyText.setText("有过敏史");
            allergyEdit.setText(baby.getAllergy());
            allergyState = 1;
            editingBaby.setAllergyState(state);
            allergyCountText.setText("(" + baby.getAllergy().length() + "/100字)");
            allergyEdit.setSelection(baby.getAllergy().length());
        } else {
            allergyEditLayout.setVisibility(View.GONE);
            allergyText.setText("无过敏史");
            allergyEdit.setText("");
            editingBaby.setAllergyState(state);
            editingBaby.setAllergy("");
            allergyState = 2;
        }
        allergyPopup.dismissNow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is closed and its reference dropped when the activity is destroyed.
        if (allergyPopup != null) {
            allergyPopup.dismissNow();
            allergyPopup = null;
        }
    }
}
