/*
 * Shows the user's recharge cards for an order, lets the user pick one, and returns the server's
 * updated order to the caller. onCreate restores the total, the order number and the previously
 * chosen card id, either from saved state or from the launching intent, then fetches the card list
 * with request type 279. The previously chosen card is checked before the list goes to
 * ClinicCardAdapter, which shares the check-all view with this activity. Confirming sends
 * ClinicCardRequest with the selected card id, or 0 when none is selected, and returns the
 * resulting EHOrder as the "order" extra with RESULT_OK.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.ClinicCardAdapter;
import com.pribelio.usereasyhin.request.FetchDataRequest;
import com.pribelio.usereasyhin.request.ClinicCardRequest;
import com.pribelio.usereasyhin.entity.ClinicCardEntity;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.entity.HisHttpDataPackage;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择充值虚拟卡（列表）
 */
public class ChooseClinicCardListActivity extends BaseActivity implements Request.FailResponseListener {
    /**
     * 总金额的key
     */
    public static final String KEY_TOTAL_AMOUNT = "key_total_amount";

    /**
     * 订单号的 key
     */
    public static final String KEY_ORDER_NUMBER = "key_order_number";

    /**
     * 虚拟卡id
     */
    public static final String KEY_CLINIC_CARD_NUMBER = "key_clinic_card_number";

    private ListView listView;
    private CheckedTextView checkAllText;
    private List<ClinicCardEntity> cardList;
    private ClinicCardAdapter adapter;
    private int totalAmount;
    private String orderNumber;
    /**
     * -1 means no card is preselected; the value is compared with each card's id when the list
     * arrives.
     */
    private int cardNumber = -1;


    public static void start(Activity aty, String orderNumber, int cardNumber, int totalAmount, int requestCode) {
        Intent intent = new Intent(aty, ChooseClinicCardListActivity.class);
        intent.putExtra(KEY_TOTAL_AMOUNT, totalAmount);
        intent.putExtra(KEY_ORDER_NUMBER, orderNumber);
        intent.putExtra(KEY_CLINIC_CARD_NUMBER, cardNumber);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of this screen
        // in the task, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        aty.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the intent, so the values survive recreation;
        // onSaveInstanceState writes them under the same keys.
        if (savedInstanceState != null) {
            totalAmount = savedInstanceState.getInt(KEY_TOTAL_AMOUNT);
            orderNumber = savedInstanceState.getString(KEY_ORDER_NUMBER);
            cardNumber = savedInstanceState.getInt(KEY_CLINIC_CARD_NUMBER);
        } else {
            totalAmount = getIntent().getIntExtra(KEY_TOTAL_AMOUNT, 0);
            orderNumber = getIntent().getStringExtra(KEY_ORDER_NUMBER);
            // Here a missing extra gives 0, so the -1 "no preselection" value applies only when
            // the caller passes it.
            cardNumber = getIntent().getIntExtra(KEY_CLINIC_CARD_NUMBER, 0);
        }
        setContentView(R.layout.activity_choose_clinic_card_list);

        initViews();
        loadCardList();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt(KEY_TOTAL_AMOUNT, totalAmount);
        savedInstanceState.putString(KEY_ORDER_NUMBER, orderNumber);
        savedInstanceState.putInt(KEY_CLINIC_CARD_NUMBER, cardNumber);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        checkAllText = (CheckedTextView) findViewById(R.id.check_text);
        cardList = new ArrayList<>();
        // The adapter receives this list instance, the check-all view and the total amount;
        // replaceItems later swaps in the fetched contents.
        adapter = new ClinicCardAdapter(this, cardList, checkAllText, totalAmount);
        listView.setAdapter(adapter);
        checkAllText.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }


    private void loadCardList() {
        requestCardList();
    }

    private void requestCardList() {
        //获取充值卡列表
        FetchDataRequest cardListRequest = new FetchDataRequest();
        // Request type 279 identifies this fetch; failures go to this activity's onFailure, which
        // uses the type to show the empty view.
        cardListRequest.registerListener(279, new Request.SuccessResponseListener() {

            @Override
            public void onSuccess(int requestType, Object result) {
                String response = (String) result;
                handleCardList(requestType, response);

            }

            public void handleCardList(int requestType, String response) {
                // There are three outcomes. An empty response shows the no-network view, a parsed
                // package with data and code 0 fills the list, and anything else shows the empty
                // view with a toast.
                if (!TextUtils.isEmpty(response)) {
                    HisHttpDataPackage<List<ClinicCardEntity>> data = (HisHttpDataPackage<List<ClinicCardEntity>>) JsonUtils.fromJson(response, new TypeToken<HisHttpDataPackage<List<ClinicCardEntity>>>() {
                    });

                    if (data != null && data.getData() != null && data.getCode() == 0) {
                        hideLoading();

                        List<ClinicCardEntity> list = data.getData();

                        // Checks only the first card whose id equals cardNumber; with -1 the loop
                        // is skipped.
                        if (cardNumber != -1) {
                            for (int i = 0; i < list.size(); i++) {
                                if (cardNumber == list.get(i).getCardId()) {
                                    list.get(i).setChecked(true);
                                    break;
                                }
                            }
                        }

                        LogUtils.debug("xu", "getCardListData---list:" + list.size());
                        adapter.replaceItems(list, true);

                        return;

                    } else {
                        showEmpty();
                        ToastUtils.showToast( "获取数据失败");
                    }
                } else {
                    showNoNetwork();
                }

            }

        }, this);

        cardListRequest.submit();
    }

    @Override
    protected void initTitleBar(ImageView leftButton, TextView titleView, Button rightButton, ImageView rightImage) {
        super.initTitleBar(leftButton, titleView, rightButton, rightImage);
        leftButton.setVisibility(View.VISIBLE);
        titleView.setText("选择充值卡");
    }

    @Override
    public void clickReload(View v) {
        super.clickReload(v);
        // Retrying refetches the list with the same request type and listeners.
        requestCardList();
    }

    @Override
    public void onFailure(int requestType, int fromProtocol, int errCode, String errDescription) {
        // A fromProtocol value above -4 shows the generic network-exception message; -4 and below
        // show the server's own description.
        if (fromProtocol > -4) {
            ToastUtils.showToast( BasePribeLioApp.getInstance().getResources().getString(R.string.network_exception));
        } else {
            ToastUtils.showToast( errDescription);
        }

        // Only the card-list fetch switches to the empty view; other request types just show the
        // toast.
        if (requestType == 279) {
            showEmpty();
        }

    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                submitSelectedCard();
                break;
            case R.id.check_text:
                // Clicking check-all while it is unchecked clears the adapter's selection and
                // checks the box; clicking it while it is already checked changes nothing here.
                if (!checkAllText.isChecked()) {
                    adapter.clearSelection();
                    checkAllText.setChecked(true);
                }
                break;
        }
    }

    private void submitSelectedCard() {
        showLoading();
        ClinicCardEntity item = adapter.getSelectedCard();
        // With no selected card, the request is sent with card id 0.
        int selectedId = item != null ? item.getCardId() : 0;
        ClinicCardRequest request = new ClinicCardRequest(this, orderNumber, selectedId);
        request.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestType, Object result) {
                handleOrder(requestType, (EHOrder) result);
            }

            // The returned order is passed back unchanged under "order". On failure, loading is
            // hidden, a toast is shown and the screen stays open.
            public void handleOrder(int requestType, EHOrder order) {
                hideLoading();
                Intent intent = new Intent();
                intent.putExtra("order", order);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestType, int fromProtocol, int errCode, String errDescription) {
                hideLoading();
                ToastUtils.showToast( errDescription);
            }
        });
        request.submit();
    }
}
