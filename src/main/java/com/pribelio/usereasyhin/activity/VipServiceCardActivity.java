/*
 * Lists purchasable membership cards from the server in a ListView and lets the user order one.
 * The activity is the CardListAdapter's CardSelectListener. onCardSelected may open a card's
 * detail link in WebViewActivity, while onItemClick first fetches a token through TokenRequest,
 * then submitCardOrder sends card type and token and opens the returned order URL. cardList is
 * shared state: loadCardList replaces it with the server list, and the token callback indexes it
 * by the clicked position. initAdapter must run before loadCardList, which checks the adapter.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.Tools;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.CardListAdapter;
import com.pribelio.usereasyhin.callback.CardSelectListener;
import com.pribelio.usereasyhin.request.TokenRequest;
import com.pribelio.usereasyhin.entity.CardListEntity;
import com.pribelio.usereasyhin.entity.CardOrderSubmit;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Fun 购买会员卡界面
 */

public class VipServiceCardActivity extends VolleyActivity implements CardSelectListener {

    /**
     * Starts as an empty list handed to the adapter. After a successful load it refers to the
     * server's list, which is also given to replaceItems, so adapter positions index it.
     */
    private List<CardListEntity.CardList> cardList;
    private CardListAdapter cardAdapter;

    public static void start(@NonNull Activity activity) {
        activity.startActivity(new Intent(activity, VipServiceCardActivity.class));
    }

    /**
     * Does not call the superclass version; it only makes the back button visible and sets the
     * title.
     */
    @Override
    protected void initTitleBar(ImageView backBtn, TextView titleView, Button closeBtn, ImageView remindView) {
        backBtn.setVisibility(View.VISIBLE);
        titleView.setText("购买服务卡");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip__service_card);
        // Must precede loadCardList, which calls cardAdapter.isEmpty() and would fail on a null
        // adapter.
        initAdapter();
        loadCardList();
    }

    private void initAdapter() {

        ListView listView = (ListView) findViewById(R.id.card_list);
        cardList = new ArrayList<>();
        cardAdapter = new CardListAdapter(this, cardList);
        listView.setAdapter(cardAdapter);
        cardAdapter.setListener(this);
    }

    private void loadCardList() {

        // showNetworkError is called only while the adapter has no items, so a reload over an
        // existing list skips it.
        if (cardAdapter.isEmpty()) {
            showNetworkError();
        }
        String url = ApiUrls.membershipCardListUrl + "?app_version=" + Tools.getAppVersion();
        addRequest(new ApiRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        HttpDataPackage<CardListEntity> hdp = (HttpDataPackage<CardListEntity>) JsonUtils.fromJson(response,
                                new TypeToken<HttpDataPackage<CardListEntity>>() {
                                });
                        // A response counts as success only with a non-null package, a non-null
                        // result and err_code 0. An err_code of 0 with an empty card list still
                        // ends in showNoNetwork, as does any other code.
                        if (hdp != null && hdp.getResult() != null && hdp.getResult().getErr_code() == 0) {
                            cardList = hdp.getResult().getMembershipCardList();
                            cardAdapter.replaceItems(cardList, true);
                            if (cardList.size() > 0)
                                hideLoading();
                            else
                                showNoNetwork();
                        } else {
                            showNoNetwork();
                        }
                    }
                },
                new ApiRequest.ErrorListener() {

                    @Override
                    public void onError(int errorCode) {
                        // A transport error shows the disconnection hint and then showEmpty,
                        // leaving any items already listed in the adapter.
                        ToastUtils.showToast(getString(R.string.disconnection_hint));
                        showEmpty();
                    }
                }));
    }

    /**
     * The click does not order directly: a token is fetched first, and the order is sent from its
     * success callback. position is final so the callback can read cardList.get(position) later,
     * from whatever list cardList holds then. The tracking event is recorded right after submit,
     * whether or not the token request succeeds.
     */
    @Override
    public void onItemClick(View view, final int position) {
        TokenRequest tr = new TokenRequest(EHApp.getInstance());
        tr.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestId, Object data) {
                onTokenSuccess(requestId, (String) data);
            }

            public void onTokenSuccess(int requestId, String token) {
                submitCardOrder(token, cardList.get(position).getCardType());
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestId, int errorCode, int status, String message) {
                ToastUtils.showToast("网络异常");
            }
        });
        tr.submit();
        EventTracker.getInstance().trackProductClickFlag(getClass().getSimpleName(), "购买会员卡", true);
    }

    /**
     * Acts only when ifUseLink equals "2" and detailLink is non-empty, opening the link in
     * WebViewActivity with an empty title. A null card, any other ifUseLink value or a missing
     * link does nothing.
     */
    @Override
    public void onCardSelected(CardListEntity.CardList theCard) {
        if (theCard != null) {
            String ifUseLink = theCard.getIfUseLink();
            if (EHUtils.isNotEmpty(ifUseLink)) {
                if (ifUseLink.equals("2")) {
                    String openUrl = theCard.getDetailLink();
                    if (EHUtils.isNotEmpty(openUrl)) {
                        WebViewActivity.start(this, "", openUrl);
                        EventTracker.getInstance().trackProductClickFlag(getClass().getSimpleName(), "会员卡详情", true);
                    }
                }
            }
        }
    }

    /**
     * showLoading is paired with hideLoading on both the response and the error path. err_code 0
     * opens the order URL in WebViewActivity and posts the integer 42 on the default EventBus;
     * 1001, 1009 and 2056 each toast a fixed message. Any other code, or an unparsable response,
     * ends the loading state with no message.
     */
    private void submitCardOrder(String token, String ctype) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("card_type", ctype);
        params.put("token", token);
        String url = ApiUrls.memberCardOrderSubmitUrl + "?" + HttpUtils.joinParams(params);
        addRequest(new ApiRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        HttpDataPackage<CardOrderSubmit> hdp = (HttpDataPackage<CardOrderSubmit>) JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<CardOrderSubmit>>() {
                        });
                        if (hdp != null && hdp.getResult() != null) {
                            switch (hdp.getResult().getErr_code()) {
                                case 0:
                                    WebViewActivity.start(VipServiceCardActivity.this, app.getString(R.string.card_order_title), hdp.getResult().getOrderUrl());
                                    EventBus.getDefault().post(42);
                                    break;
                                case 1001:
                                    ToastUtils.showToast("鉴权失败");
                                    break;
                                case 1009:
                                    ToastUtils.showToast("参数错误");
                                    break;
                                case 2056:
                                    ToastUtils.showToast("您有订单仍未支付,请先完成支付再继续下单");
                                    break;
                            }
                        }
                        hideLoading();
                    }
                }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errorCode) {
                ToastUtils.showToast("网络访问异常");
                hideLoading();
            }
        }));
    }
}
