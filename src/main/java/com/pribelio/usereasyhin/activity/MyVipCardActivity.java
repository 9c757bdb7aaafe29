/*
 * Shows the user's membership cards in a pull-to-refresh list, and in selection mode lets them
 * choose one card, or none, for an order and submit that choice. The launcher passes five values
 * through the Intent: the initial card data, the mode, the preselected card number, the order
 * number and the card type. After recreation they are restored from the saved bundle instead.
 * Every refresh and every resume fetches the card list for the order and replaces the adapter
 * items. Confirming sends the selected card number with a BankCardRequest and hands the resulting
 * order back to the caller; row buttons are handled in handleClick through their view tags.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.MemberCardAdapter;
import com.pribelio.usereasyhin.request.BankCardRequest;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.MemberShipCard;
import com.pribelio.usereasyhin.entity.MyMemberShipCard;
import com.pribelio.usereasyhin.manager.VipHelper;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.ui.dialog.OfflineIdentifyDialog;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyVipCardActivity extends VolleyActivity implements AdapterView.OnItemClickListener, PullToRefreshListView.RefreshListener {

    private PullToRefreshListView refreshListView;
    private CheckedTextView noUseCheckBox;

    private MemberCardAdapter adapter;
    /**
     * Card number of the chosen card; an empty string means no card is used, which is the state
     * the no-use checkbox stands for.
     */
    private String selectCardId = "";

    private MyMemberShipCard membershipCard;
    /**
     * 0 opens a plain list with the buy button; any other value opens selection mode with the
     * confirm bar and returns a result.
     */
    private int type;
    private String orderNumber;
    private int cardType;
    private Button buyCardButton;

    /**
     * Opens the plain list: type 0, no preselected card, empty order number and card type 0.
     */
    public static void start(Activity activity, MyMemberShipCard membershipCard) {
        start(activity, membershipCard, 0, "", "", 0);
    }

    public static void start(Activity activity, MyMemberShipCard membershipCard, int type, String selectCardId, String orderNumber, int cardType) {
        Intent intent = new Intent(activity, MyVipCardActivity.class);
        intent.putExtra("membership_card", membershipCard);
        intent.putExtra("type", type);
        intent.putExtra("select_card_id", selectCardId);
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("card_type", cardType);

        // Only non-zero types expect an answer, so those callers must handle request code 1000 in
        // onActivityResult to receive the chosen order.
        if (type == 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, 1000);
        }
    }

    /**
     * Saves the same five values the Intent carries, so onCreate can rebuild the screen and keep a
     * selection the user has changed.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("membership_card", membershipCard);
        outState.putInt("type", type);
        outState.putString("select_card_id", selectCardId);
        outState.putString("order_number", orderNumber);
        outState.putInt("card_type", cardType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip_card);
        // On a fresh launch the values come from the Intent; on recreation the saved bundle takes
        // precedence, so the current selection is not reset to the launch value.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            membershipCard = (MyMemberShipCard) intent.getSerializableExtra("membership_card");
            type = intent.getIntExtra("type", 0);
            selectCardId = intent.getStringExtra("select_card_id");
            orderNumber = intent.getStringExtra("order_number");
            cardType = intent.getIntExtra("card_type", 0);
        } else {
            membershipCard = (MyMemberShipCard) savedInstanceState.getSerializable("membership_card");
            type = savedInstanceState.getInt("type");
            selectCardId = savedInstanceState.getString("select_card_id");
            orderNumber = savedInstanceState.getString("order_number");
            cardType = savedInstanceState.getInt("card_type");
        }

        initView();
    }

    private void initView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.view_pull_to_refresh);
        refreshListView.setOnPullToRefreshListener(this);
        refreshListView.setLoadMoreEnable(false);  //不需要加载更多
        refreshListView.setLoadMoreFooterViewVisibility(View.GONE);  //不需要展示加载更多

        FrameLayout bottomLayout = (FrameLayout) findViewById(R.id.my_vip_card_bottom_layout);
        noUseCheckBox = (CheckedTextView) findViewById(R.id.cb_no_use_vip_card);
        Button confirmButton = (Button) findViewById(R.id.btn_confirm);

        noUseCheckBox.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        buyCardButton =(Button) findViewById(R.id.buy_card_btn);
        buyCardButton.setOnClickListener(this);

        // Cards passed in by the caller show at once; otherwise the adapter starts with no items
        // until loadOrders fills it.
        if (membershipCard != null && EHUtils.isListNotEmpty(membershipCard
                .getOrderList())) {
            adapter = new MemberCardAdapter(this, membershipCard.getOrderList());
        } else {
            adapter = new MemberCardAdapter(this, null);
        }
        refreshListView.setAdapter(adapter);
        adapter.setClickListener(this);
        // Highlights the preselected card; an empty id highlights none.
        adapter.setSelectedCardNumber(selectCardId);
        if (type == 0) {
            buyCardButton.setVisibility(View.VISIBLE);
        } else {
            refreshListView.setOnItemClickListener(this);
            bottomLayout.setVisibility(View.VISIBLE);
            // In selection mode with no preselected card, the screen starts with the no-card
            // option checked; TextUtils.isEmpty also treats null as empty.
            if(TextUtils.isEmpty(selectCardId)){
                noUseCheckBox.setChecked(true);
            }
        }

        // The no-card option is hidden when this check yields true, and shown when it yields false
        // or fails.
        VipHelper.isVipEnabled(0).subscribe(new EHSingleObserve<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                super.onSuccess(result);
                if(result){
                    noUseCheckBox.setVisibility(View.GONE);
                }else {
                    noUseCheckBox.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                noUseCheckBox.setVisibility(View.VISIBLE);

            }
        });

        // Shows the loading animation when no card data was passed, or when the passed list has
        // cards. A passed card object with an empty list skips it, though onResume still loads the
        // list.
        if (membershipCard == null || EHUtils.isListNotEmpty(membershipCard.getOrderList())) {
            refreshListView.autoRefresh();  //需要显示初始化加载图
        }

    }


    @Override
    protected void initTitleBar(ImageView back, TextView titleText, Button rightButton, ImageView rightimgButton) {
        super.initTitleBar(back, titleText, rightButton, rightimgButton);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.ic_arrow_white_left);
        back.setBackgroundResource(0);
        titleText.setTextColor(Color.BLACK);
        titleText.setText("我的服务");
        titleBar.setBackgroundColor(Color.parseColor("#EBEBEB"));
    }

    /**
     * Always asks for page 1, because loading more is turned off in initView. The order number may
     * be an empty string in the plain-list mode. Both callbacks end the refresh indicator first,
     * so it stops whether the request succeeds or fails.
     */
    private void loadOrders() {
        Map<String, String> bodyParams = new HashMap<>();
        // The session key is encoded with SessionUtils before it is joined into the query string.
        bodyParams.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        bodyParams.put("page_index", "1");
        bodyParams.put("type", String.valueOf(cardType));
        bodyParams.put("order_number", orderNumber);
        String url = ApiUrls.cardListUrl + "?" + HttpUtils.joinParams(bodyParams);
        addRequest(new ApiRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                refreshListView.refreshComplete();
                HttpDataPackage<MyMemberShipCard> myMembershipCardPackage = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<MyMemberShipCard>>() {
                });
                // Success needs a parsed package, a non-null result and errCode 0. Anything else,
                // such as errCode 1 or an unparseable body, shows the failure toast and leaves the
                // current list as it is.
                if (myMembershipCardPackage != null && myMembershipCardPackage.getResult() != null && myMembershipCardPackage.getResult().getErrCode() == 0) {
                    List<MemberShipCard> orderList = myMembershipCardPackage.getResult().getOrderList();
                    adapter.replaceItems(orderList, true);
                } else {
                    ToastUtils.showToast("获取数据失败");
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errorCode) {
                refreshListView.refreshComplete();
                ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(errorCode));
            }
        }));
    }

    /**
     * Picking a row clears the no-card option and records that row's card number. This listener is
     * registered only in selection mode. The item is read through the parent's adapter, so the
     * position is resolved against the adapter the list view actually uses.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        noUseCheckBox.setChecked(false);
        selectCardId = ((MemberShipCard) parent.getAdapter().getItem(position)).getCardNumber();
        adapter.setSelectedCardNumber(selectCardId);
    }

    @Override
    public void onPullDownRefresh() {
        loadOrders();
    }

    /**
     * Loading more is disabled in initView, so there is nothing to do here.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    protected void handleClick(View view) {
        super.handleClick(view);
        switch (view.getId()) {
            // Submits selectCardId as it stands, which is empty when the no-card option is
            // checked.
            case R.id.btn_confirm:
                submitOrder();
                break;

            case R.id.cb_no_use_vip_card:
                // A click here can only check the option. It is unchecked only by picking a card
                // in onItemClick, so either no card or exactly one card is selected.
                if (!noUseCheckBox.isChecked()) {
                    noUseCheckBox.toggle();
                    selectCardId = "";
                    adapter.setSelectedCardNumber(selectCardId);
                }
                break;
            case R.id.buy_card_btn:
                VipServiceCardActivity.start(this);
                break;
            case R.id.text_contact_service:
                // The row's tag carries the service phone number; no dialog opens when it is null
                // or empty.
                String mobile = (String) view.getTag();
                if (!EHUtils.isNullOrEmpty(mobile)) {
                    DialogHelper.showCustomerServicePhoneDialog(this, mobile, getStringRes(R.string.contact_service_tips));
                }
                break;
            case R.id.text_offline_authority:
                if (view.getTag() instanceof MemberShipCard) {
                    MemberShipCard shipCard = (MemberShipCard) view.getTag();
                    String cardNumber = shipCard.getCardNumber();
                    // Every class type other than 1 gets an "A" prefix in the dialog. For example,
                    // number 123 with class type 2 shows "A123", while class type 1 shows "123".
                    if(shipCard.getCardClassType() != 1){
                        cardNumber = "A"+cardNumber;
                    }
                    new OfflineIdentifyDialog(this, cardNumber, String.valueOf(shipCard.getVerifyCode())).show();
                }
                break;
            case R.id.text_self_activate:
                if (view.getTag() instanceof MemberShipCard) {
                    ActivateCardActivity.start(this, (MemberShipCard) view.getTag());
                }
                break;

        }
    }

    /**
     * Reloads on every resume, so the list is fresh again after returning from activation or card
     * purchase.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadOrders();
    }

    /**
     * The loading view stays up on success because the screen closes. On success the EHOrder goes
     * back with RESULT_OK through onBackPressed. On failure the loading view is hidden and the
     * server message is shown.
     */
    private void submitOrder() {
        showLoading();
        BankCardRequest request = new BankCardRequest();
        request.registerListener(458, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int respType, Object result) {
                EHOrder order = (EHOrder) result;
                Intent intent = new Intent();
                intent.putExtra("order", order);
                setResult(Activity.RESULT_OK, intent);
                onBackPressed();
            }
        }, new Request.FailResponseListener() {

            @Override
            public void onFailure(int respType, int mainCode, int subCode, String msg) {
                hideLoading();
                ToastUtils.showToast(msg);
            }
        });

        // The request fields are set after the listeners are registered, and submit is called
        // last.
        request.setCardNumber(selectCardId);
        request.setOrderNumber(orderNumber);
        request.setCardType(cardType);
        request.submit();
    }

}
