/*
 * Drives a home screen that shows one selected patient, a mother (type 0) or a baby, from cached
 * period data, lets the user cycle through the patients, and fills a recommendation layout with
 * sections fetched from the homepage endpoint. Period data comes from PatientPeriodManager at
 * creation or from EventBus events. selectHomePatient resolves the current patient into the shared
 * UserConfig, refreshPatientView redraws the header, and loadHomeContent refetches content for all
 * period ids. A VIP check starts a chain that fetches the activity popup, compares its version
 * with a serialized cache, then shows the popup or runs the record-binding check.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.PopupWindowCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.GetConsultDoctorListRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.SerializeUtils;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.common.view.StateLayout;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.AddBabyActivity;
import com.pribelio.usereasyhin.activity.BabyInfoActivity;
import com.pribelio.usereasyhin.activity.RecordListActivity;
import com.pribelio.usereasyhin.activity.SearchDoctorCopeActivity;
import com.pribelio.usereasyhin.activity.UserInfoActivity;
import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.manager.ConversationManager;
import com.pribelio.usereasyhin.database.ConsultManager;
import com.pribelio.usereasyhin.database.DatabaseHelper;
import com.pribelio.usereasyhin.event.ConsultIndex;
import com.pribelio.usereasyhin.event.HomeTabMenu;
import com.pribelio.usereasyhin.request.DoctorListRequest2;
import com.pribelio.usereasyhin.entity.EncyRecommendBanner;
import com.pribelio.usereasyhin.entity.HomeActivityWrap;
import com.pribelio.usereasyhin.entity.HomeDataBean;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.PatientPeriod;
import com.pribelio.usereasyhin.entity.SuspensionList;
import com.pribelio.usereasyhin.entity.UserConfig;
import com.pribelio.usereasyhin.popup.GuideWindow;
import com.pribelio.usereasyhin.popup.HomeActivityWindow;
import com.pribelio.usereasyhin.manager.BabyManager;
import com.pribelio.usereasyhin.manager.NotificationStatus;
import com.pribelio.usereasyhin.manager.SuspensionBannerManager;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.manager.VipHelper;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.ui.dialog.BindHisDialog;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.GsonConverter;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.PatientPeriodManager;
import com.pribelio.usereasyhin.utils.PregnancyProgress;
import com.pribelio.usereasyhin.utils.PushHelper;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.UserConfigHolder;
import com.pribelio.usereasyhin.utils.UserSession;
import com.pribelio.usereasyhin.view.EncyRecommendLayout;
import com.pribelio.usereasyhin.view.HomePeriodView;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment is the click listener of every view wired in bindViews and setClickListeners, so
 * all clicks arrive in onViewClick. It also listens to scroll changes on the ScrollView's tree
 * observer.
 */
public class NewHomeFragment extends VolleyFragment implements ViewTreeObserver.OnScrollChangedListener, HomePeriodView.PeriodClickListener {
    private View titleLayout;
    private ScrollView scrollLayout;
    private View patientHeadLayout;
    private ImageView switchPatientIcon;
    private FrameLayout searchLayout;
    private TextView titleText;
    private ImageView activityIcon;
    private ImageView messageNoticeIcon;
    private TextView messageCountText;
    private UserConfig userConfig;
    /**
     * Set when refreshPatientView runs while the fragment is not added; onResume then replays the
     * refresh once and clears the flag.
     */
    private boolean needUpdate;
    private boolean pendingRefresh;
    /**
     * Scroll distance at which the title bar becomes fully opaque: the patient header height minus
     * the title bar height. It is recomputed on each scroll event and stays zero until the first
     * one.
     */
    private float headerOffset;

    private ImageView patientAvatar;
    private TextView patientName;
    private TextView patientAge;
    private TextView patientPeriodText;
    private TextView patientSwitch;
    private GuideWindow infoDialog;
    private EncyRecommendLayout recommendLayout;
    private HomePeriodView periodView;
    private HomeActivityWindow activityPopup;
    private HomeActivityWrap activityWrap;//首页弹窗

    private ImageView headActivityIcon;//头部弹窗
    private ImageView headMessageIcon;//头部信息
    private TextView headMessageCount;//头部消息数量

    private PatientPeriod periodData;
    /**
     * Last total computed by refreshMessageCount, kept so onScrollChanged can decide whether to
     * show the collapsed badge again.
     */
    private int messageCount;
    private PatientPeriod.Patient currentPatient;
    private String currentPatientName;

    private HomeCallback callback;

    private List<Doctor> doctorList;//所有医生
    private boolean useDefaultDoctors;
    /**
     * Set by Integer event 76 or when the first PatientPeriod event finds no period data. The next
     * PatientPeriod event that sees recommendLayout consumes it and reloads home content.
     */
    private boolean needHomeRefresh = false;//是否需要刷新首页

    private ViewGroup suspensionLayout;//悬浮框布局,容器
    /**
     * Index 0 holds suspension_icon_2 and index 1 holds suspension_icon_1. onViewClick passes
     * these same indices to onBannerClick, so the array order and the click indices must change
     * together.
     */
    private ImageView[] suspensionIcons;//对应悬浮框中的ImageView
    private List<SuspensionList.Suspension> suspensionList;//悬浮框信息
    private SuspensionBannerManager suspensionHelper;
    private List<Integer> periodIds;//所有时期的id
    /**
     * Comma-joined, de-duplicated period ids sent as the period_id query parameter; buildPeriodIds
     * rebuilds it before every home content request.
     */
    private StringBuffer periodIdsText;
    private UserSession userSession;//用户信息

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userConfig = UserConfigHolder.getConfig();
        userSession = UserSession.getInstance();
        suspensionHelper = new SuspensionBannerManager();
        // The listener caches the loaded list in suspensionList, so onResume can draw the banners
        // again after onPause has cleared them.
        suspensionHelper.setListener(new SuspensionBannerManager.SuspensionListener() {
            @Override
            public void onSuspensionsLoaded(List<SuspensionList.Suspension> suspensions) {
                suspensionList = suspensions;
                suspensionHelper.showSuspensionBanners(getActivity(), suspensionIcons, suspensions);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, binding, the first data load and listener wiring happen only when
        // detachContentView returns null. A recreated view reuses the existing content and does
        // not fetch again.
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_new_home, container, false);
            stateLayout = (StateLayout) view.findViewById(R.id.layout_state);
            setViews(view, stateLayout);
            bindViews(view);
            initData();
            setClickListeners();
            LogUtils.debug("xu","onCreateView--");
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("xu","onResume--mNeedUpdate:" + needUpdate);
        // Replays a refresh that refreshPatientView put off while the fragment was not added.
        if (needUpdate) {
            refreshPatientView();
            needUpdate = false;
        }
        if (pendingRefresh) {
            pendingRefresh = false;
        }

        if (activityPopup != null && activityPopup.isShowing()) {
            activityPopup.startAutoScroll();
        }
        // Draws the floating banners again from the cached list, reversing clearBanners in
        // onPause.
        suspensionHelper.showSuspensionBanners(getActivity(), suspensionIcons, suspensionList);
        NotificationStatus.fetchNotificationStatus(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (activityPopup != null && activityPopup.isShowing()) {
            activityPopup.stopAutoScroll();
        }
        suspensionHelper.clearBanners(suspensionIcons);
    }

    @Override
    public void onDestroy() {
        // Both popup windows are dismissed before super.onDestroy, so neither stays attached after
        // the fragment is gone.
        if (activityPopup != null && activityPopup.isShowing())
            activityPopup.dismissNow();
        if (infoDialog != null && infoDialog.isShowing())
            infoDialog.dismissNow();
        super.onDestroy();
    }

    private void bindViews(View contentView) {
        scrollLayout = (ScrollView) contentView.findViewById(R.id.scroll_layout);
        patientHeadLayout = contentView.findViewById(R.id.patient_head_layout);
        titleLayout = contentView.findViewById(R.id.title_layout);
        switchPatientIcon = (ImageView) contentView.findViewById(R.id.img_switch_patient);
        searchLayout = (FrameLayout) contentView.findViewById(R.id.image_search_home);
        titleText = (TextView) contentView.findViewById(R.id.text_home_title);
        activityIcon = (ImageView) contentView.findViewById(R.id.img_activity);
        messageNoticeIcon = (ImageView) contentView.findViewById(R.id.img_message_notice);
        messageCountText = (TextView) contentView.findViewById(R.id.text_message_notice);
        patientAvatar = (ImageView) contentView.findViewById(R.id.patient_avatar);
        patientName = (TextView) contentView.findViewById(R.id.patient_name);
        patientAge = (TextView) contentView.findViewById(R.id.patient_age);
        patientPeriodText = (TextView) contentView.findViewById(R.id.patient_period);
        patientSwitch = (TextView) contentView.findViewById(R.id.patient_switch);
        headActivityIcon = (ImageView) contentView.findViewById(R.id.img_head_activity);
        headMessageIcon = (ImageView) contentView.findViewById(R.id.img_head_message_notice);
        headMessageCount = (TextView) contentView.findViewById(R.id.head_message_notice);
        recommendLayout = (EncyRecommendLayout) contentView.findViewById(R.id.recommend_layout);
        periodView = (HomePeriodView) contentView.findViewById(R.id.period_view);
        periodView.setPeriodClick(this);
        suspensionLayout = (ViewGroup) contentView.findViewById(R.id.suspension_layout);

        suspensionIcons = new ImageView[2];
        suspensionIcons[0] = (ImageView) contentView.findViewById(R.id.suspension_icon_2);
        suspensionIcons[1] = (ImageView) contentView.findViewById(R.id.suspension_icon_1);

        // Both banner icons use the fragment as listener, so their clicks reach the
        // suspension_icon cases in onViewClick.
        suspensionIcons[0].setOnClickListener(this);
        suspensionIcons[1].setOnClickListener(this);
    }

    private void setClickListeners() {
        // Registered on the ScrollView's tree observer, so onScrollChanged fires for scrolls
        // anywhere in that view tree, not only this ScrollView.
        scrollLayout.getViewTreeObserver().addOnScrollChangedListener(this);
        patientSwitch.setOnClickListener(this);
        switchPatientIcon.setOnClickListener(this);
        headMessageIcon.setOnClickListener(this);
        messageNoticeIcon.setOnClickListener(this);
        headActivityIcon.setOnClickListener(this);
        activityIcon.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        patientAvatar.setOnClickListener(this);
    }

    private void initData() {
        // Starts the splash and floating-banner loads, then the header and content from cached
        // period data, then the VIP check that leads to the activity popup and the bind check.
        suspensionHelper.loadSplashData(getActivity(), requestQueue);
        suspensionHelper.loadSuspensionData(getActivity(), requestQueue);
        loadPeriodData();
        requestGuideDialog();
    }

    /**
     * 检查是否绑定HIS系统
     */
    private void checkBindHis() {
        // Sends the request only when the user's phone differs from the one stored under
        // is_bind_his_mobile. That key is written only when the server reports a record, so a
        // phone without records is asked about on every check, and a phone with records only once.
        if (null != UserManager.getPersonalInfo() && !UserManager.getPersonalInfo().getPhone().equals(SharePreferenceUtil.getString(getContext(), "is_bind_his_mobile")))
            requestBindHis();
    }

    /**
     * 请求是否绑定HIS系统
     */
    private void requestBindHis() {
        Map<String, String> params = new HashMap<>();
        // The query carries the encoded session key, the user uin as client_id and the phone,
        // joined after '?'.
        params.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        params.put("client_id", BasePribeLioApp.getInstance().getUserUin() + "");
        params.put("phone", UserManager.getPersonalInfo().getPhone());
        String url = ApiUrls.hasMedicalRecordUrl + '?' + HttpUtils.joinParams(params);
        addRequest(new ApiRequest(0, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                checkHasRecord(s);
            }

            public void checkHasRecord(String response) {
                try {
                    if (!EHUtils.isNullOrEmpty(response)) {
                        JSONObject obj = new JSONObject(response);
                        JSONObject resultObj = obj.getJSONObject("result");
                        // Expects a reply shaped like {"result":{"has_record":1}}. optInt gives 0
                        // when the field is missing, so no dialog follows; a missing result object
                        // throws and is caught below.
                        int hasRecord = resultObj.optInt("has_record");
                        LogUtils.debug("xu","has_record:" + hasRecord);
                        /**
                         * 服务器通知客户端有病历可以绑定
                         */
                        if (1 == hasRecord) {
                            // The phone is stored before the dialog is shown, so closing the
                            // dialog any way at all still marks this number as asked.
                            SharePreferenceUtil.putString(getContext(), "is_bind_his_mobile", UserManager.getPersonalInfo().getPhone());
                            final BindHisDialog dialog = new BindHisDialog(getActivity());
                            dialog.setOnConfirmListener(new BindHisDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only printed; no dialog and no retry follow.
                    e.printStackTrace();
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int statusCode) {
                // Turns the HTTP status code into a toast through NetworkErrorMessages; no retry
                // is made.
                ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(statusCode));
            }
        }));
    }

    private void loadPeriodData() {
        // When no cached period data exists yet, the header and content wait for a PatientPeriod
        // event.
        periodData = PatientPeriodManager.getPatientPeriod();
        if (null != periodData) {
            selectHomePatient();
            reloadHomeData();
            refreshPatientView();
        }
    }

    private void selectHomePatient() {
        if (null == periodData) return;
        PatientPeriod.Patient patientItem = null;
        // homePatientId 0 means no patient was chosen, so the first patient is used. Otherwise
        // findPatientIndex falls back to index 0 when the stored id is no longer in the list.
        if (userConfig.homePatientId == 0) {
            patientItem = periodData.getPatientList().get(0);
        } else {
            int index = findPatientIndex(userConfig.homePatientId);
            patientItem = periodData.getPatientList().get(index);
        }
        if (null == patientItem) return;

        // Copies the chosen patient's id, period and type into the shared config and persists it,
        // so readers of UserConfigHolder see the same patient.
        userConfig.homePatientId = patientItem.id;
        userConfig.currentPeriodId = patientItem.periodId;
        userConfig.currentPeriodName = patientItem.periodName;
        userConfig.type = patientItem.type;
        UserConfigHolder.setConfig(userConfig);

        // Session level, user type and token are reset only when the patient actually changes. A
        // period picked in onPeriodClick therefore survives later reselection of the same patient.
        if (currentPatient == null || currentPatient.id != patientItem.id) {
            userSession.setLevel(patientItem.type);//切换对象的类型
            userSession.setUserType(patientItem.periodId);
            userSession.setToken(patientItem.periodName);
        }
        currentPatient = patientItem;
    }

    /**
     * 刷新病人信息
     */
    private void refreshPatientView() {
        if (!isAdded()) {
            needUpdate = true;
            return;
        }
        if (periodData == null) {
            ToastUtils.showToast("获取时期数据失败");
            return;
        }
        if (currentPatient == null) {
            com.apkfuns.logutils.LogUtils.e("获取病患对象失败");
            return;
        }
        List<PatientPeriod.Period> periodList;

        int switchPatientIndex = findPatientIndex(userConfig.homePatientId);
        // The label names the next patient, cycling through the list. With three patients and
        // index 2 current, the next is index 0. A next patient of type 0 gives the mother label;
        // any other type gives the baby label.
        int patientIndex = switchPatientIndex == periodData.getPatientList().size() - 1 ? 0 : switchPatientIndex + 1;
        patientSwitch.setText(periodData.getPatientList().get(patientIndex).type == 0 ? "切换妈妈" : "切换宝宝");
        // Type 0 uses the mother periods and the logged-in profile. Other types look the baby up
        // by patient id; if none matches, the avatar, age and currentPatientName keep their
        // previous values.
        if (currentPatient.type == 0) {
            periodList = periodData.getMomPeriodList();
            ImageLoader.loadImage(patientAvatar, UserManager.getPersonalInfo().getHeadUrl());
            currentPatientName = UserManager.getPersonalInfo().getClientName();
            String week = UserManager.getPregnancyWeekText();
            // " | " is appended only to a non-empty week text, so an empty week leaves the age
            // field empty.
            patientAge.setText(!TextUtils.isEmpty(week) ? (week+" | ") : week);
        } else {
            periodList = periodData.getBabyPeriodList();
            Baby babyItem = BabyManager.getBabyById(currentPatient.id);
            if (null != babyItem) {
                ImageLoader.loadBabyImage(patientAvatar, babyItem.getAvatarUrl());
                currentPatientName = babyItem.getName();
                patientAge.setText(babyItem.getBabyAge()+" | ");
            }
        }
        patientName.setText(currentPatientName);
        patientPeriodText.setText("现在处于"+currentPatient.periodName);
        titleText.setText("首页");
        // If the current period id is missing from the chosen list, the method stops here with a
        // toast. The period view, birth check, switch visibility and badge then keep their
        // previous state.
        int periodIndex = findPeriodIndex(periodList, currentPatient.periodId);
        if (periodIndex == -1) {
            ToastUtils.showToast("找不到病患对象对应的时期");
            return;
        }
        periodView.setPeriod(periodList);
        // Only an isShowAddBaby value of 3 leads to the birth question, which checkBabyBirthDialog
        // limits to once a day.
        if (periodData.getIsShowAddBaby() == 3) {
            checkBabyBirthDialog();
        }
        // The switch text is shown only when there are at least two patients.
        if (periodData.getPatientList().size() > 1) {
            switchPatientIcon.setVisibility(headerOffset >= scrollLayout.getScrollY() ? View.GONE : View.VISIBLE);
            patientSwitch.setVisibility(View.VISIBLE);
        } else {
            patientSwitch.setVisibility(View.GONE);
        }
        // Calls the ConsultIndex handler directly to recount the unread badge.
        onEventMainThread(new ConsultIndex());
        // Passes 2 when the config type is 0 and 1 otherwise, then posts Integer 31 on the default
        // bus. This fragment's own Integer handler has no branch for 31.
        PregnancyProgress.setMonth(userConfig.type == 0 ? 2 : 1);
        EventBus.getDefault().post(31);
    }

    /**
     * Linear search by id that returns 0 rather than -1 when the id is missing or periodData is
     * null, which is why callers fall back to the first patient.
     */
    private int findPatientIndex(int id) {
        if (periodData != null) {
            for (int i = 0, l = periodData.getPatientList().size(); i < l; i++) {
                if (periodData.getPatientList().get(i).id == id) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Returns -1 when no period matches; refreshPatientView treats -1 as failure and stops.
     */
    private int findPeriodIndex(List<PatientPeriod.Period> list, int periodId) {
        for (int i = 0, l = list.size(); i < l; i++) {
            if (list.get(i).periodId == periodId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 每天最多询问一次宝宝是否已出生
     */
    private void checkBabyBirthDialog() {
        // This builds a per-day key from the year, the zero-based month and the day, each of the
        // latter two padded to two digits, and compares it with the stored one. The key is saved before the dialog
        // appears, so dismissing it does not bring it back the same day. The stored value must not
        // be null.
        Calendar calendar = Calendar.getInstance();
        String date = calendar.get(Calendar.YEAR) + "";
        date += String.format("%02d", calendar.get(Calendar.MONTH));
        date += String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
        if (!userConfig.showBabyBirthDialogDate.equals(date)) {
            userConfig.showBabyBirthDialogDate = date;
            UserConfigHolder.setConfig(userConfig);
            showBabyBirthDialog();
        }
    }

    private void showBabyBirthDialog() {
        final BaseDialog dialog = new BaseDialog(getActivity());
        dialog.setAvatarResource(R.mipmap.ic_notice_baby);
        dialog.setContentText((CharSequence) "预产期已到\n你可爱的宝宝出生了吗？");
        dialog.setNegativeButton("还未出生", null);
        // "出生了" opens AddBabyActivity with request code 101 and the from-home flag set; "还未出生" has
        // no listener attached.
        dialog.setPositiveButton("出生了", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick() {
                AddBabyActivity.startWithFromHome(getActivity(), 101, true);
            }
        });
        dialog.show();
    }

    /**
     * 请求活动弹窗
     */
    private void requestActivityPopup(int isOpenVip) {
        // has_privilege is 1 when the VIP check reported true and 0 otherwise.
        String url = ApiUrls.adListUrl + '?' + "has_privilege=" + isOpenVip;
        addRequest(new ApiRequest(0, url,
                new Response.Listener<String>() {
                    public void onResponse(String s) {
                        handleActivityResponse(s);
                    }

                    public void handleActivityResponse(String response) {
                        boolean needShow = false;
                        HomeActivityWrap resultWrap = null;
                        try {
                            // The cached wrap is taken first, so if the reply cannot be parsed the
                            // finally block keeps and saves the cached value again.
                            HomeActivityWrap activityWrapCache = readActivityCache();
                            resultWrap = activityWrapCache;
                            HomeActivityWrap wrap = JsonUtils.fromJson(new JSONObject(response).getString("result"), HomeActivityWrap.class);
                            // A missing cache counts as version 0. With cache 3 and server 4 the
                            // popup shows; with server 3 it does not. With no cache, any server
                            // version above 0 shows it.
                            int verCache = activityWrapCache == null ? 0 : activityWrapCache.version;
                            int verServer = wrap.version;
                            //刷新弹窗
                            if (verCache < verServer) {
                                needShow = true;
                            }
                            resultWrap = wrap;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on success and on parse failure. The chosen wrap becomes
                            // activityWrap and is written back to the serialized cache, then
                            // either showActivityPopup or the bind check runs.
                            activityWrap = resultWrap;
                            if (activityWrap != null) {
                                try {
                                    SerializeUtils.saveSerializeDataToFile(HomeActivityWrap.TAG, activityWrap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (needShow) {
                                // When the popup is shown, the bind check waits for the popup's
                                // close listener.
                                showActivityPopup();
                            } else {
                                checkBindHis();
                            }
                        }
                    }
                }, null));
    }

    /**
     * 首页引导弹窗
     */
    private void requestGuideDialog() {
        // The VIP result picks the has_privilege value, and an error counts as no VIP, so the
        // popup request follows either way. Integer event 47 and onReload also start this chain.
        VipHelper.isVipEnabled(0).subscribe(new EHSingleObserve<Boolean>() {
            @Override
            public void onSuccess(Boolean isOpenVip) {
                LogUtils.debug("xu","首页引导弹窗onSuccess---------");
                requestActivityPopup(isOpenVip ? 1 : 0);
            }

            @Override
            public void onError(Throwable t) {
                LogUtils.debug("xu","首页引导弹窗onError---------");
                //出错 默认没开通服务
                requestActivityPopup(0);
            }
        });
    }

    /**
     * 展示活动弹窗
     */
    private void showActivityPopup() {
        // Returns without showing when there are no activities or no host activity. The bell icons
        // call this directly, so the popup can reopen whatever the cache version.
        if (activityWrap == null || activityWrap.activityList == null || activityWrap.activityList.isEmpty())
            return;
        if (null == getActivity()) return;
        // The window is created once and reused; the close listener is attached again on each
        // show.
        if (activityPopup == null) {
            activityPopup = new HomeActivityWindow(getActivity());
        }
        activityPopup.setActivities(activityWrap);
        activityPopup.setListener(new HomeActivityWindow.HomeActivityCloseListener() {
            @Override
            public void onClose() {
                // Each close runs the bind check, including closes of popups opened from the bell
                // icons.
                checkBindHis();
                activityPopup.dismissNow();
            }
        });
        // Anchored to the activity icon's parent and raised 48dp by the negative y offset.
        PopupWindowCompat.showAsDropDown(activityPopup,
                (View) activityIcon.getParent(),
                0,
                -DensityUtil.dip2px(48.0F),
                Gravity.NO_GRAVITY);
    }


    private HomeActivityWrap readActivityCache() {
        HomeActivityWrap activityWrapCache = null;
        try {
            // Any read or cast failure returns null, which handleActivityResponse treats as cache
            // version 0.
            activityWrapCache = (HomeActivityWrap) SerializeUtils.readSerializeFileToData(HomeActivityWrap.TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityWrapCache;
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.patient_switch:
                switchPatient();
                break;
            case R.id.suspension_icon_2:
                LogUtils.debug("xu","suspension_icon_2");
                EventTracker.getInstance().trackProductClickFlag(NewHomeFragment.class.getSimpleName(), "首页运营位2",true);
                suspensionHelper.onBannerClick(getActivity(), suspensionList, 0);
                break;
            case R.id.suspension_icon_1:
                LogUtils.debug("xu","suspension_icon_1");
                EventTracker.getInstance().trackProductClickFlag(NewHomeFragment.class.getSimpleName(), "首页运营位1",true);
                suspensionHelper.onBannerClick(getActivity(), suspensionList, 1);
                break;
            case R.id.patient_avatar:
                // isFastClick drops rapid repeat taps. A type 0 patient opens the user profile
                // screen; any other type opens the baby profile.
                if (currentPatient != null && !UiUtils.isFastClick()) {
                    if (currentPatient.type == 0) {
                        UserInfoActivity.start(getActivity(), 0);
                        EventTracker.getInstance().trackProductClickFlag(NewHomeFragment.class.getSimpleName(), "patient_avatar_mom",true);
                    } else {
                        BabyInfoActivity.start(getActivity());
                        EventTracker.getInstance().trackProductClickFlag(NewHomeFragment.class.getSimpleName(), "patient_avatar_baby",true);
                    }
                }
                break;
            case R.id.img_head_activity:
            case R.id.img_activity:
                showActivityPopup();
                EventTracker.getInstance().trackProductClickFlag(NewHomeFragment.class.getSimpleName(), "bell",true);
                break;
            case R.id.img_head_message_notice:
            case R.id.img_message_notice:
                RecordListActivity.start(getActivity());
                EventTracker.getInstance().trackProductClickFlag(NewHomeFragment.class.getSimpleName(), "message_notice",true);
                break;
            // The switch-patient icon and the search area both open the doctor search screen with
            // argument 0. The patient_switch text is what cycles patients.
            case R.id.img_switch_patient:
            case R.id.image_search_home:
                SearchDoctorCopeActivity.start(getActivity(), 0);
                EventTracker.getInstance().trackProductClickFlag(NewHomeFragment.class.getSimpleName(), "首页搜索的2个点击",true);
                break;
            default:break;
        }
    }

    /**
     * Cycles homePatientId to the next patient. With patients A, B, C and A current, B becomes
     * home; with C current, it wraps to A. The new patient's type picks the tracking label.
     */
    private void switchPatient() {
        if (null != periodData) {
            int currentIndex = findPatientIndex(userConfig.homePatientId);
            int size = periodData.getPatientList().size();
            if (0 == size) {
                ToastUtils.showToast("切换对象失败");
                return;
            }
            int maxIndex = size - 1;
            int type;
            if (currentIndex == maxIndex) {
                userConfig.homePatientId = periodData.getPatientList().get(0).id;
                type = periodData.getPatientList().get(0).type;
            } else {
                userConfig.homePatientId = periodData.getPatientList().get(currentIndex + 1).id;
                type = periodData.getPatientList().get(currentIndex + 1).type;
            }
            // selectHomePatient reads the homePatientId just written, so config and session are
            // updated before the tips and header redraw.
            selectHomePatient();
            if (null != recommendLayout)
                recommendLayout.refreshPatientTips(currentPatient, userConfig);
            LogUtils.debug("xu","切换对象----");
            refreshPatientView();
            EventTracker.getInstance().trackProductClickFlag(getClass().getSimpleName(),"切换"+(type == 0 ? "妈妈" : "宝宝"),true);
        }
    }

    /**
     * Events 10 and 30 refresh the period cache and reload content, but only once a patient is
     * selected. Event 4 and events 65, 68, 17 and 11 recount messages. Event 47 restarts the VIP
     * and popup chain. Event 76 only flags a reload for the next PatientPeriod event. Other values
     * do nothing.
     */
    public void onEventMainThread(Integer event) {
        if (currentPatient != null && (10 == event || 30 == event)) {
            PatientPeriodManager.refresh();
            LogUtils.debug("xu","update------");
            reloadHomeData();
        } else if (4 == event) {
            onEventMainThread(new ConsultIndex());
        } else if (47 == event) {
            requestGuideDialog();

            // 消息数量更新
        } else if (65 == event || 68 == event
                || 17 == event || 11 == event) {
            refreshMessageCount();
        } else if (76 == event) {
            needHomeRefresh = true;
            LogUtils.debug("xu","UPDATA_HOME_PATIENT_STATE------mNeedUpdate:"+needUpdate);
        }
    }


    public void onEventMainThread(ConsultIndex event) {
        refreshMessageCount();
    }

    private void refreshMessageCount() {
        try {
            // Sums unread consults, plan consults, conversations and the stored
            // health.message.count.
            int msgCount = ConsultManager.getTotalCount() + DatabaseHelper.getPlanConsultStore().sumUnreadCount()
                    + ConversationManager.sumUnread()
                    + SharePreferenceUtil.getInt(getActivity(), "health.message.count");
            messageCount = msgCount;

            // Both badges stay in step. A total of zero or less hides them; 98 shows "98"; 99 or
            // more shows "...". An exception leaves the badges as they were.
            if (msgCount > 0) {
                headMessageCount.setVisibility(View.VISIBLE);
                messageCountText.setVisibility(View.VISIBLE);
                if (msgCount >= 99) {
                    headMessageCount.setText("...");
                    messageCountText.setText("...");
                } else {
                    headMessageCount.setText(String.valueOf(msgCount));
                    messageCountText.setText(String.valueOf(msgCount));
                }
            } else {
                headMessageCount.setVisibility(View.GONE);
                messageCountText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(HomeTabMenu menu) {
        // Any nonzero changeTab closes a showing activity popup.
        if (menu.changeTab != 0 && null != activityPopup && activityPopup.isShowing()) {
            activityPopup.dismissNow();
        }
    }

    //拿到孕期/宝宝成长
    public void onEventMainThread(PatientPeriod event){
        // The first arrival of period data forces a content reload even without event 76.
        if(periodData==null)
            needHomeRefresh=true;
        LogUtils.debug("xu","period:"+event.toString());
        periodData = event;
        selectHomePatient();

        // The reload also needs recommendLayout. An event that arrives before the view exists
        // keeps the flag set for a later event.
        if(needHomeRefresh&&recommendLayout!=null){
            needHomeRefresh=false;
            reloadHomeData();
        }

        LogUtils.debug("xu","PatientPeriod---");
        refreshPatientView();
        // Push tags are rebuilt every time period data arrives.
        pushPeriodTags();

    }

    @Override
    public void onReload(View contentView) {
        super.onReload(contentView);
        // Without period data the full initial load repeats. Otherwise banners, home content, the
        // VIP chain and the header refresh from the data in hand, without reading the cache again.
        if (periodData == null) {
            initData();
        } else {
            suspensionHelper.loadSplashData(getActivity(), requestQueue);
            suspensionHelper.loadSuspensionData(getActivity(), requestQueue);

            reloadHomeData();
            requestGuideDialog();
            refreshPatientView();
        }
    }

    /**
     * Removes the tags of every mother and baby period, then adds one tag per patient's current
     * period name, so the tags track the current periods.
     */
    private void pushPeriodTags() {
        PushHelper.deleteTags(periodData.getMomPeriodList());
        PushHelper.deleteTags(periodData.getBabyPeriodList());
        for (PatientPeriod.Patient p : periodData.getPatientList()) {
            PushHelper.addTag(p.periodName);
        }
    }

    @Override
    public void onScrollChanged() {
        // Worked example: a 600px header and a 150px title give an offset of 450. scrollY 225
        // gives alpha 0.5, and scrollY 900 is capped at 1.
        headerOffset = patientHeadLayout.getHeight() - titleLayout.getHeight();
        LogUtils.debug("xu","onScrollChanged:" + headerOffset);
        titleLayout.setAlpha(Math.min(scrollLayout.getScrollY() / headerOffset, 1));
        // Up to the offset the collapsed-title icons are hidden and the switch icon shows. Past it
        // the title icons appear, and the badge returns only when messageCount is above 0.
        if (headerOffset >= scrollLayout.getScrollY()) {
            activityIcon.setVisibility(View.GONE);
            messageNoticeIcon.setVisibility(View.GONE);
            messageCountText.setVisibility(View.GONE);
            switchPatientIcon.setVisibility(View.VISIBLE);
            LogUtils.debug("xu","onScrollChanged:" + headerOffset + "getScrollY:"+scrollLayout.getScrollY());
        } else {
            activityIcon.setVisibility(View.VISIBLE);
            messageNoticeIcon.setVisibility(View.VISIBLE);
            if (messageCount>0)
                messageCountText.setVisibility(View.VISIBLE);
        }
    }

    public void setCallback(HomeCallback callback) {
        this.callback = callback;
    }

    public interface HomeCallback {
    }

    //点击指导内容
    @Override
    public void onPeriodClick(PatientPeriod.Period period) {
        // Points the session at the clicked period without changing homePatientId or UserConfig,
        // then reloads doctors.
        userSession.setUserType(period.periodId);
        userSession.setToken(period.periodName);
        titleText.setText("首页");
        loadRecommendDoctors();
    }

    private void reloadHomeData() {
        loadHomeContent();
    }

    private void loadRecommendDoctors() {
        if (null != recommendLayout)
            recommendLayout.removeAllViews();
        showErrorPage();
        GetConsultDoctorListRequest request = new GetConsultDoctorListRequest(getActivity());
        request.setUserId(EHApp.getInstance().getLoginUserId());
        // Every path of this request ends in loadHomeContent. A non-empty list is kept, an empty
        // list falls back to the default list, and a failure toasts the server text and loads
        // content anyway.
        request.registerListener(0, new Request.SuccessResponseListener<List<Doctor>>() {
            @Override
            public void onSuccess(int requestCode, List<Doctor> response) {
                handleDoctorList(requestCode, response);
            }

            public void handleDoctorList(int requestCode, List<Doctor> list) {
                if (list.isEmpty()) {
                    loadDefaultDoctors();
                } else {
                    doctorList = list;
                    loadHomeContent();
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int what, int statusCode, String response) {
                ToastUtils.showToast(response);
                loadHomeContent();
            }
        });
        request.submit();
    }

    private void loadDefaultDoctors() {
        DoctorListRequest2 request = new DoctorListRequest2(EHApp.getInstance().getLoginUserId());
        request.registerListener(0, new Request.SuccessResponseListener<List<Doctor>>() {
            @Override
            public void onSuccess(int requestCode, List<Doctor> response) {
                handleDefaultDoctors(requestCode, response);
            }

            public void handleDefaultDoctors(int requestCode, List<Doctor> list) {
                // The default result is flagged and stored even when empty; a failure still loads
                // content.
                useDefaultDoctors = true;
                doctorList = list;
                loadHomeContent();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int what, int statusCode, String response) {
                ToastUtils.showToast(response);
                loadHomeContent();
            }
        });
        request.submit();
    }

    private void buildPeriodIds() {
        //得到所有的时期id
        periodIds = new ArrayList<>();
        // Reads PatientPeriodManager directly rather than periodData, so the ids come from the
        // manager's cache.
        PatientPeriod data = PatientPeriodManager.getPatientPeriod();
        periodIdsText = new StringBuffer();
        if (data != null) {
            List<PatientPeriod.Patient> patientList = data.getPatientList();
            // With no data or no patients, the text stays empty and period_id is sent empty.
            if (null == patientList || patientList.isEmpty()) return;
            if (!periodIds.isEmpty())
                periodIds.clear();
            // Keeps each period id once, in first-seen order. Patients in periods 5, 7, 5 give [5,
            // 7] and the text "5,7".
            for (int i = 0;i < patientList.size(); i++) {
                if (!periodIds.contains(patientList.get(i).periodId)) {
                    periodIds.add(patientList.get(i).periodId);
                }
            }
            for (int i = 0;i < periodIds.size();i++) {
                if (i != (periodIds.size() - 1))
                    periodIdsText.append(String.valueOf(periodIds.get(i)) + ",");
                else
                    periodIdsText.append("" + String.valueOf(periodIds.get(i)));
            }
        }
        LogUtils.debug("xu","所有:periodId:" + periodIdsText.toString());
    }

    private void loadHomeContent() {
        showErrorPage();
        buildPeriodIds();

        Map<String, String> params = new HashMap<>();
        params.put("period_id", periodIdsText.toString());
        String url = ApiUrls.homepageInfoUrl + '?' + HttpUtils.joinParams(params);
        LogUtils.debug("xu","url:" + url);
        addRequest(new ApiRequest(0, url,
                new Response.Listener<String>() {
                    public void onResponse(String s) {
                        parseHomeData(s);
                    }

                    public void parseHomeData(String response) {
                        // The reply counts as success only when it parses, has a result and that
                        // result's error code is 0.
                        HttpDataPackage<HomeDataBean> data = GsonConverter.fromJson(response,
                                new TypeToken<HttpDataPackage<HomeDataBean>>() {});
                        if (data != null && data.getResult() != null && data.getResult().getErrCode() == 0) {
                            // Clears the layout, then adds in fixed order: banners (only if the
                            // list is non-empty), the second-position view, patient tips, then the
                            // sections in server order.
                            if (null != recommendLayout)
                                recommendLayout.removeAllViews();
                            List<EncyRecommendBanner> bannerList = data.getResult().getBannerList();
                            if (EHUtils.isListNotEmpty(bannerList))
                                recommendLayout.addBannerView(bannerList);
                            recommendLayout.addHomeSecondPositionView();
                            recommendLayout.addPatientTipsView(currentPatient, userConfig);
                            List<HomeDataBean.HomeTypeBean> list = data.getResult().getHomeTypeBeen();
                            if (EHUtils.isListNotEmpty(list)) {
                                for (int i = 0; i < list.size(); i++) {
                                    HomeDataBean.HomeTypeBean typeBean = list.get(i);
                                    int type = typeBean.getType();
                                    LogUtils.debug("xu","type:"+type);
                                    List<HomeDataBean.HomeTypeBean.HomeBean> typeBeanList = typeBean.getList();
                                    // Types 2, 3 and 4 each get a title, their items, and a
                                    // more-link with targets 3, 4 and 5. Type 1 adds a grid and
                                    // type 5 adds doctors, both without a title. Other types are
                                    // skipped.
                                    if (type == 1) {
                                        recommendLayout.addBabyArticleGrid(typeBeanList);
                                    } else if (type == 2) {
                                        recommendLayout.addHotTitle("今日知识",false);
                                        recommendLayout.addTodayArticleView(typeBeanList);
                                        recommendLayout.addTitleWithMore("查看知识库", 3, true);
                                    } else if (type == 3) {
                                        recommendLayout.addHotTitle("宝宝辅食",false);
                                        recommendLayout.addBabyFoodView(typeBeanList);
                                        recommendLayout.addTitleWithMore("查看更多", 4, true);
                                    } else if (type == 4) {
                                        recommendLayout.addHotTitle("科普问答",true);
                                        recommendLayout.addDiseaseAnswerView(typeBeanList);
                                        recommendLayout.addTitleWithMore("查看更多", 5, true);
                                    } else if (type == 5) {
                                        recommendLayout.addRecommendDoctorView(typeBeanList,getContext());
                                    }
                                }
                            }
                            // The content view is switched in whenever the reply succeeded.
                            showContent();
                        } else {
                            // An unusable reply shows the empty state and clears the layout.
                            showCodeMessage(R.mipmap.ic_norecord,"","暂时还没有内容");
                            if (null != recommendLayout)
                                recommendLayout.removeAllViews();
                        }
                    }
                },
                new ApiRequest.ErrorListener() {
                    public void onError(int statusCode) {
                        // Any request error shows the network error view and clears the layout,
                        // whatever the status code.
                        showNetworkError();
                        if (null != recommendLayout)
                            recommendLayout.removeAllViews();
                    }
                }
        ));
    }
}
