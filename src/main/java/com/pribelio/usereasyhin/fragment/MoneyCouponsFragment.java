/*
 * Shows the signed-in user's cash coupons in a pull-to-refresh list, with a header for redeeming a
 * code, and opens the home page when destroyed unless a login redirect was started. The shared
 * page counter is set or advanced by onPullDownRefresh and onLoadMore before loadCoupons reads it,
 * and the request listener uses the mode to either replace or append adapter items. The empty hint
 * is attached as a list footer, and footerShown lets showEmpty, showContent and showNetworkError
 * add or remove it at most once. Redeeming checks the code locally, submits it, and refreshes from
 * page 1 once the success dialog is confirmed.
 */
package com.pribelio.usereasyhin.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.net.NetUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.LoginActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.adapter.CashCouponAdapter2;
import com.pribelio.usereasyhin.request.CashCouponListRequest;
import com.pribelio.usereasyhin.request.RedeemCdKeyRequest;
import com.pribelio.usereasyhin.entity.CashCoupon;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import java.util.List;
import java.util.Locale;

public class MoneyCouponsFragment extends UserBaseFragment
        implements PullToRefreshListView.RefreshListener {
    private PullToRefreshListView pullToRefreshList;
    private CashCouponAdapter2 adapter;
    /**
     * Page number of the latest list request: it starts at 1, is reset to 1 on refresh, is
     * incremented before a load-more, and is stepped back when that load-more fails.
     */
    private int page = 1;
    private EditText editCode;
    private Button exchangeButton;
    /**
     * Set when a login redirect has been started, so onDestroy() does not also open the home page.
     */
    private boolean loginRedirected = false;

    private View emptyView;
    /**
     * True while emptyView is attached as a list footer; it stops the hint being added twice or
     * removed when it is absent.
     */
    private boolean footerShown = false;

    public static Fragment newInstance() {
        return new MoneyCouponsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no personal info there is no signed-in user, so the login screen is opened and the
        // host activity finished; the flag keeps onDestroy from also starting the home page.
        if (UserManager.getPersonalInfo() == null) {
            LoginActivity.startClearTop(getActivity());
            loginRedirected = true;
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, view setup and the first load run only when detachContentView() returns null;
        // the view is then returned through the base class.
        if (detachContentView() == null) {
            View layoutView = inflater.inflate(R.layout.activity_cash_coupon, container, false);
            wrapWithStateLayout(layoutView);
            initViews(layoutView);
            showLoading();
            loadCoupons(1);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    // mode 1 refreshes the list, mode 2 appends the next page
    private void loadCoupons(final int mode) {
        // The request always carries the current value of page, so callers must set page first;
        // requestedPage keeps that value so a failure can tell whether page has moved since.
        CashCouponListRequest cashCouponListRequest = new CashCouponListRequest(1, 1, page);
        final int requestedPage = page;
        // mode is passed to registerListener and is also captured by both listeners, which use it
        // to choose between replacing and appending.
        cashCouponListRequest.registerListener(mode, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestId, Object data) {
                handleCoupons(requestId, (List<CashCoupon>) data);
            }

            public void handleCoupons(int requestId, List<CashCoupon> cashCoupons) {
                switch (mode) {
                    case 1:
                        pullToRefreshList.refreshComplete();
                        // An empty first page turns off load-more, hides its footer and shows the
                        // empty hint; the replaceItems call below still clears the adapter with
                        // the empty list.
                        if (cashCoupons.isEmpty()) {
                            pullToRefreshList.setLoadMoreEnable(false);
                            pullToRefreshList.setLoadMoreFooterViewVisibility(View.GONE);
                            showEmpty();
                        } else {
                            // Load-more is switched on only when the page held at least 10
                            // coupons; a first page of 9 switches it off.
                            if (cashCoupons.size() >= 10) {
                                pullToRefreshList.setLoadMoreEnable(true);
                                pullToRefreshList.setLoadMoreFooterViewVisibility(View.VISIBLE);
                            } else {
                                pullToRefreshList.setLoadMoreEnable(false);
                            }
                            showContent();
                        }
                        adapter.replaceItems(cashCoupons, true);
                        break;
                    case 2:
                        pullToRefreshList.loadMoreComplete();
                        // An empty later page means no more data, so load-more is turned off and
                        // nothing is appended; a non-empty page is appended whatever its size, so
                        // load-more stays on until an empty page arrives.
                        if (cashCoupons.isEmpty()) {
                            pullToRefreshList.setLoadMoreEnable(false);
                        } else {
                            adapter.appendItems(cashCoupons, true);
                        }
                        break;
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestId, int error_code, int sysError, String error_msg) {
                ToastUtils.showToast(error_msg);

                // pullToRefreshList stays null until initViews has run.
                if (pullToRefreshList != null) {
                    if (mode == 1) {
                        pullToRefreshList.refreshComplete();
                    } else {
                        // A failed load-more undoes its page++ so the next attempt asks for the
                        // same page; the check skips the rollback if a refresh or another
                        // load-more has changed page meanwhile. Example: page 3 fails while page
                        // is still 3, so page returns to 2 and the next onLoadMore asks for page 3
                        // again.
                        if (page == requestedPage) {
                            page--;
                        }
                        pullToRefreshList.loadMoreComplete();
                    }
                }

                // With no items the error state replaces the list; with items already shown, the
                // list stays and load-more is disabled until onNetworkReconnect turns it back on.
                if (adapter != null && adapter.isEmpty()) {
                    showNetworkError();
                } else {
                    showContent();
                    pullToRefreshList.setLoadMoreEnable(false);
                }
            }
        });
        cashCouponListRequest.submit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After a normal close, the home page is started only if ActivityManager holds no
        // HomePageActivity.
        if (!loginRedirected && !ActivityManager.getInstance().hasActivity(HomePageActivity.class)) {
            HomePageActivity.start(getActivity());
        }
    }

    private void initViews(View view) {
        pullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.view_pull_to_refresh);
        pullToRefreshList.setOnPullToRefreshListener(this);
        // The adapter starts with no items; data arrives only through replaceItems and
        // appendItems.
        adapter = new CashCouponAdapter2(getActivity(), null);
        ListView listView = pullToRefreshList.getListView();
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_cash_coupon, null);
        // The fragment itself is the click listener for the rule link and the exchange button, and
        // onViewClick dispatches on the view id.
        headerView.findViewById(R.id.tv_rule).setOnClickListener(this);
        listView.setSelector(R.color.transparent);
        listView.addHeaderView(headerView);

        listView.setAdapter(adapter);

        // The empty hint is inflated once here and kept, so showEmpty can attach it as a footer
        // later.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_record_empty, null);
        TextView title = (TextView) emptyView.findViewById(R.id.tv_text_black);
        TextView desc = (TextView) emptyView.findViewById(R.id.tv_text_gray);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.ic_nocongras);
        // setCompoundDrawables needs explicit bounds, so the drawable is sized to its minimum
        // width and height before it is placed above the title.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        title.setCompoundDrawables(null, drawable, null, null);
        title.setText("暂无现金券");
        desc.setText("关注我们的活动，就有机会获得现金券哦。");

        editCode = (EditText) headerView.findViewById(R.id.edit_code);
        exchangeButton = (Button) headerView.findViewById(R.id.btn_exchange);
        exchangeButton.setOnClickListener(this);

        editCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is styled and made clickable only while the field has text;
                // exchangeCode also rejects a code that trims to empty, which covers text made
                // only of spaces.
                if (editCode.getText().toString().length() > 0) {
                    exchangeButton.setBackgroundResource(R.drawable.shape_exchange_enable);
                    exchangeButton.setTextColor(Color.WHITE);
                    exchangeButton.setClickable(true);
                } else {
                    exchangeButton.setBackgroundResource(R.drawable.shape_exchange_disable);
                    exchangeButton.setTextColor(Color.parseColor("#9B9B9B"));
                    exchangeButton.setClickable(false);
                }
            }
        });
    }

    @Override
    public void onPullDownRefresh() {
        page = 1;
        loadCoupons(1);
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request so that loadCoupons sends the next page number; a
        // failure rolls it back.
        page++;
        loadCoupons(2);
    }

    @Override
    protected void onNetworkReconnect() {
        super.onNetworkReconnect();
        // After reconnecting, a list that already has items re-enables load-more and requests the
        // next page; an empty list triggers nothing here.
        if (adapter.getCount() > 0) {
            pullToRefreshList.setLoadMoreEnable(true);
            onLoadMore();
        }
    }

    @Override
    public void showEmpty() {
        // the empty hint is shown as a list footer, so the list itself stays visible
        super.showContent();
        // The footer is given a fixed height of 350dp, converted to pixels, before it is attached,
        // and the flag is set so a repeated empty result does not attach it again.
        if (!footerShown) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, EHUtils.dipToPx(getActivity(), 350));
            emptyView.setLayoutParams(params);
            pullToRefreshList.getListView().addFooterView(emptyView);
            emptyView.setVisibility(View.VISIBLE);
            footerShown = true;
        }
    }

    @Override
    public void showContent() {
        super.showContent();
        if (footerShown) {
            // Leaving the empty state detaches the hint footer so it does not sit below real
            // coupons.
            pullToRefreshList.getListView().removeFooterView(emptyView);
            footerShown = false;
        }
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
        if (footerShown) {
            pullToRefreshList.getListView().removeFooterView(emptyView);
            footerShown = false;
        }
    }

    @Override
    public void onReload(View v) {
        super.onReload(v);
        // Reload refreshes only when NetUtils reports a network connection.
        if (NetUtils.checkNetWork(getActivity())) {
            refreshCoupons();
        }
    }

    private void refreshCoupons() {
        // The loading state is shown first; onPullDownRefresh then resets page to 1 and requests
        // it.
        showLoading();
        onPullDownRefresh();
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (R.id.btn_exchange == v.getId()) {
            exchangeCode();
        } else if (R.id.tv_rule == v.getId()) {
            WebViewActivity.start(getActivity(), "使用规则", ApiUrls.ticketDetailsUrl);
        }
    }

    //兑换券逻辑
    private void exchangeCode() {
        // The code is trimmed before the checks. Example: "  abcdefghijklmnop " trims to 16
        // letters and passes both checks.
        String code = editCode.getText().toString().trim();
        //1、判断非空
        if (TextUtils.isEmpty(code)) {
            // An empty code returns without a toast, because the disabled button already signals
            // it.
            return;
        }

        //2、判断格式
        if (code.length() != 16) {
            ToastUtils.showToast("兑换码格式不正确");
            return;
        } else {
            // Every character must pass Character.isLetter, so "ABCD1234EFGH5678" is rejected at
            // its first digit.
            for (int i = 0; i < code.length(); i++) {
                if (!Character.isLetter(code.charAt(i))) {
                    ToastUtils.showToast("兑换码格式不正确");
                    return;
                }
            }
        }

        showLoading();
        //3、发起请求
        RedeemCdKeyRequest redeemCdKeyRequest = new RedeemCdKeyRequest(getActivity());
        // The code is upper-cased with Locale.ROOT so the result does not depend on the device
        // locale, so "abcdefghijklmnop" is sent as "ABCDEFGHIJKLMNOP".
        redeemCdKeyRequest.setCdKey(code.toUpperCase(Locale.ROOT));
        redeemCdKeyRequest.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestId, Object data) {
                handleRedeem(requestId, (String) data);
            }

            public void handleRedeem(int requestId, String couponPrice) {
                // The success data is a String that becomes the dialog text; confirming refreshes
                // the list from page 1, and clearing the field right away also resets the button
                // through the text watcher.
                showContent();
                DialogHelper.showDialogWithButtons(getActivity(), R.drawable.pop_have_ticket,
                        couponPrice, null, null, "确定",
                        new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick() {
                                onPullDownRefresh();
                            }
                        });
                editCode.setText("");
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestId, int error_code, int sysError, String error_msg) {
                ToastUtils.showToast(error_msg);
                // A failure leaves the loading state for the empty hint or for the list, depending
                // on whether any coupons are loaded.
                if (adapter.getCount() == 0) {
                    showEmpty();
                } else {
                    showContent();
                }
            }
        });
        redeemCdKeyRequest.submit();
    }

    public void onEventMainThread(Integer aInteger) {
        // Only the value 75 triggers a full refresh with the loading state; any other Integer is
        // ignored.
        if (aInteger == 75) {
            refreshCoupons();
        }
    }
}
