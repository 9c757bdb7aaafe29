/*
 * Screen where the user writes a question for a chosen doctor or department, attaches up to six
 * photos and sends it. The start intent carries the doctor, sub-department, patient type, a
 * request code and a guide flag, and the bundle restores them after recreation. The `images` list
 * is shared by the photo grid adapter, the album result and camera results; a "camera_default"
 * entry in it shows the add-photo cell. Sending checks the text and the patient info, uploads each
 * photo as its own task, then submits a ConsultMessageRequest with the URLs as JSON. On success a
 * Consult is saved locally, ConsultDescActivity is opened and event 5 is posted before this screen
 * finishes.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.ImageLoaderUtils;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.common.utils.UploadClient;
import com.pribelio.common.utils.UserOperationRecord;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.database.Consult;
import com.pribelio.usereasyhin.database.ConsultManager;
import com.pribelio.usereasyhin.database.ConsultDao;
import com.pribelio.usereasyhin.entity.ConsultPatientEntity;
import com.pribelio.usereasyhin.entity.Department;
import com.pribelio.usereasyhin.entity.SubDepartment;
import com.pribelio.usereasyhin.fragment.QuestionPatientFragment;
import com.pribelio.usereasyhin.request.ConsultMessageRequest;
import com.pribelio.usereasyhin.ui.dialog.PhotoDialog;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.multiple_choice_album.adapter.PhotoGridAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.b_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 向医生提问页面
 * <br>
 */
public class QuestionActivity extends BaseActivity implements Request.FailResponseListener, Request.SuccessResponseListener {

    /**
     * Forwarded to ConsultDescActivity.startForResult after a successful send; -1 when the extra
     * is absent.
     */
    private int requestCode;
    private int patientType;
    private SubDepartment subDepartment;
    private Doctor doctor;
    EditText questionDesc;
    TextView wordNumTv;
    /**
     * Set once in onCreate from doctor != null. It chooses message type 2 (to a doctor) or 1 (to a
     * department) in submitConsult, and whether the doctor header is shown.
     */
    private boolean hasDoctor;
    /**
     * Set from ConsultPatientEntity.load() each time send is tapped and passes validation.
     * submitConsult and onConsultSaved read it, so they depend on onTitleRightClick having run
     * first.
     */
    private ConsultPatientEntity patientEntity;
    private boolean fromGuide;

    private String question;
    /**
     * Backs the photo grid adapter directly, so every change must be followed by
     * notifyDataSetChanged. The "camera_default" entry draws the add-photo cell and is removed
     * from the copy that gets uploaded.
     */
    ArrayList<String> images;

    private QuestionPatientFragment patientFragment;

    private List<Department> departments;

    // 相册
    private final int albumRequestCode = 0x00001001;

    /**
     * 图片适配器
     */
    private PhotoGridAdapter photoAdapter;

    /**
     * Written to the bundle only when non-empty. On restore, the file at this path is added to
     * images only if it still exists on disk.
     */
    private String cameraPath;

    /**
     * 照片选择对话框
     */
    private PhotoDialog photoDialog;

    /**
     * Tapping the marker cell opens the photo source dialog. Tapping a real photo opens
     * AlbumActivity with the current list, and its answer comes back to onActivityResult under
     * albumRequestCode.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if ("camera_default".equals(photoAdapter.getItem(position))) {
                showPhotoDialog();
            } else {
                AlbumActivity.start(QuestionActivity.this, images, albumRequestCode);
            }
        }
    };

    /**
     * Same as startFromGuide with fromGuide false, so the progress indicator stays hidden.
     */
    public static void start(Activity activity, int patientType, Doctor doctor, SubDepartment subDepartment) {
        startFromGuide(activity, patientType, doctor, subDepartment, false);
    }

    public static void startFromGuide(Activity activity, int patientType, Doctor doctor, SubDepartment subDepartment, boolean fromGuide) {
        Intent intent = new Intent(activity, QuestionActivity.class);
        intent.putExtra("doctor", doctor);
        intent.putExtra("key_patient_type", patientType);
        intent.putExtra("sub_department", subDepartment);
        // The code tells the two modes apart: a null doctor gives 20000, any doctor gives 1001.
        intent.putExtra("requestCode", doctor == null ? 20000 : 1001);
        intent.putExtra("isFromGuide", fromGuide);
        // CLEAR_TOP reuses an existing instance of this screen in the task and drops activities
        // above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question_new);

        // On first creation everything comes from the intent; on restore it comes from the bundle.
        // requestCode and fromGuide are not in the bundle, so on restore they are read from the
        // intent again.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            requestCode = intent.getIntExtra("requestCode", -1);
            fromGuide = intent.getBooleanExtra("isFromGuide", false);
            patientType = intent.getIntExtra("key_patient_type", 1);
            // Both parcelables are read only when the sub-department key is present. start and
            // startFromGuide put that key even when its value is null.
            if (intent.hasExtra("sub_department")) {
                this.subDepartment = intent.getParcelableExtra("sub_department");
                this.doctor = intent.getParcelableExtra("doctor");
            }

            question = "";
            // Capacity 6 matches the photo limit. The marker starts as the only entry, so the grid
            // shows just the add-photo cell.
            images = new ArrayList<>(6);
            images.add("camera_default");
        } else {
            requestCode = getIntent().getIntExtra("requestCode", -1);
            fromGuide = getIntent().getBooleanExtra("isFromGuide", false);
            doctor = savedInstanceState.getParcelable("doctor");
            departments = savedInstanceState.getParcelableArrayList("department");
            images = savedInstanceState.getStringArrayList("images");
            question = savedInstanceState.getString("question");
            patientType = savedInstanceState.getInt("key_patient_type");
            // The sub-department is written to the bundle only when non-null, so its key is
            // checked before reading.
            if (savedInstanceState.containsKey("sub_department")) this.subDepartment = savedInstanceState.getParcelable("sub_department");
            if (savedInstanceState.containsKey("camera_path")) {
                cameraPath = savedInstanceState.getString("camera_path", "");
                if (new File(cameraPath).exists()) addImagePath(cameraPath);
            }
        }

        hasDoctor = doctor != null;
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("department", (ArrayList<? extends Parcelable>) departments);
        outState.putStringArrayList("images", images);
        outState.putParcelable("doctor", doctor);
        // Taken from the fragment rather than the field, so a type changed in the patient section
        // is the one that gets restored.
        outState.putInt("key_patient_type", patientFragment.getPatientType());
        // This also copies the current EditText text into the question field as it is saved.
        outState.putString("question", this.question = questionDesc.getText().toString());
        if (subDepartment != null) {
            outState.putParcelable("sub_department", subDepartment);
        }
        if (!TextUtils.isEmpty(cameraPath)) outState.putString("camera_path", cameraPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initTitleBar(ImageView backIv, TextView titleTv, Button nextBtn, ImageView searchIv) {
        titleTv.setText(R.string.problem_description);
        backIv.setVisibility(View.VISIBLE);
        nextBtn.setVisibility(View.VISIBLE);
        nextBtn.setTextColor(getResources().getColor(R.color.black_opacity_10));
        nextBtn.setText("发给医生");
    }

    /**
     * 检查咨询对象信息是否填写完整
     *
     * @return false: 不完整， true: 完整
     */
    private boolean isInfoComplete() {
        boolean isComplete = true;
        // Type 2 needs a positive patient status and a real birthday; any other type needs a
        // non-zero pregnant status and a real due date. For example, type 2 with status 3 and
        // birthday "0000-00-00" counts as incomplete.
        if (patientFragment.getPatientType() == 2) {
            if (patientEntity.getPatientStatus() <= 0 || !isValidDate(patientEntity.getBirthday())) {
                isComplete = false;
            }
        } else {
            if (patientEntity.getPregnantStatus() == 0 || !isValidDate(patientEntity.getDueDate())) {
                isComplete = false;
            }
        }
        return isComplete;
    }

    private boolean isValidDate(String date) {
        // Both empty text and the all-zero placeholder date count as not filled in.
        return !TextUtils.isEmpty(date) && !date.equals("0000-00-00");
    }

    /**
     * imgArr is the JSON array of uploaded URLs, or null when the question has no photos.
     */
    private void submitConsult(String imgArr) {
        ConsultMessageRequest request;
        // messageType is also the listener request code: 2 when sent to a doctor, 1 when sent to a
        // department.
        int messageType = 1;
        if (hasDoctor) {
            request = new ConsultMessageRequest(this, 2, questionDesc.getText().toString());
            request.setDoctorDep(doctor.getUin(), subDepartment.getId(), imgArr);
            messageType = 2;
        } else {
            request = new ConsultMessageRequest(this, 1, questionDesc.getText().toString());
            request.setDepAndPics(subDepartment.getId(), imgArr);
        }
        int patientType = patientFragment.getPatientType();
        String birthday;
        // One date field carries the birthday for type 2 and the due date for any other type.
        if (patientType == 2) {
            birthday = patientEntity.getBirthday();
        } else {
            birthday = patientEntity.getDueDate();
        }
        request.setPatientInfo(patientType, patientEntity.getPregnantStatus(), patientEntity.getPatientStatus(), birthday);
        request.registerListener(messageType, this, this);
        showLoading();
        request.submit();
    }

    private void initViews() {

        TextView departmentTv = (TextView) findViewById(R.id.tv_department_title);
        // subDepartment must be set by now, from the intent or the bundle.
        departmentTv.setText(subDepartment.getName());

        wordNumTv = (TextView) findViewById(R.id.question_wordNum_tv);
        questionDesc = (EditText) findViewById(R.id.question_desc_et);
        questionDesc.setText(question);
        questionDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character, spaces included; "头痛三天" shows 4.
                wordNumTv.setText(String.valueOf(s.toString().length()));
            }
        });

        // The adapter gets the same list object, which is why later edits to images show up after
        // notifyDataSetChanged.
        photoAdapter = new PhotoGridAdapter(this, images);
        GridView photoGv = (GridView) findViewById(R.id.question_photo_gv);
        photoGv.setAdapter(photoAdapter);
        photoGv.setOnItemClickListener(itemClickListener);

        ImageView doctorHeadIv = (ImageView) findViewById(R.id.img_doctor_avatar);
        TextView doctorNameTv = (TextView) findViewById(R.id.tv_doctorName);
        if (hasDoctor) {
            doctorNameTv.setText(doctor.getName());
            doctorHeadIv.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loaderAvatar(doctor.getAvatar(), doctorHeadIv, R.mipmap.default_doctor_head);
        } else {
            doctorHeadIv.setVisibility(View.GONE);
            doctorNameTv.setVisibility(View.GONE);
        }
        View progressIndicator = findViewById(R.id.layout_progress);
        // Shown only when the screen was opened from the guide flow, for example by
        // RecommendDepartmentActivity.
        progressIndicator.setVisibility(fromGuide ? View.VISIBLE : View.GONE);


        // A new fragment replaces the container on every onCreate. Its getPatientType() feeds
        // validation, the request, the saved state and the stored Consult.
        patientFragment = QuestionPatientFragment.newInstance(patientType);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, patientFragment).commit();

    }

    @Override
    public void onResult(File file, int requestCode) {
        // Only result 10102 is treated as a camera photo.
        if (requestCode == 10102) {
            processPhoto(file);
        }
    }

    //相机返回后后处理
    private void processPhoto(final File photoFile) {
        showLoading();
        // The list is updated on the UI thread, where the adapter reads it.
        runOnUiThread(() -> addPhotoAndRefresh(photoFile));
    }

    private void addPhotoAndRefresh(File photoFile) {
        // The refresh, including hiding the loading view, runs only when addImagePath found a
        // marker slot.
        if (addImagePath(photoFile.getAbsolutePath())) {
            runOnUiThread(() -> refreshPhotos());
        }
    }

    final void refreshPhotos() {
        hideLoading();
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * 向image中增加新照片的绝对路径.
     *
     * @param absolutePath 照片的绝对路径
     * @return 如果图片可以添加，返回true,否则返回false
     */
    private boolean addImagePath(String absolutePath) {
        // Puts the new path where the marker sits, so the marker stays at the end. With 6 entries
        // (five photos plus the marker), the marker is overwritten, leaving six photos and no add
        // cell. With fewer entries, the path is inserted before the marker: [a, camera_default]
        // becomes [a, new, camera_default]. A list with no marker is treated as full and returns
        // false.
        int imageSize = images.size();
        for (int i = 0; i < imageSize; i++) {
            String imagePath = images.get(i);
            if (imagePath.equals("camera_default")) {
                if (imageSize == 6) {
                    images.set(i, absolutePath);
                } else {
                    images.add(i, absolutePath);
                }
                return true;
            }
        }
        return false;
    }


    /**
     * 上传所有图片并提交问题
     */
    private void uploadImages() {
        // URLs from an earlier attempt are dropped, so the count check in onImageUploaded starts
        // from zero.
        uploadedUrls.clear();
        ArrayList<String> paths = new ArrayList<>();
        paths.addAll(images);
        // Only the first marker entry is removed.
        paths.remove("camera_default");
        UploadClient client = UploadClient.getUploadInstance(this);
        showLoading();

        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            if (!path.equals("camera_default")) {
                UploadClient.UploadTask task = new UploadClient.UploadTask();
                task.setFilePath(new File(path));
                task.setUin(app.getUserUin());
                task.setFileType(2);
                // Each task reports back with the full paths list, so the callback can tell when
                // every upload has finished.
                task.setUploadCallBack((url, fileName, localPath, success) -> onImageUploaded(paths, url, fileName, localPath, success));
                client.addUploadTask(task);
            }
        }
    }

    private ArrayList<String> uploadedUrls = new ArrayList<>();

    /**
     * Each success appends its URL in the order callbacks arrive. When the count reaches
     * paths.size() the consult is submitted, so two photos need two successes first. A failure
     * shows a toast and hides loading; URLs collected so far stay in the list until the next
     * uploadImages clears them.
     */
    private void onImageUploaded(final ArrayList<String> paths, String url, final String fileName, String localPath, boolean success) {
        if (success) {
            uploadedUrls.add(url);
            if (uploadedUrls.size() == paths.size()) {
                submitConsult(toJson(uploadedUrls));
            }
        } else {
            ToastUtils.showToast("图片上传失败!");
            hideLoading();
        }
    }

    /**
     * Serialises the list as a JSON string array, e.g. ["u1","u2"].
     */
    private String toJson(ArrayList<String> images) {
        Gson gson = new Gson();
        return gson.toJson(images);
    }

    /**
     * 显示照相对话框
     */
    final void showPhotoDialog() {
        // Built once and reused. This activity listens to both options, and their clicks arrive in
        // handleClick.
        if (photoDialog == null) {
            photoDialog = new PhotoDialog(this);
            photoDialog.setPhotoClickListener(this);
            photoDialog.setCameraClickListener(this);
        }
        photoDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == albumRequestCode) {
            switch (resultCode) {
                case RESULT_OK:
                    // The album returns the full selection, which replaces the list instead of
                    // being added to it.
                    ArrayList<String> result = (ArrayList<String>) data.getSerializableExtra("selectedList");
                    if (result != null) {
                        images.clear();
                        images.addAll(result);
                        // The add cell comes back only below six photos: 4 selected gives 5
                        // entries, 6 selected gives no add cell.
                        if (result.size() < 6) images.add("camera_default");
                        photoAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 发送
     */
    @Override
    protected void onTitleRightClick(View v) {
        // Taps are acted on only while the state layout reports state 0.
        if (stateLayout.getState() == 0) {
            String des = questionDesc.getText().toString().trim();
            if (TextUtils.isEmpty(des)) {
                ToastUtils.showToast("请填写问题描述");
            } else if (des.length() < 10) {
                ToastUtils.showToast("问题描述不能低于10个字");
            } else {
                // the patient as the patient section saved the user's picks
                patientEntity = ConsultPatientEntity.load();
                if (!isInfoComplete()) {
                    ToastUtils.showToast("请填写咨询对象信息,便于医生判断病情.");
                } else {
                    showLoading();
                    // More than one entry means at least one real photo besides the marker. Photos
                    // go through upload, and the submit happens in onImageUploaded.
                    if (images.size() > 1) {
                        uploadImages();
                    } else {
                        // When no consult is stored and the user has no private doctor, b_2.b is
                        // called with "2" before submitting. This check is made only on the path
                        // without photos.
                        List<Consult> dbConsult = ConsultManager.queryAll();
                        //首次咨询，并且没有私人医生
                        if ((dbConsult == null || dbConsult.size() == 0) && !UserManager.getPersonalInfo().isHavePrivateDoctor()) {
                            b_2.b(this, "2");
                        }
                        submitConsult(null);
                    }
                }
            }
        }
    }

    @Override
    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.dialogPhoto_photo_tv:
                photoDialog.dismiss();
                AlbumActivity.start(this, images, albumRequestCode);
                break;
            case R.id.dialogPhoto_camera_tv:
                photoDialog.dismiss();
                takeCameraPhoto();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int statusCode, int errorCode, String errorMsg) {
        hideLoading();
        // Status codes above -4 show the generic network message; -4 and below show the server's
        // message.
        if (statusCode > -4) {
            ToastUtils.showToastResource(R.string.network_exception);
        } else {
            ToastUtils.showToast(errorMsg);
        }
        // Records operation 356 with 1 here, where the success path records it with 0 and the
        // consult id.
        UserOperationRecord.getInstance().addRecord5(356, 1, 0L, 0L);

    }

    @Override
    public void onSuccess(int requestCode, Object content) {
        onConsultSaved(requestCode, (ConsultMessageRequest.ConsultMessageResult) content);
    }

    /**
     * Builds the local Consult from the server result, plus the typed text, uploaded URLs and
     * patient details, then saves it with state 1.
     */
    public void onConsultSaved(int requestCode, ConsultMessageRequest.ConsultMessageResult result) {
        hideLoading();
        Consult consult = new Consult();
        consult.setConsultId(result.getMsgId());
        consult.setMessageContent(questionDesc.getText().toString());
        // The URLs are cleared after being copied, so a later send without photos does not carry
        // them over.
        if (uploadedUrls.size() > 0) {
            consult.setImageList(toJson(uploadedUrls));
            uploadedUrls.clear();
        }
        consult.setDoctorId(result.getDoctorId());
        consult.setPatientDate(result.getDateDescription());
        consult.setDoctorName(result.getDoctorName());
        consult.setCreateTime(result.getCreateTime());
        consult.setLastReplyTime(result.getLastResponseTime());
        consult.setDoctorAvatar(result.getDoctorAvatar());
        consult.setDoctorAddress(result.getDoctorAddr());
        consult.setPatientType(patientFragment.getPatientType());
        // The pregnant status is stored as the baby gender and the patient status as the mother's
        // age.
        consult.setBabyGender(patientEntity.getPregnantStatus());
        consult.setMomAge(patientEntity.getPatientStatus());
        consult.setDoctorPraiseRate(result.getPraiseRate());
        consult.setConsultState(1);

        ConsultManager.saveConsult(consult);
        UserOperationRecord.getInstance().addRecord5(356, 0, consult.getConsultId(), 1L);
        setResult(RESULT_OK);
        // Removes any open ConsultDescActivity before a new one starts for this consult, passing
        // this screen's requestCode.
        ActivityManager.getInstance().popActivity(ConsultDescActivity.class);
        ConsultDescActivity.startForResult(this, this.requestCode, consult);
        // Event 5 makes RecommendDepartmentActivity and SelectedDepartmentActivity finish, which
        // closes the selection screens behind this one.
        de.greenrobot.event.EventBus.getDefault().post(5);
        finish();
    }

}
