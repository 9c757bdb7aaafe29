/*
 * Builds the "mine" page for a logged-in user: a header with avatar, name, VIP icon and
 * service-card entry, plus rows that each open another activity. Header data comes from
 * UserManager's cached personal info, and the VIP state comes from an asynchronous
 * MemberCardHelper call. Red-dot badges are read from NotificationStatus and shared preferences
 * when the view is built. They are updated later by onEventMainThread handlers that react to
 * Integer codes and ConsultIndex events. Two rows first send a network request: the recommend row
 * fetches share content for a popup, and the clinic-card row decides between the card list and the
 * bind-card screen.
 */
package com.pribelio.usereasyhin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.event.ConsultIndex;
import com.pribelio.usereasyhin.activity.AddBabyActivity;
import com.pribelio.usereasyhin.activity.BabyInfoActivity;
import com.pribelio.usereasyhin.activity.BindClinicCardActivity;
import com.pribelio.usereasyhin.activity.CashCouponActivity;
import com.pribelio.usereasyhin.activity.ClinicAppointRecordActivity;
import com.pribelio.usereasyhin.activity.ClinicCardListActivity;
import com.pribelio.usereasyhin.activity.EncyclopediaMyCourseActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.MyDoctorActivity;
import com.pribelio.usereasyhin.activity.MyPayChangeActivity;
import com.pribelio.usereasyhin.activity.MyRemainBalanceActivity;
import com.pribelio.usereasyhin.activity.MyVipCardActivity;
import com.pribelio.usereasyhin.activity.NewCardCouponsActivity;
import com.pribelio.usereasyhin.activity.NewClinicRecordActivity;
import com.pribelio.usereasyhin.activity.NewConsumeActivity;
import com.pribelio.usereasyhin.activity.NewMemberCenterActivity;
import com.pribelio.usereasyhin.activity.RecordListActivity;
import com.pribelio.usereasyhin.activity.SettingActivity;
import com.pribelio.usereasyhin.activity.SystemMsgActivity;
import com.pribelio.usereasyhin.activity.UserInfoActivity;
import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.database.ConsultManager;
import com.pribelio.usereasyhin.manager.ConversationManager;
import com.pribelio.usereasyhin.database.DatabaseHelper;
import com.pribelio.usereasyhin.request.VipTypeRequest;
import com.pribelio.usereasyhin.request.CardDataRequest;
import com.pribelio.usereasyhin.entity.ClinicCardEntity;
import com.pribelio.usereasyhin.entity.HisHttpDataPackage;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.MyRecommendResultEntity;
import com.pribelio.usereasyhin.popup.SharePopupWindow;
import com.pribelio.usereasyhin.hx.activity.HXFeedbackActivity;
import com.pribelio.usereasyhin.manager.BabyManager;
import com.pribelio.usereasyhin.manager.MemberCardHelper;
import com.pribelio.usereasyhin.manager.NotificationStatus;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every row set up in initViews. Clicks arrive in onViewClick, and
 * requests are queued through addRequest.
 */
public class LoginMineFragment extends VolleyFragment {

    /**
     * Badge and header views are assigned only in initViews. Handlers that can run before that
     * check for null first.
     */
    private ImageView vipIcon, momAvatar, inquiryNotification, systemMsgNotification, notificationIcon,
                      cashCouponNotification,balanceNotification, myCourseNotification;
    private LinearLayout loginMineLayout;

    private View serviceCardLayout;
    private TextView vipStateText, momName, allergyText;

    private SharePopupWindow sharePopup;

    public static final String TAG = LoginMineFragment.class.getSimpleName();

    public static LoginMineFragment newInstance() {
        return new LoginMineFragment();
    }
    /**
     * When true, the next onResume reloads the header from cached personal info and resets the
     * flag to false.
     */
    private boolean needRefresh;

    /**
     * Set to true when the view is first inflated. The tv_change click reads it to decide whether
     * to store "key_jonin_me" before opening the pay-change screen.
     */
    private boolean jumpedFromMine = false;


    @Override
    protected boolean shouldInjectArguments() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation runs only when no earlier content view is returned. Views, listeners and the
        // VIP subscription are therefore set up once per content view.
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_login_mine, container, false);
            jumpedFromMine = true;
            // initViews runs before wrapWithStateLayout and fills the header and badges from
            // cached data right away.
            initViews(view);
            wrapWithStateLayout(view);
            subscribeVipState();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void subscribeVipState() {
        MemberCardHelper.loadMemberCardStatus().subscribe(new EHSingleObserve<VipTypeRequest.VipTypeResult>() {
            @Override
            public void onSuccess(VipTypeRequest.VipTypeResult vipTypeResult) {
                onVipStateLoaded(vipTypeResult);
            }
            // Shared by onSuccess so the base observer's onSuccess still runs before the views are
            // updated.
            public void onVipStateLoaded(VipTypeRequest.VipTypeResult vipTypeResult) {
                super.onSuccess(vipTypeResult);

                // A vipType of 1 selects the normal icon and 2 the super icon. Any other value
                // leaves the icon as it was.
                switch (vipTypeResult.vipType) {
                    case 1:
                        vipIcon.setImageResource(R.drawable.icon_vip_normal);
                        break;
                    case 2:
                        vipIcon.setImageResource(R.drawable.icon_vip_super);
                        break;
                }

                // INVISIBLE rather than GONE keeps the service-card entry's space in the layout
                // when the user has no card.
                if (vipTypeResult.hasServiceCard == 1) {
                    serviceCardLayout.setVisibility(View.VISIBLE);
                } else {
                    serviceCardLayout.setVisibility(View.INVISIBLE);
                }

                MemberCardHelper.showWelcome(getActivity(), vipTypeResult, vipStateText, false);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recomputed on every resume, so an allergy state changed elsewhere shows up on return. A
        // state of 0 shows the text, and any other value hides it.
        int vis = UserManager.getPersonalInfo().getAllergyState() == 0 ? View.VISIBLE : View.GONE;
        allergyText.setVisibility(vis);


        if (needRefresh) {
            refreshUserInfo();
            needRefresh = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initViews(View v) {
        loginMineLayout = (LinearLayout) v.findViewById(R.id.login_mine_layout);
        vipIcon = (ImageView) v.findViewById(R.id.img_vip);
        serviceCardLayout = v.findViewById(R.id.layout_service_card);
        serviceCardLayout.setOnClickListener(this);
        v.findViewById(R.id.layout_inquiry_record).setOnClickListener(this);
        v.findViewById(R.id.text_setting).setOnClickListener(this);
        v.findViewById(R.id.layout_cash_coupon).setOnClickListener(this);
        v.findViewById(R.id.text_consumption_record).setOnClickListener(this);
        v.findViewById(R.id.rl_feedback).setOnClickListener(this);
        v.findViewById(R.id.layout_login).setOnClickListener(this);
        v.findViewById(R.id.layout_my_baby).setOnClickListener(this);
        v.findViewById(R.id.layout_balance).setOnClickListener(this);
        v.findViewById(R.id.layout_system_message).setOnClickListener(this);
        v.findViewById(R.id.text_recommend).setOnClickListener(this);
        v.findViewById(R.id.text_clinic_record).setOnClickListener(this);
        v.findViewById(R.id.layout_my_doctor).setOnClickListener(this);
        v.findViewById(R.id.layout_my_course).setOnClickListener(this);
        v.findViewById(R.id.layout_clinic_card).setOnClickListener(this);
        v.findViewById(R.id.fl_my_appoint).setOnClickListener(this);
        v.findViewById(R.id.fl_mine_my_doctor).setOnClickListener(this);
        v.findViewById(R.id.fl_mine_health_plan).setOnClickListener(this);

        v.findViewById(R.id.tv_change).setOnClickListener(this);

        inquiryNotification = (ImageView) v.findViewById(R.id.iv_inquiry_record_notification);
        systemMsgNotification = (ImageView) v.findViewById(R.id.iv_system_msg_notification);
        momAvatar = (ImageView) v.findViewById(R.id.img_mom_avatar);
        momName = (TextView) v.findViewById(R.id.text_mom_name);
        vipStateText = (TextView) v.findViewById(R.id.text_vip_state);
        allergyText = (TextView) v.findViewById(R.id.me_allergy);
        notificationIcon = (ImageView) v.findViewById(R.id.iv_notification);
        balanceNotification = (ImageView) v.findViewById(R.id.iv_balance_notification);
        cashCouponNotification = (ImageView) v.findViewById(R.id.iv_cash_coupon_notification);
        myCourseNotification = (ImageView) v.findViewById(R.id.iv_my_course_notification);

        // Both header and inquiry badge are filled from locally cached data, without a network
        // call.
        refreshUserInfo();
        refreshMessageBadge();

        // The system-message badge is set from the host's flag only when the host is a
        // HomePageActivity. Otherwise it keeps its layout default until events 26 or 27 arrive.
        if (getActivity() instanceof HomePageActivity) {
            HomePageActivity homePageActivity = (HomePageActivity) getActivity();
            systemMsgNotification.setVisibility(homePageActivity.hasConsultRequestFlag() ? View.VISIBLE : View.GONE);
        }
        if (NotificationStatus.hasCashCouponNotification(getActivity())) {
            cashCouponNotification.setVisibility(View.VISIBLE);
        } else {
            cashCouponNotification.setVisibility(View.GONE);
        }
        notificationIcon.setVisibility(NotificationStatus.hasFeedbackMessages(getActivity()) ? View.VISIBLE : View.GONE);

        // The same preference key is read again when event 24 arrives, so the badge follows
        // whatever was last stored there.
        boolean showBadge = SharePreferenceUtil.getBoolean(getActivity(), "myBalanceNotification");
        balanceNotification.setVisibility(showBadge ? View.VISIBLE : View.GONE);

        myCourseNotification.setVisibility(NotificationStatus.hasLiveCourseNotification(getActivity()) ? View.VISIBLE : View.GONE);
    }

    private void refreshUserInfo() {
        GetPersonalInfoRequest.PersonalInfoEntity personalInfoEntity = UserManager.getPersonalInfo();
        // The momAvatar check makes calls from events or activity results a no-op until initViews
        // has bound the header views.
        if (personalInfoEntity != null && momAvatar != null) {
            ImageLoader.loadImage(momAvatar, personalInfoEntity.getHeadUrl());

            String clientName;
            clientName = UserManager.getPersonalInfo().getClientName();

            momName.setText(clientName);
        }
    }

    @Override
    public void onViewClick(View view) {
        // Rapid repeat taps are dropped here, before the base handler and the switch run.
        if (! NoDoubleClickUtlis.isDoubleClick()) {
            super.onViewClick(view);
            switch (view.getId()) {
                case R.id.layout_clinic_card:
                    checkClinicCard();
                    break;
                case R.id.layout_login:
                    openUserInfo();
                    break;
                case R.id.text_recommend:
                    openRecommend();
                    break;
                case R.id.layout_balance:
                    openBalance();
                    break;
                case R.id.layout_my_doctor:
                    // This row opens NewCardCouponsActivity. It clears notification kind 2, the
                    // same kind openCashCoupons clears, but only when the cash-coupon flag is set.
                    NewCardCouponsActivity.start(getActivity());
                    if (NotificationStatus.hasCashCouponNotification(getActivity())) {
                        NotificationStatus.clearNotification(getActivity(), 2);
                    }
                    break;
                case R.id.layout_cash_coupon:
                    openCashCoupons();
                    break;
                case R.id.layout_service_card:
                    MyVipCardActivity.start(getActivity(),null);
                    break;
                case R.id.layout_system_message:
                    SystemMsgActivity.start(getActivity());
                    break;
                case R.id.text_setting:
                    openSetting();
                    break;
                case R.id.layout_inquiry_record:
                    openRecordList();
                    // Each tracked row records a once-per-day visit under this fragment's TAG,
                    // labelled with the row's text.
                    EventTracker.getInstance().trackUvOncePerDay(TAG,"问医记录");
                    break;
                case R.id.layout_my_course:
                    openMyCourse();
                    EventTracker.getInstance().trackUvOncePerDay(TAG,"我的课程");
                    break;
                case R.id.text_clinic_record:
                    NewClinicRecordActivity.start(getActivity());
                    EventTracker.getInstance().trackUvOncePerDay(TAG,"门诊病例");
                    break;
                case R.id.text_consumption_record:
                    NewConsumeActivity.start(getActivity());
                    EventTracker.getInstance().trackUvOncePerDay(TAG,"我的账单");
                    break;
                case R.id.rl_feedback:
                    openFeedback();
                    break;
                case R.id.layout_my_baby:
                    openMyBaby();
                    EventTracker.getInstance().trackUvOncePerDay(TAG,"我的宝宝");
                    break;

                case R.id.fl_my_appoint:
                    ClinicAppointRecordActivity.start(getActivity());
                    EventTracker.getInstance().trackUvOncePerDay(TAG,"我的预约");
                    break;
                case R.id.fl_mine_my_doctor:
                    MyDoctorActivity.start(getActivity());
                    EventTracker.getInstance().trackUvOncePerDay(TAG,"我的医生");
                    break;

                case R.id.fl_mine_health_plan:
                    NewMemberCenterActivity.start(getActivity());
                    EventTracker.getInstance().trackUvOncePerDay(TAG,"健康计划");
                    break;

                case R.id.tv_change:
                    // The preference is written only when the view was inflated by this fragment.
                    // The pay-change screen then starts in either case.
                    if(jumpedFromMine){
                        SharePreferenceUtil.putLong(getContext(), "key_jonin_me", 2L);
                    }
                    MyPayChangeActivity.start(getActivity(),"我的个人中心进入的");
                    break;
            }
        }
    }

    private void openMyCourse() {
        if (NotificationStatus.hasLiveCourseNotification(getActivity())) {
            NotificationStatus.clearNotification(getActivity(), 8);
        }
        EncyclopediaMyCourseActivity.start(getActivity());
    }

    private void openRecommend() {

        Map<String, String> params = new HashMap<>();
        // The query carries one pair, user_id, taken from the cached personal info's uin and
        // joined onto shareInfoUrl after a "?".
        params.put("user_id", String.valueOf(UserManager.getPersonalInfo().getUin()));
        String url = ApiUrls.shareInfoUrl + "?" + HttpUtils.joinParams(params);

        ApiRequest request = new ApiRequest(0, url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleRecommendResponse((String) response);
            }

            public void handleRecommendResponse(String response) {

                // The response string is parsed into a HttpDataPackage. If parsing fails or there
                // is no result, nothing is shown and no message appears.
                HttpDataPackage<MyRecommendResultEntity> hdp = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<MyRecommendResultEntity>>() {});
                if (hdp != null && hdp.getResult() != null) {

                    MyRecommendResultEntity myRecommendResultEntity = hdp.getResult();

                    if (myRecommendResultEntity != null){
                        String title = myRecommendResultEntity.getTitle();
                        String describe = myRecommendResultEntity.getDesc();
                        String shareUrl = myRecommendResultEntity.getUrl();
                        String shareImg = myRecommendResultEntity.getImg();

                        // The popup is anchored to the root layout with no share listener.
                        showSharePopup(loginMineLayout, null, describe,title,shareImg, shareUrl);


                    }
                }

            }

        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int httpDataStatus) {
                // Failures show the message that NetworkErrorMessages maps from the HTTP data
                // status. No popup is opened.
                ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(httpDataStatus));
            }
        });

        // Nothing is sent until the request is added to this fragment's queue.
        addRequest(request);

    }

    private void showSharePopup(View view, SharePopupWindow.ShareListener shareListener, String sharText,String shareTitle,String imageUrl,String shareUrl) {

        // With no network, only a toast appears and the popup is neither created nor shown.
        if (!NetWorkUtil.IsNetWorkEnable(EHApp.getInstance())) {
            ToastUtils.showToast("请检查您的网络！");
        } else {
            // Text, title, image and URL are applied only when the popup is first built. A later
            // call shows the existing popup with its earlier content.
            if (null == sharePopup) {
                sharePopup = new SharePopupWindow(getActivity(), shareListener);
                sharePopup.setShareText(sharText);
                sharePopup.setShareTitle(shareTitle);       //赋值
                sharePopup.setImageUrl(imageUrl);
                sharePopup.setShareUrl(shareUrl);
            }
            sharePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * The balance screen starts first. Notification kind 1 is cleared only when the balance flag
     * is set.
     */
    private void openBalance() {
        MyRemainBalanceActivity.start(getActivity());
        if (NotificationStatus.hasBalanceNotification(getActivity())) {
            NotificationStatus.clearNotification(getActivity(), 1);
        }
    }

    private void openMyBaby() {
        List<Baby> babies = BabyManager.getBabies();
        // A null or empty baby list opens the add-baby screen with index 0 and the app's bound
        // accounts. Any existing baby opens the info screen instead.
        if ( babies != null && babies.size() > 0) {
            BabyInfoActivity.start(getActivity());
        } else {
            AddBabyActivity.startWithAccounts(getActivity(), 0, EHApp.bindedAccounts);
        }
    }

    private void openFeedback() {
        HXFeedbackActivity.start(getActivity());
    }

    public void openCashCoupons() {
        CashCouponActivity.start(getActivity());
        if (NotificationStatus.hasCashCouponNotification(getActivity())) {
            NotificationStatus.clearNotification(getActivity(), 2);
        }
    }


    private void openUserInfo() {
        // Request code 3000 is matched in onActivityResult, which then reloads the header after
        // the user edits their info.
        UserInfoActivity.start(getActivity(), 3000);
    }

    private void openRecordList() {
        RecordListActivity.start(getActivity());
    }

    private void openSetting() {
        SettingActivity.start(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // -1 is Activity.RESULT_OK. A cancelled or failed result returns without refreshing
        // anything.
        if (resultCode != -1) {
            return;
        }

        if (requestCode == 3000) {

            refreshUserInfo();
        }

    }

    /**
     * Routes Integer events by code. 10 reloads the header. 4, 11, 17, 65 and 68 recount the
     * inquiry badge. 24 and 25 reread the balance and cash-coupon preference flags. 26 and 27 show
     * and hide the system-message badge. 28 rechecks feedback messages, and 64 rechecks the
     * live-course flag.
     */
    public void onEventMainThread(Integer status) {
        if (status == 10) {
            refreshUserInfo();
        }else if (status == 4
                || status == 17
                || status == 11 ){
            refreshMessageBadge();
        }else if (status == 24 && balanceNotification != null){
            boolean showBadge = SharePreferenceUtil.getBoolean(getActivity(), "myBalanceNotification");
            balanceNotification.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        }else if (status == 25 && cashCouponNotification != null){
            boolean showBadge = SharePreferenceUtil.getBoolean(getActivity(), "cashCouponNotification");
            cashCouponNotification.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        }else if (status == 26 && systemMsgNotification != null){
            systemMsgNotification.setVisibility(View.VISIBLE);
        }else if (status == 27 && systemMsgNotification != null){
            systemMsgNotification.setVisibility(View.GONE);
        }else if (status == 28 && notificationIcon != null){
            notificationIcon.setVisibility(NotificationStatus.hasFeedbackMessages(getActivity()) ? View.VISIBLE : View.GONE);

        }else if (status == 29){

        }else if (status == 64) {
            myCourseNotification.setVisibility(NotificationStatus.hasLiveCourseNotification(getActivity()) ? View.VISIBLE : View.GONE);
        }else if (status == 65 || status == 68 ||
                status == 29){
            refreshMessageBadge();
        }else if (status == 73){

        }
    }

    /**
     * Any non-null ConsultIndex event triggers a recount of the inquiry badge.
     */
    public void onEventMainThread(ConsultIndex consultIndex) {
        if (consultIndex != null) {
            refreshMessageBadge();
        }
    }

    /**
     * The badge shows when the total of four unread sources is above zero. For example, 0
     * consults, 2 conversations, 0 plan messages and 0 stored health messages make 2, so the badge
     * is visible. A total of 0 makes it INVISIBLE. The null check skips the count until initViews
     * has run.
     */
    private void refreshMessageBadge() {
        if (inquiryNotification != null) {
            int count = ConsultManager.getTotalCount() + ConversationManager.sumUnread() + DatabaseHelper.getPlanConsultStore().sumUnreadCount() + SharePreferenceUtil.getInt(getActivity(),"health.message.count");
            int visibility = count > 0 ? View.VISIBLE : View.INVISIBLE;
            inquiryNotification.setVisibility(visibility);
        }
    }

    /**
     * Requests the user's clinic cards of type 1 and opens the card list when at least one is
     * returned. Every other outcome opens the bind-card screen with true: empty data, a non-zero
     * code, a null list, an empty list, or a failed request.
     */
    private void checkClinicCard() {


        CardDataRequest cardDataRequest = new CardDataRequest();
        cardDataRequest.registerListener(274, new Request.SuccessResponseListener<String>() {
            @Override
            public void onSuccess(int tag, String data) {
                handleCardResponse(tag, data);
            }
            public void handleCardResponse(int tag, String data) {
                if (!TextUtils.isEmpty(data)) {
                    HisHttpDataPackage<List<ClinicCardEntity>> hdp = JsonUtils.
                            fromJson(data,new TypeToken<HisHttpDataPackage<List<ClinicCardEntity>>>() {});

                    // A card list counts only when parsing worked, the data is non-null and the
                    // code is 0. Otherwise the bind screen opens.
                    if (hdp != null && hdp.getData() != null && hdp.getCode() == 0) {
                        List<ClinicCardEntity> result = hdp.getData();
                        if(result.size()>0){
                            ClinicCardListActivity.start(getActivity());
                        }else{
                            BindClinicCardActivity.start(getActivity(),true);
                        }
                    }
                    else {
                        BindClinicCardActivity.start(getActivity(),true);
                    }
                }
                else {
                    BindClinicCardActivity.start(getActivity(),true);
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int tag, int errorCode, int subCode, String errorMsg) {
                // Codes above -4, such as -3 or 0, show the generic network-exception string.
                // Codes of -4 and below show the message the request supplied.
                if (errorCode > -4) {
                    ToastUtils.showToast(BasePribeLioApp.getInstance().getResources().getString(R.string.network_exception));
                } else {
                    ToastUtils.showToast(errorMsg);
                }
                // The tag matches the 274 registered above, so after the toast the bind screen
                // also opens on failure.
                if (tag == 274) {
                    BindClinicCardActivity.start(getActivity(),true);

                }
            }
        });
        // The type must be set before submit, because submit sends the request as configured.
        cardDataRequest.setType(1);
        cardDataRequest.submit();
    }

}
