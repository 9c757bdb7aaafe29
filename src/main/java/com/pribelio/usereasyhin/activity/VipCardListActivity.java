/*
 * Shows the membership purchase screen: it requests the tier list from the server, fills the
 * limited, monthly and yearly tier views and a privilege grid, and turns a tap on a tier's buy
 * button into a paid order. Purchase runs as a chain: submitOrder stores the returned pay id in
 * payId and requests the order through PayOrderRequest, PayActivity is opened for a result, and
 * onActivityResult then calls checkPayStatus, which reads payId, re-fetches the VIP card through
 * VipHelper and closes the screen. initViews must run before bindListeners and loadVipList,
 * because both use the views it looks up.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.VipPrivilegeAdapter;
import com.pribelio.usereasyhin.request.PayOrderRequest;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.VIPCard;
import com.pribelio.usereasyhin.entity.VipListEntity;
import com.pribelio.usereasyhin.manager.VipHelper;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.UrlRouter;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Fun 购买会员界面
 */

public class VipCardListActivity extends VolleyActivity {

    /**
     * Containers for the monthly and yearly tiers. Their children reuse the same ids (img_vip,
     * btn_submit and so on), so tier lookups go through the container rather than the activity.
     */
    private View monthLayout;
    private View yearLayout;

    /**
     * Pay id taken from the order submission response. It is null until a submitOrder response
     * sets it, or an empty string if the result has no pay_id. checkPayStatus sends it as
     * pay_number.
     */
    private String payId;

    private TextView aboutText;

    /**
     * Launches this screen from any Context with no extras, since everything it shows is loaded
     * from the server.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, VipCardListActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_card_list);
        initViews();
        bindListeners();
        loadVipList();
    }

    @Override
    protected void initTitleBar(ImageView backBtn, TextView titleView,
                               Button closeBtn, ImageView remindView) {
        // Lets the base class set up the bar first, then replaces the title and makes the back
        // button visible.
        super.initTitleBar(backBtn, titleView, closeBtn, remindView);
        titleView.setText("购买会员");
        backBtn.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {
        aboutText.setOnClickListener(this);
    }

    private void initViews() {
        aboutText = (TextView) findViewById(R.id.text_about);
        TextView titleView = (TextView) findViewById(R.id.title_buy_vip);
        // Html.fromHtml renders the second phrase in red (#F95050), while the first keeps the
        // view's default color.
        titleView.setText(Html.fromHtml("购买会员 <font color='#F95050'>享受专属特权</font>"));
        monthLayout = findViewById(R.id.month_layout);
        yearLayout = findViewById(R.id.year_layout);

    }

    /**
     * Builds the limited-offer card only when the server sends one; the ViewStub is inflated here,
     * so the layout stays absent when no limited tier is returned. The buy button gets the tier
     * object as its tag, which handleClick reads back.
     */
    private void showLimitVip(VipListEntity.VipTypeEntity limitVip) {
        if (limitVip != null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.limit_vip_view_stub);
            View limitView = viewStub.inflate();
            ImageLoader.loadImage((ImageView) limitView.findViewById(R.id.img_vip), limitVip.getLogoUrl(), R.drawable.img_vip_limit);
            // img_value is shown only when getValued() returns exactly 1; any other value hides
            // it.
            limitView.findViewById(R.id.img_value).setVisibility(limitVip.getValued() == 1 ? View.VISIBLE : View.GONE);
            ((TextView) limitView.findViewById(R.id.text_limit)).setText(limitVip.getVipName());
            ((TextView) limitView.findViewById(R.id.text_limit_validate)).setText("有效期: " + limitVip.getValidTime() + "天");
            ((TextView) limitView.findViewById(R.id.text_limit)).setText(limitVip.getVipName());
            ((TextView) limitView.findViewById(R.id.text_limit_value)).setText(StringUtils.formatCents(limitVip.getTotalPrice(), "0.00") + "元");
            GridView gridView = (GridView) limitView.findViewById(R.id.img_grid_view);
            gridView.setFocusable(false);
            // This tier's own privileges come from limitVip.getList() and go into the stub's grid,
            // separate from the page-wide privilege grid filled by showPrivileges.
            gridView.setAdapter(new VipPrivilegeAdapter(this, limitVip.getList()));
            ((TextView) limitView.findViewById(R.id.text_current_price)).setText("￥" + (StringUtils.formatCents(limitVip.getCurrentPrice(), "0.00")));
            TextView originalPriceView = (TextView) limitView.findViewById(R.id.text_original_price);
            // OR-ing STRIKE_THRU_TEXT_FLAG into the current paint flags strikes the original price
            // through while keeping any flags already set.
            originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceView.setText("￥" + (StringUtils.formatCents(limitVip.getOriginalPrice(), "0.00")));
            ((TextView) limitView.findViewById(R.id.text_vip_desc)).setText(limitVip.getVipDesc());
            Button button = (Button) limitView.findViewById(R.id.btn_submit);
            // The tag carries the whole tier entity, so the click handler needs no lookup to know
            // which tier was chosen.
            button.setTag(limitVip);
            button.setOnClickListener(this);

        }
    }

    /**
     * Fills the monthly tier's views inside monthLayout; a null tier leaves the layout as it was
     * inflated from XML.
     */
    private void showMonthVip(VipListEntity.VipTypeEntity monthVip) {
        if (monthVip != null) {
            ImageLoader.loadImage((ImageView) monthLayout.findViewById(R.id.img_vip), monthVip.getLogoUrl(), R.drawable.img_vip_month);
            monthLayout.findViewById(R.id.img_value).setVisibility(monthVip.getValued() == 1 ? View.VISIBLE : View.GONE);
            ((ImageView) monthLayout.findViewById(R.id.img_vip)).setImageResource(R.drawable.img_vip_month);
            ((TextView) monthLayout.findViewById(R.id.text_vip_type)).setText(monthVip.getVipName());
            ((TextView) monthLayout.findViewById(R.id.text_vip_validate)).setText("有效期: " + monthVip.getValidTime() + "天");
            ((TextView) monthLayout.findViewById(R.id.text_current_price)).setText("￥" + (StringUtils.formatCents(monthVip.getCurrentPrice(), "0.00")));
            TextView originalPriceView = (TextView) monthLayout.findViewById(R.id.text_original_price);
            originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceView.setText("￥" + (StringUtils.formatCents(monthVip.getOriginalPrice(), "0.00")));
            Button button = (Button) monthLayout.findViewById(R.id.btn_submit);
            button.setTag(monthVip);
            button.setOnClickListener(this);

        }
    }

    private void showYearVip(VipListEntity.VipTypeEntity yearVip) {
        if (yearVip != null) {
            ((TextView) findViewById(R.id.vip_year_value)).setText("总价值: " + StringUtils.formatCents(yearVip.getTotalPrice(), "0") + "/年");
            ImageLoader.loadImage((ImageView) yearLayout.findViewById(R.id.img_vip), yearVip.getLogoUrl(), R.drawable.img_vip_year);
            yearLayout.findViewById(R.id.img_value).setVisibility(yearVip.getValued() == 1 ? View.VISIBLE : View.GONE);
            ((ImageView) yearLayout.findViewById(R.id.img_vip)).setImageResource(R.drawable.img_vip_year);
            ((TextView) yearLayout.findViewById(R.id.text_vip_type)).setText(yearVip.getVipName());
            ((TextView) yearLayout.findViewById(R.id.text_vip_validate)).setText("有效期: " + yearVip.getValidTime() + "天");
            ((TextView) yearLayout.findViewById(R.id.text_current_price)).setText("￥" + (StringUtils.formatCents(yearVip.getCurrentPrice(), "0.00")));
            TextView originalPriceView = (TextView) yearLayout.findViewById(R.id.text_original_price);
            originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceView.setText("￥" + (StringUtils.formatCents(yearVip.getOriginalPrice(), "0.00")));
            Button button = (Button) yearLayout.findViewById(R.id.btn_submit);
            button.setTag(yearVip);
            button.setOnClickListener(this);

        }
    }

    private void showPrivileges(List<VipListEntity.ServiceDesc> list) {
        // A null or empty list leaves the grid without an adapter.
        if (EHUtils.isListNotEmpty(list)) {
            GridView gridView = (GridView) findViewById(R.id.privilege_grid_view);
            gridView.setFocusable(false);
            gridView.setAdapter(new VipPrivilegeAdapter(this, list));
        }
    }

    /**
     * Requests the tier list with the session key encoded by SessionUtils. showNetworkError is
     * called before the request, hideLoading only after a parsed response, showNoNetwork when
     * parsing yields null, and showEmpty on a transport error; clickReload runs this again.
     */
    private void loadVipList() {

        showNetworkError();
        Map<String, String> param = new java.util.HashMap<>();
        param.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        String url = ApiUrls.vipListUrl + HttpUtils.joinParams(param);
        addRequest(new ApiRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parses the response as an HttpDataPackage and hands back the VipListEntity it
                // holds; a null result is treated as failure below.
                VipListEntity entity = JsonUtils.fromJsonEntity(response, new TypeToken<HttpDataPackage<VipListEntity>>() {
                });
                if (entity != null) {
                    // Each show method ignores a null argument, so the server may leave out any
                    // tier or the privilege list.
                    showLimitVip(entity.getLimitVip());
                    showMonthVip(entity.getMonthVip());
                    showYearVip(entity.getYearVip());
                    showPrivileges(entity.getList());
                    hideLoading();
                    // Returning here keeps showNoNetwork from running after a successful render.
                    return;
                }
                showNoNetwork();
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errorCode) {
                showEmpty();
            }
        }));


    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        // All three tier buttons share the id btn_submit, so one case serves them; the tier is
        // told apart by the VipTypeEntity stored as the button's tag.
        switch (v.getId()) {
            case R.id.text_about:
                UrlRouter.openResumePage(this, 7);
                break;
            case R.id.btn_submit:
                VipListEntity.VipTypeEntity vipTypeEntity = (VipListEntity.VipTypeEntity) v.getTag();
                submitOrder(vipTypeEntity);
                break;
        }
    }

    /**
     * Submits an order for the chosen tier with pay_type "1" and the encoded session key. From the
     * response it takes result.pay_id, stores it in payId and submits a PayOrderRequest for that
     * id. A response that is not JSON or lacks result throws inside the try and is only printed,
     * so no toast appears. Transport errors toast a NetworkErrorMessages text, and PayOrderRequest
     * failures toast the server message.
     */
    private void submitOrder(VipListEntity.VipTypeEntity vipTypeEntity) {

        String vipId = vipTypeEntity.getVipId();
        Map<String, String> param = new HashMap<>();
        param.put("vip_id", vipId);
        param.put("pay_type", "1");
        param.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        String url = ApiUrls.vipPaySubmitUrl + "?" + HttpUtils.joinParams(param);
        addRequest(new ApiRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    payId = jsonObject.optJSONObject("result")
                            .optString("pay_id");
                    LogUtils.d("payId-->" + payId);
                    PayOrderRequest request = new PayOrderRequest(payId);
                    request.registerListener(0, new Request.SuccessResponseListener() {
                        @Override
                        public void onSuccess(int requestId, Object data) {
                            onPaySuccess(requestId, (EHOrder) data);
                        }

                        public void onPaySuccess(int requestId, EHOrder order) {
                            // 2184 must match the case in onActivityResult, or the payment check
                            // never runs.
                            PayActivity.start(VipCardListActivity.this, order, 2184);
                        }
                    }, new Request.FailResponseListener() {
                        @Override
                        public void onFailure(int requestId, int errorCode, int status, String message) {
                            ToastUtils.showToast(message);
                        }
                    });
                    request.submit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errorCode) {
                String message = NetworkErrorMessages.getErrorMessage(errorCode);
                ToastUtils.showToast(message);
            }
        }));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The status check runs only when PayActivity returns RESULT_OK with non-null data for
        // request code 2184. Any other return leaves the screen open with no check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2184:
                    if (data != null) {
                        checkPayStatus();
                    }
                    break;
            }
        }
    }

    /**
     * Sends payId as pay_number to the check endpoint. The response body is not read: any response
     * passed to the listener leads to re-fetching the VIP card through VipHelper. Only when that
     * succeeds is the success toast shown, the integer 55 posted on the default EventBus and the
     * activity finished. Transport errors show a NetworkErrorMessages toast and keep the screen
     * open.
     */
    private void checkPayStatus() {

        Map<String, String> param = new java.util.HashMap<>();
        param.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        param.put("pay_number", payId);
        String url = ApiUrls.checkServiceUrl + "?" + HttpUtils.joinParams(param);
        addRequest(new ApiRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                VipHelper.getVipCard().subscribe(new EHSingleObserve() {

                    @Override
                    public void onSuccess(Object obj) {
                        handleVipCard((VIPCard) obj);
                    }

                    public void handleVipCard(VIPCard vipCard) {
                        // Passes the card to the base observer's onSuccess before the
                        // screen-specific steps run.
                        super.onSuccess(vipCard);
                        ToastUtils.showToast("购买成功");
                        EventBus.getDefault().post(55);
                        VipCardListActivity.this.finish();
                    }
                });
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errorCode) {
                String message = NetworkErrorMessages.getErrorMessage(errorCode);
                ToastUtils.showToast(message);
            }
        }));
    }

    @Override
    protected void clickReload(View v) {
        // Reloading repeats the whole tier request, including the initial showNetworkError call.
        loadVipList();
    }
}
