/*
 * Renders one care period's home page: disease tabs and labels, nutrition, recommended doctors,
 * and doctors recently consulted. The view is built once; then the cached response for this period
 * is bound if there is one, and a fresh request follows. onResume() takes the patient and the
 * recent doctors from the parent HomeFragment, and the page request is sent only once the patient
 * is known. Cached and fresh responses both go through parseResponse(), which fills the data
 * fields, binds every section, reorders the sections by the indices the server sends, and shows
 * the content. The checked radio button chooses which disease tab fills the shared description,
 * solution, doctor and image views, and the click handlers read that same state.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.pribelio.common.entity.Doctor;
import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.common.view.StateLayout;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.event.TabSwitchEvent;
import com.pribelio.usereasyhin.event.PageSwitchEvent;
import com.pribelio.usereasyhin.activity.DiseaseDetailsActivity;
import com.pribelio.usereasyhin.activity.DoctorProfileActivity;
import com.pribelio.usereasyhin.activity.ImageBrowseActivity;
import com.pribelio.usereasyhin.activity.MyDoctorActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.entity.Disease;
import com.pribelio.usereasyhin.entity.Nutrition;
import com.pribelio.usereasyhin.entity.PatientPeriod;
import com.pribelio.usereasyhin.entity.Recipe;
import com.pribelio.usereasyhin.entity.RecommendDoctor;
import com.pribelio.usereasyhin.manager.BabyManager;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.SerializableFileCache;
import com.pribelio.usereasyhin.utils.PathTracker;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.wefika.flowlayout.FlowLayout;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 病历阶段患者主页
 */
public class PeriodPageFragment extends VolleyFragment {
    /**
     *  首页阶段
     */
    private PatientPeriod.Period period;
    /**
     *  阶段患者
     */
    private PatientPeriod.Patient patient;
    /**
     *  标签
     */
    private List<Disease.Label> diseaseLabels;

    /**
     * The three radio buttons map by position to diseaseTabs entries 0, 1 and 2. bindDiseaseTab()
     * and onViewClick() turn the checked id back into a tab index.
     */
    private RadioGroup diseaseGroup;
    private RadioButton diseaseRadio1;
    private RadioButton diseaseRadio2;
    private RadioButton diseaseRadio3;
    /**
     * Filled from the selected disease tab by bindDiseaseTab().
     */
    private TextView descriptionText;
    private TextView solutionText;
    private TextView doctorInfoText;
    /**
     * Each solution image stores its Disease.SolutionImage as the R.id.position tag. onViewClick()
     * reads that tag to open the full-size sourceUrl.
     */
    private ImageView solutionImage1;
    private ImageView solutionImage2;
    private ImageView solutionImage3;
    private ImageView solutionImage4;

    /**
     *  疾病管理
     */
    private Disease diseaseData;
    /**
     *  疾病
     */
    private List<Disease.Tab> diseaseTabs;

    /**
     * The backgrounds of three of these text views are made partly transparent in initViews();
     * bindNutrition() fills their text.
     */
    private TextView nutritionImgText;
    private ImageView nutritionMealImage;
    private TextView nutritionSkillText;
    private TextView nutritionText;
    /**
     *  营养
     */
    private Nutrition nutritionData;
    /**
     *  推荐医生
     */
    private RecommendDoctor recommendDoctorData;
    /**
     *  最近咨询的医生数据
     */
    private List<Doctor> latelyDoctors;
    /**
     *  推荐医生集合
     */
    private List<Doctor> recommendDoctors;

    /**
     * Stores the selected tab's doctorUin as the R.id.position tag; the doctor-name click parses
     * it back to an int.
     */
    private ImageView doctorAvatar;

    /**
     * Rebuilt from diseaseLabels on each bind, one Button per label.
     */
    private FlowLayout diseaseLayout;

    /**
     * latelyDoctorLayout already holds its item views from the layout. bindLatelyDoctors() fills
     * its first children but does not create any. The container shows or hides the whole section.
     */
    private ViewGroup latelyDoctorContainer;
    private ViewGroup latelyDoctorLayout;
    /**
     * recommendDoctorLayout gets one inflated item per doctor and is cleared before each bind.
     */
    private ViewGroup recommendDoctorContainer;
    private ViewGroup recommendDoctorLayout;
    /**
     * bindNutrition() only switches these layouts to VISIBLE; it has no branch that hides them
     * again.
     */
    private ViewGroup nutritionLayout;
    private ViewGroup imgLayout;
    private ViewGroup keypointLayout;
    private ViewGroup skillLayout;

    /**
     * parentContainer holds the page sections. applyViewOrder() moves needFocusContainer,
     * nutritionLayout and recommendDoctorContainer to new child positions inside it.
     */
    private ViewGroup parentContainer;
    private ViewGroup needFocusContainer;

    private TextView latelyDoctorTips;
    /**
     * showNetworkError() changes its top margin before the error state is shown.
     */
    private StateLayout stateLayout;

    /**
     * The period is kept in a field, not in the arguments. It survives recreation only through the
     * bundle written in onSaveInstanceState().
     */
    public static Fragment newInstance(PatientPeriod.Period period) {
        PeriodPageFragment fragment = new PeriodPageFragment();
        // The period must be non-null: initViews(), sendPageRequest() and getCacheKey() read its
        // fields without a check.
        fragment.period = period;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With retention off, the fragment is rebuilt along with its activity, so every field is
        // null again except period, which is read back from the saved bundle.
        setRetainInstance(false);
        if (savedInstanceState != null) {
            // This restores the period that onSaveInstanceState() saved, because newInstance does not put it in the
            // arguments.
            period = savedInstanceState.getParcelable("period");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are built and data is loaded only when detachContentView() returns null. Later calls
        // reuse the existing view and do not reload.
        if (detachContentView() == null) {
            // The inflated root and its StateLayout go to setViews(); the view returned at the end
            // comes from super.onCreateView().
            View rootView = inflater.inflate(R.layout.fragment_period_page, container, false);
            stateLayout = (StateLayout) rootView.findViewById(R.id.layout_state);
            setViews(rootView, stateLayout);
            // initViews() must run before loadPage(), because the cache callback can bind into the
            // views that initViews() looks up.
            initViews(rootView);
            loadPage();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Each value is pulled from the parent once, on the first call where the field is still null.
     * getParentFragment() must return a HomeFragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Once the parent has returned a list, even an empty one, it is not fetched again. A null
        // result leaves the field null, so the next onResume() asks again.
        if (latelyDoctors == null) {
            latelyDoctors = ((HomeFragment)getParentFragment()).getConsultDoctors();
            bindLatelyDoctors();
        }
        // If the parent returns null, patient stays null, requestPatientPage() does nothing, and
        // the next onResume() tries again.
        if (patient == null) {
            patient = ((HomeFragment) getParentFragment()).getCurrentPatient();
            requestPatientPage();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key "period" must match the key read in onCreate().
        outState.putParcelable("period", period);
        super.onSaveInstanceState(outState);
    }

    private void initViews(View rootView) {
        // The listener is a field initialised at construction, so it already exists when it is
        // attached here.
        diseaseGroup = (RadioGroup) rootView.findViewById(R.id.group_disease);
        diseaseGroup.setOnCheckedChangeListener(checkedChangeListener);
        diseaseRadio1 = (RadioButton) rootView.findViewById(R.id.rb_disease_1);
        // The radio click listeners only record tracking. Switching tabs happens through the
        // group's checked-change listener.
        diseaseRadio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().trackProductClickFlag(PeriodPageFragment.class.getSimpleName(), "rb_disease_1", true);
            }
        });
        diseaseRadio2 = (RadioButton) rootView.findViewById(R.id.rb_disease_2);
        diseaseRadio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().trackProductClickFlag(PeriodPageFragment.class.getSimpleName(), "rb_disease_2", true);
            }
        });
        diseaseRadio3 = (RadioButton) rootView.findViewById(R.id.rb_disease_3);
        diseaseRadio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().trackProductClickFlag(PeriodPageFragment.class.getSimpleName(), "rb_disease_3", true);
            }
        });

        descriptionText = (TextView) rootView.findViewById(R.id.text_description);
        solutionText = (TextView) rootView.findViewById(R.id.text_solution);
        doctorInfoText = (TextView) rootView.findViewById(R.id.text_doctor_info);

        nutritionImgText = (TextView) rootView.findViewById(R.id.text_img_nutrition);
        // mutate() gives this view its own drawable state, so the alpha change (160 of 255) does
        // not reach other views that share the same background resource.
        nutritionImgText.getBackground().mutate().setAlpha(160);
        nutritionText = (TextView) rootView.findViewById(R.id.text_nutrition);
        nutritionText.getBackground().mutate().setAlpha(126);
        nutritionSkillText = (TextView) rootView.findViewById(R.id.text_nutrition1);
        nutritionSkillText.getBackground().mutate().setAlpha(126);

        rootView.findViewById(R.id.text_nutrition_meal_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three events are posted in this order: a page switch, a tab switch, and then the
                // bare Integer 31.
                EventBus.getDefault().post(new PageSwitchEvent(1));
                EventBus.getDefault().post(new TabSwitchEvent(3));
                EventBus.getDefault().post(31);
                EventTracker.getInstance().trackProductClickFlag(PeriodPageFragment.class.getSimpleName(), "text_nutrition_meal_tips", true);
            }
        });

        nutritionMealImage = (ImageView) rootView.findViewById(R.id.img_nutrition_meal);
        nutritionMealImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When UiUtils.isFastClick() returns true the tap is dropped entirely, tracking
                // included.
                if (!UiUtils.isFastClick()) {
                    if (nutritionData != null) {
                        // 跳转到健康菜谱网页
                        if (nutritionData.getRecipe() != null && !TextUtils.isEmpty(nutritionData.getRecipe().getUrl())) {
                            WebViewActivity.start(getActivity(), "食谱", nutritionData.getRecipe().getUrl());
                        }
                    }
                    EventTracker.getInstance().trackProductClickFlag(PeriodPageFragment.class.getSimpleName(), "img_nutrition_meal", true);
                }
            }
        });

        solutionImage1 = (ImageView) rootView.findViewById(R.id.img_1);
        // The solution images, text_disease, layout_doctor_name, layout_current_disease and
        // text_recommend_doctor register this fragment as their listener. onViewClick() handles
        // them by id.
        solutionImage1.setOnClickListener(this);
        solutionImage2 = (ImageView) rootView.findViewById(R.id.img_2);
        solutionImage2.setOnClickListener(this);
        solutionImage3 = (ImageView) rootView.findViewById(R.id.img_3);
        solutionImage3.setOnClickListener(this);
        solutionImage4 = (ImageView) rootView.findViewById(R.id.img_4);
        solutionImage4.setOnClickListener(this);

        diseaseLayout = (FlowLayout) rootView.findViewById(R.id.layout_disease);

        rootView.findViewById(R.id.text_disease).setOnClickListener(this);

        doctorAvatar = (ImageView) rootView.findViewById(R.id.img_doctor_avatar);

        rootView.findViewById(R.id.layout_doctor_name).setOnClickListener(this);
        rootView.findViewById(R.id.layout_current_disease).setOnClickListener(this);

        ((TextView) rootView.findViewById(R.id.text_period_description)).setText(period.periodName + " " + period.periodDescription);

        latelyDoctorLayout = (ViewGroup) rootView.findViewById(R.id.layout_lately_doctor);
        latelyDoctorContainer = (ViewGroup) rootView.findViewById(R.id.layout_lately_doctor_container);
        nutritionLayout = (ViewGroup) rootView.findViewById(R.id.rl_nutrition);
        keypointLayout = (ViewGroup) rootView.findViewById(R.id.rl_text_keypoint);
        skillLayout = (ViewGroup) rootView.findViewById(R.id.rl_text_skill);
        imgLayout = (ViewGroup) rootView.findViewById(R.id.rl_img);

        latelyDoctorTips = (TextView) rootView.findViewById(R.id.text_lately_doctor_tips);
        latelyDoctorTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent's recommendedDoctors flag is read when the tap happens, not when the
                // view is bound.
                if (((HomeFragment)getParentFragment()).recommendedDoctors) {
                    EventBus.getDefault().post(new PageSwitchEvent(2, 4));
                } else {
                    MyDoctorActivity.start(getActivity());
                }
                EventTracker.getInstance().trackProductClickFlag(PeriodPageFragment.class.getSimpleName(), "text_lately_doctor_tips", true);
            }
        });
        recommendDoctorLayout = (ViewGroup) rootView.findViewById(R.id.layout_recommend_doctor);
        recommendDoctorContainer = (ViewGroup) rootView.findViewById(R.id.layout_recommend_doctor_container);

        rootView.findViewById(R.id.text_recommend_doctor).setOnClickListener(this);

        parentContainer = (ViewGroup) rootView.findViewById(R.id.parent_container_view);
        // needFocusContainer is the disease section. refreshViews() shows or hides it, and
        // applyViewOrder() moves it.
        needFocusContainer = (ViewGroup) rootView.findViewById(R.id.layout_need_focus_matter_container);
    }

    private void loadPage() {
        // Delegates straight to fetchPageData().
        fetchPageData();
    }

    private void fetchPageData() {
        // The key includes the period id, so each period page has its own cached response. If a
        // cached response exists it is bound first; if not, the loading state is shown. A cached
        // string that fails to parse is printed and ignored.
        SerializableFileCache.loadObjectAsync(getCacheKey(), new SerializableFileCache.LoadCallback<String>() {
            @Override
            public void onResult(String savedResponse) {
                if (savedResponse != null) {
                    try {
                        JSONObject resultObj = new JSONObject(savedResponse);
                        parseResponse(resultObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showLoading();
                }
                // The network request runs whether or not the cache hit, so fresh data replaces
                // the cached binding through the same parseResponse() path.
                requestPatientPage();
            }
        });
    }

    /**
     * This is reached from the cache callback, from onResume() and from retry. It does nothing until onResume()
     * has set patient, so whichever of those runs after patient is set sends the request.
     */
    private void requestPatientPage() {
        // A null patient means onResume() has not supplied one yet, so nothing is sent.
        if (patient != null) {
            sendPageRequest();
        }
    }

    private void sendPageRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("release_num", Tools.getAppVersion());
        params.put("system_type", "android");
        // The version, system type and period id are sent on every request.
        params.put("period_id", "" + period.periodId);
        // Baby age is sent only when the patient is in this page's period, has type 1 and is known
        // to BabyManager. Otherwise the request carries only the version, system type and
        // period id.
        if (patient.periodName.equals(period.periodName) && patient.type == 1 && BabyManager.getBabyById(patient.id) != null){
            params.put("baby_week", "" + patient.babyWeeks);
            params.put("baby_day", "" + patient.babyDays);
        }
        // The parameters come from a HashMap, so their order in the query string is not fixed.
        String url = ApiUrls.homepageInfoUrl + '?' + HttpUtils.joinParams(params);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body and a non-zero err_code are both turned into exceptions, so one
                // catch block handles every parse failure. Nothing is parsed while getActivity() returns
                // null.
                try {
                    // A null activity means the fragment is detached. The response is then dropped
                    // without an exception, so no error state is shown either.
                    if (getActivity() != null) {
                        if (TextUtils.isEmpty(response)) {
                            throw new NullPointerException("result is empty");
                        }
                        JSONObject jsonObject = new JSONObject(response);
                        // If "result" is missing, optJSONObject returns null and the next line
                        // throws. The catch below handles that like any other failure.
                        JSONObject resultObject = jsonObject.optJSONObject("result");
                        int errCode = resultObject.optInt("err_code");
                        if (errCode == 0) {
                            // Only err_code 0 is cached. The cache stores the "result" object,
                            // which is exactly what fetchPageData() hands to parseResponse().
                            SerializableFileCache.saveObjectAsync(getCacheKey(), resultObject.toString(), null);
                            parseResponse(resultObject);
                        } else {
                            throw new Exception("error_code:" + errCode);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The error state replaces the page only when no disease tabs or labels are
                    // bound. Content bound earlier from the cache or a prior response stays on
                    // screen.
                    if (diseaseLabels == null && diseaseTabs == null) {
                        if (NetWorkUtil.IsNetWorkEnable(getActivity())) {
                            showNetworkError();
                        } else {
                            showNetworkError();
                        }
                    }
                }
            }
        };
        // Transport errors show a toast, and the error state replaces the page only when nothing
        // has been bound yet.
        ApiRequest request = new ApiRequest(Request.Method.GET, url, listener, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errorCode) {
                // The toast appears on every transport error, even when the existing content
                // stays.
                ToastUtils.showToast("网络异常");
                if (diseaseLabels == null && diseaseTabs == null) {
                    showNetworkError();
                }
            }
        });
        addRequest(request);
    }

    private void refreshViews() {
        // Disease labels and tabs are bound only when disease data exists, and the disease section
        // is hidden otherwise. Recommended doctors and nutrition are bound in every case and
        // handle their own empty data.
        if (diseaseData != null){
            bindDiseaseLabels();
            bindDiseaseTabs();
            needFocusContainer.setVisibility(View.VISIBLE);
        }else{
            needFocusContainer.setVisibility(View.GONE);
        }
        bindRecommendDoctors();
        bindNutrition();
    }

    private void bindNutrition() {
        // With null nutrition data, all nutrition views keep their current state.
        if (nutritionData != null) {
            // 营养
            if (nutritionData.getRecipe() != null || EHUtils.isNotEmpty(nutritionData.getSkill()) || EHUtils.isNotEmpty(nutritionData.getKeypoint())) {
                nutritionLayout.setVisibility(View.VISIBLE);
            }
            if (EHUtils.isNotEmpty(nutritionData.getKeypoint())) {
                keypointLayout.setVisibility(View.VISIBLE);
                nutritionText.setText(nutritionData.getKeypoint());
            }
            if (EHUtils.isNotEmpty(nutritionData.getSkill())) {
                skillLayout.setVisibility(View.VISIBLE);
                nutritionSkillText.setText(nutritionData.getSkill());
            }
            final Recipe recipe = nutritionData.getRecipe();
            if (recipe != null && !TextUtils.isEmpty(recipe.getTitle()) && !TextUtils.isEmpty(recipe.getImg())) {
                nutritionImgText.setText(recipe.getTitle());
                imgLayout.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithListener(nutritionMealImage, recipe.getImg(), R.mipmap.ic_mom, new ImageLoader.EmptyLoadListener() {
                    @Override
                    public boolean onResourceReady(GlideDrawable drawable, String model, Target<GlideDrawable> target, boolean fromCache, boolean firstResource) {
                        // scale the image height to the view width, keeping the aspect ratio
                        int height = (int) (((float) nutritionMealImage.getWidth() / drawable.getIntrinsicWidth()) * drawable.getIntrinsicHeight());
                        // Example: the view is 600 px wide and the drawable is 300x200, so the
                        // height is 600/300*200 = 400. Before layout the width is 0, the height
                        // comes out 0, and the params are left as they were. The new params carry
                        // only width and height.
                        if (height != 0) {
                            nutritionMealImage.setLayoutParams(new RelativeLayout.LayoutParams(nutritionMealImage.getWidth(), height));
                        }
                        // Returning false leaves Glide to put the drawable into the view as usual.
                        return false;
                    }
                });
            }
        }
    }

    private void bindLatelyDoctors() {
        // A null or empty list hides the whole recent-doctors section.
        if (latelyDoctors == null || latelyDoctors.isEmpty()) {
            latelyDoctorContainer.setVisibility(View.GONE);
        } else {
            latelyDoctorContainer.setVisibility(View.VISIBLE);
            // The tip text here and its click action in initViews both follow the same
            // recommendedDoctors flag.
            if (((HomeFragment)getParentFragment()).recommendedDoctors) {
                latelyDoctorTips.setText("我要问医生");
            } else {
                latelyDoctorTips.setText("最近咨询的医生");
            }
            int size = latelyDoctors.size();
            // At most three doctors are shown. Five doctors give 3 and two give 2. Children past
            // initSize keep the visibility they already had, and the layout must hold at least
            // initSize children.
            int initSize = size >= 3 ? 3 : size;
            for (int i = 0; i < initSize; i++) {
                final Doctor doctor = latelyDoctors.get(i);
                View doctorItemInit = latelyDoctorLayout.getChildAt(i);
                // A final copy of the index for the listener; tracking names are 1-based, so index
                // 1 becomes "layout_lately_doctor_2".
                final int position = i;
                doctorItemInit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!UiUtils.isFastClick()) {
                            // Path 1 marks a profile opened from this list; the recommended list
                            // sets 2.
                            PathTracker.setThirdPath(1);
                            EventTracker.getInstance().trackProductClickFlag(PeriodPageFragment.class.getSimpleName(), "layout_lately_doctor_" + (position + 1), true);
                            DoctorProfileActivity.start(getActivity(), doctor.getUin());
                        }
                    }
                });
                doctorItemInit.setVisibility(View.VISIBLE);
                TextView nameTextViewInit = (TextView) doctorItemInit.findViewById(R.id.text_doctor_name);
                TextView gradeTextViewInit = (TextView) doctorItemInit.findViewById(R.id.text_graded);
                TextView departmentTextViewInit = (TextView) doctorItemInit.findViewById(R.id.text_department);
                ImageView avatarViewInit = (ImageView) doctorItemInit.findViewById(R.id.img_lately_doctor_avatar);
                ImageView doctorGradeViewInit = (ImageView) doctorItemInit.findViewById(R.id.img_graded);
                nameTextViewInit.setText(doctor.getName());
                // An empty platform title hides the grade text. Nothing here shows it again.
                if (TextUtils.isEmpty(doctor.getPlatformTitle())) {
                    gradeTextViewInit.setVisibility(View.GONE);
                } else {
                    gradeTextViewInit.setText(doctor.getPlatformTitle());
                }
                bindDoctorGrade(doctor, doctorGradeViewInit);
                departmentTextViewInit.setText(doctor.getDepartment());
                ImageLoader.loadImage(avatarViewInit, doctor.getAvatar());
            }
        }
    }

    private void bindDoctorGrade(Doctor doctor, ImageView doctorGradeView) {
        // Only the value 1 shows the badge; every other value hides it.
        int grade = doctor.getIsStarDoctor();
        if (grade == 1) {
            doctorGradeView.setVisibility(View.VISIBLE);
        } else {
            doctorGradeView.setVisibility(View.GONE);
        }
    }

    private void bindDiseaseTabs() {
        // Null tabs leave the radios as they are. Three or more tabs fill all three radios and
        // ignore the rest. With two or one tab, the unused radios become INVISIBLE and keep their
        // space, and zero tabs hide all three.
        if (diseaseTabs != null) {
            int size = diseaseTabs.size();
            if (size >= 3) {
                Disease.Tab tab1 = diseaseTabs.get(0);
                diseaseRadio1.setVisibility(View.VISIBLE);
                diseaseRadio1.setText(tab1.name);
                Disease.Tab tab2 = diseaseTabs.get(1);
                diseaseRadio2.setVisibility(View.VISIBLE);
                diseaseRadio2.setText(tab2.name);
                Disease.Tab tab3 = diseaseTabs.get(2);
                diseaseRadio3.setVisibility(View.VISIBLE);
                diseaseRadio3.setText(tab3.name);
            } else if (size == 2) {
                Disease.Tab tab = diseaseTabs.get(0);
                diseaseRadio1.setVisibility(View.VISIBLE);
                diseaseRadio1.setText(tab.name);
                tab = diseaseTabs.get(1);
                diseaseRadio2.setVisibility(View.VISIBLE);
                diseaseRadio2.setText(tab.name);
                diseaseRadio3.setVisibility(View.INVISIBLE);
            } else if (size == 1) {
                Disease.Tab tab = diseaseTabs.get(0);
                diseaseRadio1.setVisibility(View.VISIBLE);
                diseaseRadio1.setText(tab.name);
                diseaseRadio2.setVisibility(View.INVISIBLE);
                diseaseRadio3.setVisibility(View.INVISIBLE);
            } else {
                diseaseRadio1.setVisibility(View.INVISIBLE);
                diseaseRadio2.setVisibility(View.INVISIBLE);
                diseaseRadio3.setVisibility(View.INVISIBLE);
            }
            // Every bind checks the first radio, so a refresh resets the selection to the first
            // tab.
            diseaseGroup.check(diseaseRadio1.getId());
            // RadioGroup.check() does not notify when that id is already checked. The listener is
            // called directly so the tab content is always rebound from the new data.
            checkedChangeListener.onCheckedChanged(diseaseGroup, diseaseGroup.getCheckedRadioButtonId());
        }
    }

    /**
     * The listener ignores its arguments; bindDiseaseTab() reads the group's current checked id
     * itself.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            bindDiseaseTab();
        }
    };

    private void bindDiseaseTab() {
        // With no tabs, the description, solution, doctor and image views keep what they last
        // showed.
        if (diseaseTabs != null && !diseaseTabs.isEmpty()) {
            Disease.Tab tab = null;
            int checkId = diseaseGroup.getCheckedRadioButtonId();
            // Any checked id other than the first two radios selects index 2, and that includes
            // the third radio.
            if (checkId == diseaseRadio1.getId()) {
                tab = diseaseTabs.get(0);
            } else if (checkId == diseaseRadio2.getId()) {
                tab = diseaseTabs.get(1);
            } else {
                tab = diseaseTabs.get(2);
            }
            descriptionText.setText(tab.description);
            solutionText.setText(tab.solution);
            // Example: name "A", title "B", department "C" give "A  B • C", with two spaces after
            // the name.
            String doctorInfo = tab.doctorName + "  " + tab.doctorTitle + " • " + tab.doctorDepartment;
            doctorInfoText.setText(doctorInfo);
            // The uin is read back in onViewClick() through toString() and parsed, with -1 as the
            // fallback.
            doctorAvatar.setTag(R.id.position, tab.doctorUin);

            ImageLoader.loadImage(doctorAvatar, tab.doctorAvatar);
            // A null or empty image list hides all four views. One or two images show those and
            // hide the rest (GONE). Three images leave the fourth INVISIBLE so it keeps its space,
            // and four or more show only the first four.
            if (tab.imageList == null || tab.imageList.isEmpty()) {
                solutionImage1.setVisibility(View.GONE);
                solutionImage2.setVisibility(View.GONE);
                solutionImage3.setVisibility(View.GONE);
                solutionImage4.setVisibility(View.GONE);
            } else {
                if (tab.imageList.size() == 1) {
                    Disease.SolutionImage image = tab.imageList.get(0);
                    // The small URL is shown with a placeholder drawable; the tag keeps the whole
                    // image so a tap can open its sourceUrl.
                    solutionImage1.setTag(R.id.position, image);
                    solutionImage1.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(solutionImage1, image.smallUrl, R.drawable.img_airticle_list);

                    solutionImage2.setVisibility(View.GONE);
                    solutionImage3.setVisibility(View.GONE);
                    solutionImage4.setVisibility(View.GONE);
                } else if (tab.imageList.size() == 2) {
                    Disease.SolutionImage image = tab.imageList.get(0);
                    solutionImage1.setTag(R.id.position, image);
                    solutionImage1.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(solutionImage1, image.smallUrl, R.drawable.img_airticle_list);
                    image = tab.imageList.get(1);
                    solutionImage2.setTag(R.id.position, image);
                    solutionImage2.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(solutionImage2, image.smallUrl, R.drawable.img_airticle_list);

                    solutionImage3.setVisibility(View.GONE);
                    solutionImage4.setVisibility(View.GONE);
                } else if (tab.imageList.size() == 3) {
                    Disease.SolutionImage image = tab.imageList.get(0);
                    solutionImage1.setTag(R.id.position, image);
                    solutionImage1.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(solutionImage1, image.smallUrl, R.drawable.img_airticle_list);
                    image = tab.imageList.get(1);
                    solutionImage2.setTag(R.id.position, image);
                    solutionImage2.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(solutionImage2, image.smallUrl, R.drawable.img_airticle_list);
                    image = tab.imageList.get(2);
                    solutionImage3.setTag(R.id.position, image);
                    solutionImage3.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(solutionImage3, image.smallUrl, R.drawable.img_airticle_list);
                    solutionImage4.setVisibility(View.INVISIBLE);
                } else if (tab.imageList.size() >= 4) {
                    Disease.SolutionImage image = tab.imageList.get(0);
                    solutionImage1.setTag(R.id.position, image);
                    solutionImage1.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(solutionImage1, image.smallUrl, R.drawable.img_airticle_list);
                    image = tab.imageList.get(1);
                    solutionImage2.setTag(R.id.position, image);
                    solutionImage2.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(solutionImage2, image.smallUrl, R.drawable.img_airticle_list);
                    image = tab.imageList.get(2);
                    solutionImage3.setTag(R.id.position, image);
                    solutionImage3.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(solutionImage3, image.smallUrl, R.drawable.img_airticle_list);
                    image = tab.imageList.get(3);
                    solutionImage4.setTag(R.id.position, image);
                    solutionImage4.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(solutionImage4, image.smallUrl, R.drawable.img_airticle_list);
                }
            }
        }
    }

    private void bindDiseaseLabels() {
        // removeAllViews() clears the old buttons so a second bind does not add them again. Empty
        // or null labels hide the flow layout.
        if (diseaseLabels != null && !diseaseLabels.isEmpty()) {
            diseaseLayout.setVisibility(View.VISIBLE);
            diseaseLayout.removeAllViews();
            for (final Disease.Label label : diseaseLabels) {
                Button button = new Button(getActivity());
                button.setBackgroundResource(R.drawable.selector_disease_button);
                // Each button has 10 dp horizontal padding and is 30 dp high, with a 10 dp top
                // margin and a 15 dp left margin.
                button.setPadding(DensityUtil.dip2px(10), 0, DensityUtil.dip2px(10), 0);
                button.setSingleLine();
                button.setText(label.name);
                button.setTextSize(14);
                // Type 2 labels are drawn selected with red text and tracked as "highlight_label".
                // Every other type is drawn unselected in dark gray and tracked as "normal_label".
                if (label.type == 2) {
                    button.setSelected(true);
                    button.setTextColor(ContextCompat.getColor(getActivity(), R.color.eh_red));
                } else {
                    button.setSelected(false);
                    button.setTextColor(ContextCompat.getColor(getActivity(), R.color.eh_dark_gray));
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String labelType = label.type == 2 ? "highlight_label" : "normal_label";
                        EventTracker.getInstance().trackProductClickFlag(PeriodPageFragment.class.getSimpleName(), labelType, true);
                        // Opens the details page with the label's url and doctorAvatar.
                        DiseaseDetailsActivity.start(getActivity(), label.url, label.doctorAvatar);
                    }
                });
                FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(30));
                layoutParams.topMargin = DensityUtil.dip2px(10);
                layoutParams.leftMargin = DensityUtil.dip2px(15);
                diseaseLayout.addView(button, layoutParams);
            }
        } else {
            diseaseLayout.setVisibility(View.GONE);
        }
    }

    private void bindRecommendDoctors() {
        // Old items are removed first so that a refresh from cache and then from the network does
        // not duplicate doctors.
        if (recommendDoctorLayout.getChildCount() > 0) {
            recommendDoctorLayout.removeAllViews();
        }
        if (recommendDoctors == null || recommendDoctors.isEmpty()) {
            recommendDoctorContainer.setVisibility(View.GONE);
        } else {
            recommendDoctorContainer.setVisibility(View.VISIBLE);
            // Every recommended doctor gets an item; unlike the recent-doctors list there is no
            // cap.
            for (int i = 0; i < recommendDoctors.size(); i++) {
                final Doctor doctor = recommendDoctors.get(i);
                View view = View.inflate(getActivity(), R.layout.item_period_recommend_doctor, null);
                final int index = i;
                view.findViewById(R.id.layout_period_recommend_doctor).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!UiUtils.isFastClick()) {
                            PathTracker.setThirdPath(2);
                            DoctorProfileActivity.start(getActivity(), doctor.getUin());
                            // The tracking name is 1-based, so the first doctor is tracked as
                            // "名医推荐_1".
                            EventTracker.getInstance().trackProductClickFlag(PeriodPageFragment.class.getSimpleName(), "名医推荐_" + (index + 1), true);
                        }
                    }
                });
                TextView nameTextView = (TextView) view.findViewById(R.id.text_name);
                nameTextView.setText(doctor.getName());

                TextView platformTitleView = (TextView) view.findViewById(R.id.text_platform_title);
                String platformTitleText = doctor.getPlatformTitle();
                // The platform title and the title count as empty when they are blank after
                // trim(). The grade text below uses TextUtils.isEmpty(), so a title made only of
                // spaces still shows there.
                if (platformTitleText != null && platformTitleText.trim().length() > 0) {
                    platformTitleView.setText(doctor.getPlatformTitle());
                    platformTitleView.setVisibility(View.VISIBLE);
                } else {
                    platformTitleView.setVisibility(View.GONE);
                }
                TextView titleTextView = (TextView) view.findViewById(R.id.text_title);
                String title = doctor.getTitle();
                if (title != null && title.trim().length() > 0) {
                    titleTextView.setText(doctor.getTitle());
                    titleTextView.setVisibility(View.VISIBLE);
                } else {
                    titleTextView.setVisibility(View.GONE);
                }
                final TextView descTextView = (TextView) view.findViewById(R.id.text_desc);
                String strDesc = doctor.getSpecialty();
                if (!TextUtils.isEmpty(strDesc)) {
                    descTextView.setText("擅长：" + doctor.getSpecialty());
                    descTextView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the description's space when there is no specialty. The text
                    // is prefixed with "擅长：".
                    descTextView.setVisibility(View.INVISIBLE);
                }

                ImageView avatarView = (ImageView) view.findViewById(R.id.img_avatar);
                ImageLoader.loadImage(avatarView, doctor.getAvatar());

                TextView gradeTextView = (TextView) view.findViewById(R.id.text_graded);
                String strGrade = doctor.getPlatformTitle();
                if (!TextUtils.isEmpty(strGrade)) {
                    gradeTextView.setText(doctor.getPlatformTitle());
                    gradeTextView.setVisibility(View.VISIBLE);
                } else {
                    gradeTextView.setVisibility(View.GONE);
                }

                TextView addressTextView = (TextView) view.findViewById(R.id.text_address);
                addressTextView.setText(doctor.getAddress());
                recommendDoctorLayout.addView(view);
            }
        }
    }

    private void parseResponse(JSONObject resultObj) {
        // optString returns "" for a missing key, and that string goes to JsonUtils.fromJson().
        String recommendString = resultObj.optString("recommend_doctor");
        String nutritionString = resultObj.optString("nutrition");
        String diseaseString = resultObj.optString("disease");
        recommendDoctorData = JsonUtils.fromJson(recommendString, RecommendDoctor.class);
        nutritionData = JsonUtils.fromJson(nutritionString, Nutrition.class);
        diseaseData = JsonUtils.fromJson(diseaseString, Disease.class);
        // The order is: set the data fields, bind the views, reorder the sections, then show the
        // content. Both the cache callback and the network response call this method.
        recommendDoctors = recommendDoctorData.getDoctorList();
        diseaseTabs = diseaseData != null ? diseaseData.getTabList() : null;
        diseaseLabels = diseaseData != null ? diseaseData.getLabelList() : null;
        refreshViews();
        applyViewOrder();
        showContent();
    }


    /**
     * -1 means the server sent no index for that section. These values persist between calls, so a
     * later response without a section keeps that section's previous index.
     */
    private int diseaseIndex = -1;
    private int recommendIndex = -1;
    private int nutritionIndex = -1;

    private void applyViewOrder() {
        if (nutritionData != null) {
            nutritionIndex = nutritionData.getIndex();
        }
        if (diseaseData != null) {
            diseaseIndex = diseaseData.getIndex();
        }
        if (recommendDoctorData != null) {
            recommendIndex = recommendDoctorData.getIndex();
        }

        // 默认从上到下 1 \ 2 \ 3
        if (diseaseIndex == 0 && nutritionIndex == 1 && recommendIndex == 2){
            return;
        }

        // Each section is removed and reinserted at its index plus two, so the first two children
        // of parentContainer stay in front. For example, nutrition index 0 puts nutritionLayout at
        // child position 2. The moves run in the order disease, nutrition, recommend, and a later
        // move can shift an earlier one. Each index plus two must not exceed the child count after
        // the removal.
        if (diseaseIndex != -1) {
            parentContainer.removeView(needFocusContainer);
            parentContainer.addView(needFocusContainer, diseaseIndex + 2);
        }
        if (nutritionIndex != -1) {
            parentContainer.removeView(nutritionLayout);
            parentContainer.addView(nutritionLayout, nutritionIndex + 2);
        }
        if (recommendIndex != -1) {
            parentContainer.removeView(recommendDoctorContainer);
            parentContainer.addView(recommendDoctorContainer, recommendIndex + 2);
        }
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        // The cases cover the ids of the views that initViews() registers with this fragment as
        // their click listener.
        switch (view.getId()) {
            case R.id.text_disease:
                // Posts a page switch and then a tab switch.
                EventBus.getDefault().post(new PageSwitchEvent(1));
                EventBus.getDefault().post(new TabSwitchEvent(0));
                break;
            case R.id.layout_current_disease:
                // The tab is chosen as in bindDiseaseTab(), except that nothing opens when no
                // radio is checked. Path 1 is set after the details page starts.
                if (diseaseTabs != null && !diseaseTabs.isEmpty()) {
                    Disease.Tab tab = null;
                    int checkId = diseaseGroup.getCheckedRadioButtonId();
                    if (checkId == diseaseRadio1.getId()) {
                        tab = diseaseTabs.get(0);
                    } else if (checkId == diseaseRadio2.getId()){
                        tab = diseaseTabs.get(1);
                    } else if (checkId == diseaseRadio3.getId()){
                        tab = diseaseTabs.get(2);
                    } else {
                        break;
                    }
                    DiseaseDetailsActivity.start(getActivity(), tab.url, tab.doctorAvatar);
                    PathTracker.setThirdPath(1);
                }
                break;
            case R.id.layout_doctor_name:
                // The tag is null until a tab is bound. A tag that does not parse gives -1, and
                // nothing opens.
                if (doctorAvatar.getTag(R.id.position) != null) {
                    int doctorId = StringUtils.parseIntOrDefault(doctorAvatar.getTag(R.id.position).toString(), -1);
                    if (doctorId != -1) {
                        DoctorProfileActivity.start(getActivity(), doctorId);
                    }
                }
                break;
            case R.id.img_1:
            case R.id.img_2:
            case R.id.img_3:
            case R.id.img_4:
                // An image view whose tag was never set has a null tag, and the tap does nothing.
                Disease.SolutionImage image = (Disease.SolutionImage) view.getTag(R.id.position);
                if (image != null) {
                    ImageBrowseActivity.launchSingle(getActivity(), image.sourceUrl);
                }
                break;
            case R.id.text_recommend_doctor:
                // Posts the same event as the recent-doctors tip when the parent's
                // recommendedDoctors flag is set.
                EventBus.getDefault().post(new PageSwitchEvent(2, 4));
                break;
            default:
                break;
        }
    }

    @Override
    public void showNetworkError() {
        // The StateLayout's params must be MarginLayoutParams. The top margin is 167 dp when
        // recent doctors are present and 30 dp otherwise, and it has to be set before
        // super.showNetworkError() shows the state.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) stateLayout.getLayoutParams();
        if (latelyDoctors != null && !latelyDoctors.isEmpty()) {
            params.topMargin = DensityUtil.dip2px(167);
        } else {
            params.topMargin = DensityUtil.dip2px(30);
        }
        stateLayout.setLayoutParams(params);
        super.showNetworkError();
    }

    @Override
    public void onReload(View view) {
        // Retry shows loading and requests again; the cache is not read again, and nothing is sent
        // while the patient is still null.
        super.onReload(view);
        showLoading();
        requestPatientPage();
    }

    public String getCacheKey() {
        // Period id 5 gives "PatientPeriod.Period.5". The same key is used for loading and for
        // saving.
        return "PatientPeriod.Period." + period.periodId;
    }
}
