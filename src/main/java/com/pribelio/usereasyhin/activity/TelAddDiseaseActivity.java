/*
 * Lets the user write a disease description and attach up to six photos for an appointment, then
 * sends both through AppointmentDescRequest. Each of the three start helpers sets from_activity
 * and one of: a TelConsult, an appointment id, or an information1 text. readIntent restores these
 * same keys after recreation. photoPaths is the shared list behind the photo grid: it holds local
 * paths or http URLs, plus a trailing "camera_default" placeholder whenever there are fewer than
 * six photos. On submit, local photos are uploaded first and the description is sent once every
 * upload has succeeded; in "EditAppointMsg" mode the text is only returned as the activity result,
 * without photos.
 */
package com.pribelio.usereasyhin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.common.utils.UploadClient;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.database.TelConsult;
import com.pribelio.usereasyhin.request.AppointmentDescRequest;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.ui.dialog.PhotoDialog;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.PermissionUtil;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.multi_image_selector.MultiImageSelectorActivity;
import com.pribelio.usereasyhin.view.multiple_choice_album.adapter.SelectedImageAdapter;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import de.greenrobot.event.EventBus;

public class TelAddDiseaseActivity extends BaseActivity {
    /**
     * When set, its hospital value fills the description, its doctorName JSON array fills the
     * photos, and its order id becomes appointmentId.
     */
    private TelConsult telConsult;
    /**
     * Sent with the description and passed to TelDetailsActivity; it stays 0 when no id or consult
     * was supplied.
     */
    private long appointmentId;
    /**
     * Picks the mode: "EditAppointMsg" switches to return-only editing, and "tel_details_activity"
     * changes what happens after a successful submit.
     */
    private String fromActivity = "";
    private EditText descEdit;
    private TextView limitText;
    private Button submitButton;
    /**
     * Backing list of the photo grid; a size of 1 means it holds only the placeholder.
     */
    private ArrayList<String> photoPaths;
    private SelectedImageAdapter photoAdapter;
    private PhotoDialog photoDialog;
    /**
     * Request code that onActivityResult matches to recognise the image picker's result.
     */
    private final int selectPhotoRequestCode = 0x1001;
    /**
     * Gathers the http URLs already in photoPaths plus each newly uploaded URL; it is cleared at
     * the start of every upload round.
     */
    private ArrayList<String> uploadedUrls = new ArrayList<>();
    /**
     * Text passed as information1; it fills the description in edit mode and is saved across
     * recreation.
     */
    private String extraInfo;
    private InputMethodManager inputMethodManager;

    /**
     * Started for a result with request code 1; startWithAppointment below uses a plain start and
     * returns no result.
     */
    public static void startFromConsult(Activity activity,String fromActivity, TelConsult telConsult) {
        Intent intent = new Intent(activity, TelAddDiseaseActivity.class);
        intent.putExtra("from_activity",fromActivity);
        intent.putExtra("tel_consult", telConsult);
        activity.startActivityForResult(intent,1);
    }


    public static void startWithAppointment(Activity activity,String fromActivity,long appoimentId){
        Intent intent = new Intent(activity, TelAddDiseaseActivity.class);
        intent.putExtra("from_activity",fromActivity);
        intent.putExtra("appointment_id", appoimentId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tel_add_disease);
        readIntent(savedInstanceState);
        initViews();
        bindListeners();
    }


    @Override
    protected void initTitleBar(ImageView titleLeftIcon, TextView titleText, Button titleRightButton, ImageView titleRightIcon) {
        super.initTitleBar(titleLeftIcon, titleText, titleRightButton, titleRightIcon);
        titleText.setText("添加病情描述");
        titleRightButton.setText("跳过");
        titleRightButton.setTextColor(ContextCompat.getColor(this, R.color.eh_red));
        titleRightButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onTitleRightClick(View skipBtn) {
        super.onTitleRightClick(skipBtn);
        TelDetailsActivity.startWithId(this,appointmentId,true);
        finish();
    }


    /**
     * Started for a result with request code 0, which submitDesc answers in edit mode by returning
     * the edited text under information1.
     */
    public static void startWithInfo(Activity activity, String from, String information) {
        Intent intent = new Intent(activity, TelAddDiseaseActivity.class);
        intent.putExtra("from_activity",from);
        intent.putExtra("information1", information);
        activity.startActivityForResult(intent,0);
    }

    /**
     * Saved state takes precedence over the intent, and its keys match onSaveInstanceState. From
     * the intent, tel_consult wins over appointment_id, and a null consult leaves appointmentId at
     * 0.
     */
    private void readIntent(Bundle saveInstanceSate) {
        if (saveInstanceSate != null) {
            fromActivity = saveInstanceSate.getString("from_activity");
            telConsult = saveInstanceSate.getParcelable("tel_consult");
            appointmentId = saveInstanceSate.getLong("appointment_id");
            extraInfo = saveInstanceSate.getString("information1");
        } else {
            Intent intent = getIntent();
            fromActivity =  intent.getStringExtra("from_activity");
            if (intent.hasExtra("tel_consult")) {
                telConsult = intent.getParcelableExtra("tel_consult");
                if (telConsult != null) {
                    appointmentId = telConsult.getOrderId();
                }
            } else if(intent.hasExtra("appointment_id")){
                appointmentId = intent.getLongExtra("appointment_id",0);
            }
            extraInfo = intent.getStringExtra("information1");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("from_activity",fromActivity);
        outState.putParcelable("tel_consult", telConsult);
        outState.putLong("appointment_id",appointmentId);
        // extraInfo is saved only when it is non-null, so a restored null stays null.
        if (extraInfo != null){
            outState.putString("information1", extraInfo);
        }
    }

    private void initViews() {
        inputMethodManager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        descEdit = findViewById(R.id.tel_disease_desc);
        limitText = findViewById(R.id.tv_limit_num);
        GridView photoGrid = findViewById(R.id.multiple_pic_gv);
        submitButton = findViewById(R.id.btn_submit);
        // 300 ms after creation, toggleSoftInput flips the soft keyboard's current state.
        descEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            }
        },300);
        photoPaths = new ArrayList<>(6);
        // The list starts with only the placeholder; the text watcher relies on this when it
        // checks size <= 1 for "no photos".
        photoPaths.add("camera_default");
        photoAdapter = new SelectedImageAdapter(this, photoPaths);
        photoGrid.setAdapter(photoAdapter);
        // Edit mode hides the photo grid, and submitDesc never uploads or sends photos in this
        // mode.
        if("EditAppointMsg".equals(fromActivity)){
            initEditMode();
            photoGrid.setVisibility(View.GONE);
        }
        if (telConsult != null) {
            String hospital = telConsult.getHospital();
            if (!EHUtils.isNullOrEmpty(hospital)) {
                descEdit.setText(hospital.trim());
                descEdit.setSelection(hospital.trim().length());
                // The counter shows the trimmed length, for example "(12 / 500)" for 12
                // characters.
                String limit = "(" + hospital.trim().length() + " / 500)";
                limitText.setText(limit);
                if(hospital.length() == 500){
                    limitText.setTextColor(ContextCompat.getColor(this,R.color.eh_red));
                }
            }
            String doctorName = telConsult.getDoctorName();
            if (!EHUtils.isNullOrEmpty(doctorName)) {
                loadPhotoList(telConsult.getDoctorName());
            }
            // Launching from a consult hides the skip button, so this screen can then only be left
            // by back or submit.
            titleRightButton.setVisibility(View.GONE);
            titleLeftIcon.setVisibility(View.VISIBLE);
            // An empty hospital and no photos (a missing array or "[]") keep the "add" title. Any
            // existing content switches to "病情描述", enables submit at once and labels it "保存".
            if (EHUtils.isNullOrEmpty(hospital) && (EHUtils.isNullOrEmpty(doctorName) || "[]".equals(doctorName))) {
                titleText.setText("添加病情描述");
            } else {
                submitButton.setEnabled(true);
                titleText.setText("病情描述");
                submitButton.setText("保存");
            }
        }
    }


    /**
     * Back from the title icon goes through confirmExit. With non-empty extraInfo, the text is
     * prefilled as on the consult path and the button reads "提交".
     */
    private void initEditMode(){
        titleLeftIcon.setVisibility(View.VISIBLE);
        titleLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        titleRightButton.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(extraInfo)){
            submitButton.setEnabled(true);
            titleText.setText("病情描述");
            submitButton.setText("提交");
            descEdit.setText(extraInfo.trim());
            descEdit.setSelection(extraInfo.trim().length());
            String limit = "(" + extraInfo.trim().length() + " / 500)";
            limitText.setText(limit);
            if(extraInfo.length() == 500){
                limitText.setTextColor(ContextCompat.getColor(this,R.color.eh_red));
            }
        }
    }

    private void bindListeners() {
        // Every edit refreshes the counter; reaching exactly 500 characters turns it red and shows
        // a toast. Empty text disables submit only when photoPaths holds just the placeholder, so
        // photos alone still allow submitting.
        descEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String limit = "(" + s.toString().length() + " / 500)";
                limitText.setText(limit);
                if (s.toString().length() > 0) {
                    submitButton.setEnabled(true);
                    if (s.toString().length() == 500) {
                        limitText.setTextColor(ContextCompat.getColor(TelAddDiseaseActivity.this,R.color.eh_red));
                        ToastUtils.showToast("字数已满");
                    } else {
                        limitText.setTextColor(ContextCompat.getColor(TelAddDiseaseActivity.this,R.color.eh_dark_gray));
                    }
                } else {
                    if (photoPaths.size() <= 1) {
                        submitButton.setEnabled(false);
                    }
                }
            }
        });
        // Between ACTION_DOWN and ACTION_UP or ACTION_CANCEL, the parent is told not to intercept
        // the gesture, so drags reach the EditText. Returning false lets the EditText still handle
        // the event itself.
        descEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        // Clicks are handled in handleClick below, which switches on the view id.
        submitButton.setOnClickListener(this);
    }

    /**
     * Expects a JSON array of strings. For example, two URLs give [url1, url2, "camera_default"],
     * while six URLs get no placeholder. A malformed string only logs the JSONException.
     */
    private void loadPhotoList(String doctorName) {
        try {
            photoPaths.clear();
            JSONArray array = new JSONArray(doctorName);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                photoPaths.add(array.getString(i));
            }
            if (size < 6) {
                photoPaths.add("camera_default");
            }
            photoAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is built once and reused; its photo and camera views call back into handleClick
     * through this activity.
     */
    public void showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = new PhotoDialog(this);
            photoDialog.setCameraClickListener(this);
            photoDialog.setPhotoClickListener(this);
        }
        photoDialog.show();
    }

    private void submitDesc() {
        // Any entry that is neither an http URL nor the placeholder counts as local and triggers
        // an upload. For example, [an http URL, "/sdcard/b.jpg", "camera_default"] uploads first,
        // while [an http URL, "camera_default"] sends a one-element JSON array directly.
        if(!"EditAppointMsg".equals(fromActivity)){ // 如果是预约订单处进入编辑的 则不需要上传图片
            boolean hasLocalPic = false;
            int picSize = photoPaths.size();
            for (int i = 0; i < picSize; i++) {
                String picPath = photoPaths.get(i);
                if (!picPath.startsWith("http") && !picPath.equals("camera_default")) {
                    hasLocalPic = true;
                    break;
                }
            }
            if (hasLocalPic) {
                uploadPhotos();
            } else {
                if (photoPaths.size() > 1) {
                    ArrayList<String> urls = new ArrayList<>(photoPaths);
                    if (urls.contains("camera_default")) {
                        urls.remove("camera_default");
                    }
                    submitDescription(toJsonPhotos(urls));
                } else {
                    // With only the placeholder left, the description is sent with an empty
                    // picture string.
                    submitDescription("");
                }
            }
        }else {
            // Edit mode hands the trimmed text back to the caller with RESULT_OK instead of
            // contacting the server.
            setResult(RESULT_OK,getIntent().putExtra("information1",descEdit.getText().toString().trim()));
            this.finish();
        }

    }

    private void submitDescription(String picListJson) {
        AppointmentDescRequest descRequest = new AppointmentDescRequest();
        // On success, a launch from "tel_details_activity" posts the integer 41 on the default
        // EventBus and shows a toast; any other launch opens TelDetailsActivity. Both paths hide
        // the keyboard and finish. On failure, the server's message is shown and the screen stays
        // open.
        descRequest.registerListener(1,
                new Request.SuccessResponseListener() {
                    @Override
                    public void onSuccess(int requestId, Object response) {
                        handleSuccess(requestId, (Boolean) response);
                    }

                    public void handleSuccess(int requestId, Boolean response) {
                        hideLoading();
                        if (fromActivity.equals("tel_details_activity")) { // 如果是预约订单页面过来的，则发送EventBus通知页面
                            EventBus.getDefault().post(41);
                            ToastUtils.showToast("修改成功!");
                        } else {
                            TelDetailsActivity.startWithId(TelAddDiseaseActivity.this,appointmentId,true);
                        }
                        inputMethodManager.hideSoftInputFromWindow(descEdit.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                        finish();
                    }
                }, new Request.FailResponseListener() {
                    @Override
                    public void onFailure(int requestId, int timeOut, int errStatu, String errMsg) {
                        hideLoading();
                        ToastUtils.showToast(errMsg);
                    }
                });
        // All fields are set before submit(); the description is sent trimmed.
        descRequest.setPicList(picListJson);
        descRequest.setAppointmentId(appointmentId);
        descRequest.setDiseaseDesp(descEdit.getText().toString().trim());
        descRequest.submit();
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                // UiUtils.isFastClick gates the submit, so a rapid repeated tap does not start a
                // second submission.
                if (!UiUtils.isFastClick()) {
                    submitDesc();
                }
                break;
            case R.id.dialogPhoto_photo_tv:
                photoDialog.dismiss();
               openPhotoPicker();
                break;
            case R.id.dialogPhoto_camera_tv:
                photoDialog.dismiss();
                takeCameraPhoto();
                break;
        }
    }

    /**
     * Entries are split into http URLs, which count as already uploaded, and local files, which
     * still need uploading; the placeholder is removed from the local list.
     */
    private void uploadPhotos() {
        uploadedUrls.clear();
        ArrayList<String> photoList = new ArrayList<>();
        for (int i = 0; i < photoPaths.size(); i++) {
            if (!photoPaths.get(i).startsWith("http")) {
                photoList.add(photoPaths.get(i));
            } else {
                uploadedUrls.add(photoPaths.get(i));
            }
        }
        // Completion is measured against the URLs present before uploading. For example, with 1
        // existing URL and 2 local files, the description is sent when uploadedUrls reaches 3.
        final int existingCount = uploadedUrls.size();
        photoList.remove("camera_default");
        final ArrayList<String> localPaths = photoList;
        final UploadClient uploadClient = UploadClient.getUploadInstance(this);
        showLoading();
        for (int i = 0; i < localPaths.size(); i++) {
            String path = localPaths.get(i);
            if (path.equals("camera_default")) continue;
            UploadClient.UploadTask uploadTask = new UploadClient.UploadTask();
            uploadTask.setFilePath(new File(path));
            uploadTask.setUin(app.getUserUin());
            uploadTask.setFileType(2);
            uploadTask.setUploadCallBack(new UploadClient.UploadCallBack() {
                @Override
                public void postUploadResult(String absoluteUrl, String sourceUrl, String localPath, boolean isSuccess) {
                    if (isSuccess) {
                        // New URLs are appended in the order uploads finish, after the existing
                        // ones.
                        uploadedUrls.add(absoluteUrl);
                        if (uploadedUrls.size() - existingCount == localPaths.size()) {
                            submitDescription(toJsonPhotos(uploadedUrls));
                        }
                    } else {
                        // A failed upload only shows a toast and hides loading; the count can then
                        // never match, so nothing is submitted.
                        ToastUtils.showToast("图片上传失败!");
                        hideLoading();
                    }
                }
            });
            uploadClient.addUploadTask(uploadTask);
        }

    }

    /**
     * A serialization failure gives "", the same value that is sent when there are no photos.
     */
    private String toJsonPhotos(ArrayList<String> photos) {
        String result;
        try {
            result = JsonUtils.toJson(photos);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    private void openPhotoPicker() {
        // The picker opens only when PermissionUtil.requestPermission returns true. It is limited
        // to 6 images with no camera entry, and the current list, including the placeholder, is
        // passed as default_list.
        if (PermissionUtil.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, 90003)) {
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", false);
            intent.putExtra("max_select_count", 6);
            intent.putExtra("select_count_mode", 1);
            if (photoPaths != null && photoPaths.size() > 0) {
                intent.putExtra("default_list", photoPaths);
            }
            startActivityForResult(intent, selectPhotoRequestCode);
        }
    }

    @Override
    public void onResult(final File file, int requestCode) {
        // Only results carrying requestCode 10102 are treated as a captured photo.
        if (requestCode == 10102) {
            handleCapturedPhoto(file);
        }
    }


    private void handleCapturedPhoto(final File file) {
        // Loading is hidden and the grid refreshed only when replaceCameraPlaceholder reports that
        // it changed the list.
        showLoading();
        // The list is changed and the adapter is refreshed together on the UI thread.
        ThreadUtils.runOnAsyncHandler(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isSuccess = replaceCameraPlaceholder(file.getAbsolutePath());
                        if(isSuccess) {
                            hideLoading();
                            photoAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }



    /**
     * At size 6 (five photos plus the placeholder), the placeholder is overwritten, leaving six
     * photos and no placeholder. Below 6, the new path is inserted before the placeholder, so [a,
     * "camera_default"] becomes [a, new, "camera_default"]. It returns false when there is no
     * placeholder, that is, when six photos are already present.
     */
    private boolean replaceCameraPlaceholder(String newPath) {
        boolean result = false;
        int length = photoPaths.size();
        for (int i = 0; i < length; i++) {
            String temp = photoPaths.get(i);
            if (temp.equals("camera_default")) {
                boolean isFull = length == 6;
                if (isFull) {
                    photoPaths.set(i, newPath);
                } else {
                    photoPaths.add(i, newPath);
                }
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // A picker result replaces the whole list, adds the placeholder back when fewer than
            // six were chosen, and enables submit whenever a list comes back.
            if (requestCode == selectPhotoRequestCode) {
                ArrayList<String> result = data.getStringArrayListExtra("select_result");
                if (result != null) {
                    submitButton.setEnabled(true);
                    photoPaths.clear();
                    photoPaths.addAll(result);
                    if (result.size() < 6) {
                        photoPaths.add("camera_default");
                    }
                    photoAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through confirmExit, so edit mode asks for confirmation before leaving.
        confirmExit();
    }

    private void confirmExit(){
        // In edit mode, DialogHelper.showFinishDialog asks before leaving; in every other mode the
        // screen closes at once.
        if("EditAppointMsg".equals(fromActivity)){
            DialogHelper.showFinishDialog(this,"您确认是否要返回，返回后需要重新填写病情描述");
        }else {
            this.finish();
        }
    }


}
