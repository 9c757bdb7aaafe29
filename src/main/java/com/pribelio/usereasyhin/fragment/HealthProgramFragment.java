/*
 * Shows the user's health program screen. On every resume it asks the server for the program using
 * the encoded session key. It then picks which areas to show from the user state and lists up to
 * three active plans, which can be folded down to one. After the program loads, it requests the
 * membership card list and inflates one of two banner stubs holding up to two card images. A
 * redeem field sends the typed code for validation and answers with toasts or dialogs chosen by
 * error code and code type. The healthProgram, planList and cardList fields carry data from the
 * response handlers to the click handlers in onViewClick.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.view.RoundedImageView;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.MyHealthProgramActivity;
import com.pribelio.usereasyhin.activity.VipServiceCardActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.entity.CardListEntity;
import com.pribelio.usereasyhin.entity.HealthProgramEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.RedeemCodeEntity;
import com.pribelio.usereasyhin.manager.HealthProgramManager;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 佑助计划
 */

public class HealthProgramFragment extends VolleyFragment {
    public static final String TAG = HealthProgramFragment.class.getSimpleName();
    /**
     * Kept so showBannerStub can find the banner ViewStubs after the first layout pass.
     */
    private View rootView;

    private TextView questionDetailView;
    private TextView priceContentView;
    private ImageView adTopImage;
    private FrameLayout adBottomLayout;
    private Button priceJoinButton;
    private EditText conversionEdit;
    private LinearLayout adPriceLayout;
    /**
     * Taken from the activity in initViews and reused to inflate one row per active plan.
     */
    private LayoutInflater inflater;

    // 横幅
    private View joinBannerView;
    /**
     * Each banner is inflated from its ViewStub at most once. A non-null field is what
     * showBannerStub checks to skip a second inflate.
     */
    private View noJoinBannerView;

    // 详情
    private View detailsView;
    private LinearLayout joiningLayout;
    private RelativeLayout overdueLayout;

    private TextView healthplan_count_text;
    private TextView buy_more_btn;
    private TextView healthplan_history_more;
    private TextView down_promp_text;
    private TextView up_promp_text;
    private LinearLayout sub_item_layout;
    private Button healthplan_overdue_btn;
    private TextView history_overdue_btn;


    /**
     * Stays null until the first successful program response. Click handlers that need its URLs do
     * nothing while it is null.
     */
    private HealthProgramEntity healthProgram;  // 佑助计划
    /**
     * The full plan list, including plans that are not active. The history screens receive this
     * whole list, not just the rows on screen.
     */
    private List<HealthProgramEntity.PlanEntity> planList;
    private int planCount;  // 总计划个数
    /**
     * Set to the real number of active plans, then capped to 3 after the count text is written.
     * From then on it equals the number of rows built.
     */
    private int activePlanCount;    // 正在保障计划个数
    /**
     * One view per row on screen. Index 0 always stays visible; indexes 1 and 2 are the rows that
     * collapse and expand toggle.
     */
    private View[] planItemViews;
    /**
     * Never reset on reload, so a list rebuilt in onResume keeps the user's last expand or
     * collapse choice.
     */
    private boolean expanded = false;

    /**
     * Membership cards from requestCardList. Null until that request succeeds, and showBannerStub
     * returns early while it is null or empty.
     */
    private List<CardListEntity.CardList> cardList;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating and binding happen only when detachContentView() returns null. That is the
        // only path where initViews fills the view fields.
        if (detachContentView() == null) {
            rootView = inflater.inflate(R.layout.fragment_health_program, container, false);
            wrapWithStateLayout(rootView);
            // Click listeners are registered here, so these views must exist before onResume's
            // loadData response calls showProgram.
            initViews(rootView);    // 初始化View
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The program is requested again on every resume, so changes made elsewhere (a purchase or
        // a redeemed code) show when the user comes back.
        loadData();
    }

    private void initViews(View rootView) {
        inflater = LayoutInflater.from(getActivity());

        adPriceLayout = (LinearLayout)rootView.findViewById(R.id.ad_price_layout);
        priceJoinButton = (Button) rootView.findViewById(R.id.price_join_btn);
        // The fragment itself is the listener. The ids registered here are handled by the switch
        // in onViewClick.
        priceJoinButton.setOnClickListener(this);

        questionDetailView = (TextView) rootView.findViewById(R.id.question_detail);
        questionDetailView.setOnClickListener(this);

        priceContentView = (TextView) rootView.findViewById(R.id.price_content);
        adTopImage = (ImageView) rootView.findViewById(R.id.ad_top_img);
        adBottomLayout = (FrameLayout) rootView.findViewById(R.id.ad_bottom_layout);

        // 兑换码
        TextView conversionBtn = (TextView) rootView.findViewById(R.id.conversion_btn);
        conversionBtn.setOnClickListener(this);
        conversionEdit = (EditText) rootView.findViewById(R.id.conversion_edit);

        // 佑助计划
        ViewStub detailsStub = (ViewStub) rootView.findViewById(R.id.view_health_program_details_layout);
        // A ViewStub can be inflated only once, so the details block is built here a single time.
        // showProgram then just toggles its visibility.
        detailsView = detailsStub.inflate();

        // 已加入
        joiningLayout = (LinearLayout) detailsView.findViewById(R.id.joining_layout);
        initJoiningViews(detailsView);

        // 已过期
        overdueLayout = (RelativeLayout) detailsView.findViewById(R.id.overdue_layout);
        initOverdueViews(detailsView);

    }

    /**
     * 初始化 已加入
     * @param detailsView
     */
    private void initJoiningViews(View detailsView) {


        healthplan_count_text = (TextView) detailsView.findViewById(R.id.healthplan_count_text);
        buy_more_btn = (TextView) detailsView.findViewById(R.id.buy_more_btn);
        healthplan_history_more = (TextView) detailsView.findViewById(R.id.healthplan_history_more);
        down_promp_text = (TextView) detailsView.findViewById(R.id.down_promp_text);
        up_promp_text = (TextView) detailsView.findViewById(R.id.up_promp_text);
        sub_item_layout = (LinearLayout) detailsView.findViewById(R.id.sub_item_layout);

        buy_more_btn.setOnClickListener(this);
        healthplan_history_more.setOnClickListener(this);
        down_promp_text.setOnClickListener(this);
        up_promp_text.setOnClickListener(this);
    }

    /**
     * 初始化 已过期
     * @param detailsView
     */
    private void initOverdueViews(View detailsView) {

        healthplan_overdue_btn = (Button) detailsView.findViewById(R.id.healthplan_overdue_btn);
        history_overdue_btn = (TextView) detailsView.findViewById(R.id.history_overdue_btn);
        healthplan_overdue_btn.setOnClickListener(this);
        history_overdue_btn.setOnClickListener(this);
    }

    // 请求数据
    private void loadData() {
        requestHealthProgram();
    }

    private void showProgram(){
        // Does nothing until a program has loaded, because every branch below reads healthProgram.
        if(healthProgram!=null){
            adTopImage.setVisibility(View.GONE);
            adBottomLayout.setVisibility(View.VISIBLE);

            // The price and join area is shown only when the user state is 3 and hidden for every
            // other state, whatever the variable name says.
            boolean shouldShowPriceLayout = healthProgram.getUserState() != 3;
            if (shouldShowPriceLayout){
                adPriceLayout.setVisibility(View.GONE);
            }else{
                adPriceLayout.setVisibility(View.VISIBLE);
            }

            // The price is divided by 100 using integer division, so any remainder is dropped:
            // 9900 shows as 99 and 9950 also shows as 99.
            int price = healthProgram.getPlanPrice()/100;
            priceContentView.setText(price + "元/年");

            // State 1 shows the joining block, state 2 shows the overdue block, and any other
            // state hides the whole details view.
            switch (healthProgram.getUserState()) {
                case 1:
                    detailsView.setVisibility(View.VISIBLE);
                    joiningLayout.setVisibility(View.VISIBLE);
                    overdueLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    detailsView.setVisibility(View.VISIBLE);
                    joiningLayout.setVisibility(View.GONE);
                    overdueLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    detailsView.setVisibility(View.GONE);
                    break;
            }

            // Runs for every state, so rows are rebuilt even when the details view is hidden.
            showPlanList();
        }
    }


    private  void showPlanList() {
        planList = healthProgram.getPlanList();
        // With a null or empty plan list, the existing rows, counts and toggle texts are left
        // exactly as the last load set them.
        if (planList != null) {
            // 数量 和UI展示
            planCount = planList.size();

            if (planCount > 0) {
                // 找出正在保障的计划
                List<HealthProgramEntity.PlanEntity> activePlanList = new ArrayList<>();
                for (HealthProgramEntity.PlanEntity planEntity : planList) {
                    // Only plans whose planState is 1 count as active. Other plans are left out
                    // here and appear only through the history screens.
                    if (planEntity.getPlanState() == 1) {
                        activePlanList.add(planEntity);
                    }
                }
                activePlanCount = activePlanList.size();
                // The text shows the full active count before the cap. With 5 active plans it says
                // 5, but only 3 rows are built below.
                healthplan_count_text.setText("您有"+activePlanCount+"个健康计划正在保障中");
                // UI上最多展示3个
                if (activePlanCount > 3) {
                    activePlanCount = 3;
                }

                // 包含所有的subItem View
                sub_item_layout.removeAllViews();
                // When no plan is active this array is empty and no row is built, and the
                // expand/collapse texts keep their previous visibility.
                planItemViews = new View[activePlanCount];
                for (int i=0; i<activePlanCount; i++) {
                    final HealthProgramEntity.PlanEntity plan = activePlanList.get(i);
                    // Inflated with a null parent, so the row's root layout params are not taken
                    // from sub_item_layout.
                    View itemView = inflater.inflate(R.layout.view_health_program_sub_item, null);
                    planItemViews[i] = itemView;
                    sub_item_layout.addView(itemView);

                    TextView program_name = (TextView) itemView.findViewById(R.id.program_name);
                    TextView program_valid_date_content = (TextView) itemView.findViewById(R.id.program_valid_date_content);
                    Button program_detail_btn = (Button) itemView.findViewById(R.id.program_detail_btn);

                    program_name.setText(plan.getPlanName());
                    program_valid_date_content.setText(plan.getValidDate());
                    // Each row captures its own final plan, so the detail button opens that row's
                    // URL and not the last one built.
                    program_detail_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ValidationUtils.openWebPage(getActivity(), plan.getPlanUrl());
                        }
                    });
                }

                // UI展示
                if (activePlanCount >= 2) {
                    if (!expanded) {
                        collapsePlans();
                    } else {
                        expandPlans();
                    }
                } else if (activePlanCount == 1) {
                    down_promp_text.setVisibility(View.GONE);
                    up_promp_text.setVisibility(View.GONE);
                    healthplan_history_more.setVisibility(View.VISIBLE);
                }

            }

        }
    }

    /**
     * Receives the capped active count (1 to 3) and changes only rows 1 and 2, so the first row
     * stays visible in both states. With 1, or any value outside 2 and 3, nothing changes.
     */
    private void setExtraPlanVisibility(int planCount, int visibility) {
        if (planCount >= 2) {
            if (planCount == 2) {
                planItemViews[1].setVisibility(visibility);
            } else if (planCount == 3) {
                planItemViews[1].setVisibility(visibility);
                planItemViews[2].setVisibility(visibility);
            }
        }
    }

    /**
     * 展开 最多显示3个
     */
    private void expandPlans() {
        // Sets the flag before changing views so the next rebuild in showPlanList restores the
        // expanded state.
        expanded = true;
        down_promp_text.setVisibility(View.GONE);
        up_promp_text.setVisibility(View.VISIBLE);
        healthplan_history_more.setVisibility(View.VISIBLE);
        setExtraPlanVisibility(activePlanCount, View.VISIBLE);
    }

    /**
     * 收缩 正在保障中只显示一个
     */
    private void collapsePlans() {
        // Collapsing also hides the history link; in collapsed mode the plans screen can be
        // reached only after expanding.
        expanded = false;
        down_promp_text.setVisibility(View.VISIBLE);
        up_promp_text.setVisibility(View.GONE);
        healthplan_history_more.setVisibility(View.GONE);
        setExtraPlanVisibility(activePlanCount, View.GONE);
    }


    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            // Opens the policy rules page, but only once a program has loaded.
            case R.id.question_detail:
                if (healthProgram != null){
                    ValidationUtils.openWebPage(getActivity(), healthProgram.getPolicyRuleUrl());
                }

                break;

            // The three buy buttons share one path. It writes 3 under "key_jonin_me" and then
            // opens the buy URL, only when a program has loaded.
            case R.id.price_join_btn:
            case R.id.healthplan_overdue_btn:
            case R.id.buy_more_btn:
                if (healthProgram != null) {
                    SharePreferenceUtil.putLong(getActivity(), "key_jonin_me", 3L);
                    ValidationUtils.openWebPage(getActivity(), healthProgram.getPlanBuyUrl());
                }
                break;

            case R.id.conversion_btn:
                // The same value is stored before redeeming. redeemCode ignores blank input, so
                // the value is written even when no request is sent.
                SharePreferenceUtil.putLong(getActivity(), "key_jonin_me", 3L);
                redeemCode(conversionEdit.getText().toString());
                break;

            // more_btn is registered in bindBannerCards but set to GONE there, so this case runs
            // only if that view is made visible.
            case R.id.more_btn:

                VipServiceCardActivity.start(getActivity());
                break;

            case R.id.history_overdue_btn:
            case R.id.healthplan_history_more:
                // Passes the full planList, which is null until a program with a plan list has
                // loaded.
                MyHealthProgramActivity.start(getActivity(), planList);
                break;

            case R.id.up_promp_text:
                collapsePlans();
                break;

            case R.id.down_promp_text:
                expandPlans();
                break;

            // Both banner images carry their card entity in the R.id.position tag, so one handler
            // serves both.
            case R.id.first_card:
            case R.id.second_card:
                openCardDetail(v);
                break;
            default:
                break;
        }
    }

    /**
     * 请求佑助计划
     */
    private void requestHealthProgram() {
        showLoading();
        Map<String, String> getParams = new HashMap<>();
        // The session key is encoded by SessionUtils before HttpUtils joins it into the query
        // string.
        getParams.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        String getUrl = ApiUrls.healthPlanListUrl + "?" + HttpUtils.joinParams(getParams);
        addRequest(new ApiRequest(Request.Method.GET, getUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        HttpDataPackage<HealthProgramEntity> hdp = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<HealthProgramEntity>>() {
                        });
                        // A response that cannot be parsed or has no result is treated the same as
                        // a non-zero error code: the empty-content message is shown.
                        if (hdp != null && hdp.getResult() != null) {
                            int errCode = hdp.getResult().getErrCode();
                            switch (errCode) {
                                case 0:

                                    healthProgram = hdp.getResult();
                                    // Always true here, because hdp.getResult() was just checked
                                    // as non-null above.
                                    if (healthProgram != null) {
                                        // The order matters. showProgram needs the content views,
                                        // and requestCardList starts only after healthProgram is
                                        // set, so showBannerStub can read the user state when the
                                        // cards arrive.
                                        showContent();
                                        showProgram();
                                        requestCardList();
                                        // 保存状态
                                        HealthProgramManager.getInstance().setProgram(healthProgram);
                                    } else {
                                        showCodeMessage(R.mipmap.ic_norecord, "抱歉，暂时还没有内容", "");
                                    }


                                    break;
                                default:
                                    showCodeMessage(R.mipmap.ic_norecord, "抱歉，暂时还没有内容", "");
                                    break;
                            }

                        } else {
                            showCodeMessage(R.mipmap.ic_norecord, "抱歉，暂时还没有内容", "");
                        }

                    }

                }, new ApiRequest.ErrorListener() {

            @Override
            public void onError(int errCode) {
                switch (errCode) {
                    // Codes 1000 and 1001 show the network error page, which also hides the ad
                    // areas. Every other failure shows the empty-content message.
                    case 1000:
                    case 1001:
                        showNetworkError();
                        break;
                    default:
                        showCodeMessage(R.mipmap.ic_norecord, "抱歉，暂时还没有内容", "");
                }

            }
        }));


    }

    /**
     * 兑换
     */
    private void redeemCode(String code) {
        // Input that is empty or only whitespace sends no request. Non-blank input is sent
        // untrimmed, with its spaces kept.
        if (code.trim().length() > 0) {
            showLoading();
            Map<String, String> getParams = new HashMap<>();
            getParams.put("code_id", code);
            getParams.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
            String getUrl = ApiUrls.cardValidateUrl +"?"+ HttpUtils.joinParams(getParams);
            addRequest(new ApiRequest(Request.Method.GET, getUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            HttpDataPackage<RedeemCodeEntity> hdp = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<RedeemCodeEntity>>() {});
                            // An unreadable reply clears loading and shows the generic network
                            // toast.
                            if (hdp == null || hdp.getResult() == null) {
                                showContent();
                                ToastUtils.showToast(getString(R.string.network_exception));
                                return;
                            }
                            RedeemCodeEntity entity = hdp.getResult();
                            switch (entity.getErrCode()) {
                                // These three codes get fixed toasts. Every other code, including
                                // 0, goes to showRedeemResult, where the code type picks the
                                // dialog.
                                case 1001:
                                    //不带任何参数
                                    ToastUtils.showToast("参数错误");
                                    break;
                                case 1015:
                                    ToastUtils.showToast("兑换码不存在");
                                    break;
                                case 1016:
                                    ToastUtils.showToast("鉴权失败");
                                    break;
                                default:
                                    showRedeemResult(entity.getErrCode(), entity.getCodeType(), entity.getSkipUrl());
                                    break;
                            }
                            // Reached after every branch of the switch, so the loading state is
                            // cleared whatever the outcome.
                            showContent();
                        }

                    }, new ApiRequest.ErrorListener() {

                @Override
                public void onError(int errCode) {
                    // The loading state must be cleared here too; otherwise a failed request would
                    // leave the screen loading.
                    showContent();
                    ToastUtils.showToast(getString(R.string.network_exception));
                }
            }));

        }
    }

    /**
     * @param errCode
     * @param codeType 1 佑助计划  2会员卡
     */
    private void showRedeemResult(int errCode, int codeType, final String skipUrl) {
        // Only code types 1 and 2 are handled. Any other type shows nothing, and loading is still
        // cleared by the caller.
        if (codeType == 1) { // 佑助计划
            switch (errCode) {
                case 0: {
                    // The field is cleared only on success, so a failed code stays in place for
                    // the user to edit.
                    conversionEdit.setText("");
                    DialogHelper.showVipExchangeSuccessDialog(getActivity(), new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick() {
                            // Posts the integer 58 on the default EventBus when the dialog button
                            // is pressed. What happens next depends on that event's subscribers.
                            EventBus.getDefault().post(58);
                        }
                    });
                    break;
                }

                case 1014: //兑换码已被使用
                    ToastUtils.showToast("该兑换码已使用");
                    break;

                default:
                    ToastUtils.showToast(getString(R.string.network_exception));
                    break;
            }
        } else if (codeType == 2) {
            switch (errCode) {
                case 0: {
                    conversionEdit.setText("");
                    // The greeting reads the client name from UserManager's personal info.
                    // Pressing the dialog button opens the skip URL from the redeem response.
                    DialogHelper.showFillDataDialog(getActivity(), UserManager.getPersonalInfo().getClientName(), new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick() {
                            ValidationUtils.openWebPage(getActivity(), skipUrl);
                        }
                    });
                    break;
                }

                case 1014: //兑换码已被使用
                    DialogHelper.showServiceDialogWithIcon(getActivity(), R.mipmap.img_popup_redeemcode, "亲爱的" + UserManager.getPersonalInfo().getClientName() + "，\n兑换码已被使用，如有问题请联系客服");
                    break;

                // Code 3004 gets its own dialog only for type 2 codes. For type 1 it falls to the
                // default network toast.
                case 3004:
                    DialogHelper.showServiceDialogWithIcon(getActivity(), R.mipmap.img_popup_overdue, "亲爱的" + UserManager.getPersonalInfo().getClientName() + "，\n兑换码已过期，如有问题请联系客服");
                    break;

                default:
                    ToastUtils.showToast(getString(R.string.network_exception));
                    break;
            }
        }
    }

    /**
     * 横幅推荐
     */
    private void showBannerStub() {
        // Needs both results: the card list from requestCardList and the loaded program from
        // requestHealthProgram.
        if (!EHUtils.isListNotEmpty(cardList) || healthProgram == null) {
            return;
        }
        // Any state other than 3 counts as joined. State 3 is also the one case where showProgram
        // shows the price area.
        boolean isJoined = healthProgram.getUserState() != 3;
        // Returns when the banner for the current state is already inflated. This guard is what
        // keeps each ViewStub from being inflated twice.
        if (isJoined && joinBannerView != null || (!isJoined && noJoinBannerView != null)) {
            return;
        }
        if (isJoined) {
            // When the state has changed to joined, the earlier no-join banner is hidden before
            // the joined banner is inflated.
            if (noJoinBannerView != null)noJoinBannerView.setVisibility(View.GONE);
            joinBannerView = ((ViewStub)rootView.findViewById(R.id.join_program_banner_stub)).inflate();
            joinBannerView.setVisibility(View.VISIBLE);
            bindBannerCards(joinBannerView);
        } else {
            noJoinBannerView= ((ViewStub)rootView.findViewById(R.id.no_join_program_banner_stub)).inflate();
            bindBannerCards(noJoinBannerView);
            // In the no-join banner, the bottom_thick_line child is hidden after the cards are
            // bound.
            noJoinBannerView.findViewById(R.id.bottom_thick_line).setVisibility(View.GONE);
        }
    }

    private void bindBannerCards(View parent) {
        TextView moreBtn = (TextView) parent.findViewById(R.id.more_btn);
        moreBtn.setOnClickListener(this);
        RoundedImageView firstCard = (RoundedImageView) parent.findViewById(R.id.first_card);
        RoundedImageView secondCard = (RoundedImageView) parent.findViewById(R.id.second_card);
        // Everything starts hidden. A card becomes visible only when the list has an entry for it,
        // so one card leaves the second image hidden, and more_btn stays hidden in either case.
        moreBtn.setVisibility(View.GONE);
        firstCard.setVisibility(View.GONE);
        secondCard.setVisibility(View.GONE);
        // At most the first two cards are used, whatever the list size.
        for (int i = 0; i < cardList.size() && i < 2; i++) {
            if (i == 0) {
                // The card entity is stored as a tag so openCardDetail can read it back from the
                // clicked view.
                firstCard.setTag(R.id.position, cardList.get(i));
                firstCard.setVisibility(View.VISIBLE);
                firstCard.setOnClickListener(this);
                ImageLoader.loadImage(firstCard, cardList.get(i).getCardAdImg(), R.mipmap.img_banner_recommend_default);
            } else {
                secondCard.setTag(R.id.position, cardList.get(i));
                secondCard.setVisibility(View.VISIBLE);
                secondCard.setOnClickListener(this);
                ImageLoader.loadImage(secondCard, cardList.get(i).getCardAdImg(), R.mipmap.img_banner_recommend_default);
            }
        }
    }

    private void requestCardList() {
        // Sends only the app version, with no session key, unlike the other two requests.
        String getUrl = ApiUrls.membershipCardListUrl + "?app_version=" + Tools.getAppVersion();
        addRequest(new ApiRequest(Request.Method.GET, getUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        HttpDataPackage<CardListEntity> hdp = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<CardListEntity>>() {
                        });
                        if (hdp != null && hdp.getResult() != null) {
                            CardListEntity entity = hdp.getResult();
                            // A non-zero err_code is ignored silently, leaving the banner as it
                            // was. Only a transport failure shows a toast.
                            if (entity.getErr_code() == 0) {
                                cardList = entity.getMembershipCardList();
                                // Runs after healthProgram is set, because this request is started
                                // only from the program's success path.
                                showBannerStub();
                            }
                        }
                    }

                }, new ApiRequest.ErrorListener() {

            @Override
            public void onError(int errCode) {
                ToastUtils.showToast(getString(R.string.disconnection_hint));
            }
        }));

    }

    /**
     * 访问会员卡详情
     */
    private void openCardDetail(View v) {
        CardListEntity.CardList card = (CardListEntity.CardList) v.getTag(R.id.position);
        String useLink = card.getIfUseLink();
        // Only cards whose ifUseLink is exactly "2" and whose detail link is non-empty open a
        // page. Any other card ignores the click.
        if (EHUtils.isNotEmpty(useLink) && useLink.equals("2")) {
            String detailLink = card.getDetailLink();
            if (EHUtils.isNotEmpty(detailLink)) {
                // Opens the detail link with an empty title, then records the click under this
                // fragment's class name.
                WebViewActivity.start(getActivity(), "", detailLink);
                EventTracker.getInstance().trackProductClickFlag(getClass().getSimpleName(), "会员卡详情", true);
            }
        }
    }

    @Override
    public void onReload(View v) {
        super.onReload(v);
        // The retry action from the state layout runs the same program request as onResume.
        loadData();
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
        // The ad areas sit outside the state layout's handling, so they are hidden here to keep
        // them off the error page.
        adTopImage.setVisibility(View.GONE);
        adBottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void showErrorPage() {
        // Hides the ad areas in the same way as showNetworkError.
        super.showErrorPage();
        adTopImage.setVisibility(View.GONE);
        adBottomLayout.setVisibility(View.GONE);
    }
}
