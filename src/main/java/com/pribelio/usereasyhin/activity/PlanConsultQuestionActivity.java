/*
 * Collects a written reply and pictures for the doctor whose id arrives in the intent, then
 * returns them to the caller as a RESULT_OK intent with "text" and "pics" extras. Pictures come
 * from the camera result in onResult or from MultiImageSelectorActivity and are kept as local
 * paths in selectedImagePaths. Each path is shown as a tile in a flow layout, plus an add tile
 * while fewer than six exist. Submitting uploads every path through UploadClient and returns once
 * the number of uploaded urls equals the number of paths; with no pictures it returns the text at
 * once.
 */
package com.pribelio.usereasyhin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.common.utils.UploadClient;
import com.pribelio.common.view.RoundedImageView;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.ui.dialog.PhotoDialog;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.PermissionUtil;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.multi_image_selector.MultiImageSelectorActivity;
import com.wefika.flowlayout.FlowLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * 描述：回复医生的提问页面
 */
public class PlanConsultQuestionActivity extends BaseActivity {

    private EditText contentEdit;
    private TextView countText;
    private TextView picTipsText;
    private TextView submitButton;
    private FlowLayout imageContainer;

    /**
     * Read from saved state or the intent, where 0 is the default when no id was passed; 0
     * finishes the activity.
     */
    private int doctorId;

    private PhotoDialog photoDialog;
    private ArrayList<String> selectedImagePaths;//多图时，需要传递给多图选择器
    /**
     * Filled by upload callbacks, emptied at the start of each submit, and returned as the "pics"
     * extra.
     */
    private ArrayList<String> uploadedUrls;

    public static void start(Activity activity, int doctorId, int requestCode) {
        Intent intent = new Intent(activity, PlanConsultQuestionActivity.class);
        intent.putExtra("doctorId", doctorId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_consult_question);
        setSwipeBackEnable(false);
        if (savedInstanceState != null) {
            doctorId = savedInstanceState.getInt("doctorId");
        } else {
            doctorId = getIntent().getIntExtra("doctorId", 0);
        }
        if (doctorId == 0) {//直接销毁
            finish();
        }
        bindViews();
        setupListeners();
        initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("doctorId", doctorId);
    }

    @Override
    protected void initTitleBar(ImageView titleLeftIcon, TextView titleTextView, Button titleRightButton, ImageView titleRightIcon) {
        super.initTitleBar(titleLeftIcon, titleTextView, titleRightButton, titleRightIcon);
        titleLeftIcon.setVisibility(View.VISIBLE);
        titleTextView.setText("回复");
    }

    private void bindViews() {
        contentEdit = (EditText) findViewById(R.id.edit_text_content);
        countText = (TextView) findViewById(R.id.text_count);
        imageContainer = (FlowLayout) findViewById(R.id.flow_image);
        picTipsText = (TextView) findViewById(R.id.text_pic_tips);
        submitButton = (TextView) findViewById(R.id.submit_btn);
    }

    private void setupListeners() {
        contentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only when at least one character is present; the counter shows
                // the current length against 500.
                submitButton.setEnabled(s.length() > 0);
                countText.setText("( " + s.length() + " / 500 )");
            }
        });
        submitButton.setOnClickListener(this);
    }

    private void initData() {
        picTipsText.setText(Html.fromHtml("请上传 <font color='#FC7662'>病例、检查/化验单、疾病位置</font> 可以拍照上传"));
        // Initial capacity 6 matches the six-picture limit used by the selector and the add tile.
        selectedImagePaths = new ArrayList<>(6);
        uploadedUrls = new ArrayList<>(6);
        refreshImageViews();
    }

    /**
     * 弹出照片对话框
     */
    public void showPhotoDialog() {
        // Built once and reused; this activity listens to both options, whose ids are dispatched
        // in handleClick.
        if (photoDialog == null) {
            photoDialog = new PhotoDialog(this);
            photoDialog.setCameraClickListener(this);//拍照
            photoDialog.setPhotoClickListener(this);//照片
        }
        photoDialog.show();
    }

    /**
     * 相册选择图片
     */
    private void pickFromGallery() {
        // Opens the selector only if permission is already granted; otherwise it is requested with
        // code 90003 and nothing opens here.
        boolean permitted = PermissionUtil.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, 90003);
        if (permitted) {
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", false);
            // Up to 6 pictures in mode 1, seeded with the current paths, so the returned list
            // replaces selectedImagePaths in onActivityResult rather than adding to it.
            intent.putExtra("max_select_count", 6);
            intent.putExtra("select_count_mode", 1);
            if (selectedImagePaths != null && selectedImagePaths.size() > 0) {
                intent.putExtra("default_list", selectedImagePaths);
            }
            startActivityForResult(intent, 4097);
        }
    }

    /**
     * Rebuilds all tiles from selectedImagePaths: one per path, plus an empty-path add tile when
     * fewer than six; for example four paths give five tiles and six paths give six.
     */
    private void refreshImageViews() {
        if (imageContainer != null) {
            imageContainer.removeAllViews();
            for (String path : selectedImagePaths) {
                addImageView(path);
            }
            if (selectedImagePaths.size() < 6) {
                addImageView("");
            }
        }
    }


    private void addImageView(String path) {
        View view = View.inflate(this, R.layout.item_consult_image, null);
        view.setOnClickListener(this);
        // The tag holds the image path. An empty tag marks the add tile, and onImageClick and
        // onRemoveClick rely on this.
        view.setTag(path);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        imageContainer.addView(view, params);
        View deleteBtn = view.findViewById(R.id.btn_remove);
        deleteBtn.setOnClickListener(this);
        // Only real paths load an image; the add tile hides its remove button.
        if (EHUtils.isNotEmpty(path)) {
            RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.image);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setCornerRadius(5.0f);
            ImageLoader.loadAdImage(imageView, path);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(File photoFile, int requestCode) {
        // Only request code 10102 adds the returned file; other codes are ignored.
        if (requestCode == 10102) {
            addPhoto(photoFile);
        }
    }

    private void addPhoto(File photoFile) {
        selectedImagePaths.add(photoFile.getAbsolutePath());
        refreshImageViews();
    }

    /**
     * Starts one upload task per path. Each success appends its url, and the callback that makes
     * the url count equal the path count returns the result. Urls are therefore in callback order,
     * not path order.
     */
    private void uploadImages() {//全部上传完成后返回上传url地址
        uploadedUrls.clear();
        UploadClient client = UploadClient.getUploadInstance(this);
        showLoading("正在发送");
        for (int i = 0; i < selectedImagePaths.size(); i++) {
            String filePath = selectedImagePaths.get(i);
            UploadClient.UploadTask task = new UploadClient.UploadTask();
            task.setFilePath(new File(filePath));
            task.setUin(app.getUserUin());
            task.setFileType(2);
            task.setUploadCallBack(new UploadClient.UploadCallBack() {
                @Override
                public void postUploadResult(String url, String fileName, String localPath, boolean success) {
                    if (success) {
                        uploadedUrls.add(url);
                        if (uploadedUrls.size() == selectedImagePaths.size()) {
                            hideLoading();
                            returnResult();
                        }
                    } else {
                        // A failed upload hides the loading view and stays on this screen.
                        hideLoading();
                        ToastUtils.showToast("图片上传失败!");
                    }
                }
            });
            client.addUploadTask(task);
        }
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("pics", uploadedUrls);
        intent.putExtra("text", contentEdit.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void onImageClick(View view) {
        // An empty tag marks the add tile and opens the photo dialog; a real path is looked up to
        // open the browser at that picture's position.
        String path = view.getTag().toString();
        if (EHUtils.isNullOrEmpty(path)) {
            showPhotoDialog();
        } else {
            int position = selectedImagePaths.indexOf(path);
            ImageBrowseActivity.launch(this, selectedImagePaths, position);
        }
    }

    private void onRemoveClick(View view) {
        // The remove button sits inside the tile, so the parent's tag gives the path;
        // remove(Object) drops the first equal entry before the tiles are rebuilt.
        View parent = (View) view.getParent();
        String path = parent.getTag().toString();
        selectedImagePaths.remove(path);
        refreshImageViews();
    }

    @Override
    protected void handleClick(View v) {
        // Taps that isFastClick flags are dropped, so a rapid second tap on submit does not start
        // a second round of uploads.
        if (!UiUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.submit_btn:
                    if (selectedImagePaths.size() > 0) {
                        uploadImages();
                    } else {
                        returnResult();
                    }
                    break;
                case R.id.dialogPhoto_photo_tv://从相册上传
                    photoDialog.dismiss();
                    pickFromGallery();
                    break;
                case R.id.dialogPhoto_camera_tv://使用相机
                    photoDialog.dismiss();
                    takeCameraPhoto();
                    break;
                case R.id.layout_image_container:
                    onImageClick(v);
                    break;
                case R.id.btn_remove:
                    onRemoveClick(v);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            if (requestCode == 4097) {
                // The result code is not checked; any data returned for 4097 replaces the whole
                // list, which was seeded with the current paths in pickFromGallery.
                selectedImagePaths = data.getStringArrayListExtra("select_result");
                if (selectedImagePaths != null) {
                    refreshImageViews();
                }
            }
        }
    }
}
