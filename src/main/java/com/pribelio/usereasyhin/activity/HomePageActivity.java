/*
 * Hosts the app's five-tab bottom navigation and the floating consult widget. It also drives a
 * one-off cash-coupon banner and a scan-bonus dialog that run at start-up. onCreate sends users
 * without personal info to login; otherwise it reads the starting tab and sub-tab, builds the tabs
 * in initTabs and starts the background checks. Integer, ConsultIndex and HomeTabMenu events
 * arriving through EventBus update a set of boolean notice flags. refreshTabRedPoint folds those
 * flags and three unread counts into one red dot on the last tab. Coupon progress is stored in
 * UserConfig.giveCashCouponState: 0 means fetch, 1 means show the saved image, 2 means hidden. The
 * static currentTabIndex gates both pop-up dialogs so they appear only while the first tab is
 * showing.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.report.OperateActiveReport;
import com.pribelio.common.report.ReportManager;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.Constants;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.event.ConsultIndex;
import com.pribelio.usereasyhin.event.HomeTabMenu;
import com.pribelio.usereasyhin.event.IntPair;
import com.pribelio.usereasyhin.event.TabParams;
import com.pribelio.usereasyhin.callback.BackHandledInterface;
import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.database.ConsultManager;
import com.pribelio.usereasyhin.database.ConversationDao;
import com.pribelio.usereasyhin.database.DatabaseHelper;
import com.pribelio.usereasyhin.database.PlanConsult;
import com.pribelio.usereasyhin.request.TokenRequest;
import com.pribelio.usereasyhin.request.SetStatusRequest;
import com.pribelio.usereasyhin.request.BabyListRequest;
import com.pribelio.usereasyhin.entity.UserConfig;
import com.pribelio.usereasyhin.fragment.BackHandledFragment;
import com.pribelio.usereasyhin.fragment.ClinicFragment;
import com.pribelio.usereasyhin.fragment.ConsultFragment;
import com.pribelio.usereasyhin.fragment.EncyclopediasFragment;
import com.pribelio.usereasyhin.fragment.LoginMineFragment;
import com.pribelio.usereasyhin.fragment.NewHomeFragment;
import com.pribelio.usereasyhin.hx.activity.HealthChatActivity;
import com.pribelio.usereasyhin.manager.BabyManager;
import com.pribelio.usereasyhin.manager.ConversationManager;
import com.pribelio.usereasyhin.manager.HealthProgramManager;
import com.pribelio.usereasyhin.manager.NotificationStatus;
import com.pribelio.usereasyhin.manager.UnreadCountManager;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.CityLocator;
import com.pribelio.usereasyhin.utils.ConsultStateNotifier;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.PathTracker;
import com.pribelio.usereasyhin.utils.PermissionUtil;
import com.pribelio.usereasyhin.utils.PlanConsultUtil;
import com.pribelio.usereasyhin.utils.ServerEnvironment;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.UserConfigHolder;
import com.pribelio.usereasyhin.view.ConsultView;
import com.pribelio.usereasyhin.view.EHFragmentTabHost;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;

import org.json.JSONObject;

/**
 * Description: 主页(底部导航)
 */
public class HomePageActivity extends VolleyActivity implements BackHandledInterface {

    private EHFragmentTabHost tabHost;
    /**
     * Static, so it keeps the last selected tab index across instances; onTabChanged updates it,
     * and showPlanConsultDialog and showConsultRequestDialog only act when it is 0.
     */
    public static int currentTabIndex = 0;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; onBackPressed
     * compares it with the next press to decide whether to quit.
     */
    private long lastBackPressTime;
    /**
     * The fragment that gets first refusal on back presses; tab fragments register themselves
     * through setSelectedFragment.
     */
    private BackHandledFragment backHandledFragment;
    private ConsultView consultView;

    /**
     * Fragment class for each tab position; initTabs walks this array by index and reads tabTitles
     * and tabIcons at the same index, so all three arrays must stay the same length and in the
     * same order.
     */
    private Class<?>[] currentClasses = new Class[]{
            NewHomeFragment.class, EncyclopediasFragment.class, ConsultFragment.class, ClinicFragment.class, LoginMineFragment.class
    };
    private String[] tabTitles = new String[]{
            "首页", "育儿", "问医", "预约", "我"
    };
    /**
     * Entry 2 is 0 because createTabView returns a blank View for index 2, so this icon is never
     * read; the ConsultView placed over the bar stands in for that tab.
     */
    private int[] tabIcons = new int[]{
            R.drawable.selector_menu_home, R.drawable.selector_menu_cyclopedia,
            0, R.drawable.selector_menu_vip, R.drawable.selector_menu_mine
    };
    /**
     * Each has* flag below is one reason to show the red dot on the last tab; all of them are
     * combined in refreshTabRedPoint.
     */
    private boolean hasBalanceNotification;
    private boolean hasConsultRequest;
    private boolean hasCashCouponNotification;
    private boolean hasHealthMessages;
    private boolean hasFeedbackMessages;
    private boolean hasLiveCourseNotification;
    /**
     * True when the personal info reports allergy state 0; it is set in initTabs and again on
     * events 70 and 76.
     */
    private boolean hasAllergyAlert;
    private int initialTab;
    private ViewGroup cashCouponLayout;
    private boolean isFromBabyHis;
    /**
     * -1 means no sub-tab was requested; any other value is handed as "key_sub_tab" only to the
     * fragment at initialTab.
     */
    private int initialSubTab = -1;
    /**
     * Handed out through getFeedbackMessageHelper; onEventMainThread passes it the stored feedback
     * count when event 28 arrives.
     */
    private final FeedbackMessageHelper feedbackMessageHelper = new FeedbackMessageHelper();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, HomePageActivity.class));
    }

    /**
     * The flag is read in onCreate and makes onResume reload the baby list once.
     */
    public static void startFromBabyHis(Activity activity,boolean isFromBabyHis) {
        Intent intent = new Intent(activity, HomePageActivity.class);
        intent.putExtra("isFromBabyHis",isFromBabyHis);
        activity.startActivity(intent);
    }

    /**
     * The extra keys match those read in onCreate: tabIndex selects the starting tab and subTab is
     * passed to that tab's fragment.
     */
    public static void startWithTab(Activity activity, int tabIndex, int subTab) {
        Intent intent = new Intent(activity, HomePageActivity.class);
        intent.putExtra("key_tab", tabIndex);
        intent.putExtra("key_sub_tab", subTab);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_home_page, false);
        setSwipeBackEnable(false);
        // Without personal info, most later steps here (onResume, initTabs) would dereference
        // null, so the activity hands over to login and finishes before any of them run.
        if (UserManager.getPersonalInfo() == null) {//无个人信息时跳转到登录
            LoginActivity.startClearTop(this);
            finish();
        } else {
            // Saved state takes priority over the launch intent, so a recreated activity starts on
            // its stored tab and not on the one it was first launched with.
            if (savedInstanceState != null) {
                initialTab = savedInstanceState.getInt("key_tab", 0);
                initialSubTab = savedInstanceState.getInt("key_sub_tab", -1);
                isFromBabyHis = savedInstanceState.getBoolean("isFromBabyHis");
            } else {
                Intent intent = getIntent();
                initialTab = intent.getIntExtra("key_tab", 0);
                initialSubTab = getIntent().getIntExtra("key_sub_tab", -1);
                // The default here is true, unlike the saved-state path, so a plain start(...)
                // with no extra still reloads the baby list on the first onResume.
                isFromBabyHis = intent.getBooleanExtra("isFromBabyHis",true);
            }
            // initTabs must come before onResume, because it assigns consultView and tabHost,
            // which onResume and the event handlers then use.
            initTabs();
            reportHomeUv();
            NotificationStatus.checkSystemMessage(EHApp.getInstance());
            checkLocationPermission();
            HealthProgramManager.getInstance().fetchStatus();
        }
    }

    /**
     * 定位权限
     */
    private void checkLocationPermission() {
        // Locates at once when requestPermission returns true; otherwise
        // onRequestPermissionsResult calls CityLocator.locate once request code 90005 is granted.
        if (PermissionUtil.requestPermission(this, "android.permission.ACCESS_FINE_LOCATION", 90005)) {
            CityLocator.locate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the consult widget from the shared state every time the page returns to the
        // foreground, since that state may have changed while another screen was open.
        updateConsultView(ConsultStateNotifier.consultState);
        UserManager.checkAccountState(this, app.getUserUin());
        LogUtils.debug("dev","mIsFromBabyHis:"+isFromBabyHis);
        // Runs at most once per flag value: the flag is cleared right after the request is sent,
        // so later resumes don't reload unless the activity is started again with the flag.
        if (isFromBabyHis){
            String phone = UserManager.getPersonalInfo().getPhone();
            loadBabyList(phone);
            isFromBabyHis = false;
        }
    }

    /**
     * Fetches the babies for the given phone number. On success it swaps the cached babies, saves
     * personal info, posts a TabParams of type 8 and then re-fetches consult state, in that order.
     * A failure is ignored, so the cached babies stay as they were.
     */
    private void loadBabyList(String phone) {
        BabyListRequest babyListRequest = new BabyListRequest(EHApp.getInstance());
        babyListRequest.setUserId(phone);
        babyListRequest.registerListener(53, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int statusIndex, Object result) {
                handleBabyList(statusIndex, (ArrayList<Baby>) result);
            }
            public void handleBabyList(int statusIndex, ArrayList<Baby> result) {
                LogUtils.debug("dev","宝宝请求成功");
                BabyManager.replaceBabies(result);
                savePersonalInfo();
                TabParams tabParams = new TabParams();
                tabParams.type = 8;
                EventBus.getDefault().post(tabParams);
                ConsultStateNotifier.fetchConsultState();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int statusIndex, int reason, int code, String message) {
            }
        });
        babyListRequest.submit();
    }

    /**
     * Writes the current personal info as JSON under "personal_info"; any serialization or storage
     * error is only printed, so the in-memory data stays valid even if saving fails.
     */
    private static void savePersonalInfo() {
        try {
            String personalInfo = JsonUtils.toJson(UserManager.getPersonalInfo());
            SharePreferenceUtil.putString(EHApp.getInstance(), "personal_info", personalInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires the "home_uv" stat at most once per calendar day for each userToken. It joins YEAR,
     * zero-based MONTH and DAY_OF_MONTH without padding, then compares the result with the day
     * string last stored under a key prefixed by the token.
     */
    private void reportHomeUv() {
        Calendar calendar = Calendar.getInstance();
        // For example, MONTH 0 and DAY_OF_MONTH 5 add "05" after the year digits; January is
        // stored as month 0 because Calendar months start at zero.
        String time = calendar.get(Calendar.YEAR) + "" + calendar.get(Calendar.MONTH) + calendar.get(Calendar.DAY_OF_MONTH);
        String homeUvReportTime = userToken + "report_home_uv_time";
        if (!SharePreferenceUtil.getString(this, homeUvReportTime).equals(time)) {
            com.stats.agent.StatAgent.onEvent(this, "home_uv");
            SharePreferenceUtil.putString(this, homeUvReportTime, time);
        }
    }

    /**
     * Wires the tab host, its change listener, the tabs and the consult widget. It then selects
     * the starting tab and computes the initial red-dot flags. Last, it decides whether to run the
     * scan-bonus check and what to do with the cash-coupon banner.
     */
    private void initTabs() {
        cashCouponLayout = (ViewGroup) findViewById(R.id.layout_give_cash_coupon);
        tabHost = (EHFragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Every tab switch passes through here, including the one made by setCurrentTab in
                // initTabs, so currentTabIndex always tracks the visible tab.
                currentTabIndex = tabHost.getCurrentTab();
                // PathTracker receives a 1-based position (tab 0 becomes 1), and tab 3 is left out
                // of path tracking.
                if (currentTabIndex != 3)
                    PathTracker.setFirstPath(currentTabIndex + 1);
                // The coupon banner layout is shown only on the first tab and hidden on all
                // others.
                if (currentTabIndex == 0) {
                    cashCouponLayout.setVisibility(View.VISIBLE);
                }else{
                    cashCouponLayout.setVisibility(View.GONE);
                }
                EventTracker.getInstance().trackProductClickFlag(HomePageActivity.this.getClass().getSimpleName(), tabId, true);
                OperateActiveReport report = ReportManager.getLoginReporter();
                // The login reporter is reset on any tab except 2, and only if it already holds a
                // user id.
                if (!TextUtils.isEmpty(report.userId) && currentTabIndex != 2) {
                    report.reset();
                }
                if (currentTabIndex == 3)
                    EventTracker.getInstance().trackUvOncePerDay(HomePageActivity.class.getSimpleName(), "会员中心");
            }
        });
        // Builds one tab per fragment class, with the tab title string as its tag and a custom
        // indicator view from createTabView.
        for (int i = 0; i < currentClasses.length; i++) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles[i])
                    .setIndicator(createTabView(i));
            Bundle bundle = null;
            //进入首页二级页面的方法
            if (initialSubTab != -1 && i == initialTab) {
                bundle = new Bundle();
                bundle.putInt("key_sub_tab", initialSubTab);
            }
            tabHost.addTab(tabSpec, currentClasses[i], bundle);
            tabHost.setTag(i);
        }
        tabHost.getTabWidget().setDividerDrawable(android.R.color.white);
        consultView = (ConsultView) findViewById(R.id.view_consult);
        consultView.setOnConsultClickListener(new ConsultView.OnConsultClickListener() {
            @Override
            public void onConsultClick() {
                HomePageActivity.this.onConsultClick();
            }
        });
        // Tab 0 is already current once the tabs are added, so an explicit switch is only needed
        // for other starting tabs.
        if (initialTab != 0) tabHost.setCurrentTab(initialTab);
        hasFeedbackMessages = NotificationStatus.hasFeedbackMessages(this);
        hasHealthMessages = NotificationStatus.hasHealthMessages(this);
        hasAllergyAlert = UserManager.getPersonalInfo().getAllergyState() == 0;
        refreshTabRedPoint();
        // scan_id_set holds the uins of users whose scan bonus has been settled; the check below
        // runs only if the current uin is absent from it.
        Set<String> scanIds = SharePreferenceUtil.getStringSet(this, "scan_id_set");
        boolean needScanBonus = true;
        if (!scanIds.isEmpty()) {
            for (String scanId : scanIds) {
                if (String.valueOf(app.getUserUin()).equals(scanId)) {
                    needScanBonus = false;
                }
            }
        }
        if (needScanBonus)//##扫描奖励
            checkScanBonus();
        // State 0 asks the server for a new coupon image, state 1 reuses the saved image URL, and
        // any other value (2 after hideCashCoupon) shows nothing.
        UserConfig config = UserConfigHolder.getConfig();
        if (config.giveCashCouponState == 0) {
            fetchNewCashCoupon();
        } else if (config.giveCashCouponState == 1) {
            showCashCouponImage(config.giveCashCouponImageUrl);
        }
    }

    /**
     * Requests a token, then calls the doctor-bonus endpoint with that token. err_code 0 shows the
     * doctor dialog and records the uin in scan_id_set. err_code 1004 records the uin without a
     * dialog. Any other code, or an empty token, leaves the set unchanged, so the check runs again
     * the next time initTabs runs.
     */
    private void checkScanBonus() {
        TokenRequest tokenRequest = new TokenRequest(EHApp.getInstance());
        tokenRequest.registerListener(412, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int statusIndex, Object result) {
                handleToken(statusIndex, (String) result);
            }

            public void handleToken(int statusIndex, String token) {
                if (!TextUtils.isEmpty(token)) {
                    String url = ServerEnvironment.getApiHost() + "p/app_client/coupons/get_doctor_bonus?token=" + token;
                    ApiRequest bonusRequest = new ApiRequest(0, url, new Response.Listener() {
                        @Override
                        public void onResponse(Object o) {
                            handleBonusResponse((String) o);
                        }

                        public void handleBonusResponse(String response) {
                            try {
                                if (!EHUtils.isNullOrEmpty(response)) {
                                    JSONObject jo = new JSONObject(response);
                                    // getJSONObject throws if "result" is missing; the surrounding
                                    // catch only prints it, so a malformed reply just skips the
                                    // bonus.
                                    JSONObject resultObj = jo.getJSONObject("result");
                                    int bonusState = resultObj.optInt("err_code");
                                    if (bonusState == 0) {
                                        DialogHelper.showDoctorInfoDialog(resultObj, HomePageActivity.this, new BaseDialog.ButtonClickListener() {
                                            @Override
                                            public void onButtonClick() {
                                                EventTracker.getInstance().trackProductClickByName(HomePageActivity.this.getClass().getSimpleName(), "扫描用户跳转");
                                                // The dialog button switches to tab 2.
                                                tabHost.setCurrentTab(2);
                                            }
                                        });
                                        SharePreferenceUtil.addStringToSet(HomePageActivity.this, String.valueOf(app.getUserUin()), "scan_id_set");
                                    } else if (bonusState == 1004) {
                                        SharePreferenceUtil.addStringToSet(HomePageActivity.this, String.valueOf(app.getUserUin()), "scan_id_set");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, null);
                    addRequest(bonusRequest);
                }
            }
        }, null);
        tokenRequest.submit();
    }

    /**
     * Same token-then-request chain as checkScanBonus, against the new-bonus endpoint. Only
     * err_code 0 with a non-empty bonus_img changes anything: it saves the URL, sets the coupon
     * state to 1 and shows the image. Because the state is saved, later launches show the saved
     * image without fetching again.
     */
    private void fetchNewCashCoupon() {
        TokenRequest tokenRequest = new TokenRequest(EHApp.getInstance());
        tokenRequest.registerListener(412, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int statusIndex, Object result) {
                handleToken(statusIndex, (String) result);
            }

            public void handleToken(int statusIndex, String token) {
                if (!TextUtils.isEmpty(token)) {
                    String url = ServerEnvironment.getApiHost() + "p/app_client/coupons/get_new_bonus?token=" + token;
                    ApiRequest bonusRequest = new ApiRequest(0, url, new Response.Listener() {
                        @Override
                        public void onResponse(Object o) {
                            handleNewBonusResponse((String) o);
                        }

                        public void handleNewBonusResponse(String response) {
                            try {
                                if (!EHUtils.isNullOrEmpty(response)) {
                                    JSONObject jo = new JSONObject(response);
                                    JSONObject resultObj = jo.getJSONObject("result");
                                    int bonusState = resultObj.optInt("err_code");
                                    if (bonusState == 0) {
                                        String imageUrl = resultObj.optString("bonus_img", null);
                                        if (!EHUtils.isNullOrEmpty(imageUrl)) {
                                            UserConfig config = UserConfigHolder.getConfig();
                                            config.giveCashCouponImageUrl = imageUrl;
                                            config.giveCashCouponState = 1;
                                            UserConfigHolder.setConfig(config);
                                            showCashCouponImage(imageUrl);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, null);
                    addRequest(bonusRequest);
                }
            }
        }, null);
        tokenRequest.submit();
    }

    /**
     * Shows the coupon image and its close button. It returns silently if the image view is absent
     * from the layout. The activity itself is set as click listener, so taps reach handleClick.
     */
    private void showCashCouponImage(String url) {
        final ImageView imageView = (ImageView) findViewById(R.id.img_give_cash_coupon);
        if (imageView == null)
            return;
        imageView.setOnClickListener(this);
        ImageLoader.loadImageWithListener(imageView, url, R.color.transparent, R.color.transparent,
                new ImageLoader.EmptyLoadListener() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Scales the height to keep the image's aspect ratio at a width of screen
                        // minus 30 dp. For example, a 1080 px screen at density 3 gives 990 px; a
                        // 660x330 image then gets height 990 / 660 * 330 = 495.
                        int vieWidth = EHApp.screenWidth - EHUtils.dipToPx(30);
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.height = (int) (vieWidth * 1.0F / resource.getIntrinsicWidth() * resource.getIntrinsicHeight());
                        imageView.setLayoutParams(layoutParams);
                        View closeView = findViewById(R.id.btn_close_give);
                        if (closeView != null) {
                            closeView.setOnClickListener(HomePageActivity.this);
                            closeView.setVisibility(View.VISIBLE);
                            ViewGroup.MarginLayoutParams closeLayoutParams = (ViewGroup.MarginLayoutParams) closeView.getLayoutParams();
                            // The close button sits at 35% of the scaled height, so 495 px gives a
                            // top margin of 173 px.
                            closeLayoutParams.topMargin = (int) (layoutParams.height * 0.35);
                            closeView.setLayoutParams(closeLayoutParams);
                        }
                        return false;
                    }
                });
    }

    //  加载tab界面
    private View createTabView(int index) {
        // Every index except 2 gets the standard icon-and-title indicator; index 2 gets an empty
        // View.
        View tab;
        switch (index) {
            case 0:
                tab = inflateNormalTab(index);
                break;
            case 1:
                tab = inflateNormalTab(index);
                break;
            case 3:
                tab = inflateNormalTab(index);
                break;
            case 4:
                tab = inflateNormalTab(index);
                break;
            default:
                tab = new View(this);
                break;
        }
        return tab;
    }

    //加载底部tab菜单
    private View inflateNormalTab(int index) {
        // Inflated with a null parent, so the host's tab widget owns the layout once addTab
        // attaches it.
        View tab = View.inflate(this, R.layout.view_normal_tab, null);
        ImageView tabIcon = (ImageView) tab.findViewById(R.id.img_tab);
        tabIcon.setImageResource(tabIcons[index]);
        TextView tabText = (TextView) tab.findViewById(R.id.text_tab);
        tabText.setText(tabTitles[index]);
        return tab;
    }

    @Override
    public void setSelectedFragment(BackHandledFragment currentFragment) {
        backHandledFragment = currentFragment;
    }

    /**
     * Receives Integer codes posted on EventBus, on the main thread. Codes 12, 17 and 11 refresh
     * the consult widget, but only while this activity is the current one. The other codes set or
     * recompute one notice flag and redraw the red dot, or open a dialog.
     */
    public void onEventMainThread(Integer message) {
        if (message == 12 || message == 17 || message == 11) {
            if (ActivityManager.getInstance().isCurrentActivity(this.getClass())) {
                updateConsultView(ConsultStateNotifier.consultState);
            }
        } else if (message == 26) {
            hasConsultRequest = true;
            refreshTabRedPoint();
        } else if (message == 27) {
            hasConsultRequest = false;
            refreshTabRedPoint();
        } else if (message == 25) {
            // Flags for codes 25, 24, 28, 29 and 64 are recomputed from NotificationStatus, not
            // taken from the event, so the dot matches the stored status.
            hasCashCouponNotification = NotificationStatus.hasCashCouponNotification(this);
            refreshTabRedPoint();
        } else if (message == 24) {
            hasBalanceNotification = NotificationStatus.hasBalanceNotification(this);
            refreshTabRedPoint();
        } else if (message == 28) {
            hasFeedbackMessages = NotificationStatus.hasFeedbackMessages(this);
            feedbackMessageHelper.notifyCountChanged(SharePreferenceUtil.getInt(this, "feedback.meesage.count"));
            refreshTabRedPoint();
            UnreadCountManager.updateAppBadge();
        } else if (message == 55) {
            SharePreferenceUtil.putBoolean(EHApp.getInstance(), Constants.KEY_IS_VIP_ALERT, false);
        } else if (message == 29) {
            hasHealthMessages = NotificationStatus.hasHealthMessages(this);
            refreshTabRedPoint();
            UnreadCountManager.updateAppBadge();
        } else if (message == 63) {
            showConsultRequestDialog();
        } else if (message == 64) {
            hasLiveCourseNotification = NotificationStatus.hasLiveCourseNotification(this);
            refreshTabRedPoint();
        } else if (message == 66) {
            showPlanConsultDialog();
        } else if (message == 65 ||
                message == 68) {
            refreshTabRedPoint();
        } else if (message == 70 || message == 76) {
            // Codes 70 and 76 are ignored while personal info is null; otherwise allergy state 0
            // turns the alert flag on.
            if (UserManager.getPersonalInfo() != null) {
                hasAllergyAlert = UserManager.getPersonalInfo().getAllergyState() == 0;
                refreshTabRedPoint();
            }
        }
        // Codes 17 and 11 were handled in the chain above but also fall into this second check, so
        // they both update the widget and redraw the dot; code 4 only redraws the dot.
        if (message == 4 || message == 17 || message == 11)
            refreshTabRedPoint();
    }

    /**
     * Runs only while this activity is on top and the first tab is selected. It asynchronously
     * loads the first unprocessed plan consult. If one exists, a follow-up dialog calls
     * submitAndOpenRecords with false for the positive button and true for cancel. A null result
     * or a query error calls it at once with no dialog and false.
     */
    private void showPlanConsultDialog() {
        if (ActivityManager.getInstance().currentActivity() instanceof HomePageActivity && currentTabIndex == 0) {
            DatabaseHelper.getPlanConsultStore().queryFirstUnprocessedAsync().subscribe(new EHSingleObserve() {
                @Override
                public void onSuccess(Object o) {
                    handlePlanConsult((PlanConsult) o);
                }

                public void handlePlanConsult(PlanConsult planConsult) {
                    super.onSuccess(planConsult);
                    if (planConsult != null) {
                        final BaseDialog dialog = new BaseDialog(HomePageActivity.this);
                        dialog.setAvatarResource(R.drawable.img_adviser);
                        dialog.setContentText("您好，我是" + planConsult.getDoctorName() + "医生，想问一下您上次问题怎么样了？方便进行下随访吗？");
                        dialog.setPositiveButton("立即随访", new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick() {
                                PlanConsultUtil.submitAndOpenRecords(HomePageActivity.this, dialog, false);
                            }
                        });
                        dialog.setNegativeButton("取消", new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick() {
                                PlanConsultUtil.submitAndOpenRecords(HomePageActivity.this, dialog, true);
                            }
                        });
                        dialog.show();
                    } else {
                        PlanConsultUtil.submitAndOpenRecords(HomePageActivity.this, null, false);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    PlanConsultUtil.submitAndOpenRecords(HomePageActivity.this, null, false);
                }
            });
        }
    }

    /**
     * Lays a guide over the whole screen; the guide removes itself when done.
     */
    public void addGuideView(View guideView) {
        ((ViewGroup) findViewById(android.R.id.content)).addView(guideView);
    }

    public FeedbackMessageHelper getFeedbackMessageHelper() {
        return feedbackMessageHelper;
    }

    /**
     * Returns the same field as hasConsultRequest(); both read the flag that events 26 and 27 set
     * and clear.
     */
    public boolean hasConsultRequestFlag() {
        return hasConsultRequest;
    }

    /**
     * Shows the care-request dialog only while this activity is on top and on the first tab;
     * otherwise event 63 is dropped and no dialog is queued for later.
     */
    private void showConsultRequestDialog() {
        if (ActivityManager.getInstance().currentActivity() instanceof HomePageActivity && currentTabIndex == 0) {
            final BaseDialog dialog = new BaseDialog(this);
            dialog.setAvatarResource(R.drawable.img_adviser);
            dialog.setContentText("您好，我是您的健康顾问医小妞\n我刚发起了一条关怀申请\n期待与您交流");
            dialog.setPositiveButton("立即接受", new BaseDialog.ButtonClickListener() {
                @Override
                public void onButtonClick() {
                    handleConsultRequest(dialog, false);
                }
            });
            dialog.setNegativeButton("取消", new BaseDialog.ButtonClickListener() {
                @Override
                public void onButtonClick() {
                    handleConsultRequest(dialog, true);
                }
            });
            dialog.show();
        }
    }

    /**
     * Sends SetStatusRequest with status index 4. The dialog is dismissed whether the request
     * succeeds or fails. The chat screen opens only on success and only when the user accepted
     * (cancel is false).
     */
    private void handleConsultRequest(final BaseDialog dialog, final boolean cancel) {
        SetStatusRequest statusRequest = new SetStatusRequest(this);
        statusRequest.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int statusIndex, Object result) {
                handleSetStatusResult(statusIndex, (RegisterRequest.CommonResult) result);
            }

            public void handleSetStatusResult(int statusIndex, RegisterRequest.CommonResult result) {
                dialog.dismiss();
                if (!cancel) {
                    HealthChatActivity.start(HomePageActivity.this);
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int statusIndex, int reason, int code, String message) {
                dialog.dismiss();
            }
        });
        statusRequest.setStatusIndex(4);
        statusRequest.submit();
    }

    /**
     * Any non-null ConsultIndex event refreshes both the tab red dot and the launcher badge; the
     * event's contents are not read.
     */
    public void onEventMainThread(ConsultIndex consultIndex) {
        if (consultIndex != null) {
            refreshTabRedPoint();
            UnreadCountManager.updateAppBadge();
        }
    }

    /**
     * Switches to menu.changeTab first, then acts on menu.subTab. Values 2 and 3 open an activity
     * at once. Values 1, 6, 9 and 14 post an IntPair holding subTab and extra parsed as an int (0
     * if it can't be parsed). Value 7 posts code 56 and value 8 posts code 57. Other values only
     * switch the tab.
     */
    public void onEventMainThread(final HomeTabMenu menu) {
        tabHost.setCurrentTab(menu.changeTab);
        if (menu.subTab == 2) {
            CashCouponActivity.start(this);
        } else if (menu.subTab == 1 || menu.subTab == 6 ||
                menu.subTab == 9) {
            final IntPair intPair = new IntPair(menu.subTab, StringUtils.parseIntOrDefault(menu.extra, 0));
            // Posted 500 ms later rather than at once, so it is sent after the tab switch above
            // has been handled.
            tabHost.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(intPair);
                }
            }, 500);
        } else if (menu.subTab == 3) {
            MyWarrantyActivity.start(this);
        } else if (menu.subTab == 7 || menu.subTab == 8) {
            final int code = menu.subTab == 7 ? 56 : 57;
            tabHost.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(code);
                }
            }, 500);
        } else if (menu.subTab == 14) {
            final IntPair intPair = new IntPair(menu.subTab,StringUtils.parseIntOrDefault(menu.extra, 0));
            tabHost.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(intPair);
                }
            }, 500);
        }
    }

    /**
     * Maps the shared consult state to a widget state. States 0 and 1 become 1. State 4 becomes 4,
     * a waiting countdown, only for a current conversation with status 1. State 6 becomes 2, an
     * ongoing countdown, when sendStatus is 0, or 3 with a message count otherwise. Any other
     * state leaves the widget unchanged.
     */
    private void updateConsultView(int state) {
        if (state == 1 || state == 0) {
            consultView.setState(1);
        } else if (state == 4) {
            Conversation conversation = ConversationManager.getCurrentConversation();
            com.apkfuns.logutils.LogUtils.e("countdown:" + EHUtils.getFormatTime(ConversationManager.getRemainingCountdownMillis()));
            if (conversation != null) {
                if (conversation.getStatus() == 1) {
                    consultView.cancelCountDown();
                    consultView.setMaxTime(conversation.getDoctorAdmissionsTime());
                    // A negative remaining time is clamped to 0, so a countdown that already
                    // expired (e.g. -5000 ms) shows as empty instead of negative.
                    long remainingTime = ConversationManager.getRemainingCountdownMillis();
                    consultView.setProgressTime(remainingTime < 0 ? 0 : remainingTime);
                    consultView.setState(4);
                    consultView.setWaitingTag(conversation.getConsultId());
                } else {
                    consultView.setState(1);
                }
            } else {
                consultView.setState(1);
            }
        } else if (state == 6) {
            Conversation conversation = ConversationManager.getCurrentConversation();
            com.apkfuns.logutils.LogUtils.e("countdown:" + EHUtils.getFormatTime(ConversationManager.getRemainingCountdownMillis()));
            if (conversation == null) {
                consultView.setState(1);
                return;
            }
            // A sendStatus of 0 selects the countdown view below; any other value is passed to the
            // widget as the message count.
            int replyCount = conversation.getSendStatus();
            if (replyCount == 0) {
                long remainingTime = ConversationManager.getRemainingCountdownMillis();
                consultView.cancelCountDown();
                consultView.setMaxTime(conversation.getLastSendTime());
                consultView.setProgressTime(remainingTime);
                consultView.setState(2);
                consultView.setIngTag(conversation.getConsultId());
            } else {
                consultView.setMessageCount(replyCount);
                // State 3 is set only when the widget is not already in it, so repeated events
                // just update the count.
                if (consultView.getState() != 3)
                    consultView.setState(3);
            }
        }
    }

    /**
     * Back presses go to the registered fragment first, then pop the fragment back stack. On the
     * root, the app quits only on a second press within 2000 ms. For example, a press at t shows
     * the toast; a press at t+1500 quits; a press at t+2500 would instead show the toast again and
     * restart the window.
     */
    @Override
    public void onBackPressed() {
        if (backHandledFragment == null || !backHandledFragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    ToastUtils.showToast("再按一次退出程序");
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    ActivityManager.getInstance().popAllActivity();
                }
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Both the coupon image and its close button reach this method, because showCashCouponImage
     * registers the activity as their click listener.
     */
    @Override
    protected void handleClick(View view) {
        super.handleClick(view);
        switch (view.getId()) {
            case R.id.img_give_cash_coupon:
                CashCouponActivity.start(this);
            case R.id.btn_close_give:
                hideCashCoupon();
                break;
        }
    }

    /**
     * Empties the banner container and saves state 2, so the next initTabs neither fetches nor
     * shows a coupon; the config is saved only if the state actually changes.
     */
    private void hideCashCoupon() {
        cashCouponLayout.removeAllViews();
        UserConfig config = UserConfigHolder.getConfig();
        if (config.giveCashCouponState != 2) {
            config.giveCashCouponState = 2;
            UserConfigHolder.setConfig(config);
        }
    }

    /**
     * For consult states 4 and 6 it runs the order check on the current conversation with empty
     * callbacks; any other state just opens tab 2. The coupon banner is hidden in every case.
     */
    private void onConsultClick() {
        switch (ConsultStateNotifier.consultState) {
            case 4:
                ConsultStateNotifier.checkOrder(this, ConversationManager.getCurrentConversation(), new ConsultStateNotifier.OrderCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                break;
            case 6:
                ConsultStateNotifier.checkOrder(this, ConversationManager.getCurrentConversation(), new ConsultStateNotifier.OrderCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                break;
            default:
                tabHost.setCurrentTab(2);
                break;
        }
        hideCashCoupon();
    }

    /**
     * Sizes are given in dp and converted to pixels before being applied to the indicator's
     * notification image at the given tab index.
     */
    private void setTabBadge(int tab, int visibility, int redPoint, int topWidth, int topHeight) {
        View indicatorView = tabHost.getTabWidget().getChildTabViewAt(tab);
        ImageView imageView = (ImageView) indicatorView.findViewById(R.id.img_notification);
        imageView.getLayoutParams().width = EHUtils.dipToPx(this, topWidth);
        imageView.getLayoutParams().height = EHUtils.dipToPx(this, topHeight);
        imageView.setVisibility(visibility);
        imageView.setImageResource(redPoint);
    }

    /**
     * Adds three unread counts and shows the dot on tab 4 if the sum is positive or any notice
     * flag is set. For example, all counts 0 with only hasAllergyAlert true still shows it.
     * INVISIBLE keeps the dot's space, so the tab layout doesn't shift.
     */
    private void refreshTabRedPoint() {
        int unreadCount = ConsultManager.getTotalCount() + ConversationManager.sumUnread() + DatabaseHelper.getPlanConsultStore().sumUnreadCount();
        // 无未读且无任何提醒时隐藏红点
        boolean hideRedPoint = unreadCount <= 0 && !hasConsultRequest && !hasCashCouponNotification && !hasBalanceNotification
                && !hasFeedbackMessages && !hasHealthMessages && !hasLiveCourseNotification && !hasAllergyAlert;
        setTabBadge(4, hideRedPoint ? View.INVISIBLE : View.VISIBLE, R.drawable.ic_red_point, 8, 8);
    }

    public boolean hasConsultRequest() {
        return hasConsultRequest;
    }

    /**
     * Handles the answer to the 90005 request made in checkLocationPermission; only a grant for
     * that code starts location, and a denial does nothing here.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onPermissionResult(requestCode, permissions, grantResults, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                if (requestCode == 90005) {
                    CityLocator.locate();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the login reporter when the page goes away, matching the resets done on tab
        // changes.
        ReportManager.getLoginReporter().reset();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for request codes 152 and 259 reload the user data; all other
        // results are passed only to the superclass.
        if (resultCode == RESULT_OK) {
            if (requestCode == 152 || requestCode == 259)
                UserManager.refreshUserData(EHApp.getInstance().getLoginUserId());
        }
    }

}
