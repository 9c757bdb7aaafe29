/*
 * Collects the second consultation step, which is a symptom title, a detailed description and up
 * to six image paths, and hands them to the SubmitListener given to newInstance. Text watchers
 * copy each edit into the symptoms and description fields and toggle the submit button's selected
 * look, while refreshImages rebuilds the image tiles from selectedImages. Images come either from
 * MultiImageSelectorActivity, whose result replaces the list in onActivityResult, or from the
 * host's camera, which feeds addImage. Hint texts are read from an asset JSON on a background
 * handler and are applied in initViews only if that list has already loaded. onPause passes the
 * draft to the listener with submit false, and the submit button passes it with true, but only
 * after validation.
 */
package com.pribelio.usereasyhin.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.common.view.RoundedImageView;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ConsultActivity;
import com.pribelio.usereasyhin.activity.ImageBrowseActivity;
import com.pribelio.usereasyhin.entity.ConsultSymptoms;
import com.pribelio.usereasyhin.ui.dialog.PhotoDialog;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.PermissionUtil;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.multi_image_selector.MultiImageSelectorActivity;
import com.wefika.flowlayout.FlowLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ConsultStep2Fragment extends UserBaseFragment {
    private Button submitButton;
    private FlowLayout imageFlow;
    private EditText symptomsInput;
    private EditText descriptionInput;

    private PhotoDialog photoDialog;
    private SubmitListener listener;
    private ConsultActivity consultActivity;

    /**
     * Request code passed to startActivityForResult for the image picker and compared in
     * onActivityResult, so results from other requests are ignored.
     */
    private final int requestCode = 4097;
    /**
     * Holds absolute file paths in tile order. The capacity of 6 matches the tile limit in
     * refreshImages and the picker's max_select_count, and the picker result replaces the whole
     * list.
     */
    private ArrayList<String> selectedImages = new ArrayList<>(6);
    private List<ConsultSymptoms> symptomsList;

    private String symptoms = "";
    private String description = "";

    /**
     * The listener is set on the instance, not stored in arguments, so it is present only when the
     * fragment is built through this method.
     */
    public static ConsultStep2Fragment newInstance(SubmitListener listener) {
        ConsultStep2Fragment fragment = new ConsultStep2Fragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cast to ConsultActivity, and layoutRoot, subDepartment, beenHospital and the
        // camera action are all read from it.
        consultActivity = (ConsultActivity) getActivity();
        // Loading runs off the main thread, and symptomsList stays null until it finishes;
        // initViews sets no hints while it is null.
        ThreadUtils.runOnAsyncHandler(new Runnable() {
            @Override
            public void run() {
                loadSymptoms();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A non-null detachContentView means the content was built earlier, so views, watchers and
        // listeners are not created a second time.
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_consult_step2, null);
            wrapWithStateLayout(view);
            initViews(view);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(View view) {
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        final TextView textCount = (TextView) view.findViewById(R.id.text_count);

        symptomsInput = (EditText) view.findViewById(R.id.edit_symptoms);
        symptomsInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                symptoms = s.toString();
                updateSubmitState();
            }
        });
        consultActivity.layoutRoot.addIgnoreView(symptomsInput);

        descriptionInput = (EditText) view.findViewById(R.id.edit_description);
        consultActivity.layoutRoot.addIgnoreView(descriptionInput);
        descriptionInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                description = s.toString();
                // Counter shows the current length over 500, e.g. 37 typed characters give
                // "37/500".
                textCount.setText(s.length() + "/500");
                updateSubmitState();
            }
        });

        // init hint text
        if (symptomsList != null) {
            // The first entry whose departmentName equals the host's sub-department name supplies
            // both hints; with no match the layout's own hints remain.
            for (ConsultSymptoms s : symptomsList) {
                if (s.departmentName.equals(consultActivity.subDepartment.getName())) {
                    symptomsInput.setHint(s.symptoms);
                    descriptionInput.setHint(s.description);
                    break;
                }
            }
        }

        imageFlow = (FlowLayout) view.findViewById(R.id.flow_image);
        refreshImages();
    }

    private void loadSymptoms() {
        InputStream in = null;

        try {
            in = app.getAssets().open("consult_symptoms.json");
            // The buffer is sized from available() and filled by a single read, whose count is
            // only checked for -1 and logged; the bytes are decoded with the platform default
            // charset.
            byte[] buffer = new byte[in.available()];
            int size = in.read(buffer);
            if (size == -1) {
                LogUtils.e("读取症状失败");
            }
            in.close();
            String json = new String(buffer);
            symptomsList = JsonUtils.fromJsonList(json, ConsultSymptoms.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUploadTip();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause reports the current draft with submit false, so the host receives this step's
        // data even when the user leaves without submitting.
        if (listener != null) {
            listener.onSubmit(symptoms, description, selectedImages, false);
        }
    }

    private void updateUploadTip() {
        if (getView() != null) {
            TextView text = (TextView) getView().findViewById(R.id.text_upload_photo_tip);
            // beenHospital 1 gets the longer tip. The value is read again on every resume.
            String tipString = consultActivity.beenHospital == 1 ?
                    "请上传<font color='#FC7662'>病例、检查/化验单，疾病位置</font>可以拍照上传" :
                    "可以将<font color='#FC7662'>疾病位置</font>拍照上传";
            text.setText(Html.fromHtml(tipString));
        }
    }

    /**
     * Builds one tile per selected path plus a trailing add tile tagged with the empty string
     * while fewer than six paths exist; e.g. three paths give four tiles, six paths give six.
     */
    private void refreshImages() {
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

    private void addImageView(String path) {
        View view = View.inflate(getContext(), R.layout.item_consult_image, null);
        view.setOnClickListener(this);
        // The tag carries the path; onImageClick and onRemoveImage read it to tell the add tile
        // from a photo tile.
        view.setTag(path);
        // -2 is WRAP_CONTENT for both width and height.
        imageFlow.addView(view, new FlowLayout.LayoutParams(-2, -2));
        // remove
        View remove = view.findViewById(R.id.btn_remove);
        remove.setOnClickListener(this);
        if (EHUtils.isNotEmpty(path)) {
            RoundedImageView image = (RoundedImageView) view.findViewById(R.id.image);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBorderColor(getColor2(R.color.black_opacity_10));
            image.setBorderWidth(1f);
            image.setCornerRadius(5f);
            ImageLoader.loadAdImage(image, path);
        } else {
            // The add tile has no remove button.
            remove.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        // The dialog's photo and camera rows reach this handler because showPhotoDialog registers
        // the fragment as both of their listeners.
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.dialogPhoto_photo_tv:
                photoDialog.dismiss();
                pickImages();
                break;
            case R.id.dialogPhoto_camera_tv:
                photoDialog.dismiss();
                consultActivity.takeCameraPhoto();
                break;

            case R.id.layout_image_container:
                onImageClick(v);
                break;

            case R.id.btn_remove:
                onRemoveImage(v);
                break;
        }
    }

    private void onImageClick(View v) {
        String path = v.getTag().toString();
        if (EHUtils.isNullOrEmpty(path)) { // add image
            showPhotoDialog();
        } else {
            // The browser gets the whole list and starts at the first index equal to the tapped
            // path.
            ImageBrowseActivity.launch(getActivity(), selectedImages, selectedImages.indexOf(path));
        }
    }

    private void onRemoveImage(View v) {
        // The remove button sits inside the tile, so the path is read from its parent's tag;
        // remove drops only the first equal path.
        String path = ((View) v.getParent()).getTag().toString();
        selectedImages.remove(path);
        refreshImages();
    }

    public void showPhotoDialog() {
        // The dialog is created on first use and reused afterwards.
        if (photoDialog == null) {
            photoDialog = new PhotoDialog(getContext());
            photoDialog.setCameraClickListener(this);
            photoDialog.setPhotoClickListener(this);
        }
        photoDialog.show();
    }

    private void pickImages() {
        // The picker is started only when requestPermission returns true.
        if (PermissionUtil.requestPermission(consultActivity, Manifest.permission.READ_EXTERNAL_STORAGE, 90003)) {
            Intent intent = new Intent(consultActivity, MultiImageSelectorActivity.class);
            // 是否显示调用相机拍照
            intent.putExtra("show_camera", false);
            // 最大图片选择数量
            intent.putExtra("max_select_count", 6);
            // 设置模式
            intent.putExtra("select_count_mode", 1);
            // 默认选择
            if (selectedImages != null && selectedImages.size() > 0) {
                // Passing the current list pre-checks those paths, so select_result comes back as
                // the complete new selection.
                intent.putExtra("default_list", selectedImages);
            }
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Camera photos arrive here; the path is stored even without a view, and the refreshImages
     * call in initViews shows it once the view exists.
     */
    public void addImage(File file) {
        selectedImages.add(file.getAbsolutePath());
        if (getView() != null) {
            refreshImages();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (this.requestCode == requestCode) {
                // 获取选择器返回的数据
                selectedImages = data.getStringArrayListExtra("select_result");
                refreshImages();
            }
        }
    }

    private void submit() {
        // Checks run in order and stop at the first failure with a toast; e.g. a two-character
        // symptom with a nine-character description passes the symptom checks and fails the
        // ten-character description check. With a null listener a valid form does nothing.
        if (EHUtils.isNullOrEmpty(symptoms)) {
            ToastUtils.showToast("请填写疾病名称或主要症状");
        } else if (symptoms.length() < 2) {
            ToastUtils.showToast("症状的描述不能少于2个字");
        } else if (EHUtils.isNullOrEmpty(description)) {
            ToastUtils.showToast("请填写症状的详细描述");
        } else if (description.length() < 10) {
            ToastUtils.showToast("症状的详细描述不能少于10个字");
        } else if (listener != null) {
            listener.onSubmit(symptoms, description, selectedImages, true);
        }
    }

    private void updateSubmitState() {
        // Uses the same thresholds as submit, so the selected look shows whether the text would
        // pass validation.
        if (symptoms.length() >= 2 && description.length() >= 10) {
            submitButton.setSelected(true);
        } else {
            submitButton.setSelected(false);
        }
    }

    public interface SubmitListener {
        /**
         * submit is false for the draft report from onPause and true for a validated submit.
         */
        void onSubmit(String symptoms, String description, List<String> images, boolean submit);
    }
}
