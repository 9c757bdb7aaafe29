/*
 * Lets the user write a follow-up question for one consultation, with up to six images. Draft text
 * and image paths are kept in shared preferences under keys suffixed with consultId: saved on back
 * press, restored in initData and removed after a send. On submit each image is uploaded through
 * UploadClient, and once every upload has returned a URL a MixMsg JSON is built, stored locally as
 * a ConsultMessage of type 102 and sent through ConsultMessageHelper. The send outcome arrives in
 * onEventMainThread, which finishes on code 62 and shows a toast on code 61. Images come from the
 * camera (onResult, request 10102) or the multi-image selector (request 4097), and
 * refreshImageViews rebuilds the image grid from imagePaths after each change.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.UploadClient;
import com.pribelio.common.view.RoundedImageView;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.database.ConsultMessage;
import com.pribelio.usereasyhin.database.ConsultMessageManager;
import com.pribelio.usereasyhin.entity.MixMsg;
import com.pribelio.usereasyhin.ui.dialog.PhotoDialog;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.ConsultMessageHelper;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.PermissionUtil;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.view.multi_image_selector.MultiImageSelectorActivity;
import com.wefika.flowlayout.FlowLayout;

import java.io.File;
import java.util.ArrayList;

/**
 *  咨询追问
 */
public class AskQuestionActivity extends BaseActivity {

    private EditText contentEdit;
    private TextView countText;
    private FlowLayout imageFlowLayout;
    private TextView picTipsText;
    private TextView submitButton;

    private PhotoDialog photoDialog;
    /**
     * 0 is the default for a missing extra and makes onCreate call finish().
     */
    private long consultId;

    /**
     * Local file paths of the chosen images; they drive the thumbnail grid, the draft and the
     * uploads.
     */
    private ArrayList<String> imagePaths;
    /**
     * Filled by upload callbacks; when its size reaches imagePaths' size, submitQuestion runs.
     */
    private ArrayList<String> uploadedUrls;

    public static void start(Context context, long consultId){
        Intent intent = new Intent(context, AskQuestionActivity.class);
        intent.putExtra("consultId", consultId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_question);
        setSwipeBackEnable(false);
        // The saved bundle wins over the intent so the same consultation reopens after recreation.
        if(savedInstanceState != null){
            consultId = savedInstanceState.getLong("consultId");
        }else{
            consultId = getIntent().getLongExtra("consultId", 0);
        }
        if(consultId == 0){
            finish();
        }
        initViews();
        bindListeners();
        initData();
        // Images in the saved bundle replace the stored draft that initData just loaded, because
        // they hold the latest edits.
        if(savedInstanceState != null && savedInstanceState.getStringArrayList("imagePaths") != null){
            imagePaths = savedInstanceState.getStringArrayList("imagePaths");
            refreshImageViews();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("consultId", consultId);
        outState.putStringArrayList("imagePaths", imagePaths);
    }

    @Override
    protected void initTitleBar(ImageView backImg, TextView titleText, Button rightButton, ImageView rightIcon) {
        super.initTitleBar(backImg, titleText, rightButton, rightIcon);
        backImg.setVisibility(View.VISIBLE);
        titleText.setText("追问");
    }

    private void initViews(){
        contentEdit = (EditText) findViewById(R.id.edit_text_content);

        countText = (TextView) findViewById(R.id.text_count);

        imageFlowLayout = (FlowLayout) findViewById(R.id.flow_image);

        picTipsText = (TextView) findViewById(R.id.text_pic_tips);

        submitButton = (TextView) findViewById(R.id.submit_btn);
    }

    private void bindListeners(){
        contentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only while there is text; for example 12 characters show "( 12
                // / 400 )". The 400 is only displayed; nothing here caps the length.
                submitButton.setEnabled(s.length() > 0);
                countText.setText("( " + s.length() + " / 400 )");
            }
        });
        submitButton.setOnClickListener(this);
    }

    private void initData(){
        picTipsText.setText(Html.fromHtml("请上传 <font color='#FC7662'>病例、检查/化验单、疾病位置</font> 可以拍照上传"));
        // Capacity 6 matches the six-image limit used by the grid and the selector.
        imagePaths = new ArrayList<>(6);
        uploadedUrls = new ArrayList<>(6);
        restoreDraft();
        refreshImageViews();
    }

    private void restoreDraft(){
        // Drafts are kept per consultation, for example under "ask_question_content_key_7" for
        // consultId 7.
        String content = SharePreferenceUtil.getString(this, "ask_question_content_key_" + consultId);
        if(!TextUtils.isEmpty(content)){
            contentEdit.setText(content);
            contentEdit.setSelection(content.length());
        }

        String pics = SharePreferenceUtil.getString(this, "ask_question_pic_key_" + consultId);
        if(!TextUtils.isEmpty(pics)){
            // The stored value is split on commas, so "a.jpg,b.jpg" becomes two paths.
            String imgs[] = pics.split(",");
            for (int i = 0; i < imgs.length; i++){
                imagePaths.add(imgs[i]);
            }
        }
    }

    /**
     * The dialog is built once and reused; its two buttons are routed back to handleClick through
     * this activity.
     */
    public void showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = new PhotoDialog(this);
            photoDialog.setCameraClickListener(this);
            photoDialog.setPhotoClickListener(this);
        }
        photoDialog.show();
    }

    private void openImageSelector(){
        // The selector opens only when requestPermission reports the permission is granted. The
        // current paths are passed as default_list so they show as preselected, and the returned
        // list replaces them.
        boolean hasPermission = PermissionUtil.requestPermission(this, "android.permission.READ_EXTERNAL_STORAGE", 90003);
        if(hasPermission){
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", false);
            intent.putExtra("max_select_count", 6);
            intent.putExtra("select_count_mode", 1);
            if(imagePaths != null && imagePaths.size() > 0){
                intent.putExtra("default_list", imagePaths);
            }
            startActivityForResult(intent, 4097);
        }
    }

    /**
     * Rebuilds all tiles, one per path, plus an empty add tile while there are fewer than six; 3
     * paths give 4 tiles, 6 paths give 6.
     */
    private void refreshImageViews(){
        if(imageFlowLayout != null){
            imageFlowLayout.removeAllViews();
            for (String path : imagePaths){
                addImageView(path);
            }
            if(imagePaths.size() < 6){
                addImageView("");
            }
        }
    }

    private void addImageView(String path){
        View imageView = View.inflate(this, R.layout.item_consult_image, null);
        imageView.setOnClickListener(this);
        // The tag holds the path: onImageClick and onRemoveImageClick read it back. An empty tag
        // marks the add tile, whose remove button is hidden.
        imageView.setTag(path);
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        imageFlowLayout.addView(imageView, layoutParams);
        View removeView = imageView.findViewById(R.id.btn_remove);
        removeView.setOnClickListener(this);
        if(EHUtils.isNotEmpty(path)){
            RoundedImageView thumbView = (RoundedImageView) imageView.findViewById(R.id.image);
            thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbView.setCornerRadius(5f);
            ImageLoader.loadAdImage(thumbView, path);
        }else{
            removeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(File file, int requestCode) {
        // Only request code 10102 adds the captured file; other codes are ignored.
        if(requestCode == 10102){
            addImage(file);
        }
    }

    private void addImage(File photo){
        imagePaths.add(photo.getAbsolutePath());
        refreshImageViews();
    }

    /**
     * Starts one upload task per path; URLs are appended in callback order. A failure hides the
     * loading view and shows a toast, and because the count never reaches the total,
     * submitQuestion is not called.
     */
    private void uploadImages(){
        uploadedUrls.clear();
        UploadClient uploadClient =  UploadClient.getUploadInstance(this);
        showLoading("正在发送");
        for (int i = 0; i < imagePaths.size(); i++){
            String imagePath = imagePaths.get(i);
            UploadClient.UploadTask uploadTask = new UploadClient.UploadTask();
            uploadTask.setFilePath(new File(imagePath));
            uploadTask.setUin(app.getUserUin());
            uploadTask.setFileType(2);
            uploadTask.setUploadCallBack(new UploadClient.UploadCallBack() {
                @Override
                public void postUploadResult(String imgUrl, String name, String path, boolean success) {
                    if(success){
                        uploadedUrls.add(imgUrl);
                        if(uploadedUrls.size() == imagePaths.size()){
                            submitQuestion();
                        }
                    }else{
                        hideLoading();
                        ToastUtils.showToast("图片上传失败!");
                    }
                }
            });
            uploadClient.addUploadTask(uploadTask);
        }
    }
    /**
     * Builds a type-1 MixMsg from the text and uploaded URLs. The same timestamp goes to the local
     * record and to the send call. The drafts are cleared only after sendConsultSuggestion
     * returns, and any exception is only printed.
     */
    private void submitQuestion(){
        try{
            String content = contentEdit.getText().toString();
            MixMsg mixMsg = new MixMsg(1, content, uploadedUrls);
            String mixMsgStr = JsonUtils.toJson(mixMsg);
            long time = System.currentTimeMillis();
            saveMessage(mixMsgStr, 102, time);
            ConsultMessageHelper.sendConsultSuggestion(this, consultId, mixMsgStr, time);
            SharePreferenceUtil.remove(this, "ask_question_content_key_" + consultId);
            SharePreferenceUtil.remove(this, "ask_question_pic_key_" + consultId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the message locally for this consultation, using the type the caller passes (102 from
     * submitQuestion).
     */
    protected void saveMessage(String content, int msgType, long time) {
        ConsultMessage consultMessage = new ConsultMessage();
        consultMessage.setConsultId(consultId);
        consultMessage.setMessageType(msgType);
        consultMessage.setMessageContent(content);
        consultMessage.setTime(time);
        ConsultMessageManager.insert(consultMessage);
    }

    private void onRemoveImageClick(View btnView){
        // The remove button's parent is the tile whose tag is the path; remove deletes the first
        // equal entry.
        String path = ((View)btnView.getParent()).getTag().toString();
        imagePaths.remove(path);
        refreshImageViews();
    }

    private void onImageClick(View view) {
        String path = view.getTag().toString();
        // The empty add tile opens the photo dialog; a thumbnail opens the browser at that image's
        // index in imagePaths.
        if (EHUtils.isNullOrEmpty(path)) {
            showPhotoDialog();
        } else {
            ImageBrowseActivity.launch(this, imagePaths, imagePaths.indexOf(path));
        }
    }

    /**
     * Receives the send result: 62 closes the screen and 61 shows a failure toast. The loading
     * view is hidden in both cases.
     */
    public void onEventMainThread(Integer code){
        hideLoading();
        if(code == 62){
            finish();
        }else if(code == 61){
            ToastUtils.showToast("发送失败");
        }
    }

    /**
     * Saves the trimmed text and the joined image paths under keys for this consultation, so
     * reopening it restores the draft.
     */
    @Override
    public void onBackPressed() {
        if(contentEdit != null){
           String content = contentEdit.getText().toString().trim();
            SharePreferenceUtil.putString(this, "ask_question_content_key_" + consultId, content);
        }
        String pics = ValidationUtils.joinList(imagePaths);
        SharePreferenceUtil.putString(this, "ask_question_pic_key_" + consultId, pics);
        finish();
    }

    @Override
    protected void handleClick(View view) {
        switch (view.getId()){
            case R.id.submit_btn:
                // With images, uploadImages shows the loading view and sends after the uploads;
                // without images, the text is sent at once.
                if(imagePaths.size() > 0){
                    uploadImages();
                }else{
                    showLoading("正在发送");
                    submitQuestion();
                }
                break;
            case R.id.dialogPhoto_photo_tv:
                photoDialog.dismiss();
                openImageSelector();
                break;
            case R.id.dialogPhoto_camera_tv:
                photoDialog.dismiss();
                takeCameraPhoto();
                break;
            case R.id.layout_image_container:
                onImageClick(view);
                break;
            case R.id.btn_remove:
                onRemoveImageClick(view);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selector returns no data, so the current selection is kept. Only request
        // 4097 is handled, and its result replaces imagePaths.
        if(data == null) return;
        if(requestCode == 4097){
            imagePaths = data.getStringArrayListExtra("select_result");
            if(imagePaths != null){
                refreshImageViews();
            }
        }
    }
}
