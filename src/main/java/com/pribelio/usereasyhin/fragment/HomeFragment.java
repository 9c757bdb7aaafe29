package com.pribelio.usereasyhin.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.PopupWindowCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.GetConsultDoctorListRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.event.RefreshEvent;
import com.pribelio.usereasyhin.event.PageSwitchEvent;
import com.pribelio.usereasyhin.activity.AddBabyActivity;
import com.pribelio.usereasyhin.activity.BabyInfoActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.LoginActivity;
import com.pribelio.usereasyhin.activity.RecordListActivity;
import com.pribelio.usereasyhin.activity.UserInfoActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.adapter.PeriodPagerAdapter;
import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.database.ConsultMessage;
import com.pribelio.usereasyhin.database.ConsultManager;
import com.pribelio.usereasyhin.database.ConsultMessageManager;
import com.pribelio.usereasyhin.request.DoctorListRequest;
import com.pribelio.usereasyhin.entity.HomeActivityWrap;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.PatientPeriod;
import com.pribelio.usereasyhin.entity.SuspensionDB;
import com.pribelio.usereasyhin.entity.SuspensionList;
import com.pribelio.usereasyhin.entity.UserConfig;
import com.pribelio.usereasyhin.popup.HomeActivityWindow;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.manager.BabyManager;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.PatientPeriodManager;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.common.utils.SerializeUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.UserConfigHolder;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.usereasyhin.utils.PushHelper;
import com.pribelio.usereasyhin.utils.ServerEnvironment;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.view.HomePeriodTipsView;
import com.pribelio.usereasyhin.view.PeriodNavButton;
import com.pribelio.usereasyhin.view.PeriodPagerScript;
import com.pribelio.usereasyhin.view.GuideView;
import com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper.TimeFormatter;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 主页
 */
public class HomeFragment extends VolleyFragment {

    private View periodTipsPanel;// 期指disc浮层
    private HomePeriodTipsView tipsView;// 期指列表

    public boolean recommendedDoctors;// 是否为推荐医生

    private ViewPager viewPager;
    private PeriodNavButton navButton;
    private PeriodPagerScript periodPagerScript;
    private View patientSwitchButton;// 切换对象
    private TextView nameText;// 病患对象
    private ImageView userAvatar;// 按钮：头像
    private TextView periodText;// 病患期指
    private TextView periodTipsText;// 病患期指名字
    private Button babyBirthButton;// 按钮：宝宝出生
    private View view_title_background;// 标题背景

    private ImageView periodBgImage;// 时期背景图
    private View container;// 容器
    private ScrollView scrollView;


    private View unreadPanel;
    private TextView unreadCountText;
    private ImageView doctorAvatar;

    private View img_right_arrow;

    private PeriodPagerAdapter periodAdapter;

    private UserConfig userConfig;
    private PatientPeriod periodData;
    private PatientPeriod.Patient currentPatient;
    private List<PatientPeriod.Period> currentPeriods;
    private List<Doctor> consultDoctors;
    private String patientName;

    private HomeActivityWrap activityWrap;

    private boolean pendingPeriodRefresh = false;// 标记，是否挂起了"刷新期指"
    private boolean pendingGuideRefresh = false;

    private View activityButton;
    private HomeActivityWindow activityPopup;

    private GuideView guideView;


    private ImageView[] suspensionIcons;
    private List<SuspensionList.Suspension> suspensionList;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userConfig = UserConfigHolder.getConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When not logged in, login is started and an empty placeholder view is returned instead
        // of null.
        if (!UserManager.hasPersonalInfo()) {
            LoginActivity.start(getActivity());
            getActivity().finish();

            return new View(getActivity());
        } else {
            // Inflating and loading happen only once; later calls reuse the root view and only
            // feed the tips list again.
            if (detachContentView() == null) {
                View view = inflater.inflate(R.layout.fragment_home, container, false);
                wrapWithStateLayout(view);

                // 初始化页面
                initViews(view);
                loadAll();
            }

            if (currentPatient != null) {
                tipsView.setTipsList(currentPatient.tipsList);
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 获取广告列表接口，根据是否登录显示不同的广告列表
     */
    private void loadAdListForLoginState() {
        io.reactivex.Single.just(EHApp.getInstance().isLoggedIn()).subscribe(new EHSingleObserve<Boolean>() {
            @Override
            public void onSuccess(Boolean hasLogin) {
                // 1 asks for the logged-in ad list, and 0 for the logged-out one.
                loadAdList(hasLogin ? 1 : 0);
            }

            @Override
            public void onError(Throwable e) {
                // 获取登录态失败，使用非登录态查询
                loadAdList(0);
            }
        });
    }

    /**
     * 加载活动列表
     *
     * @param type 0 非登录态，1 登录态
     */
    private void loadAdList(int type) {
        String url = ServerEnvironment.getApiHost() + "p/app_client/encyclopedia/get_ad_list?has_privilege=" + type;
        addRequest(new ApiRequest(0, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                HomeActivityWrap wrap = null;
                boolean needRefresh = false;

                try {
                    wrap = loadCachedActivityWrap();
                    String result = new JSONObject(response).getString("result");
                    HomeActivityWrap newResponse = JsonUtils.fromJson(result, HomeActivityWrap.class);
                    // A missing cache counts as version 0, so the first response with a positive
                    // version opens the popup. After that, only a strictly higher version does:
                    // cached 3 and new 4 opens it, but 4 and 4 does not.
                    needRefresh = (wrap == null ? 0 : wrap.version) < newResponse.version;
                    // If parsing throws before this line, wrap still holds the cached value and
                    // needRefresh stays false, so the old list is kept and no popup is shown.
                    wrap = newResponse;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 解析失败时沿用缓存
                    activityWrap = wrap;
                    if (activityWrap != null) {
                        try {
                            SerializeUtils.saveSerializeDataToFile(HomeActivityWrap.TAG, activityWrap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // 刷新弹窗
                    if (needRefresh) {
                        showActivityPopup();
                    }
                }
            }
        }, null));
    }

    /**
     * 从缓存中加载活动
     */
    private HomeActivityWrap loadCachedActivityWrap() {
        HomeActivityWrap wrap = null;
        try {
            wrap = (HomeActivityWrap) SerializeUtils.readSerializeFileToData(HomeActivityWrap.TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wrap;
    }

    @Override
    public void onDetach() {
        // Tip scrolling is stopped before the superclass call.
        tipsView.stopScroll();// 停止滚动期指
        super.onDetach();
    }

    private void initViews(View view) {

        // 初始化Pager
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setPageMargin(DensityUtil.dip2px(10));
        viewPager.setPageMarginDrawable(R.color.eh_gray);
        periodAdapter = new PeriodPagerAdapter(getChildFragmentManager(), null);
        viewPager.setAdapter(periodAdapter);
        viewPager.setCurrentItem(0, false);
        // Five pages are kept on each side of the current one.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(onPageChangeListener);

        // Script
        periodPagerScript = (PeriodPagerScript) view.findViewById(R.id.period_pager_script);
        periodPagerScript.setViewPager(viewPager);

        // Nav，导航到当前期指
        navButton = (PeriodNavButton) view.findViewById(R.id.btn_nav);
        navButton.setOnClickListener(this);
        navButton.setViewPager(viewPager);
        navButton.setSpecialIndex(0);

        // Title，病患名字
        nameText = (TextView) view.findViewById(R.id.text_patient_name);

        // Title，病患期指
        periodText = (TextView) view.findViewById(R.id.text_patient_period);

        // Title，病患期指名字
        periodTipsText = (TextView) view.findViewById(R.id.text_patient_period_tips);

        // 时期背景图
        periodBgImage = (ImageView) view.findViewById(R.id.img_period_bg);
        // Title，宝宝出生按钮
        babyBirthButton = (Button) view.findViewById(R.id.btn_baby_birth);
        babyBirthButton.setSelected(true);
        babyBirthButton.setOnClickListener(this);
        // Title, 切换对象
        patientSwitchButton = view.findViewById(R.id.btn_patient_switch);
        patientSwitchButton.setOnClickListener(this);

        activityButton = view.findViewById(R.id.btn_activity);
        activityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivityPopup();
                EventTracker.getInstance().trackProductClickFlag(HomeFragment.class.getSimpleName(), "bell", true);
            }
        });

        // Title下面的背景块
        view_title_background = view.findViewById(R.id.view_title_background);

        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);// 设置滑动监听器

        // unread 面板
        unreadPanel = view.findViewById(R.id.layout_unread_message_panel);
        unreadPanel.setOnClickListener(this);
        unreadCountText = (TextView) view.findViewById(R.id.text_unread_count);
        doctorAvatar = (ImageView) view.findViewById(R.id.img_doctor_avatar);
        // Title，病患头像
        userAvatar = (ImageView) view.findViewById(R.id.img_user_avatar);
        userAvatar.setOnClickListener(this);
        // tip分页浮层
        img_right_arrow = view.findViewById(R.id.img_period_description_arrow);
        periodTipsPanel = view.findViewById(R.id.layout_period_tips_panel);
        tipsView = (HomePeriodTipsView) view.findViewById(R.id.tips_view);

        // 容器，box
        container = view.findViewById(R.id.layout_container);


        suspensionIcons = new ImageView[2];
        // Index 0 is the view with id suspension_icon_2 and index 1 is suspension_icon_1. The
        // click cases in onViewClick use the same mapping, so swapping one side breaks which link
        // opens.
        suspensionIcons[0] = (ImageView) view.findViewById(R.id.suspension_icon_2);
        suspensionIcons[1] = (ImageView) view.findViewById(R.id.suspension_icon_1);
        suspensionIcons[0].setOnClickListener(this);
        suspensionIcons[1].setOnClickListener(this);

        // 刷新部分view
        onEventMainThread(new RefreshEvent());
    }

    private void loadAll() {
        showLoading();

        loadSuspensions();

        loadSplashData();

        loadPeriodData();
        loadConsultDoctors();
        // 引导已显示过时才加载广告列表
        if (!SharePreferenceUtil.getBoolean(EHApp.getInstance(), "home_guide_new_5_0", true)) {
            loadAdListForLoginState();
        }
    }

    /**
     * 获取闪屏数据
     */
    private void loadSplashData() {
        // 获取闪屏数据
        addRequest(new ApiRequest(ApiUrls.homepageUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // The raw response is stored unparsed under key_splash_data.
                    SharePreferenceUtil.putString(getActivity(), "key_splash_data", response);
                }
            }
        }, null));
    }

    /**
     * 获取悬浮布局数据
     */
    private void loadSuspensions() {
        // 获取悬浮布局数据
        addRequest(new ApiRequest(ApiUrls.suspensionListUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        HttpDataPackage<SuspensionList> hdp = (HttpDataPackage<SuspensionList>) JsonUtils.fromJson(response, new
                                TypeToken<HttpDataPackage<SuspensionList>>() {
                                }
                        );
                        // The field has to be assigned before prepareSuspensionDb, because
                        // createSuspensionDb reads suspensionList directly rather than the list
                        // passed in.
                        suspensionList = hdp.getResult().getsList();
                        // 为悬浮图标数据库做准备
                        prepareSuspensionDb(suspensionList);
                        // 加载
                        showSuspensionIcons(suspensionList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, null));
    }

    /**
     * 加载悬浮图标
     */
    private void showSuspensionIcons(List<SuspensionList.Suspension> list) {
        if (list != null) {
            // At most two icons exist, so only the first two server items are used.
            int len = list.size() > 2 ? 2 : list.size();
            // Icon size is a fixed fraction of screen width, for example 0.20666666 * 1080 = 223
            // px.
            int imgSize = (int) (0.20666666F * BasePribeLioApp.screenWidth);
            String suspensionJson = SharePreferenceUtil.getString(getActivity(), "key_suspension_db");
            LogUtils.i("suspensionJson -->" + suspensionJson);

            if (!TextUtils.isEmpty(suspensionJson)) {
                List<SuspensionDB.Suspension> suspensionList = ((SuspensionDB) JsonUtils.fromJson(suspensionJson, new
                        TypeToken<SuspensionDB>() {
                        }
                )).getSuspensionList();
                int storedCount = suspensionList.size() > 2 ? 2 : suspensionList.size();

                for (int i = 0; i < storedCount; i++) {
                    // Stored entries are walked in the same order as suspensionIcons, so entry i
                    // controls icon i. An entry with errCode 1 shows the matching server item, and
                    // 0 hides the icon.
                    if (suspensionList.get(i).getErrCode() == 1) {
                        showMatchedSuspension(suspensionList.get(i).getPhysicalId(), suspensionIcons, list, imgSize);
                    } else if (suspensionList.get(i).getErrCode() == 0) {
                        suspensionIcons[i].setVisibility(View.GONE);
                    }
                }
            } else {
                for (int i = 0; i < len; i++) {
                    loadSuspensionImage(suspensionIcons[i], list.get(i).getImgUrl(), imgSize);
                }
            }
        }

    }

    /**
     * 加载匹配的图标
     */
    private void showMatchedSuspension(String physicalId, ImageView[] iconViews, List<SuspensionList
            .Suspension> list, int imgSize) {

        int len = list.size() > 2 ? 2 : list.size();
        for (int i = 0; i < len; i++) {
            if (physicalId.equals(list.get(i).getId())) {
                loadSuspensionImage(iconViews[i], list.get(i).getImgUrl(), imgSize);
                break;
            }
        }
    }

    /**
     * 加载图标
     */
    private void loadSuspensionImage(ImageView view, String url, int size) {
        view.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(view, url, size);
        ImageLoader.startAnimation(view);
    }

    /**
     *  准备悬浮图标数据库
     */
    private void prepareSuspensionDb(List<SuspensionList.Suspension> list) {

        if (list != null) {
            int itemSize = list.size();
            String json = SharePreferenceUtil.getString(getActivity(), "key_suspension_db");
            String today = SharePreferenceUtil.getString(getActivity(), "key_today");
            SuspensionDB db = null;

            // The stored record is rebuilt with every entry set back to 1 (shown) when the saved
            // day differs from today, when nothing is stored yet, or when it belongs to another
            // user id. A dismissed icon therefore stays hidden only for the day it was dismissed.
            if (today.equals(TimeFormatter.today())) {
                if (TextUtils.isEmpty(json)) {
                    db = createSuspensionDb(itemSize);
                } else {
                    db = (SuspensionDB) JsonUtils.fromJson(json, new TypeToken<SuspensionDB>() {
                    });
                    if (!app.getLoginUserId().equals(db.getUserId())) {
                        db = createSuspensionDb(itemSize);
                    }
                }
            } else {
                db = createSuspensionDb(itemSize);
            }

            saveSuspensionDb(db);
        }
    }

    /**
     *  保存悬浮图标数据库
     */
    private void saveSuspensionDb(SuspensionDB db) {
        try {
            SharePreferenceUtil.putString(getActivity(), "key_suspension_db", JsonUtils.toJson(db));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取期指信息
     */
    private void loadPeriodData() {
        periodData = PatientPeriodManager.getPatientPeriod();
        if (periodData != null) {// if cache exist
            refreshPeriodUi();
        }
    }

    private void cachePeriods() {
        PushHelper.deleteTags(periodData.getMomPeriodList());
        PushHelper.deleteTags(periodData.getBabyPeriodList());
        for (PatientPeriod.Patient patient : periodData.getPatientList()) {
            PushHelper.addTag(patient.periodName);
        }
    }

    /**
     * 获取私家医生
     */
    private void loadConsultDoctors() {
        GetConsultDoctorListRequest request = new GetConsultDoctorListRequest(app);
        request.setUserId(app.getLoginUserId());
        request.registerListener(0, new Request.SuccessResponseListener<List<Doctor>>() {
            @Override
            public void onSuccess(int flag, List<Doctor> response) {
                // An empty consult list falls back to the recommended doctors. A failure here only
                // toasts and hides the loading view; it does not run refreshAfterDoctors.
                if (response.isEmpty()) {// 空列表，换用推荐医生
                    loadRecommendDoctors();
                } else {
                    consultDoctors = response;
                    refreshAfterDoctors();
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int flag, int error, int state, String msg) {
                ToastUtils.showToast(msg);

                showContent();
            }
        });
        request.submit();
    }

    /**
     * 获取推荐医生
     */
    private void loadRecommendDoctors() {
        DoctorListRequest request = new DoctorListRequest(getActivity());
        request.registerListener(0, new Request.SuccessResponseListener<List<Doctor>>() {
            @Override
            public void onSuccess(int flag, List<Doctor> response) {
                recommendedDoctors = true;
                consultDoctors = response;
                refreshAfterDoctors();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int flag, int error, int state, String msg) {
                // If loading fails, an empty list is stored so that the page UI and guide still
                // refresh.
                consultDoctors = new ArrayList<>();
                refreshAfterDoctors();
            }
        });
        request.submit();
    }

    private void refreshAfterDoctors() {
        refreshPeriodUi();
        showGuideIfNeeded();

        showContent();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pendingPeriodRefresh) {
            refreshPeriodUi();
            showContent();
            pendingPeriodRefresh = false;
        }

        if (pendingGuideRefresh) {
            pendingGuideRefresh = false;
            showGuideIfNeeded();
        }

        if (activityPopup != null && activityPopup.isShowing()) {
            activityPopup.startAutoScroll();
        }

        // onPause() stops the icon animations, so the icons are shown and animated again here. A null
        // list does nothing.
        showSuspensionIcons(suspensionList);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (activityPopup != null && activityPopup.isShowing()) {
            activityPopup.stopAutoScroll();
        }

        // The guide is taken off its parent here, which is why showGuideIfNeeded can later re-add
        // the same instance.
        if (guideView != null && guideView.getParent() != null) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }

        for (int i = 0; i < 2; i++) {
            ImageLoader.stopAnimation(suspensionIcons[i]);
        }

    }

    @Override
    public void onDestroyView() {
        // The popup is closed before the superclass call.
        if(activityPopup != null && activityPopup.isShowing()) {
            activityPopup.dismissNow();
        }
        super.onDestroyView();
    }

    private void refreshPeriodUi() {
        // While isResumed() is false the refresh is only recorded; onResume() replays it and hides the loading
        // view.
        if (!isResumed()) {// 当前页面不显示时，挂起刷新
            pendingPeriodRefresh = true;
            return;
        }

        if (periodData == null) {
            ToastUtils.showToast("获取时期数据失败");
            showNetworkError();
            return;
        }
        PatientPeriod.Patient patient;// 待切换至的patient
        // An id of 0 means no patient has been chosen yet, so the first patient is used. An id
        // that is no longer in the list also falls back to the first patient, because
        // indexOfPatient returns 0 when nothing matches.
        if (userConfig.homePatientId == 0) {
            patient = periodData.getPatientList().get(0);
        } else {
            int patientIndex = indexOfPatient(userConfig.homePatientId);
            patient = periodData.getPatientList().get(patientIndex);
        }

        if (patient == null) {
            LogUtils.e("获取病患对象失败");
            showNetworkError();
            return;
        }

        // The chosen patient is written back before the UI is updated, so the fallback choice
        // becomes the saved one.
        userConfig.homePatientId = patient.id;
        userConfig.currentPeriodId = patient.periodId;
        userConfig.currentPeriodName = patient.periodName;
        userConfig.type = patient.type;
        UserConfigHolder.setConfig(userConfig);

        currentPatient = patient;

        List<PatientPeriod.Period> periods;
        if (patient.type == 0) {// 妈妈
            periods = periodData.getMomPeriodList();

            patientName = UserManager.getPersonalInfo().getClientName();
            navButton.setText("当前孕期");
            // A value of 1 keeps the birth button hidden for the mother. The page listener also
            // respects this and never shows the button again.
            babyBirthButton.setVisibility(periodData.getIsShowAddBaby() == 1 ? View.GONE : View.VISIBLE);
            periodText.setText("");
            periodBgImage.setBackgroundResource(R.mipmap.bg_home_mom);
            ImageLoader.loadImage(userAvatar, UserManager.getPersonalInfo().getHeadUrl());
        } else {// 宝宝
            navButton.setText("当前月龄");
            babyBirthButton.setVisibility(View.GONE);
            periods = periodData.getBabyPeriodList();

            periodBgImage.setBackgroundResource(R.mipmap.bg_home_baby);
            Baby baby = BabyManager.getBabyById(patient.id);
            if (baby != null) {
                periodText.setText(baby.getBabyAge());
                patientName = baby.getName();
                ImageLoader.loadBabyImage(userAvatar, baby.getAvatarUrl());
            }
        }
        periodTipsText.setText(patient.periodName);
        currentPeriods = periods;
        // 刷新adapter
        int index = indexOfPeriod(periods, patient.periodId);
        if (index == -1) {
            ToastUtils.showToast("找不到病患对象对应的时期");
            showNetworkError();
        } else {// adapter 和ui 更新
            periodAdapter = new PeriodPagerAdapter(getChildFragmentManager(), periods);
            viewPager.setAdapter(periodAdapter);
            // A new adapter whose current item already equals the target index fires no
            // page-selected callback, so the listener is called by hand to keep the birth button
            // in step.
            if (viewPager.getCurrentItem() == index) {// 面板未切换，手动更新组件状态
                onPageChangeListener.onPageSelected(index);
            } else {// 切换面板
                viewPager.setCurrentItem(index, false);
            }
            periodPagerScript.rebuildTabs();
            navButton.setSpecialIndex(index);

            // When getIsShowAddBaby() is 3, the birth prompt is checked on every refresh;
            // checkBabyBirthDialog limits it to once per day.
            if (periodData.getIsShowAddBaby() == 3) {
                checkBabyBirthDialog();
            }

            //多个病人则显示对象切换
            if (periodData.getPatientList().size() > 1) {
                patientSwitchButton.setVisibility(View.VISIBLE);
            } else {
                patientSwitchButton.setVisibility(View.GONE);
            }

            // 同步未读消息提示
            onEventMainThread(new RefreshEvent());
            EventTracker.getInstance().trackUvOncePerDay("user_type", String.valueOf(userConfig.type == 0 ? 2 : 1));
            EventBus.getDefault().post(31);
        }
    }

    private void showGuideIfNeeded() {
        // When the home tab is not the current tab, the guide is postponed and onResume() shows it later.
        if (HomePageActivity.currentTabIndex != 0) {
            pendingGuideRefresh = true;
        } else {
            // A new guide is built only when none exists or the existing one is still attached. A
            // detached guide, which onPause() removes, is added back as it is.
            if(guideView == null || guideView.getParent() != null) {
                if (SharePreferenceUtil.getBoolean(EHApp.getInstance(), "home_guide_new_5_0", true) && isVisible()) {
                    guideView = new GuideView(getActivity());
                    ((HomePageActivity)getActivity()).addGuideView(guideView);
                    // The flag is cleared once the guide has been added, so the guide appears only
                    // once. loadAll requests the ad list only after this flag is false.
                    SharePreferenceUtil.putBoolean(getActivity(), "home_guide_new_5_0", false);
                }
            } else {
                if(getActivity()!=null) ((HomePageActivity)getActivity()).addGuideView(guideView);
            }
        }
    }

    /**
     * 宝宝出生检测
     */
    private void checkBabyBirthDialog() {
        // 每天只提示一次
        Calendar calendar = Calendar.getInstance();
        // The month comes from Calendar and is zero-based. Month and day are each padded to two
        // digits, and the result is compared only against the last stored value.
        String date = calendar.get(Calendar.YEAR) + String.format("%02d", calendar.get(Calendar.MONTH)) + String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));

        if (!userConfig.showBabyBirthDialogDate.equals(date)) {
            userConfig.showBabyBirthDialogDate = date;
            UserConfigHolder.setConfig(userConfig);

            showBabyBirthDialog();
        }
    }

    /**
     * 宝宝出生提示框
     */
    private void showBabyBirthDialog() {
        BaseDialog dialog = new BaseDialog(getActivity());
        dialog.setAvatarResource(R.mipmap.ic_notice_baby);
        dialog.setContentText("预产期已到\n你可爱的宝宝出生了吗？");
        dialog.setNegativeButton("还未出生", null);
        dialog.setPositiveButton("出生了", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick() {
                //跳转只添加宝贝界面
                AddBabyActivity.startWithFromHome(getActivity(), 101, true);
            }
        });
        dialog.show();
    }


    /**
     * 查找指定period在adapter中的position
     *
     * @return 指定的下标，找不到返回-1
     */
    private int indexOfPeriod(List<PatientPeriod.Period> periods, int id) {
        int i = 0;
        for (int len = periods.size(); i < len; i++) {
            if (periods.get(i).periodId == id) {
                return i;
            }
        }
        // Callers treat -1 as "period not found" and show a message instead of moving the pager.
        return -1;
    }

    /**
     * 查找病患在patient列表中的下标，找不到返回0
     *
     * @param key patient unique id
     */
    private int indexOfPatient(int key) {
        int index = 0;
        for (int len = periodData.getPatientList().size(); index < len; index++) {
            if (periodData.getPatientList().get(index).id == key) {
                return index;
            }
        }
        // Returns 0, the first patient, when the id is missing, never -1.
        return 0;
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);

        switch (v.getId()) {
            case R.id.img_user_avatar:// 点击头像，用户信息界面
                if (!UiUtils.isFastClick() && currentPatient != null) {
                    if (currentPatient.type == 0) {
                        UserInfoActivity.start(getActivity(), 0);
                    } else {
                        BabyInfoActivity.start(getActivity());
                    }
                }
                break;
            case R.id.btn_nav:// 当前期指导航
                onNavClick();
                break;
            case R.id.btn_baby_birth: {// 按钮：宝宝出生
                //跳转只添加宝贝界面
                AddBabyActivity.startWithFromHome(getActivity(), 101, true);
            }
            break;
            case R.id.layout_unread_message_panel:// 点击，查看历史消息
                RecordListActivity.start(getActivity());
                break;
            case R.id.btn_patient_switch: // 点击，切换对象
                switchPatient();
                break;
            case R.id.suspension_icon_2://点击 悬浮图标
                openSuspension(0);
                break;

            case R.id.suspension_icon_1:
                openSuspension(1);
                break;
        }
    }

    /**
     * 打开悬浮链接
     */
    private void openSuspension(int which) {
        if(suspensionList != null) {
            WebViewActivity.start(getActivity(), "详情", suspensionList.get(which).getCampaignUrl());
            // 点击标记已读
            if(suspensionList.get(which).getIsGone().equals("1")) {
                markSuspensionRead(which);
            }
        }
    }

    /**
     * 标记悬浮图标已读
     */
    private void markSuspensionRead(int which) {
        // Writes today's date first, so that prepareSuspensionDb keeps this record instead of
        // rebuilding it on the next load.
        SharePreferenceUtil.putString(getActivity(), "key_today", TimeFormatter.today());
        String suspensionJson = SharePreferenceUtil.getString(getActivity(), "key_suspension_db");

        if(!TextUtils.isEmpty(suspensionJson)) {
            SuspensionDB db  = (SuspensionDB) JsonUtils.fromJson(suspensionJson, new TypeToken<SuspensionDB>() {});
            List<SuspensionDB.Suspension> list = db.getSuspensionList();

            for(int i = 0; i < list.size(); i++) {
                if(suspensionList.get(which).getId().equals(list.get(i).getPhysicalId())) {
                    // 0 hides the icon on the next showSuspensionIcons pass; 1 shows it. Every
                    // stored entry whose physical id matches is updated.
                    list.get(i).setErrCode(0);
                }
            }
            db.setSuspensionList(list);
            saveSuspensionDb(db);
        }

    }

    /**
     * 导航到当前期指
     */
    private void onNavClick() {
        int index = indexOfPeriod(currentPeriods, currentPatient.periodId);
        if (index == -1) {
            ToastUtils.showToast("找不到病患对象对应的时期");
        } else {
            viewPager.setCurrentItem(index, false);
            navButton.refresh();
        }
    }

    /**
     * 切换对象
     */
    private void switchPatient() {

        if (periodData == null)
            return;

        int index = indexOfPatient(userConfig.homePatientId);
        int type;
        int maxIndex = periodData.getPatientList().size() - 1;
        // An empty patient list gives maxIndex -1.
        if (maxIndex < 0) {
            ToastUtils.showToast("切换对象失败");
            return;
        }

        // Cycles through the patients in list order, wrapping from the last back to the first.
        // With 3 patients, index 2 goes to 0.
        if (index == maxIndex) {
            userConfig.homePatientId = periodData.getPatientList().get(0).id;
            type = periodData.getPatientList().get(0).type;

        } else {
            userConfig.homePatientId = periodData.getPatientList().get(index + 1).id;
            type = periodData.getPatientList().get(index + 1).type;
        }


        // The type is used only for the analytics label; refreshPeriodUi saves the new id together
        // with its period and type.
        refreshPeriodUi();
        EventTracker.getInstance().trackProductClickFlag(getClass().getSimpleName(), "切换" + (type == 0 ? "妈妈" : "宝宝"), true);
    }

    @Override
    public void onReload(View noNetworkView) {
        super.onReload(noNetworkView);

        showLoading();
        loadAll();
    }

    /**
     * 监听ViewPager
     */
    private ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

            // For the mother, the birth button is shown only on the page whose period is the
            // patient's current one.
            if (currentPatient.type == 0 && periodData.getIsShowAddBaby() != 1) {
                if (currentPatient.periodId == currentPeriods.get(position).periodId) {
                    babyBirthButton.setVisibility(View.VISIBLE);
                } else {
                    babyBirthButton.setVisibility(View.GONE);
                }
            }
        }
    };

    @SuppressLint("SetTextI18n")
    private ViewTreeObserver.OnScrollChangedListener scrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {

                @Override
                public void onScrollChanged() {

                    int scrollY = scrollView.getScrollY();
                    // The threshold is the scroll offset at which the pager top reaches the bottom
                    // of the title background. Past it, the title shows the name of the visible
                    // page's period.
                    int maxY = viewPager.getTop() - view_title_background.getHeight();
                    if (scrollY > maxY) {
                        patientSwitchButton.setVisibility(View.GONE);
                        if(activityWrap != null)
                        activityButton.setBackgroundResource(R.mipmap.ic_activity_red);
                        nameText.setTextColor(Color.BLACK);
                        nameText.setText("首页-" + currentPeriods.get(viewPager.getCurrentItem()).periodName);
                    } else {
                        if (periodData != null && periodData.getPatientList().size() > 1) {
                            patientSwitchButton.setVisibility(View.VISIBLE);
                        }
                        if(activityWrap != null) activityButton.setBackgroundResource(R.mipmap.ic_activity);
                        nameText.setTextColor(Color.WHITE);
                        nameText.setText(patientName);
                    }

                    // 设置渐变透明度
                    float alpha = Math.min((float) scrollY * 1 / maxY, 1);
                    view_title_background.setAlpha(alpha);
                }
            };

    // EventBus 事件
    public void onEventMainThread(PageSwitchEvent event) {
        if (event.pageIndex != 0 && activityPopup != null && activityPopup.isShowing()) {
            activityPopup.dismissNow();
        }
    }

    public void onEventMainThread(RefreshEvent event) {
        try {
            int unreadCount = ConsultManager.getTotalCount();

            // Unread messages take priority over the period tips; tip scrolling is stopped
            // whenever the tips panel is hidden. All exceptions are swallowed, so a failure leaves
            // the panels as they were.
            if (unreadCount > 0) {
                tipsView.stopScroll();// 停止滚动
                periodTipsPanel.setVisibility(View.GONE);
                unreadPanel.setVisibility(View.VISIBLE);
                img_right_arrow.setVisibility(View.GONE);
                String unreadText = "收到" + unreadCount + "条新消息";
                unreadCountText.setText(unreadText);
                // 医生头像
                ConsultMessage msg = ConsultMessageManager.findLatestSynced();
                if (msg != null) {
                    ImageLoader.loadDoctorImage(doctorAvatar, msg.getDoctorAvatar());
                }
            } else {
                if (currentPatient != null && currentPatient.tipsList.size() > 0) {// 有期指disc
                    periodTipsPanel.setVisibility(View.VISIBLE);
                    tipsView.setTipsList(currentPatient.tipsList);
                    img_right_arrow.setVisibility(View.GONE);
                } else {
                    tipsView.stopScroll();
                    periodTipsPanel.setVisibility(View.GONE);
                    img_right_arrow.setVisibility(View.VISIBLE);
                }
                unreadPanel.setVisibility(View.GONE);
            }

            adjustPagerHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(Integer flag) {
        // Flags 10 and 30 reload period data only once a patient is shown. Otherwise they match no
        // branch and are ignored.
        if (currentPatient != null && (10 == flag.intValue() || 30 == flag.intValue())) {
            PatientPeriodManager.refresh();
        } else if(4 == flag.intValue()) {
            onEventMainThread(new RefreshEvent());
        } else if(47 == flag.intValue()) {
            // 加载广告列表
            loadAdListForLoginState();
        }
    }

    // 期指信息
    public void onEventMainThread(PatientPeriod periodData) {
        this.periodData = periodData;
        // Names are cached even when refreshPeriodUi only postpones the UI update.
        refreshPeriodUi();
        cachePeriods();
    }

    private void adjustPagerHeight() {
        // If dip2px(50) returns 150, a container height of 1800 and a pager top of 600 give a
        // minimum height of 1350.
        int height = container.getHeight() - viewPager.getTop() + DensityUtil.dip2px(50);
        viewPager.setMinimumHeight(height);
    }

    private void showActivityPopup() {
        // No popup is shown when the list is empty or getActivity() is null. A single popup instance is
        // created once and reused.
        if (activityWrap == null || activityWrap.activityList == null
                || activityWrap.activityList.isEmpty() || getActivity() == null) {
            return;
        }
        if(activityPopup == null) {
            activityPopup = new HomeActivityWindow(getActivity());
        }

        activityPopup.setActivities(activityWrap);

        int xOff = 0;
        // The popup is shifted up 48 dp from its anchor, which is the button's parent and not the
        // button itself.
        int yOff = -DensityUtil.dip2px(48);
        PopupWindowCompat.showAsDropDown(activityPopup, (View) activityButton.getParent(), xOff, yOff, 0);
    }

    /**
     * 创建悬浮图标数据库
     */
    public SuspensionDB createSuspensionDb(int suspensionSize) {
        SuspensionDB db = new SuspensionDB();
        db.setUserId(app.getLoginUserId());

        List<SuspensionDB.Suspension> list = new ArrayList<>();

        for(int i = 0; i < suspensionSize; i++) {
            SuspensionDB holder = new SuspensionDB();
            SuspensionDB.Suspension suspension = holder.new Suspension();
            suspension.setErrCode(1);
            // Reads the suspensionList field, not a parameter, so the field must already hold the
            // fetched list before this runs; suspensionSize must not exceed its size.
            suspension.setPhysicalId(suspensionList.get(i).getId());
            list.add(suspension);
        }

        db.setSuspensionList(list);

        return db;
    }

    public List<Doctor> getConsultDoctors() {
        return consultDoctors;
    }

    public PatientPeriod.Patient getCurrentPatient() {
        return currentPatient;
    }

}
