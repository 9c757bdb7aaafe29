/*
 * Shows the signed-in user's membership state and related offers. onCreateView starts loadVipCard;
 * its result is stored in vipCard and then starts the card-list request, the clinic-coupon request
 * (for any nonzero VIP state) and refreshVipState. refreshVipState swaps among three panels, each
 * inflated from a ViewStub on first use and cached in a field. The card list fills the cardList
 * field and drives showBanner, which also reads vipCard, so it does nothing useful until both are
 * loaded. All requests go through addRequest, so onDestroy cancels them. The two onEventMainThread
 * methods take VIPCard and Integer events that update the card or the no-VIP panel.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.common.view.RoundedImageView;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.VipCardListActivity;
import com.pribelio.usereasyhin.activity.VipServiceCardActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.adapter.VipServiceAdapter;
import com.pribelio.usereasyhin.entity.CardListEntity;
import com.pribelio.usereasyhin.entity.ClinicCouponEntity;
import com.pribelio.usereasyhin.entity.HttpCommonEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.VIPCard;
import com.pribelio.usereasyhin.manager.VipHelper;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper.TimeFormatter;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员服务Fragment
 *
 */
public class VipServiceFragment extends VolleyFragment {

    public static final String TAG = VipServiceFragment.class.getSimpleName();

    private View rootView;
    private View vipView;
    private View noVipView;
    private View vipInvalidateView;
    private View vipBannerView;
    private View noVipBannerView;

    private EditText conversionEdit;

    private TextView vipTimeText;
    private TextView vipPrivilegeText;
    private ListView vipServiceListView;
    private VipServiceAdapter vipServiceAdapter;
    private TextView limitVipPrivilegeText;
    private ListView limitVipServiceListView;
    private VipServiceAdapter limitVipServiceAdapter;

    private VIPCard vipCard;
    private List<CardListEntity.CardList> cardList;

    private ImageView clinicCouponImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, view setup and the first load run only when detachContentView() returns null,
        // so a recreated view does not start a second loadVipCard.
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_vip_service, container, false);
            wrapWithStateLayout(view);
            // rootView must be set before any show* method runs, because they look up their
            // ViewStubs under it.
            rootView = view;
            initViews(view);
            loadVipCard();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(View view) {
        TextView conversionBtn = (TextView) view.findViewById(R.id.conversion_btn);
        conversionBtn.setOnClickListener(this);
        conversionEdit = (EditText) view.findViewById(R.id.conversion_edit);

        // 诊所优惠券
        clinicCouponImage = (ImageView) view.findViewById(R.id.img_clinic_coupon);
        clinicCouponImage.setOnClickListener(this);
    }

    private void refreshVipState() {
        // State 1 picks the member panel and state 2 the invalid panel. Any other state, or a null
        // card after a failed first load, falls through to the no-VIP panel.
        if (vipCard != null && vipCard.getVipState() == 1) {
            showVipView();
        } else if (vipCard != null && vipCard.getVipState() == 2) {
            showInvalidVipView();
        } else {
            showNoVipView();
        }
    }

    /**
     * Hides the other two panels and then shows the member panel. On the first call it inflates
     * the stub and builds both adapters; later calls only make the cached view visible. A ViewStub
     * can be inflated only once, so a second inflate must be avoided. bindVipData runs on every
     * call, so new card data is shown either way.
     */
    private void showVipView() {
        if (vipInvalidateView != null) {
            vipInvalidateView.setVisibility(View.GONE);
        }
        if (noVipView != null) {
            noVipView.setVisibility(View.GONE);
        }
        if (vipView == null) {
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.vip_view_stub);
            vipView = viewStub.inflate();
            vipTimeText = (TextView) vipView.findViewById(R.id.vip_time);
            vipPrivilegeText = (TextView) vipView.findViewById(R.id.vip_privilege);
            vipServiceListView = (ListView) vipView.findViewById(R.id.vip_service_list_view);
            vipServiceAdapter = new VipServiceAdapter(getActivity(), null);
            vipServiceListView.setAdapter(vipServiceAdapter);

            limitVipPrivilegeText = (TextView) vipView.findViewById(R.id.limit_vip_privilege);
            limitVipServiceListView = (ListView) vipView.findViewById(R.id.limit_vip_service_list_view);
            limitVipServiceAdapter = new VipServiceAdapter(getActivity(), null);
            // Only the limited-time list is told to show remaining amounts; the regular list keeps
            // the adapter default.
            limitVipServiceAdapter.setShowRemaining(true);
            limitVipServiceListView.setAdapter(limitVipServiceAdapter);
        } else {
            vipView.setVisibility(View.VISIBLE);
        }

        bindVipData();
    }

    private void bindVipData() {
        // Callers reach this only after refreshVipState has checked that vipCard is non-null. Map
        // values are copied into a raw list and sorted, which needs the privilege objects to be
        // mutually Comparable.
        if (!vipCard.getMap().isEmpty()) {
            String startTime = TimeFormatter.formatTime(vipCard.getStartTime(), "yyyy.M.dd");
            String endTime = TimeFormatter.formatTime(vipCard.getExpirationTime(), "yyyy.M.dd");
            String time = startTime + " — " + endTime;
            vipTimeText.setText(time);

            List privileges = new ArrayList<>();
            for (int vipId : vipCard.getMap().keySet()) {
                privileges.add(vipCard.getMap().get(vipId));
            }
            Collections.sort(privileges);
            vipServiceAdapter.replaceItems(privileges, true);
            // Sets the list height from its row count so the whole list shows inside the page. For
            // example, 3 privileges give 3 * 30 + 2 * 0.5 = 91. The map is non-empty here, so size
            // - 1 is never negative.
            UiUtils.setViewHeight(vipServiceListView, privileges.size() * 30 + (privileges.size() - 1) * 0.5f);
            vipPrivilegeText.setVisibility(View.VISIBLE);
            vipServiceListView.setVisibility(View.VISIBLE);
            vipTimeText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the space of the time text, while the privilege title and list are
            // removed with GONE.
            vipTimeText.setVisibility(View.INVISIBLE);
            vipPrivilegeText.setVisibility(View.GONE);
            vipServiceListView.setVisibility(View.GONE);
        }

        // The limited-time section is handled on its own, so a card can show regular privileges,
        // limited ones, both or neither. The title adds getLimitTime in parentheses.
        if (!vipCard.getLimitMap().isEmpty()) {
            limitVipPrivilegeText.setVisibility(View.VISIBLE);
            limitVipPrivilegeText.setText("限时会员" + " (" + vipCard.getLimitTime() + ")");
            limitVipServiceListView.setVisibility(View.VISIBLE);

            List privileges = new ArrayList<>();
            for (int vipId : vipCard.getLimitMap().keySet()) {
                privileges.add(vipCard.getLimitMap().get(vipId));
            }
            Collections.sort(privileges);
            limitVipServiceAdapter.replaceItems(privileges, true);
            // Uses the same row-count height formula as the regular list.
            UiUtils.setViewHeight(limitVipServiceListView, privileges.size() * 30 + (privileges.size() - 1) * 0.5f);
            limitVipPrivilegeText.setVisibility(View.VISIBLE);
            limitVipServiceListView.setVisibility(View.VISIBLE);
        } else {
            limitVipPrivilegeText.setVisibility(View.GONE);
            limitVipServiceListView.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors showVipView for users without membership: it hides the other panels and inflates or
     * reshows the no-VIP panel. Its guide layout opens the card list through onViewClick.
     */
    private void showNoVipView() {
        if (vipInvalidateView != null) {
            vipInvalidateView.setVisibility(View.GONE);
        }
        if (vipView != null) {
            vipView.setVisibility(View.GONE);
        }
        if (noVipView == null) {
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.no_vip_view_stub);
            noVipView = viewStub.inflate();
            noVipView.findViewById(R.id.vip_guide_layout).setOnClickListener(this);
        } else {
            noVipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the panel for state 2. Its guide layout uses the same id as the one in the no-VIP
     * panel, so both reach the same vip_guide_layout case.
     */
    private void showInvalidVipView() {
        if (noVipView != null) {
            noVipView.setVisibility(View.GONE);
        }
        if (vipView != null) {
            vipView.setVisibility(View.GONE);
        }
        if (vipInvalidateView == null) {
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.vip_invalidate_view_stub);
            vipInvalidateView = viewStub.inflate();
            vipInvalidateView.findViewById(R.id.vip_guide_layout).setOnClickListener(this);
        } else {
            vipInvalidateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing until cardList holds at least one card. hasVip counts any nonzero state,
     * including 2, as a member. An already-inflated banner is toggled, and the method returns when
     * the banner it needs already exists. Otherwise that banner is inflated. For example, a first
     * call with state 1 inflates the member banner; a later event with state 0 hides it, finds
     * noVipBannerView null and inflates the no-VIP banner.
     */
    private void showBanner() {
        if (EHUtils.isListNotEmpty(cardList)) {
            boolean hasVip = vipCard.getVipState() != 0;

            if (vipBannerView != null) {
                vipBannerView.setVisibility(hasVip ? View.VISIBLE : View.GONE);
            }
            if (noVipBannerView != null) {
                noVipBannerView.setVisibility(hasVip ? View.GONE : View.VISIBLE);
            }
            if (hasVip && vipBannerView != null || !hasVip && noVipBannerView != null) {
                return;
            }

            if (hasVip) {
                if (noVipBannerView != null) {
                    noVipBannerView.setVisibility(View.GONE);
                }
                ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.vip_banner_stub);
                vipBannerView = viewStub.inflate();
                bindBannerCards(vipBannerView);
            } else {
                ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.no_vip_banner_stub);
                noVipBannerView = viewStub.inflate();
                bindBannerCards(noVipBannerView);
                // Only the no-VIP banner hides its bottom thick line.
                noVipBannerView.findViewById(R.id.bottom_thick_line).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Binds at most the first two cards. Each image gets its CardList entity as the R.id.position
     * tag, which openCardDetail reads back. With a single card, the second image is not touched
     * and keeps its layout visibility.
     */
    private void bindBannerCards(View parent) {
        TextView moreBtn = (TextView) parent.findViewById(R.id.more_btn);
        moreBtn.setOnClickListener(this);
        RoundedImageView firstCardImage = (RoundedImageView) parent.findViewById(R.id.first_card);
        RoundedImageView secondCardImage = (RoundedImageView) parent.findViewById(R.id.second_card);
        for (int i = 0; i < cardList.size() && i < 2; i++) {
            if (i == 0) {
                firstCardImage.setTag(R.id.position, cardList.get(i));
                firstCardImage.setVisibility(View.VISIBLE);
                firstCardImage.setOnClickListener(this);
                ImageLoader.loadImage(firstCardImage, cardList.get(i).getCardAdImg(), R.mipmap.img_banner_recommend_default);
            } else {
                secondCardImage.setTag(R.id.position, cardList.get(i));
                secondCardImage.setVisibility(View.VISIBLE);
                secondCardImage.setOnClickListener(this);
                ImageLoader.loadImage(secondCardImage, cardList.get(i).getCardAdImg(), R.mipmap.img_banner_recommend_default);
            }
        }
    }

    private void loadVipCard() {
        // On success the card is stored before loadCardList, because the card-list response later
        // calls showBanner, which dereferences vipCard. On error vipCard is left as it was, so on
        // a first load refreshVipState shows the no-VIP panel.
        VipHelper.getVipCard().subscribe(new EHSingleObserve<VIPCard>() {
            @Override
            public void onSuccess(VIPCard card) {
                vipCard = card;
                loadCardList();
                if (vipCard.getVipState() != 0) {
                    loadClinicCoupon();
                }
                refreshVipState();
            }

            @Override
            public void onError(Throwable e) {
                refreshVipState();
            }
        });
    }

    private void loadCardList() {
        // The app version is sent as a query parameter.
        String url = ApiUrls.membershipCardListUrl + "?app_version=" + Tools.getAppVersion();
        addRequest(new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                parseCardList(s);
            }

            private void parseCardList(String responseString) {
                HttpDataPackage<CardListEntity> dataPackage = JsonUtils.fromJson(responseString, new TypeToken<HttpDataPackage<CardListEntity>>(){});
                if (dataPackage != null && dataPackage.getResult() != null) {
                    // The banner updates only when err_code is 0. Other codes are dropped without
                    // feedback, and only transport errors show the disconnection toast.
                    if (dataPackage.getResult().getErr_code() == 0) {
                        cardList = dataPackage.getResult().getMembershipCardList();
                        showBanner();
                    }
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int statusCode) {
                ToastUtils.showToast(getString(R.string.disconnection_hint));
            }
        }));
    }

    /**
     * 查询领取的诊所优惠券
     */
    public void loadClinicCoupon() {
        // No "?" is added here, so the query separator must already be part of
        // ApiUrls.outpatientTicketsUrl.
        String url = ApiUrls.outpatientTicketsUrl + "client_id=" + EHApp.getInstance().getUserUin();
        addRequest(new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseCoupon(response);
            }

            private void parseCoupon(String response) {
                HttpDataPackage<ClinicCouponEntity> dataPackage = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<ClinicCouponEntity>>(){});
                if (dataPackage != null && dataPackage.getResult() != null) {
                    ClinicCouponEntity coupon = dataPackage.getResult();
                    // The coupon image is shown only when both the link and the image URL are
                    // non-empty. The link is stored as the view tag for the click handler. Request
                    // errors are ignored, so the image keeps its previous state.
                    if (EHUtils.isNotEmpty(coupon.getLink()) && EHUtils.isNotEmpty(coupon.getImgUrl())) {
                        clinicCouponImage.setTag(R.id.position, dataPackage.getResult().getLink());
                        clinicCouponImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(clinicCouponImage, dataPackage.getResult().getImgUrl(), R.mipmap.img_default_280);
                    }
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int statusCode) {

            }
        }));
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);

        switch (v.getId()) {
            case R.id.conversion_btn:
                String code = conversionEdit.getText().toString();
                redeemCode(code);
                break;
            case R.id.img_clinic_coupon:
                // The tag is set only once a coupon has loaded, which is also when the image
                // becomes visible and clickable.
                String couponLink = (String) v.getTag(R.id.position);
                WebViewActivity.start(getActivity(), "",couponLink);
                break;
            case R.id.more_btn:
                VipServiceCardActivity.start(getActivity());
                break;
            case R.id.vip_guide_layout:
                VipCardListActivity.start(getContext());
                break;
            case R.id.first_card:
            case R.id.second_card:
                openCardDetail(v);
                break;
            default:
                break;
        }
    }

    private void redeemCode(String code) {
        // A blank or whitespace-only code is ignored without feedback. A non-blank code is sent as
        // typed, untrimmed. Every path after showLoading ends in showContent: an unparseable
        // response, any error code, or a request failure.
        if (code.trim().length() > 0) {
            showLoading();

            Map<String, String> params = new HashMap<>();
            params.put("code_id", code);
            // The session key is encoded with SessionUtils before it goes into the query string.
            params.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));

            String url = ApiUrls.cardValidateUrl + "?" + HttpUtils.joinParams(params);
            addRequest(new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseRedeemResponse(response);
                }

                private void parseRedeemResponse(String response) {
                    HttpDataPackage<HttpCommonEntity> dataPackage = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<HttpCommonEntity>>(){});
                    if (dataPackage == null || dataPackage.getResult() == null) {
                        showContent();
                        ToastUtils.showToast(getString(R.string.network_exception));
                        return;
                    }
                    HttpCommonEntity entity = dataPackage.getResult();

                    // Code 0 means success: the input is cleared and the success dialog is shown.
                    // 1001, 1016, 1015 and 1014 map to specific messages. Any other code shows the
                    // generic network message.
                    switch (entity.getErrCode()) {
                        case 0:
                            conversionEdit.setText("");
                            DialogHelper.showVipExchangeSuccessDialog(getActivity(), new BaseDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick() {
                                    // Posts Integer 58 on the default EventBus when the dialog
                                    // button is pressed. This class's own Integer handler reacts
                                    // only to 59 and 60.
                                    EventBus.getDefault().post(58);
                                }
                            });
                            break;
                        case 1001:
                            ToastUtils.showToast("参数错误");
                            break;
                        case 1016:
                            ToastUtils.showToast("鉴权失败");
                            break;
                        case 1015:
                            ToastUtils.showToast("兑换码不存在");
                            break;
                        case 1014:
                            ToastUtils.showToast("该兑换码已使用");
                            break;
                        default:
                            ToastUtils.showToast(getString(R.string.network_exception));
                            break;
                    }

                    showContent();
                }
            }, new ApiRequest.ErrorListener() {
                @Override
                public void onError(int statusCode) {
                    showContent();
                    ToastUtils.showToast(getString(R.string.network_exception));
                }
            }));
        }
    }

    private void openCardDetail(View v) {
        // Opens the detail page only when ifUseLink equals "2" and a detail link is present, and
        // it logs the click only in that case. Otherwise the tap does nothing.
        CardListEntity.CardList cardList = (CardListEntity.CardList) v.getTag(R.id.position);
        String ifUseLink = cardList.getIfUseLink();
        if (EHUtils.isNotEmpty(ifUseLink) && ifUseLink.equals("2")) {
            String detailLink = cardList.getDetailLink();
            if (EHUtils.isNotEmpty(detailLink)) {
                WebViewActivity.start(getActivity(), "", detailLink);
                EventTracker.getInstance().trackProductClickFlag(getClass().getSimpleName(), "会员卡详情", true);
            }
        }
    }

    public void onEventMainThread(VIPCard card) {
        // Null cards are ignored. The coupon request runs only for a nonzero state while the
        // coupon image is still GONE, so it is not repeated once a coupon is showing. showBanner
        // stays a no-op until cardList has loaded.
        if (card != null) {
            vipCard = card;
            if (vipCard.getVipState() != 0 && clinicCouponImage.getVisibility() == View.GONE) {
                loadClinicCoupon();
            }
            refreshVipState();
            showBanner();
        }
    }

    public void onEventMainThread(Integer eventType) {
        // 59 shows the no-VIP panel. 60 hides it with INVISIBLE, which keeps its space. Both are
        // ignored until that panel has been inflated.
        if (eventType == 59 && noVipView != null) {
            noVipView.setVisibility(View.VISIBLE);
        } else if (eventType == 60 && noVipView != null) {
            noVipView.setVisibility(View.INVISIBLE);
        }
    }
}
