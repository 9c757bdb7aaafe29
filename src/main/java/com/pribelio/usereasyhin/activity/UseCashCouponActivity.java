/*
 * Lets the user pick a cash coupon for an order, or none, and applies the choice on the server.
 * start opens the screen for a result, passing the order and a coupon type; onCreate restores them
 * from the intent or the saved state, then builds the list and loads page 1. Pages come from
 * CashCouponListRequest, sized by the order amount and type. Tapping a row or the no-coupon box
 * updates selectedCouponId, and confirm submits that id with the order number. On success the
 * updated order returns to the caller as the "order" extra with RESULT_OK.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.CashCouponAdapter;
import com.pribelio.usereasyhin.request.CashCouponListRequest;
import com.pribelio.usereasyhin.request.CashCouponRequest;
import com.pribelio.usereasyhin.entity.CashCoupon;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.manager.ConversationManager;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import java.util.List;

public class UseCashCouponActivity extends BaseActivity implements AdapterView.OnItemClickListener,
                                                                   PullToRefreshListView.RefreshListener {

    private PullToRefreshListView couponList;
    private CashCouponAdapter     couponAdapter;
    private CheckedTextView       noCouponCheckBox;
    private EHOrder               order;
    /**
     * Id of the chosen coupon. 0 means no coupon and goes with the no-coupon box being checked.
     */
    private long                  selectedCouponId;
    /**
     * Page to request next. It is reset to 1 on refresh, raised before each load-more, and lowered
     * again if that load fails.
     */
    private int pageIndex = 1;
    private int couponType;

    public static void start(Activity activity, EHOrder order, int couponType) {
        Intent intent = new Intent(activity, UseCashCouponActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("coupon_type", couponType);
        // The caller receives the result under request code 4096.
        activity.startActivityForResult(intent, 4096);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_cash_coupon);
        // Restores the order and coupon type after recreation. The selection is restored from the
        // saved state, or else taken from the order's current coupon id.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            couponType = intent.getIntExtra("coupon_type", 0);
            order = intent.getParcelableExtra("order");
        } else {
            couponType = savedInstanceState.getInt("coupon_type", 0);
            order = savedInstanceState.getParcelable("order");
        }
        // Without an order nothing can be loaded or confirmed, so the screen closes.
        if (order == null) {
            finish();
        } else {
            selectedCouponId = savedInstanceState == null ? order.getCashCouponId()
                    : savedInstanceState.getLong("cash_coupon_id", order.getCashCouponId());
            initViews();
            initData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys match the ones onCreate reads back after recreation.
        outState.putLong("cash_coupon_id", selectedCouponId);
        outState.putParcelable("order", order);
        outState.putInt("coupon_type", couponType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initTitleBar(ImageView back, TextView title, Button rightText, ImageView headerIcon) {
        super.initTitleBar(back, title, rightText, headerIcon);
        back.setVisibility(View.VISIBLE);
        title.setText("选择现金券");
    }

    private void initViews() {
        couponList = (PullToRefreshListView) findViewById(R.id.view_pull_to_refresh);
        couponList.setOnPullToRefreshListener(this);
        couponList.setOnItemClickListener(this);

        couponAdapter = new CashCouponAdapter(this, null);
        couponAdapter.setSelectedCouponId(selectedCouponId);
        couponList.setAdapter(couponAdapter);

        noCouponCheckBox = (CheckedTextView) findViewById(R.id.cb_no_use_cash_coupon);
        noCouponCheckBox.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        if (selectedCouponId == 0) {
            noCouponCheckBox.setChecked(true);
        }
    }

    private void initData() {
        showNetworkError();
        onPullDownRefresh();
    }

    /**
     * loadType 1 is a refresh and 2 a load-more; the same value is the request's method id. A
     * refresh replaces the items and enables load-more only when the page is non-empty; an empty
     * refresh shows the no-network state. An empty load-more page turns further loading off.
     */
    private void loadCoupons(final int loadType) {
        CashCouponListRequest request = new CashCouponListRequest(2,
                couponType, pageIndex);
        request.setBusinessPrice(order.getTotalAmount());
        request.registerListener(loadType, new Request.SuccessResponseListener<List<CashCoupon>>() {
            @Override
            public void onSuccess(int method, List<CashCoupon> result) {
                onCouponsLoaded(method, result);
            }

            public void onCouponsLoaded(int method, List<CashCoupon> result) {
                if (loadType == 1) { // 刷新
                    couponList.refreshComplete();

                    if (result.isEmpty()) {
                        couponList.setLoadMoreEnable(false);
                        couponList.setLoadMoreFooterViewVisibility(View.GONE);
                        showNoNetwork();
                    } else {
                        couponList.setLoadMoreEnable(true);
                        couponList.setLoadMoreFooterViewVisibility(View.VISIBLE);
                        hideLoading();
                    }

                    couponAdapter.replaceItems(result, true);
                } else if (loadType == 2) { // 加载更多
                    couponList.loadMoreComplete();
                    if (result.isEmpty()) {
                        couponList.setLoadMoreEnable(false);
                        couponList.setLoadMoreFooterViewVisibility(View.GONE);
                    } else {
                        couponAdapter.appendItems(result, true);
                    }
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int method, int queueType, int error, String desc) {
                ToastUtils.showToast(desc);
                if (couponList != null) {
                    if (loadType == 1) {
                        couponList.refreshComplete();
                    } else {
                        // Undoing the earlier increment makes the next load-more ask for the same
                        // page again. A failed page 3 sets pageIndex back to 2, so the next
                        // attempt asks for 3.
                        pageIndex--;
                        couponList.loadMoreComplete();
                    }
                }

                // An empty list after a failure shows the empty state. Otherwise the rows already
                // loaded stay, and load-more is switched off.
                if (couponAdapter != null && couponAdapter.isEmpty()) {
                    showEmpty();
                } else {
                    hideLoading();
                    couponList.setLoadMoreEnable(false);
                }
            }
        });
        request.setOrderType(order.getOrderType());
        request.submit();
    }

    @Override
    public void onPullDownRefresh() {
        pageIndex = 1;
        loadCoupons(1);
    }

    @Override
    public void onLoadMore() {
        pageIndex = pageIndex + 1;
        loadCoupons(2);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Choosing a row clears the no-coupon box and moves the adapter's highlight to that
        // coupon.
        noCouponCheckBox.setChecked(false);
        CashCoupon coupon = ((CashCoupon) parent.getAdapter().getItem(position));
        selectedCouponId = coupon.getCashCouponId();
        couponAdapter.setSelectedCouponId(selectedCouponId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cb_no_use_cash_coupon:
                // The box is only turned on here. Clicking it while it is checked leaves it
                // checked, so it is cleared only by choosing a coupon.
                if (!noCouponCheckBox.isChecked()) {
                    noCouponCheckBox.toggle();
                    selectedCouponId = 0;
                    couponAdapter.setSelectedCouponId(selectedCouponId);
                }
                break;
            case R.id.btn_confirm: // 使用
                confirmCoupon();
                break;
        }
    }

    private void confirmCoupon() {
        showLoading();
        // Sends the order number together with selectedCouponId, which is 0 when no coupon is
        // chosen.
        CashCouponRequest request = new CashCouponRequest(
                order.getOrderNumber(), selectedCouponId);
        request.registerListener(0, new Request.SuccessResponseListener<EHOrder>() {
            @Override
            public void onSuccess(int method, EHOrder result) {
                onOrderConfirmed(method, result);
            }

            public void onOrderConfirmed(int method, EHOrder order) {
                // The parameter order is the server's updated order, while
                // UseCashCouponActivity.this.order is the one passed in. The type check uses the
                // latter, and for types 1 and 2 the updated order also becomes
                // ConversationManager's current order.
                if (UseCashCouponActivity.this.order.getOrderType() == 2
                        || UseCashCouponActivity.this.order.getOrderType() == 1) {
                    ConversationManager.setCurrentOrder(order);
                }
                Intent data = new Intent();
                data.putExtra("order", order);
                setResult(RESULT_OK, data);
                onBackPressed();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int method, int queueType, int error, String desc) {
                hideLoading();
                ToastUtils.showToast(desc);
            }
        });
        request.submit();
    }

    @Override
    protected void clickReload(View view) {
        super.clickReload(view);
        initData();
    }
}
