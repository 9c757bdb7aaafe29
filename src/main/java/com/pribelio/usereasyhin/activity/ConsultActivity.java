/*
 * Runs a three-step consultation wizard. Pages in a pager that cannot be swiped collect the
 * patient, then the disease, symptoms and images, then the help needed. Each step's fragment
 * writes its answers into this activity's public fields through callbacks, and those fields are
 * read when the consult is submitted. Submission uploads any images first. It then either sends a
 * consult message directly or creates an order, opens payment and polls for the sheet id. Once a
 * consult id is known it starts the message service, and it opens the consult detail screen when
 * an EventBus index event contains that id.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.common.utils.UploadClient;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.event.ConsultIndex;
import com.pribelio.usereasyhin.adapter.ConsultPageAdapter;
import com.pribelio.usereasyhin.database.Consult;
import com.pribelio.usereasyhin.request.DepartmentDoctorIdRequest;
import com.pribelio.usereasyhin.request.SheetIdRequest;
import com.pribelio.usereasyhin.request.ConsultMessageRequest;
import com.pribelio.usereasyhin.request.CreateConsultRequest;
import com.pribelio.usereasyhin.entity.BabyConsulter;
import com.pribelio.usereasyhin.entity.ConsultPatientEntity;
import com.pribelio.usereasyhin.entity.Consulter;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.entity.MomConsulter;
import com.pribelio.usereasyhin.entity.SelectedDepartment;
import com.pribelio.usereasyhin.entity.SubDepartment;
import com.pribelio.usereasyhin.fragment.ConsultStep1Fragment;
import com.pribelio.usereasyhin.fragment.ConsultStep2Fragment;
import com.pribelio.usereasyhin.fragment.ConsultStep3Fragment;
import com.pribelio.usereasyhin.service.NewMsgNotifyReceiverService;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.FileUploadHelper;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.KeyboardHeightHelper;
import com.pribelio.usereasyhin.view.NoPreloadViewPager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to all three step fragments. Steps 1 and 2 only store data and move the pager; step 3's
 * onResult(int, String) starts the submission chain.
 */
public class ConsultActivity extends BaseActivity implements ConsultStep1Fragment.OnConsulterSelectedListener, ConsultStep2Fragment.SubmitListener, ConsultStep3Fragment.ResultListener {

    private NoPreloadViewPager pager;
    private View stepOneView, stepTwoView, stepThreeView;
    private TextView descriptionText;
    /**
     * Green marks steps that are reached or done; grey marks steps still ahead.
     */
    private int activeColor = Color.parseColor("#98D01C"), inactiveColor = Color.parseColor("#9B9B9B");

    /**
     * The fields from doctor to helpNeeded are public so the step fragments and the page adapter
     * can reach them; submitConsult and its helpers read them when building requests.
     */
    public Doctor doctor;
    public SubDepartment subDepartment;
    public Consulter consulter;
    public int beenHospital;  // 就诊状态
    /**
     * Zero selects the direct message path in submitConsult; any other value creates an order, and
     * the same value is passed as the doctor price flag.
     */
    public int consultType;   //形式
    public List<String> imagePaths;
    public String diseaseName, symptomDescription;
    public String helpNeeded;
    /**
     * Set from the message id or from the polled sheet id, then matched against ConsultIndex
     * events in onEventMainThread.
     */
    private long consultId;
    /**
     * Taken from the launch intent, where start always puts 1001, or -1 if the extra is absent; it
     * is forwarded to ConsultDescActivity.
     */
    private int requestCode;
    private KeyboardHeightHelper keyboardWatcher;

    private ConsultPageAdapter pageAdapter;
    /**
     * Stored when an order is created and read later by pollOrderStatus after payment returns.
     */
    private EHOrder order;
    /**
     * Counts empty sheet-id replies. It is not reset between polls, so an activity instance sends
     * at most three sheet requests in total.
     */
    private int retryCount;

    /**
     * Builds the sub-department from the doctor's own department id and name, so both extras are
     * always present for this entry.
     */
    public static void startWithDoctor(Activity context, Doctor doctor) {
        SubDepartment subDepartment = new SubDepartment();
        subDepartment.setId(doctor.getDepartmentId());
        subDepartment.setName(doctor.getDepartment());
        start(context, doctor, subDepartment);
    }

    /**
     * Starts without a doctor. If a paid consult type is chosen later, loadDoctorThenSubmit must
     * fetch a doctor id for this department.
     */
    public static void startWithDepartment(Activity context, SelectedDepartment department) {
        SubDepartment subDepartment = new SubDepartment();
        subDepartment.setId(department.getId());
        subDepartment.setIcon(department.getIcon());
        subDepartment.setName(department.getName());
        start(context, null, subDepartment);
    }

    /**
     * CLEAR_TOP removes activities above an existing instance of this activity in the task before
     * delivering the intent.
     */
    public static void start(Activity context, Doctor doctor, SubDepartment subDepartment) {
        Intent intent = new Intent(context, ConsultActivity.class);
        intent.putExtra("doctor", doctor);
        intent.putExtra("sub_department", subDepartment);
        intent.putExtra("requestCode", 1001);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult);
        setSwipeBackEnable(false);
        // A fresh launch reads the intent; a recreated activity reads the keys that
        // onSaveInstanceState wrote instead.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            requestCode = intent.getIntExtra("requestCode", -1);
            if (intent.hasExtra("sub_department")) {
                this.subDepartment = intent.getParcelableExtra("sub_department");
            }
            if (intent.hasExtra("doctor")) {
                this.doctor = intent.getParcelableExtra("doctor");
            }
        } else {
            requestCode = savedInstanceState.getInt("requestCode", -1);
            if (savedInstanceState.containsKey("sub_department")) {
                this.subDepartment = savedInstanceState.getParcelable("sub_department");
            }
            if (savedInstanceState.containsKey("doctor")) {
                this.doctor = savedInstanceState.getParcelable("doctor");
            }
        }
        // The screen needs at least a department or a doctor. Without either it finishes before
        // initViews, so the pager and views are never set up.
        if (subDepartment == null && doctor == null) {
            finish();
        } else {
            initViews();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same keys onCreate reads back, and null values are skipped so containsKey stays
        // false for them.
        if (this.subDepartment != null) {
            outState.putParcelable("sub_department", this.subDepartment);
        }
        if (this.doctor != null) {
            outState.putParcelable("doctor", this.doctor);
        }
        outState.putInt("requestCode", this.requestCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initTitleBar(ImageView iconView, final TextView titleView, Button button, ImageView rightIcon) {
        super.initTitleBar(iconView, titleView, button, rightIcon);
        iconView.setVisibility(View.VISIBLE);
        titleView.setText("填写就诊人信息(1/3)");
        // Posted so it runs after the title view has layout params; it then switches the width to
        // WRAP_CONTENT so the title sizes to its text.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = titleView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                titleView.setLayoutParams(params);
            }
        });
    }

    private void initViews() {
        showDoctorInfo();
        pager = (NoPreloadViewPager) findViewById(R.id.pager);
        // No preloading and no swiping. Pages change only through setCurrentItem in the step
        // callbacks and in onBackPressed.
        pager.setOffscreenPageLimit(0);
        pager.setCanScroll(false);
        pager.setPageMargin(EHUtils.dipToPx(10));
        // Keeps the title, tip text, step bars and tracking in sync with the page. For example,
        // position 1 sets the title to (2/3), lights the first two bars, and tracks step number 2.
        pager.setOnPageChangeListener(new NoPreloadViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    titleText.setText("填写就诊人信息(1/3)");
                } else if (position == 1) {
                    titleText.setText("完善症状信息(2/3)");
                } else if (position == 2) {
                    titleText.setText("需要获得的帮助(3/3)");
                }
                updateTips();
                updateStepIndicators();
                EventTracker.getInstance().trackProductClickFlag(ConsultActivity.class.getSimpleName(), "图文问诊第" + (position + 1) + "步", true);
            }
        });
        pageAdapter = new ConsultPageAdapter(this);
        pager.setAdapter(pageAdapter);

        stepOneView = findViewById(R.id.view_step_1);
        stepTwoView = findViewById(R.id.view_step_2);
        stepThreeView = findViewById(R.id.view_step_3);

        descriptionText = (TextView) findViewById(R.id.text_description);
        // Called once here because onPageSelected does not fire for the initial page 0.
        updateTips();

        // Hides the header while the soft keyboard is open and shows it again when the keyboard
        // closes, leaving more room for the form.
        keyboardWatcher = new KeyboardHeightHelper(this, this.layoutRoot);
        keyboardWatcher.setListener(new KeyboardHeightHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                findViewById(R.id.layout_header).setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                findViewById(R.id.layout_header).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * With no doctor (the department entry), it shows the default avatar and a fixed name and
     * hides the title line. With a doctor, it hides only an empty title.
     */
    private void showDoctorInfo() {
        ImageView avatarView = (ImageView) findViewById(R.id.image_doctor_avatar);
        TextView nameView = (TextView) findViewById(R.id.text_doctor_name);
        TextView titleView = (TextView) findViewById(R.id.text_title);
        if (this.doctor != null) {
            ImageLoader.loadDoctorImage(avatarView, doctor.getAvatar());
            nameView.setText(doctor.getName());
            if (EHUtils.isNotEmpty(doctor.getTitle())) {
                titleView.setText(doctor.getTitle());
            } else {
                titleView.setVisibility(View.GONE);
            }
        } else {
            avatarView.setImageResource(R.mipmap.ic_default_doctor);
            nameView.setText("康源医生");
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * The else branch covers page 2 and any later index. The page 1 text is parsed as HTML so the
     * two key phrases render in black.
     */
    private void updateTips() {
        int currentItem = pager.getCurrentItem();
        if (currentItem == 0) {
            descriptionText.setText("您好,请告诉我就诊人的必要信息,方便我提供专业的建议。");
        } else if (currentItem == 1) {
            descriptionText.setText(Html.fromHtml("亲爱的妈咪，接下来需要您填写咨询的 <font color='#000000'>疾病名称</font>，和症状的 <font color='#000000'>详细描述</font>。"));
        } else {
            descriptionText.setText("亲爱的妈咪，最后请选择需要我帮助您解决的问题，以便我针对性解答。");
        }
    }

    /**
     * Lights every bar up to and including the current page. For example, page 2 turns all three
     * bars green and page 0 only the first.
     */
    private void updateStepIndicators() {
        int currentItem = pager.getCurrentItem();
        if (currentItem == 0) {
            stepOneView.setBackgroundColor(activeColor);
            stepTwoView.setBackgroundColor(inactiveColor);
            stepThreeView.setBackgroundColor(inactiveColor);
        } else if (currentItem == 1) {
            stepOneView.setBackgroundColor(activeColor);
            stepTwoView.setBackgroundColor(activeColor);
            stepThreeView.setBackgroundColor(inactiveColor);
        } else if (currentItem == 2) {
            stepOneView.setBackgroundColor(activeColor);
            stepTwoView.setBackgroundColor(activeColor);
            stepThreeView.setBackgroundColor(activeColor);
        }
    }

    /**
     * Step 1 callback: stores the patient and hospital-visit state, then moves to page 1.
     */
    @Override
    public void onConsulterSelected(Consulter consulter, int beenHospital) {
        this.consulter = consulter;
        this.beenHospital = beenHospital;
        pager.setCurrentItem(1);
    }

    /**
     * With jumpNext false the answers are stored without leaving the page. onBackPressed checks
     * these stored fields to decide whether to warn about losing input.
     */
    @Override
    public void onSubmit(String diseaseName, String symptomDescription, List<String> images, boolean jumpNext) {
        this.diseaseName = diseaseName;
        this.symptomDescription = symptomDescription;
        this.imagePaths = images;
        if (jumpNext)
            pager.setCurrentItem(2);
    }

    /**
     * Step 3 callback: stores the consult type and requested help, then submits everything
     * gathered so far.
     */
    @Override
    public void onResult(int consultType, String reason) {
        this.consultType = consultType;
        this.helpNeeded = reason;
        submit();
    }

    /**
     * Only camera results with code 10102 are handled, and the photo is added only if the current
     * page's fragment is the step 2 fragment.
     */
    @Override
    public void onResult(File photoFile, int requestCode) {
        if (requestCode == 10102) {
            Fragment currentFragment = pageAdapter.getItem(pager.getCurrentItem());
            if (currentFragment != null && currentFragment instanceof ConsultStep2Fragment) {
                ((ConsultStep2Fragment) currentFragment).addImage(photoFile);
            }
        }
    }

    /**
     * On page 0 it asks for confirmation only if step 2 text was stored; otherwise it leaves at
     * once. On any later page it goes back one page, for example from page 2 to page 1.
     */
    @Override
    public void onBackPressed() {
        int currentItem = pager.getCurrentItem();
        if (currentItem == 0) {
            if (EHUtils.isNotEmpty(this.symptomDescription) || EHUtils.isNotEmpty(this.diseaseName)) {
                DialogHelper.showDialogWithButtons(this, R.mipmap.ic_dialog_warning, "亲爱的妈咪，填写内容不会保存哦，您确认要取消提问吗？", "暂不离开", null, "取消提问", new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        EventTracker.getInstance().trackProductClickFlag(ConsultActivity.class.getSimpleName(), "ExitEnsure", true);
                        ConsultActivity.super.onBackPressed();
                    }
                });
            } else {
                super.onBackPressed();
            }
        } else {
            pager.setCurrentItem(--currentItem);
        }
    }

    /**
     * The loading indicator stays up until a request fails, an upload fails, polling gives up, or
     * an order is created.
     */
    private void submit() {
        showLoading();
        if (imagePaths != null && imagePaths.size() > 0) {
            uploadImages();
        } else {
            submitConsult(null);
        }
    }

    /**
     * 上传图片
     */
    private void uploadImages() {
        // Each upload callback adds one entry keyed by local path. LinkedHashMap keeps the order
        // in which results arrive, which is the order the URLs are serialized in.
        final Map<String, String> uploads = new LinkedHashMap<>(imagePaths.size());
        FileUploadHelper.uploadFiles(new UploadClient.UploadCallBack() {
            @Override
            public void postUploadResult(String url, String name, String path, boolean success) {
                // A failed upload is stored as an empty string, so it still counts toward
                // completion but makes allUploaded return false.
                if (success) {
                    uploads.put(path, url);
                } else {
                    uploads.put(path, "");
                }

                // Acts only after every image has reported. If any image failed, loading is hidden
                // and nothing is submitted, so the user stays on step 3.
                if (uploads.size() == imagePaths.size()) {
                    if (allUploaded(uploads)) {
                        try {
                            String images;
                            // Only the URL values are serialized as a JSON list, in map order. An
                            // exception here is printed and loading is not hidden.
                            images = JsonUtils.toJson(uploads.values());
                            submitConsult(images);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        hideLoading();
                    }
                }
            }
        }, imagePaths);
    }

    /**
     * Returns false if any stored URL is null or empty. An empty map returns true.
     */
    private boolean allUploaded(Map<String, String> uploads) {
        boolean allUploaed = true;
        for (Map.Entry<String, String> entry : uploads.entrySet()) {
            if (EHUtils.isNullOrEmpty(entry.getValue()))
                allUploaed = false;
        }
        return allUploaed;
    }

    /**
     * 提交图文问诊信息
     *
     * @param images 上传后的图片url
     */
    private void submitConsult(String images) {
        // Type 0 sends the consult message directly. Other types need a doctor id to create an
        // order, and one is fetched first when only a department is known.
        if (consultType == 0) {
            submitToDoctor(images);
        } else {
            if (doctor == null) {
                loadDoctorThenSubmit(images);
            } else {
                submitToDepartment(images);
            }
        }
    }

    /**
     * Message type 2 targets the doctor plus department, and type 1 targets the department alone.
     * The same number is used as the listener's request code.
     */
    private void submitToDoctor(String images) {
        ConsultMessageRequest request;
        int msgType;
        if (doctor != null) {
            msgType = 2;
            request = new ConsultMessageRequest(ConsultActivity.this, msgType, this.symptomDescription);
            request.setDoctorDep(doctor.getUin(), subDepartment.getId(), images);
        } else {
            msgType = 1;
            request = new ConsultMessageRequest(ConsultActivity.this, msgType, this.symptomDescription);
            request.setDepAndPics(subDepartment.getId(), images);
        }
        int patienttype;
        int sex;
        String birthday;
        // A mother is sent as patient type 2 with sex 1. Any other consulter is cast to
        // BabyConsulter and sent as type 1 with its own gender. Both cases use the shared mother
        // age.
        if (consulter instanceof MomConsulter) {
            patienttype = 2;
            sex = 1;
            birthday = consulter.date;
        } else {
            patienttype = 1;
            sex = ((BabyConsulter) consulter).gender;
            birthday = consulter.date;
        }
        request.setPatientInfo(patienttype, sex, ConsultPatientEntity.getInstance().getMomAge(), birthday);

        request.registerListener(msgType, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object data) {
                handleResult(requestCode, (ConsultMessageRequest.ConsultMessageResult) data);
            }

            // Records the created message id as the consult id and starts the message service. The
            // detail screen opens later, when onEventMainThread sees that id.
            public void handleResult(int requestCode, ConsultMessageRequest.ConsultMessageResult result) {
                consultId = result.getMsgId();
                startMsgService();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int errCode, int failCode, String failMsg) {
                ToastUtils.showToast(failMsg);
                hideLoading();
            }
        });

        request.setProblem(this.helpNeeded);
        request.setSymptoms(this.diseaseName);
        request.setBeenHospital(beenHospital);
        request.setConsulter(consulter);
        request.submit();
    }

    /**
     * 提交接单信息
     */
    private void submitToDepartment(final String images) {
        // Creates an order rather than a message. It may run after loadDoctorThenSubmit, in which
        // case the doctor holds only a uin.
        showLoading();
        CreateConsultRequest request = new CreateConsultRequest();
        request.setDoctorId(doctor.getUin());
        request.setDepId(subDepartment.getId());
        request.setDoctorFreePrice(consultType);
        request.setPicList(images);
        request.setMsgContent(symptomDescription);
        request.setUserId(app.getLoginUserId());

        int patienttype;
        int sex;
        String birthday;
        // Same patient mapping as in submitToDoctor: type 2 with sex 1 for a mother, otherwise
        // type 1 with the baby's gender.
        if (consulter instanceof MomConsulter) {
            patienttype = 2;
            sex = 1;
            birthday = consulter.date;
        } else {
            patienttype = 1;
            sex = ((BabyConsulter) consulter).gender;
            birthday = consulter.date;
        }
        request.setPatientType(patienttype);
        request.setGender(sex);
        request.setAge(ConsultPatientEntity.getInstance().getMomAge());
        request.setDate(birthday);

        request.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object data) {
                onOrderCreated(requestCode, (EHOrder) data);
            }

            // Keeps the order for pollOrderStatus and opens payment with request code 4231, which
            // onActivityResult watches for.
            public void onOrderCreated(int requestCode, EHOrder order) {
                hideLoading();
                ConsultActivity.this.order = order;
                LogUtils.d("mOrder.orderNumber-->" + ConsultActivity.this.order.getOrderNumber());
                PayActivity.start(ConsultActivity.this, ConsultActivity.this.order, 4231);
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int errCode, int failCode, String failMsg) {
                ToastUtils.showToast(failMsg);
                hideLoading();
            }
        });

        request.setProblem(this.helpNeeded);
        request.setSymptoms(this.diseaseName);
        request.setBeenHospital(beenHospital);
        request.setConsulter(consulter);
        request.submit();
    }

    /**
     * 加载医生后提交图文问诊
     */
    private void loadDoctorThenSubmit(final String images) {
        // Asks the server for a doctor id for the chosen department. On success it stores a Doctor
        // that has only the uin set, then creates the order.
        DepartmentDoctorIdRequest request = new DepartmentDoctorIdRequest(ConsultActivity.this);
        request.setDepId(subDepartment.getId());
        request.registerListener(233, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object data) {
                onDoctorId(requestCode, (Integer) data);
            }

            // The stored doctor makes a later submitConsult call skip the lookup and go straight
            // to submitToDepartment.
            public void onDoctorId(int requestCode, Integer data) {
                doctor = new Doctor();
                doctor.setUin(data.intValue());
                submitToDepartment(images);
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int errCode, int failCode, String failMsg) {
                ToastUtils.showToast(failMsg);
                hideLoading();
            }
        });
        request.submit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the payment screen (4231) starts polling; cancelled or
        // failed payments are ignored.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 4231:  //支付成功
                    pollOrderStatus();
                    break;
            }
        }
    }

    /**
     * Asks for the sheet id of the paid order. A positive id means the consult exists. Otherwise
     * it retries after one second until retryCount reaches 3: replies 1 and 2 retry, and reply 3
     * hides loading. It does nothing when no order was created.
     */
    private void pollOrderStatus() {
        if (this.order != null) {
            showLoading();
            SheetIdRequest request = new SheetIdRequest(order.getOrderNumber(), 0L);
            request.registerListener(0, new Request.SuccessResponseListener() {
                @Override
                public void onSuccess(int requestCode, Object data) {
                    onSheetId(requestCode, (Long) data);
                }

                public void onSheetId(int requestCode, Long id) {
                    if (id > 0L) {
                        consultId = id;
                        startMsgService();
                    } else {
                        retryCount++;
                        if (retryCount < 3) {
                            ThreadUtils.runOnUiHandler(new Runnable() {
                                @Override
                                public void run() {
                                    pollOrderStatus();
                                }
                            }, 1000L);
                        } else {
                            hideLoading();
                        }
                    }
                }
            }, new Request.FailResponseListener() {
                @Override
                public void onFailure(int requestCode, int errCode, int failCode, String failMsg) {
                    hideLoading();
                    ToastUtils.showToast(failMsg);
                }
            });
            request.submit();
        }
    }

    /**
     * EventBus calls this on the main thread for each posted ConsultIndex. Once the index holds
     * this consult, it replaces any open ConsultDescActivity with one for this consult, posts the
     * integer 5 on the bus, and closes the wizard.
     */
    public void onEventMainThread(ConsultIndex index) {
        if (index.hasConsult(this.consultId)) {
            Consult consult = index.getConsult(this.consultId);
            ActivityManager.getInstance().popActivity(ConsultDescActivity.class);
            ConsultDescActivity.startForResultFrom(this, requestCode, consult, 1);
            EventBus.getDefault().post(5);
            finish();
        }
    }

    /**
     * 启动检查未读消息service
     */
    private void startMsgService() {
        // Sends command 404 to the message service through the handle_service_cmd action; the
        // extra and action must match what that service reads.
        Intent intent = new Intent(this, NewMsgNotifyReceiverService.class);
        intent.putExtra("cmd", 404);
        intent.setAction("handle_service_cmd");
        startService(intent);
    }

}
