/*
 * Drives the member-center screen: a header that reflects the user's VIP level, two tab rows kept
 * in step that swap child fragments inside R.id.container, a guide strip that slides in while
 * scrolling, and a floating button listing member-card orders. onResume starts two chains.
 * refreshVipState settles vipMode and vipCard and then reloads the header through
 * subscribeCardInfo. requestUserToken fetches a token and passes it to fetchOrders, which feeds
 * showOrders. selectTab, onScrollChanged and refreshVipState all read and write the shared
 * vipMode, vipCard, currentTab and currentFragment fields, and EventBus integer events rerun parts
 * of these chains.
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
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.TimeStamp;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.view.MemberCardListFloatButtonView;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * ClassName:   NewMemberCenterFragment
 * Description: 会员计划对应界面主Fragment
 */
public class NewMemberCenterFragment extends VolleyFragment implements View.OnTouchListener, ViewTreeObserver.OnScrollChangedListener {

    private TextView titleText, memberCardText, outpatientText, planChangeText;

    private View memberHeaderView, memberCardIndicator, outpatientIndicator, memberTabView, vipGuideLayout;
    private RelativeLayout memberHeaderLayout;
    private ImageView avatarImage, vipImage, backIcon;
    private TextView welcomeText;

    private LinearLayout tabLayout;
    private TextView scrollMemberCardText, scrollClinicText;
    private View scrollMemberCardIndicator, scrollClinicIndicator;

    private Button serviceCardButton;
    private ScrollView scrollView;
    private RelativeLayout titleLayout;
    private View titleBackground;

    private TranslateAnimation slideAnimation;
    private MemberCardListFloatButtonView floatButtonView;

    /**
     * Set only from VipHelper.isVipEnabled in refreshVipState. It is false until that succeeds, so
     * tab 0 shows HealthProgramFragment meanwhile and onScrollChanged keeps the guide hidden.
     */
    private boolean vipMode;
    /**
     * Last card from VipHelper.getVipCard. A card in VIP state 0 is the only case in which the
     * guide may appear; while this is null the guide stays hidden.
     */
    private VIPCard vipCard;
    /**
     * Set once the guide has slid in, so later scroll events past the threshold don't restart the
     * animation. Cleared when the view scrolls back far enough to hide it.
     */
    private boolean vipGuideShown;
    /**
     * Starts at 1 rather than 0 so the selectTab(0) call in initTabs passes the "already selected"
     * check and styles both tab rows on first build.
     */
    private int currentTab = 1;
    /**
     * Last non-null order list. The float button passes it to MemberCenterOrderActivity and does
     * nothing while it is still null.
     */
    private List<MemberCenterOrderEntity> memberOrders;

    /**
     * The child fragment now shown in R.id.container. switchFragment hides it before showing the
     * next one, and refreshVipState checks its type to decide whether tab 0 must swap.
     */
    private Fragment currentFragment;

    public static Fragment newInstance(){
        return new NewMemberCenterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are built and wired and the header request is sent only when detachContentView()
        // returns null; otherwise none of this setup runs again.
        if(detachContentView() == null){
            View view = inflater.inflate(R.layout.fragment_new_member_center, container, false);
            wrapWithStateLayout(view);
            initViews(view);
            // initListeners must follow initViews because it uses serviceCardButton, scrollView
            // and backIcon, which initViews assigns.
            initListeners(view);
            subscribeCardInfo();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void subscribeCardInfo() {
        // Fetches the member card status and redraws the header from it. Errors only reach the
        // base observer, so the header keeps its previous look.
        MemberCardHelper.loadMemberCardStatus()
                .subscribe(new EHSingleObserve<VipTypeRequest.VipTypeResult>() {
                    @Override
                    public void onSuccess(VipTypeRequest.VipTypeResult vipInfo) {
                        super.onSuccess(vipInfo);
                        updateMemberHeader(vipInfo);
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
        // Both chains run on every resume. The VIP state decides the tab 0 fragment and the
        // header, and the token request reloads orders with isFirstPage true so the float button's
        // visibility follows the order count.
        refreshVipState();
        requestUserToken(true);
        if (floatButtonView != null)
            floatButtonView.resetHideTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (floatButtonView != null){
            // The float button is hidden while paused; showOrders makes it visible again on the
            // next first-page load that has orders.
            floatButtonView.setVisibility(View.GONE);
            floatButtonView.pinShown();
        }
    }

    private void initViews(View view) {
        titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        titleText = (TextView) view.findViewById(R.id.text_title);
        titleBackground = view.findViewById(R.id.view_title_background);

        memberTabView = view.findViewById(R.id.layout_member_tab);
        serviceCardButton = (Button) view.findViewById(R.id.btn_service_card);

        // 是否是vip的布局
        memberHeaderView = view.findViewById(R.id.layout_member_header);

        // initMemberCards must run before initTabs, since selectTab(0) at the end of initTabs
        // restyles memberCardText and outpatientText through highlightTab.
        initMemberCards(view);
        backIcon = (ImageView) view.findViewById(R.id.back_left_iv);

        vipGuideLayout = view.findViewById(R.id.vip_guide_layout);
        vipGuideLayout.setOnClickListener(this);

        // 引导布局从上方滑入
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0);
        // The Y offset goes from -1.0 to 0 of the guide's own height, so it starts one full height
        // above its place and settles there over 300 ms. onScrollChanged starts it each time the
        // guide appears.
        slideAnimation.setDuration(300);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_layout);

        planChangeText = (TextView) view.findViewById(R.id.tv_health_plan_change);
        planChangeText.setOnClickListener(this);
        // initHeader assigns avatarImage, which the image load at the end of initViews also uses.
        initHeader(view);
        initTabs(view);

        view.findViewById(R.id.price_join_btn).setOnClickListener(this);

        floatButtonView = (MemberCardListFloatButtonView) view.findViewById(R.id.card_float_button);
        floatButtonView.setFloatBtnOnClick(new MemberCardListFloatButtonView.OnFloatButtonClickListener() {
            @Override
            public void onFloatButtonClick() {
                if (memberOrders != null)
                    MemberCenterOrderActivity.start(getActivity(), memberOrders);
            }
        });

        ImageLoader.loadImage(avatarImage, UserManager.getPersonalInfo().getHeadUrl());
    }

    private void initHeader(View view) {
        memberHeaderLayout = (RelativeLayout) view.findViewById(R.id.layout_member_header);
        avatarImage = (ImageView) view.findViewById(R.id.img_user_avatar);
        ImageLoader.loadImage(avatarImage, UserManager.getPersonalInfo().getHeadUrl());
        vipImage = (ImageView) view.findViewById(R.id.img_vip);
        welcomeText = (TextView) view.findViewById(R.id.text_welcome);
    }

    private void initMemberCards(View view) {
        memberCardText = (TextView) view.findViewById(R.id.text_member_card);
        memberCardIndicator = view.findViewById(R.id.indicator_member_card);
        outpatientText = (TextView) view.findViewById(R.id.text_outpatient);
        outpatientIndicator = view.findViewById(R.id.indicator_outpatient);
    }

    private void initTabs(View view) {
        tabLayout = (LinearLayout) view.findViewById(R.id.tab_layout);
        scrollMemberCardText = (TextView) view.findViewById(R.id.text_scroll_member_card);
        scrollMemberCardIndicator = view.findViewById(R.id.indicator_scroll_member_card);
        scrollClinicText = (TextView) view.findViewById(R.id.text_scroll_clinic);
        scrollClinicIndicator = view.findViewById(R.id.indicator_scroll_clinic);
        view.findViewById(R.id.layout_scroll_member_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });

        // HealthProgramFragment goes in first as the default. With currentTab still 1,
        // selectTab(0) passes its check and sets currentTab to 0. Because vipMode is false and the
        // current fragment is already a HealthProgramFragment, it only restyles both tab rows.
        switchFragment(HealthProgramFragment.class, HealthProgramFragment.TAG);
        selectTab(0);
    }

    private void updateTabTitle() {
        // Called after each vipMode change so both tab rows show the same title.
        String title = vipMode ? "会员计划" : "健康计划";
        scrollMemberCardText.setText(title);
        memberCardText.setText(title);
    }

    private void initListeners(View view) {
        view.findViewById(R.id.layout_member_card).setOnClickListener(this);
        view.findViewById(R.id.layout_clinic).setOnClickListener(this);
        serviceCardButton.setOnClickListener(this);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
        scrollView.setOnTouchListener(this);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.start(getActivity());
            }
        });
    }

    private void updateMemberHeader(VipTypeRequest.VipTypeResult vipInfo) {
        // The header always takes the full screen width. Its height keeps a 749-wide design ratio,
        // computed in integer maths: on a 1080 px screen, type 0 gives 1080*200/749 = 288 and
        // types 1 and 2 give 1080*250/749 = 360.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) memberHeaderView.getLayoutParams();
        layoutParams.width = EHApp.screenWidth;

        switch (vipInfo.vipType) {
            case 0:
                memberHeaderLayout.setBackgroundResource(R.drawable.bg_vipcenter_red);
                vipImage.setImageResource(-1);
                layoutParams.height = EHApp.screenWidth * 200 / 749;
                break;
            case 1:
                memberHeaderLayout.setBackgroundResource(R.drawable.bg_vipcenter_gold);
                vipImage.setImageResource(R.drawable.icon_vip_normal);
                layoutParams.height = EHApp.screenWidth * 250 / 749;
                break;
            case 2:
                memberHeaderLayout.setBackgroundResource(R.drawable.bg_vipcenter_black);
                vipImage.setImageResource(R.drawable.icon_vip_super);
                layoutParams.height = EHApp.screenWidth * 250 / 749;
                break;
            // Any other vipType leaves the background, icon and height as they were; only the
            // width changes.
            default:
                break;
        }

        // Only a value of exactly 1 shows the service-card button; any other value hides it.
        if (vipInfo.hasServiceCard == 1)
            serviceCardButton.setVisibility(View.VISIBLE);
        else
            serviceCardButton.setVisibility(View.GONE);

        MemberCardHelper.showWelcome(getActivity(), vipInfo, welcomeText, true);
    }

    private void highlightTab(TextView activeText, View activeIndicator, TextView inactiveText, View inactiveIndicator) {

        // Colours need a context, so nothing changes when getActivity() returns null. The first
        // text/indicator pair is marked active and the second inactive.
        if (getActivity() != null) {
            activeText.setTextColor(ContextCompat.getColor(getActivity(), R.color.eh_red));
            activeIndicator.setVisibility(View.VISIBLE);
            inactiveText.setTextColor(ContextCompat.getColor(getActivity(), R.color.eh_dark_gray));
            inactiveIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        // These ids are the ones registered with this fragment as click listener in initViews and
        // initListeners.
        switch (view.getId()) {
            case R.id.layout_member_card:
                selectTab(0);
                break;
            case R.id.layout_clinic:
                selectTab(1);
                break;
            case R.id.tv_health_plan_change:
                //跳转到健康计划兑换界面
                MyPayChangeActivity.start(getActivity(), "请输入健康计划兑换码");
                break;
            case R.id.price_join_btn:
                //购买计划
                HealthProgramEntity programEntity = HealthProgramManager.getInstance().getProgram();
                // Without a loaded program the buy button does nothing.
                if (programEntity != null) {
                    ValidationUtils.openWebPage(getActivity(), programEntity.getPlanBuyUrl());
                }
                break;
            case R.id.btn_service_card:
                MyVipCardActivity.start(getActivity(), null);

                EventTracker.getInstance().trackUvOncePerDay(getClass().getSimpleName(), "btn_service_card");
                break;
            case R.id.vip_guide_layout: //会员引导
                VipCardListActivity.start(getActivity());
                break;
        }
    }

    /**
     * Selecting the current tab does nothing. Tab 1 shows ClinicFragment. Tab 0 switches to
     * VipServiceFragment in VIP mode; otherwise it shows HealthProgramFragment. Both the header
     * tab pair and the scrolling tab pair are restyled.
     */
    private void selectTab(int tabIndex) {
        if (currentTab != tabIndex) {
            currentTab = tabIndex;

            if (currentTab == 1) {
                // 门诊服务
                switchFragment(ClinicFragment.class, ClinicFragment.TAG);
                highlightTab(scrollClinicText, scrollClinicIndicator, scrollMemberCardText, scrollMemberCardIndicator);
                highlightTab(outpatientText, outpatientIndicator, memberCardText, memberCardIndicator);
                vipGuideLayout.setVisibility(View.GONE);
            } else {
                // 计划或会员
                if (vipMode) {
                    switchFragment(VipServiceFragment.class, VipServiceFragment.TAG);
                    // This is the same threshold onScrollChanged uses for the guide: tab top minus
                    // title height plus 120 dp. Switching back to tab 0 while already scrolled
                    // past it shows the guide at once, without the slide animation.
                    int tabTop = tabLayout.getTop() - titleLayout.getHeight() + EHUtils.dipToPx(120);
                    if (vipCard != null && vipCard.getVipState() == 0 && tabTop < scrollView.getScrollY()) {
                        vipGuideLayout.setVisibility(View.VISIBLE);
                        // Integer events 60 and 59 go out together with showing and hiding the
                        // guide, matching the posts in onScrollChanged.
                        EventBus.getDefault().post(60);
                    } else {
                        EventBus.getDefault().post(59);
                        vipGuideLayout.setVisibility(View.GONE);
                    }
                } else if (!(currentFragment instanceof HealthProgramFragment)) {
                    switchFragment(HealthProgramFragment.class, HealthProgramFragment.TAG);
                }
                highlightTab(scrollMemberCardText, scrollMemberCardIndicator, scrollClinicText, scrollClinicIndicator);
                highlightTab(memberCardText, memberCardIndicator, outpatientText, outpatientIndicator);
            }
        }
    }

    @Override
    public void onScrollChanged() {
        // Scroll threshold: the tab row's top minus the title bar height.
        int tabTop = tabLayout.getTop() - titleLayout.getHeight();
        // The title background fades in linearly up to the threshold and stays opaque after it.
        // With a threshold of 400 px, scrollY 200 gives alpha 0.5 and scrollY 600 is capped at
        // 1.0. The float multiply keeps the ratio from being truncated to 0.
        titleBackground.setAlpha(Math.min(scrollView.getScrollY() * 1.0f / tabTop, 1.0f));
        // Past the threshold the title text and the memberTabView row appear; before it, both are
        // hidden.
        if (scrollView.getScrollY() >= tabTop) {
            titleText.setVisibility(View.VISIBLE);
            memberTabView.setVisibility(View.VISIBLE);
        } else if (scrollView.getScrollY() < tabTop) {
            titleText.setVisibility(View.GONE);
            memberTabView.setVisibility(View.GONE);
        }

        // From here the threshold is 120 dp further down. The guide shows above it and hides only
        // at or below the first threshold plus 55 dp, so scrolling inside the 65 dp gap changes
        // nothing. Taking 120 dp as 360 px, 55 dp as 165 px and a first threshold of 400, it
        // appears above 760 and hides at 565 or less.
        tabTop += EHUtils.dipToPx(120);
        if (vipMode && vipCard != null && currentTab == 0 && vipCard.getVipState() == 0) {
            if (scrollView.getScrollY() > tabTop && !vipGuideShown) {
                // 当scrollView滑动到顶部时，显示文字引导
                vipGuideLayout.setVisibility(View.VISIBLE);
                vipGuideLayout.startAnimation(slideAnimation);
                EventBus.getDefault().post(60);
                vipGuideShown = true;
            } else if (scrollView.getScrollY() <= tabTop - EHUtils.dipToPx(120) + EHUtils.dipToPx(55)) {
                // scrollView刚好滑动到小于个人信息布局时
                vipGuideLayout.setVisibility(View.GONE);
                EventBus.getDefault().post(59);
                vipGuideShown = false;
            }
        } else {
            // Unless VIP tab 0 is showing with a card in state 0, the guide is always hidden here,
            // and vipGuideShown is left as it was.
            vipGuideLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch to the ScrollView, so scrolling still works. Any drag
        // while not at the top hides a shown float button.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (scrollView.getScrollY() != 0 && floatButtonView != null && floatButtonView.isFloatButtonShown())
                    floatButtonView.hide();
                break;
        }
        return false;
    }

    private void requestUserToken(final boolean isFirstPage) {
        // The token arrives asynchronously. On success it goes straight to fetchOrders with the
        // same isFirstPage flag; on failure only a toast is shown and orders are not loaded.
        TokenRequest request = new TokenRequest(EHApp.getInstance());
        request.registerListener(0, new Request.SuccessResponseListener<String>() {
            @Override
            public void onSuccess(int code, String token) {
                fetchOrders(token, isFirstPage);
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int errCode, int requestCode, int what, String errMsg) {
                ToastUtils.showToast("网络异常");
            }
        });
        request.submit();
    }

    private void fetchOrders(String token, final boolean isFirstPage) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        // The token is the only query parameter, appended to the order-list URL after "?".
        String url = ApiUrls.memberCardOrderListUrl + "?" + HttpUtils.joinParams(params);
        addRequest(new ApiRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The timestamp is recorded on every response, before parsing and whatever
                        // the error code.
                        TimeStamp.timestamp = System.currentTimeMillis();
                        HttpDataPackage<MemberCenterOrderListEntity> dataPackage = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<MemberCenterOrderListEntity>>() {
                        });
                        // A response that fails to parse or has no result is ignored. errCode 0
                        // passes the list to showOrders, 1001 and 1009 show a toast, and other
                        // codes do nothing.
                        if (dataPackage != null && dataPackage.getResult() != null) {
                            switch (dataPackage.getResult().getErrCode()) {
                                case 0:
                                    showOrders(dataPackage.getResult().getOrderList(), isFirstPage);
                                    break;
                                case 1001:
                                    ToastUtils.showToast("鉴权失败");
                                    break;
                                case 1009:
                                    ToastUtils.showToast("参数错误");
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Called on every response and in the error listener as well, so the state
                        // layout switches to content whatever the outcome.
                        showContent();
                    }
                },
                new ApiRequest.ErrorListener() {
                    @Override
                    public void onError(int statusCode) {
                        showContent();
                    }
                }));
    }

    private void showOrders(List<MemberCenterOrderEntity> orders, boolean isFirstPage) {
        // A null list leaves memberOrders and the button untouched. The count is always updated,
        // but visibility only on a first-page load. A reload from event 42 passes false, so the
        // button keeps its visibility even if the count falls to 0.
        if (orders != null) {
            memberOrders = orders;
            int orderCount = orders.size();
            floatButtonView.setOrderCount(orderCount);
            if (isFirstPage) {
                if (orderCount > 0) {
                    floatButtonView.setVisibility(View.VISIBLE);
                } else {
                    floatButtonView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void onEventMainThread(Integer event) {
        // Event 42 reloads orders without touching the button's visibility, 55 and 46 re-check VIP
        // state, and 58 only redraws the header.
        if (event == 42) {
            requestUserToken(false);
        } else if (event == 55 || event == 46) {
            refreshVipState();
        } else if (event == 58) {
            subscribeCardInfo();
        }
    }

    private void refreshVipState() {
        // On success the tab 0 fragment is swapped only when the shown one is of the wrong kind. A
        // ClinicFragment on tab 1 is left alone, and a later selectTab(0) picks the right fragment
        // from vipMode.
        VipHelper.isVipEnabled(0).subscribe(new EHSingleObserve<Boolean>() {
            @Override
            public void onSuccess(Boolean enable) {
                vipMode = enable;
                updateTabTitle();
                if (currentFragment instanceof HealthProgramFragment && vipMode) {
                    switchFragment(VipServiceFragment.class, VipServiceFragment.TAG);
                } else if (currentFragment instanceof VipServiceFragment && !vipMode) {
                    switchFragment(HealthProgramFragment.class, HealthProgramFragment.TAG);
                } else if (currentFragment == null) {
                    selectTab(0);
                }
                // Every branch ends in subscribeCardInfo, so the header reloads only after the VIP
                // state is known.
                if (vipMode) {
                    VipHelper.getVipCard().subscribe(new EHSingleObserve<VIPCard>() {
                        @Override
                        public void onSuccess(VIPCard vipCard) {
                            NewMemberCenterFragment.this.vipCard = vipCard;
                            // The card is posted on EventBus for other subscribers before the
                            // header is redrawn. A card in any state other than 0 hides the guide
                            // at once.
                            EventBus.getDefault().post(NewMemberCenterFragment.this.vipCard);
                            subscribeCardInfo();
                            if (vipCard.getVipState() != 0) {
                                vipGuideLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            subscribeCardInfo();
                            ToastUtils.showToast("获取会员信息失败");
                        }
                    });
                } else {
                    subscribeCardInfo();
                }
            }

            @Override
            public void onError(Throwable e) {
                // When the VIP check fails, the header is reloaded only if no card was ever
                // obtained, and an empty container is filled by tab 0.
                if (vipCard == null) {
                    subscribeCardInfo();
                }
                if (currentFragment == null) {
                    selectTab(0);
                }
            }
        });
    }

    private void switchFragment(Class<?> fragmentClass, String tag) {
        // Without an activity nothing is switched and currentFragment keeps its value.
        if (getActivity() == null)
            return;

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }

        // Lookup by tag means each child fragment is created once per child fragment manager.
        // Later switches show the hidden instance and keep its state instead of recreating it.
        currentFragment = getChildFragmentManager().findFragmentByTag(tag);
        if (currentFragment != null) {
            fragmentTransaction.show(currentFragment);
        } else {
            try {
                // Reflection needs a public no-argument constructor on the given class.
                currentFragment = (Fragment) fragmentClass.getConstructor().newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            fragmentTransaction.add(R.id.container, currentFragment, tag);
        }
        fragmentTransaction.commit();
    }

}
