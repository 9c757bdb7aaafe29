/*
 * Renders a member-center screen: a header styled by membership level, two tab rows that switch
 * between a plan page and a clinic page, a scroll-driven title bar and guide banner, and a
 * floating button that opens the order list. onCreateView builds the views once and loads the
 * header, and onResume refreshes membership and orders. Membership state decides whether the plan
 * tab hosts HealthProgramFragment or VipServiceFragment. showFragment records the visible child in
 * currentFragment. Scroll and touch callbacks read vipPlan, vipCard, currentTab and guideShown to
 * decide what to show, and EventBus integer events trigger reloads.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.MemberCenterOrderActivity;
import com.pribelio.usereasyhin.activity.MyPayChangeActivity;
import com.pribelio.usereasyhin.activity.MyVipCardActivity;
import com.pribelio.usereasyhin.activity.VipCardListActivity;
import com.pribelio.usereasyhin.request.TokenRequest;
import com.pribelio.usereasyhin.request.VipTypeRequest;
import com.pribelio.usereasyhin.entity.HealthProgramEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.MemberCenterOrderEntity;
import com.pribelio.usereasyhin.entity.MemberCenterOrderListEntity;
import com.pribelio.usereasyhin.entity.VIPCard;
import com.pribelio.usereasyhin.manager.HealthProgramManager;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.manager.VipHelper;
import com.pribelio.usereasyhin.manager.MemberCardHelper;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.TimeStamp;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.view.MemberCardListFloatButtonView;
import com.google.gson.reflect.TypeToken;
import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员中心页
 */
public class MemberCenterFragment extends VolleyFragment implements View.OnTouchListener, ViewTreeObserver.OnScrollChangedListener {
    /**
     * Scroll position drives the title alpha, the second tab row's visibility and the guide banner
     * in onScrollChanged.
     */
    private ScrollView scrollView;
    // 主tab
    private TextView memberCardText;
    private TextView outpatientText;
    private TranslateAnimation guideAnimation;
    private Button serviceCardButton;
    private ImageView backIcon;
    /**
     * Set only by refreshMembership. When true the plan tab hosts VipServiceFragment and its label
     * reads as the member plan, otherwise HealthProgramFragment.
     */
    private boolean vipPlan;
    /**
     * Stays true after the guide slides in, so later scroll events past the threshold do not
     * restart the animation. It is reset only when the user scrolls back near the tab row.
     */
    private boolean guideShown;
    private TextView scrollClinicText;
    private TextView scrollMemberCardText;
    private View memberCardIndicator;
    private View outpatientIndicator;
    /**
     * Cached from VipHelper.getVipCard. The guide banner appears only when this is non-null and
     * its vip state is 0.
     */
    private VIPCard vipCard;
    private RelativeLayout titleLayout;
    private View titleBackground;
    private TextView titleText;
    /**
     * Second copy of the tab row, shown only once the scroll has passed the point where the
     * in-page tabs reach the title bar.
     */
    private View memberTabLayout;
    // 订单列表浮动按钮
    private MemberCardListFloatButtonView floatButtonView;
    private View memberHeaderView;
    private View vipGuideLayout;
    private RelativeLayout memberHeaderLayout;
    private ImageView avatarImage;
    private ImageView vipImage;
    private TextView welcomeText;
    private TextView planChangeText;
    // 分页
    private LinearLayout tabLayout;
    private View scrollMemberCardIndicator;
    private View scrollClinicIndicator;
    /**
     * Last non-null list from a successful order response. The float button opens the order screen
     * only after this is set.
     */
    private List<MemberCenterOrderEntity> orderList;
    /**
     * Child fragment currently shown in R.id.container. showFragment hides it before showing the
     * next one, and refreshMembership checks its type to decide whether to swap the plan page.
     */
    private Fragment currentFragment;
    /**
     * 0 is the plan tab and 1 the clinic tab. switchTab ignores a request for the tab already
     * stored here.
     */
    private int currentTab = 1;

    /**
     * 创建页面
     *
     * @return fragment
     */
    public static Fragment create() {
        return new MemberCenterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated, wired and loaded only when detachContentView() returns null;
        // otherwise all of this setup is skipped.
        if (detachContentView() == null) {
            View rootView = inflater.inflate(R.layout.fragment_member_center, container, false);
            wrapWithStateLayout(rootView);
            initViews(rootView);
            initListeners(rootView);

            // Header data comes from loadMemberInfo here, while membership and orders are loaded
            // in onResume.
            loadMemberInfo();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 加载会员信息
     */
    private void loadMemberInfo() {
        // The result restyles the header. Errors only reach the base observer, so the header keeps
        // its previous look.
        MemberCardHelper.loadMemberCardStatus().subscribe(new EHSingleObserve<VipTypeRequest.VipTypeResult>() {
            @Override
            public void onSuccess(VipTypeRequest.VipTypeResult info) {
                super.onSuccess(info);
                updateMemberHeader(info);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes made on other screens show when the user comes back. It
        // also picks the plan fragment.
        refreshMembership();
        // true lets the order response decide whether the float button is visible.
        loadToken(true);
        if (floatButtonView != null) {
            floatButtonView.resetHideTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The float button is hidden while paused; showOrderList makes it visible again on the
        // next resume if orders exist.
        if (floatButtonView != null) {
            floatButtonView.setVisibility(View.GONE);
            floatButtonView.pinShown();
        }
    }

    private void initViews(View rootView) {
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_layout);
        titleText = (TextView) rootView.findViewById(R.id.text_title);
        titleBackground = rootView.findViewById(R.id.view_title_background);
        memberTabLayout = rootView.findViewById(R.id.layout_member_tab);
        serviceCardButton = (Button) rootView.findViewById(R.id.btn_service_card);
        memberHeaderView = rootView.findViewById(R.id.layout_member_header);
        // initCardTabs must run before initScrollTabs, because the latter may trigger code that
        // styles both tab rows.
        initCardTabs(rootView);
        backIcon = (ImageView) rootView.findViewById(R.id.back_left_iv);
        vipGuideLayout = rootView.findViewById(R.id.vip_guide_layout);
        vipGuideLayout.setOnClickListener(this);
        // Slides the guide from one full own-height above its place down to its resting position
        // over 300 ms. It is reused on each reveal in onScrollChanged.
        guideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        guideAnimation.setDuration(300);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_layout);
        planChangeText = (TextView) rootView.findViewById(R.id.tv_health_plan_change);
        planChangeText.setOnClickListener(this);
        // initHeader assigns avatarImage, which the image load at the end of this method depends
        // on.
        initHeader(rootView);
        initScrollTabs(rootView);
        rootView.findViewById(R.id.price_join_btn).setOnClickListener(this);
        floatButtonView = (MemberCardListFloatButtonView) rootView.findViewById(R.id.card_float_button);
        floatButtonView.setFloatBtnOnClick(new MemberCardListFloatButtonView.OnFloatButtonClickListener() {
            @Override
            public void onFloatButtonClick() {
                // Taps before the first successful order response do nothing.
                if (orderList != null) {
                    MemberCenterOrderActivity.start(getActivity(), orderList);
                }
            }
        });
        ImageLoader.loadImage(avatarImage, UserManager.getPersonalInfo().getHeadUrl());
    }

    private void initHeader(View rootView) {
        memberHeaderLayout = (RelativeLayout) rootView.findViewById(R.id.layout_member_header);
        avatarImage = (ImageView) rootView.findViewById(R.id.img_user_avatar);
        ImageLoader.loadImage(avatarImage, UserManager.getPersonalInfo().getHeadUrl());
        vipImage = (ImageView) rootView.findViewById(R.id.img_vip);
        welcomeText = (TextView) rootView.findViewById(R.id.text_welcome);
    }

    /**
     * The upper tab row, shown in the page body and kept in sync with the scroll copy by
     * setTabSelected.
     */
    private void initCardTabs(View rootView) {
        memberCardText = (TextView) rootView.findViewById(R.id.text_member_card);
        memberCardIndicator = rootView.findViewById(R.id.indicator_member_card);
        outpatientText = (TextView) rootView.findViewById(R.id.text_outpatient);
        outpatientIndicator = rootView.findViewById(R.id.indicator_outpatient);
    }

    private void initScrollTabs(View rootView) {
        tabLayout = (LinearLayout) rootView.findViewById(R.id.tab_layout);
        scrollMemberCardText = (TextView) rootView.findViewById(R.id.text_scroll_member_card);
        scrollMemberCardIndicator = rootView.findViewById(R.id.indicator_scroll_member_card);
        scrollClinicText = (TextView) rootView.findViewById(R.id.text_scroll_clinic);
        scrollClinicIndicator = rootView.findViewById(R.id.indicator_scroll_clinic);
        // Only the plan entry of this row gets a click handler here; the upper row's entries are
        // wired in initListeners.
        rootView.findViewById(R.id.layout_scroll_member_card).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        switchTab(0);
                    }
                });

        // Shows the health program page as the first child. currentTab is still 1 at this point,
        // so a later switchTab(0) goes through its plan-tab branch instead of returning early.
        showFragment(HealthProgramFragment.class, HealthProgramFragment.TAG);
    }

    /**
     * Writes the same label into both tab rows so the two copies always match vipPlan.
     */
    private void updatePlanTitle() {
        String planTitle;
        if (vipPlan) {
            planTitle = "会员计划";
        } else {
            planTitle = "健康计划";
        }
        scrollMemberCardText.setText(planTitle);
        memberCardText.setText(planTitle);
    }

    private void initListeners(View rootView) {
        rootView.findViewById(R.id.layout_member_card).setOnClickListener(this);
        rootView.findViewById(R.id.layout_clinic).setOnClickListener(this);
        serviceCardButton.setOnClickListener(this);
        // Scroll events drive the title and guide updates in onScrollChanged, and touch events
        // drive the float button hiding in onTouch.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
        scrollView.setOnTouchListener(this);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.start(getActivity());
            }
        });
    }


    /**
     * 更新会员信息
     *
     * @param vipType 会员信息
     */
    private void updateMemberHeader(VipTypeRequest.VipTypeResult vipType) {
        // The params object is modified in place. Width follows the screen, and height is scaled
        // from it by type.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) memberHeaderView.getLayoutParams();
        // 顶部会员信息布局按屏宽等比缩放
        layoutParams.width = EHApp.screenWidth;
        // Type 0 uses the 200/749 ratio and types 1 and 2 use 250/749, with integer division. On a
        // 1080 px screen, 1080*200/749 gives 288 px and 1080*250/749 gives 360 px. Any other type
        // leaves background, icon and height unchanged.
        switch (vipType.vipType) {
            case 0:
                memberHeaderLayout.setBackgroundResource(R.drawable.bg_vipcenter_red);
                vipImage.setImageResource(-1);
                layoutParams.height = EHApp.screenWidth * 200 / 749;
                break;
            case 1: // 普通会员
                memberHeaderLayout.setBackgroundResource(R.drawable.bg_vipcenter_gold);
                vipImage.setImageResource(R.drawable.icon_vip_normal);
                layoutParams.height = EHApp.screenWidth * 250 / 749;
                break;
            case 2: // 超级会员
                memberHeaderLayout.setBackgroundResource(R.drawable.bg_vipcenter_black);
                vipImage.setImageResource(R.drawable.icon_vip_super);
                layoutParams.height = EHApp.screenWidth * 250 / 749;
                break;
            default:
                break;

        }
        // 服务卡判断
        if (vipType.hasServiceCard == 1) {// 有服务卡
            serviceCardButton.setVisibility(View.VISIBLE);
        } else {
            serviceCardButton.setVisibility(View.GONE);
        }

        MemberCardHelper.showWelcome(getActivity(), vipType, welcomeText, true);
    }

    /**
     * Highlights the first pair in eh_red with its indicator visible, and greys the second pair
     * with its indicator gone. Callers pass the clinic and plan pairs in swapped order depending
     * on the chosen tab.
     */
    private void setTabSelected(TextView textActive, View viewActive,
                                TextView textInactive, View viewInactive) {
        // Colours are resolved only when getActivity() is non-null; otherwise the tab appearance stays as it
        // was.
        if (getActivity() != null) {
            textActive.setTextColor(ContextCompat.getColor(getActivity(), R.color.eh_red));
            viewActive.setVisibility(View.VISIBLE);
            textInactive.setTextColor(ContextCompat.getColor(getActivity(), R.color.eh_dark_gray));
            viewInactive.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.price_join_btn:
                // The buy page opens only if HealthProgramManager already holds a program;
                // otherwise the tap is silently ignored.
                HealthProgramEntity healthPlanInfo = HealthProgramManager.getInstance().getProgram();
                if (healthPlanInfo != null) {
                    ValidationUtils.openWebPage(getActivity(), healthPlanInfo.getPlanBuyUrl());
                }
                break;
            case R.id.tv_health_plan_change:// 兑换健康计划
                MyPayChangeActivity.start(getActivity(), "请输入健康计划兑换码");
                break;
            case R.id.btn_service_card:
                MyVipCardActivity.start(getActivity(), null);
                // Records the service card tap through EventTracker's once-per-day method, keyed
                // by this class's simple name.
                EventTracker.getInstance().trackUvOncePerDay(this.getClass().getSimpleName(), "btn_service_card");
                break;
            case R.id.vip_guide_layout:
                VipCardListActivity.start(getActivity());
                break;
            case R.id.layout_member_card:
                switchTab(0);
                break;
            case R.id.layout_clinic:
                switchTab(1);
                break;
        }
    }

    /**
     * Both tab rows and the header clicks route through here. After updating currentTab it swaps
     * the child fragment, restyles both tab rows and sets the guide banner's visibility.
     */
    private void switchTab(int tab) {
        if (currentTab != tab) {
            currentTab = tab;
            if (currentTab == 1) {
                showFragment(ClinicFragment.class, ClinicFragment.TAG);
                setTabSelected(scrollClinicText, scrollClinicIndicator, scrollMemberCardText, scrollMemberCardIndicator);
                setTabSelected(outpatientText, outpatientIndicator, memberCardText, memberCardIndicator);
                // The guide belongs only to the plan tab with a member plan, so leaving for the
                // clinic always hides it.
                vipGuideLayout.setVisibility(View.GONE);
            } else {
                // When vipPlan is false the plan tab shows HealthProgramFragment again.
                if (vipPlan) {
                    showFragment(VipServiceFragment.class, VipServiceFragment.TAG);

                    // 提示图标的位置判断
                    int baseY = tabLayout.getTop()
                            - titleLayout.getHeight() + EHUtils.dipToPx(120);

                    // Same threshold as onScrollChanged: baseY plus 120 dp. For example, with the
                    // tabs 600 px below the title and 120 dp at 360 px, the guide shows only if
                    // scrollY exceeds 960 and the card's vip state is 0. Event 60 is posted when
                    // it shows, 59 otherwise.
                    if (null != vipCard && 0 == vipCard.getVipState() && baseY < scrollView.getScrollY()) {
                        vipGuideLayout.setVisibility(View.VISIBLE);
                        EventBus.getDefault().post(60);
                    } else {
                        EventBus.getDefault().post(59);
                        vipGuideLayout.setVisibility(View.GONE);
                    }
                } else if (!(currentFragment instanceof HealthProgramFragment)) {
                    showFragment(HealthProgramFragment.class, HealthProgramFragment.TAG);
                }
                // Restyling happens for the plan tab whichever fragment was chosen above.
                setTabSelected(scrollMemberCardText, scrollMemberCardIndicator, scrollClinicText, scrollClinicIndicator);
                setTabSelected(memberCardText, memberCardIndicator, outpatientText, outpatientIndicator);
            }
        }
    }

    @Override
    public void onScrollChanged() {

        int baseY = tabLayout.getTop()
                - titleLayout.getHeight();
        // Title background alpha grows with scroll and is capped at 1. With baseY 600, scrollY 300
        // gives 0.5 and scrollY 900 gives 1.
        titleBackground.setAlpha(Math.min(scrollView.getScrollY() * 1.0f / baseY, 1.0f));

        // At or past baseY the title text and the pinned tab copy appear; below it they are
        // hidden.
        if (scrollView.getScrollY() >= baseY) {
            titleText.setVisibility(View.VISIBLE);
            memberTabLayout.setVisibility(View.VISIBLE);
        } else if (scrollView.getScrollY() < baseY) {
            titleText.setVisibility(View.GONE);
            memberTabLayout.setVisibility(View.GONE);
        }

        // 提示图标的位置判断
        int y = baseY + EHUtils.dipToPx(120);

        // The guide can appear only on the plan tab with a member plan and a card whose state is
        // 0. In every other case it is forced hidden.
        if (vipPlan && vipCard != null && currentTab == 0 && 0 == vipCard.getVipState()) {
            // Shows the guide once past baseY + 120 dp. It is hidden again only at or below baseY
            // + 55 dp. Between the two thresholds the current state is kept, which stops the
            // banner from flickering near one boundary.
            if (scrollView.getScrollY() > y && !guideShown) {
                vipGuideLayout.setVisibility(View.VISIBLE);
                vipGuideLayout.startAnimation(guideAnimation);
                EventBus.getDefault().post(60);

                guideShown = true;
            } else if (scrollView.getScrollY() <= baseY + EHUtils.dipToPx(55)) {
                vipGuideLayout.setVisibility(View.GONE);
                EventBus.getDefault().post(59);

                guideShown = false;
            }
        } else {
            vipGuideLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (scrollView.getScrollY() != 0 && floatButtonView != null && floatButtonView.isFloatButtonShown()) {
                    floatButtonView.hide();
                }
                break;
        }
        return false;
    }

    /**
     * Fetches a token and then the order list. isResume is passed through so that only
     * resume-triggered loads change the float button's visibility.
     */
    private void loadToken(final boolean isResume) {
        TokenRequest tokenRequest = new TokenRequest(EHApp.getInstance());
        // Listener ID 0 is the reqId passed back to the callbacks.
        tokenRequest.registerListener(0,
                new Request.SuccessResponseListener<String>() {
                    @Override
                    public void onSuccess(int reqId, String token) {
                        onTokenResponse(reqId, token);
                    }

                    public void onTokenResponse(int reqId, String token) {
                        loadOrderList(token, isResume);
                    }
                }, new Request.FailResponseListener() {
                    @Override
                    public void onFailure(int reqId, int state, int errcode, String errmsg) {
                        // A token failure stops the chain. The order list and float button keep
                        // their previous state.
                        ToastUtils.showToast("网络异常");
                    }
                });
        tokenRequest.submit();
    }

    private void loadOrderList(String token, final boolean isResume) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // The token is sent as a query parameter joined onto the order-list URL.
        String URL = ApiUrls.memberCardOrderListUrl + "?" + HttpUtils.joinParams(params);

        ApiRequest request = new ApiRequest(0, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        handleResponse(s);
                    }

                    public void handleResponse(String s) {
                        // TimeStamp.timestamp is updated on every response before parsing,
                        // including ones that fail to parse.
                        TimeStamp.timestamp = System.currentTimeMillis();
                        HttpDataPackage<MemberCenterOrderListEntity> dataPackage
                                = (HttpDataPackage<MemberCenterOrderListEntity>) JsonUtils.fromJson(s,
                                new TypeToken<HttpDataPackage<MemberCenterOrderListEntity>>() {
                                });
                        if (dataPackage != null && dataPackage.getResult() != null) {
                            // Only error code 0 updates the orders. 1001 and 1009 show their own
                            // toast, and other codes are ignored without a message.
                            switch (dataPackage.getResult().getErrCode()) {
                                case 0:
                                    showOrderList(dataPackage.getResult().getOrderList(), isResume);
                                    break;
                                case 1001:
                                    ToastUtils.showToast("鉴权失败");
                                    break;
                                case 1009:
                                    ToastUtils.showToast("参数错误");
                                    break;
                            }
                        }
                        // Called on both success and error paths, so the state layout always
                        // leaves its loading view once the request completes.
                        showContent();
                    }
                },
                new ApiRequest.ErrorListener() {
                    @Override
                    public void onError(int errorNo) {
                        showContent();
                    }
                });
        addRequest(request);
    }

    private void showOrderList(List<MemberCenterOrderEntity> orderList, boolean isResume) {
        // A null list is ignored, so the previous orderList and badge count stay in place.
        if (orderList != null) {
            this.orderList = orderList;
            int size = orderList.size();
            // The count is updated on every load, but visibility changes only on resume loads. An
            // event-42 reload with an empty list updates the count without hiding the button.
            floatButtonView.setOrderCount(size);
            if (isResume) {
                if (size > 0) {
                    floatButtonView.setVisibility(View.VISIBLE);
                } else {
                    floatButtonView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Main-thread integer events from EventBus: 42 reloads orders without changing float button
     * visibility, 55 and 46 refresh membership, and 58 reloads only the header. Other IDs are
     * ignored.
     */
    public void onEventMainThread(Integer eventId) {
        if (eventId == 42) {
            loadToken(false);
        } else if (eventId == 55
                || eventId == 46) {
            refreshMembership();
        } else if (eventId == 58) {
            loadMemberInfo();
        }
    }

    /**
     * First asks whether the member plan is enabled, then updates titles and the plan fragment. If
     * the plan is on, it fetches the card and then reloads the header, so the header is refreshed
     * on both paths.
     */
    private void refreshMembership() {
        VipHelper.isVipEnabled(0).subscribe(new EHSingleObserve<Boolean>() {
            @Override
            public void onSuccess(Boolean vipEnabled) {
                handleVipPlan(vipEnabled);
            }

            public void handleVipPlan(Boolean vipEnabled) {
                vipPlan = vipEnabled;
                updatePlanTitle();
                // The plan page is swapped only when a plan fragment is currently shown; when the
                // clinic page is current it is left alone until the user switches tabs.
                if (currentFragment instanceof HealthProgramFragment && vipPlan) {
                    showFragment(VipServiceFragment.class, VipServiceFragment.TAG);
                } else if (currentFragment instanceof VipServiceFragment && !vipPlan) {
                    showFragment(HealthProgramFragment.class, HealthProgramFragment.TAG);
                } else if (currentFragment == null) {
                    switchTab(0);
                }


                if (vipPlan) {
                    VipHelper.getVipCard().subscribe(new EHSingleObserve<VIPCard>() {
                        @Override
                        public void onSuccess(VIPCard vipCard) {
                            handleVipCard(vipCard);
                        }

                        public void handleVipCard(VIPCard vipCard) {
                            MemberCenterFragment.this.vipCard = vipCard;
                            // The fetched card is posted on EventBus as an object, so subscribers
                            // to VIPCard receive it. The header is then reloaded.
                            EventBus.getDefault().post(MemberCenterFragment.this.vipCard);

                            // 重新加载title数据
                            loadMemberInfo();

                            // A card whose state is not 0 never qualifies for the guide, so any
                            // visible banner is hidden now rather than waiting for the next
                            // scroll.
                            if (0 != MemberCenterFragment.this.vipCard.getVipState()) {
                                vipGuideLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);

                            // 失败后先做个通融，刷新信息
                            loadMemberInfo();
                            ToastUtils.showToast("获取会员信息失败");
                        }
                    });
                } else {
                    loadMemberInfo();
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure the header is reloaded only if no card has ever been cached. A child
                // fragment is ensured so the page is never left empty.
                if (MemberCenterFragment.this.vipCard == null) {
                    loadMemberInfo();
                }
                if (currentFragment == null) {
                    switchTab(0);
                }
            }
        });
    }

    /**
     * Hides the current child and shows the one with the given tag if the child manager already
     * holds it. Otherwise it creates one through the public no-argument constructor and adds it to
     * R.id.container. Without an attached activity nothing happens and currentFragment is
     * unchanged.
     */
    private void showFragment(Class<?> newFragmentCls, String tag) {
        if (getActivity() != null) {
            // 隐藏当前fragment，已存在则显示，否则新建并添加
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            // currentFragment is replaced before the show/add, so it always refers to the fragment
            // committed in this transaction.
            currentFragment = getChildFragmentManager().findFragmentByTag(tag);
            if (currentFragment != null) {
                fragmentTransaction.show(currentFragment);
            } else {
                try {
                    currentFragment = (Fragment) newFragmentCls.getConstructor().newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fragmentTransaction.add(R.id.container, currentFragment, tag);
            }
            fragmentTransaction.commit();
        }
    }

}
