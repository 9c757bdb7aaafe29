/*
 * Screen for writing a health question with up to 6 attached images, which returns the result to
 * the caller as a MixMsg. The text and image paths are saved to SharedPreferences as a draft on
 * back press, restored on create, and cleared on submit. Images are shown as tiles in a
 * FlowLayout, each tagged with its path. An empty-tagged add tile opens a dialog that leads either
 * to a multi-image selector or to the camera, and both paths update selectedImages and rebuild the
 * tiles.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.net.NetUtils;
import com.pribelio.common.view.RoundedImageView;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.MixMsg;
import com.pribelio.usereasyhin.ui.dialog.PhotoDialog;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.PermissionUtil;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.view.multi_image_selector.MultiImageSelectorActivity;
import com.wefika.flowlayout.FlowLayout;

import java.io.File;
import java.util.ArrayList;

public class HealthAskQuestionActivity extends BaseActivity {
    private EditText contentEt;
    private TextView countText;
    private FlowLayout imageFlow;

    private TextView submitBtn;

    private PhotoDialog photoDialog;
    /**
     * Paths of the attached images in display order; the initial capacity of 6 matches the
     * selector limit, and the selector result replaces the list as a whole.
     */
    private ArrayList<String> selectedImages;

    /**
     * Started for a result: a successful submit returns RESULT_OK with a "msg" extra to this
     * requestCode.
     */
    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, HealthAskQuestionActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_question);
        setSwipeBackEnable(false);

        // Listeners are attached before initData, so restoring draft text fires the watcher, which
        // enables submit and updates the counter.
        initViews();
        setupListeners();
        initData();
    }

    @Override
    protected void initTitleBar(ImageView leftBtn, TextView titleText, Button rightBtn, ImageView rightIcon) {
        super.initTitleBar(leftBtn, titleText, rightBtn, rightIcon);
        leftBtn.setVisibility(View.VISIBLE);
        titleText.setText("提问");
    }

    private void initViews() {
        contentEt = (EditText) findViewById(R.id.edit_text_content);
        countText = (TextView) findViewById(R.id.text_count);
        imageFlow = (FlowLayout) findViewById(R.id.flow_image);

        submitBtn = (TextView) findViewById(R.id.submit_btn);
    }

    private void setupListeners() {
        contentEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Submit is enabled only while there is text; the counter shows the length against
                // 400, but this watcher does not cut the text.
                submitBtn.setEnabled(editable.length() > 0);
                countText.setText("( " + editable.length() + " / 400 )");
            }
        });
        submitBtn.setOnClickListener(this);
    }

    private void initData() {
        selectedImages = new ArrayList<>(6);

        restoreDraft();
        refreshImageViews();
    }

    private void restoreDraft() {
        // These two keys are written by onBackPressed and removed by submitQuestion.
        String content = SharePreferenceUtil.getString(this, "ask_health_question_content_key");
        if (!TextUtils.isEmpty(content)) {
            contentEt.setText(content);
            contentEt.setSelection(content.length());
        }

        String picResult = SharePreferenceUtil.getString(this, "ask_health_question_pic_key");
        if (!TextUtils.isEmpty(picResult)) {
            // Paths are stored as one comma-separated string, so they are split back on commas in
            // their saved order.
            String[] picList = picResult.split(",");
            for (int i = 0; i < picList.length; i++)
                selectedImages.add(picList[i]);
        }
    }


    /**
     * The dialog is created once and reused; its camera and photo options both come back through
     * handleClick by view id.
     */
    public void showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = new PhotoDialog(this);
            photoDialog.setCameraClickListener(this);
            photoDialog.setPhotoClickListener(this);
        }
        photoDialog.show();
    }
    /**
     * 开启多选照片页面
     */
    private void openImageSelector(){
        // Proceeds only when requestPermission returns true, and 90003 is the request code passed
        // for the permission request.
        if(PermissionUtil.requestPermission(this, "android.permission.READ_EXTERNAL_STORAGE", 90003)){
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera",false);//是否显示拍照
            intent.putExtra("max_select_count",6);//最大可选张数
            intent.putExtra("select_count_mode",1);//单选or多选
            if(selectedImages!=null&&selectedImages.size()>0) {//默认选中
                intent.putExtra("default_list", selectedImages);//默认选择
            }
            // 4097 is the request code onActivityResult matches to take "select_result".
            startActivityForResult(intent, 4097);//选择结果

        }
    }
    /**
     * Rebuilds every tile from selectedImages; for example, 4 paths give 4 image tiles plus a
     * trailing add tile, while 6 paths give no add tile.
     */
    private void refreshImageViews() {
        if (imageFlow != null) {
            imageFlow.removeAllViews();
            for (String path : selectedImages) {
                addImageView(path);
            }
            if (selectedImages.size() < 6) {
                addImageView("");
            }
        }
    }

    private void addImageView(String imageUrl) {
        View contentView = View.inflate(this, R.layout.item_consult_image, null);
        contentView.setOnClickListener(this);
        // The tag holds the image path. An empty tag marks the add tile for onImageClick, and
        // onRemoveClick reads the path back from it.
        contentView.setTag(imageUrl);

        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                FlowLayout.LayoutParams.WRAP_CONTENT);
        imageFlow.addView(contentView, params);

        View removeBtn = contentView.findViewById(R.id.btn_remove);
        removeBtn.setOnClickListener(this);

        // An empty path makes the add tile: its remove button is hidden and no image is loaded.
        if (EHUtils.isNotEmpty(imageUrl)) {
            RoundedImageView imageView = (RoundedImageView) contentView.findViewById(R.id.image);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setCornerRadius(5.0f);
            ImageLoader.loadAdImage(imageView, imageUrl);
        }else{
            removeBtn.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResult(File file, int type) {
        // Only type 10102 results are taken as a captured photo.
        if (type == 10102) {
            onPhotoTaken(file);
        }
    }

    private void onPhotoTaken(File file) {
        // No count check is made here; in this file the photo dialog opens only from the add tile,
        // which is absent once 6 images are attached.
        selectedImages.add(file.getAbsolutePath());
        refreshImageViews();
    }

    private void submitQuestion() {
        try {
            // The network check comes first, so without a connection the draft and the screen are
            // left as they are.
            if (!NetUtils.checkNetWork(this)) {
                ToastUtils.showToast("网络连接异常，请检查网络设置");
                return;
            }

            // The text is sent untrimmed, together with the current image path list.
            MixMsg msg = new MixMsg(1, contentEt.getText().toString(), selectedImages);
            // Clearing both draft keys makes the next opening start empty.
            SharePreferenceUtil.remove(this, "ask_health_question_content_key");
            SharePreferenceUtil.remove(this, "ask_health_question_pic_key");
            Intent intent = new Intent();
            intent.putExtra("msg", msg);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onImageClick(View v) {
        // An empty tag marks the add tile.
        String tag = v.getTag().toString();
        if (EHUtils.isNullOrEmpty(tag)) {
            showPhotoDialog();
        } else {
            // The viewer opens at the first position whose path equals the tag, so duplicate paths
            // open at their first occurrence.
            ImageBrowseActivity.launch(this, selectedImages, selectedImages.indexOf(tag));
        }
    }

    private void onRemoveClick(View v) {
        // The remove button's parent is the tile root that carries the path tag; List.remove drops
        // the first equal path.
        View root = (View) v.getParent();
        String tag = root.getTag().toString();
        selectedImages.remove(tag);
        refreshImageViews();
    }

    /**
     * Loading is hidden for every code; 0x3E closes the screen, 0x3D shows a send-failure toast,
     * and other codes do nothing more.
     */
    public void onEventMainThread(Integer statusCode) {
        hideLoading();
        if (statusCode == 0x3E) {
            finish();
        } else if (statusCode == 0x3D) {
            ToastUtils.showToast("发送失败");
        }
    }

    @Override
    public void onBackPressed() {
        if (contentEt != null) {
            // The draft text is saved trimmed, and the image list is joined into the single string
            // that restoreDraft splits on commas.
            SharePreferenceUtil.putString(this, "ask_health_question_content_key", contentEt.getText().toString().trim());
        }
        SharePreferenceUtil.putString(this, "ask_health_question_pic_key", ValidationUtils.joinList(selectedImages));
        // The activity finishes directly here instead of calling super.onBackPressed().
        finish();
    }

    @Override
    protected void handleClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                submitQuestion();
                break;
            case R.id.dialogPhoto_photo_tv:
                photoDialog.dismiss();
                openImageSelector();
                break;
            case R.id.dialogPhoto_camera_tv:
                photoDialog.dismiss();
                takeCameraPhoto();
                break;
            // Image and add tiles report clicks with this id.
            case R.id.layout_image_container:
                onImageClick(v);
                break;
            case R.id.btn_remove:
                onRemoveClick(v);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a cancelled picker, changes nothing.
        if(data==null){
            return;
        }
        switch (requestCode){
            case 4097://照片获取
                // The selector's list replaces selectedImages instead of being appended to it.
                selectedImages = data.getStringArrayListExtra("select_result");
                if (selectedImages != null) {
                    refreshImageViews();
                }
                break;
        }
    }
}
