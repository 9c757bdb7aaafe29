/*
 * Shows the signed-in user's cash coupons in a pull-to-refresh list, with a header where a
 * 16-letter redemption code can be entered. If there is no personal info, onCreate sends the user
 * to login. Otherwise loadCoupons(1) fetches the first page. Pull-down refresh reloads from page
 * 1, and load-more asks for the next page with loadCoupons(2); both share the page counter, which
 * the failure handler rolls back. A successful redemption shows the server's message and refreshes
 * the list once the user confirms. An inflated empty-state view is attached as a list footer by
 * showNoNetwork and detached by hideLoading and showEmpty, with emptyViewShown tracking whether it
 * is attached.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.net.NetUtils;
import com.pribelio.usereasyhin.R;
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

public class CashCouponActivity extends BaseActivity implements PullToRefreshListView.RefreshListener {

    private PullToRefreshListView pullRefreshList;
    private CashCouponAdapter2 couponAdapter;
    /**
     * Empty-state view built in initViews. It is added to the list as a footer instead of
     * replacing the list, so the header with the code input stays visible above it.
     */
    private View emptyView;
    private EditText codeInput; // 输入代码
    private Button exchangeButton; // 兑换按钮
    /**
     * Page number sent with every list request. Refresh resets it to 1 and a failed refresh puts
     * back the earlier value, load-more raises it before the request, and a failed load-more
     * lowers it again.
     */
    private int page = 1;
    /** Page number in use before the latest refresh. */
    private int pageBeforeRefresh = 1;

    public static void start(@NonNull Activity activity) {
        Intent intent = new Intent(activity, CashCouponActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Set when onCreate redirects to login, so that onDestroy does not also open the home page.
     */
    private boolean loginRedirect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_coupon);
        // Views are set up before the login check. On redirect the activity finishes without
        // loading anything.
        initViews();
        // 登录检测，跳转登录页
        if (UserManager.getPersonalInfo() == null) {
            LoginActivity.startClearTop(this);
            loginRedirect = true;
            finish();
        } else {
            showLoading();
            // Shows the loading state, then requests the first page as a refresh (loadType 1),
            // with page still at 1 here.
            loadCoupons(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭时若首页不存在则打开首页
        if (!loginRedirect && !ActivityManager.getInstance().hasActivity(HomePageActivity.class)) {
            HomePageActivity.start(this);
        }
    }

    private void initViews() {
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.view_pull_to_refresh);
        pullRefreshList.setOnPullToRefreshListener(this);
        // The adapter starts with null items; data arrives later through replaceItems and
        // appendItems in loadCoupons.
        couponAdapter = new CashCouponAdapter2(this, null);
        ListView listView = pullRefreshList.getListView();
        // 兑换
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_cash_coupon, null);
        listView.setSelector(R.color.transparent);
        // The header is added before setAdapter, as older Android versions require for ListView
        // headers.
        listView.addHeaderView(headerView);
        listView.setAdapter(couponAdapter);

        emptyView = LayoutInflater.from(this).inflate(R.layout.view_record_empty, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.tv_text_black);
        TextView textGray = (TextView) emptyView.findViewById(R.id.tv_text_gray);
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_nocongras);
        // setCompoundDrawables needs explicit bounds, so the icon is given its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
        textView.setText("暂无现金券");
        textGray.setText("关注我们的活动，就有机会获得现金券哦。");

        // 关联兑换交互
        codeInput = (EditText) headerView.findViewById(R.id.edit_code);
        exchangeButton = (Button) headerView.findViewById(R.id.btn_exchange);
        // The activity itself is the click listener; handleClick dispatches on the button id.
        exchangeButton.setOnClickListener(this);
        codeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 有输入内容时为可用状态
                if (codeInput.getText().toString().length() > 0) {
                    exchangeButton.setBackgroundResource(R.drawable.shape_exchange_enable);
                    exchangeButton.setTextColor(0xFFFFFFFF);
                    // Together with the empty check in exchangeCode, this keeps an empty input
                    // from starting a redemption.
                    exchangeButton.setClickable(true);
                } else {
                    exchangeButton.setBackgroundResource(R.drawable.shape_exchange_disable);
                    exchangeButton.setTextColor(Color.parseColor("#9B9B9B"));
                    exchangeButton.setClickable(false);
                }
            }
        });
    }

    /**
     * 兑换
     */
    private void exchangeCode() {
        // Whitespace is trimmed before the checks, so 16 letters with spaces around them still
        // pass.
        String cdKey = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(cdKey)) return;
        // 兑换码必须为16个字母
        if (cdKey.length() != 16) {
            ToastUtils.showToast("兑换码格式不正确");
            return;
        }
        // Character.isLetter accepts any Unicode letter, so the loop rejects digits, inner spaces
        // and punctuation but not non-Latin letters.
        for (int i = 0; i < cdKey.length(); i++) {
            if (!Character.isLetter(cdKey.charAt(i))) {
                ToastUtils.showToast("兑换码格式不正确");
                return;
            }
        }
        showLoading();
        RedeemCdKeyRequest request = new RedeemCdKeyRequest(this);
        // Sent in upper case with Locale.ROOT, so "abcdefghijklmnop" goes out as
        // "ABCDEFGHIJKLMNOP" whatever the device locale.
        request.setCdKey(cdKey.toUpperCase(Locale.ROOT));
        // Protocol type 0 is handed back to the callbacks, which do not use it.
        request.registerListener(0, new Request.SuccessResponseListener<String>() {
            @Override
            public void onSuccess(int protocolType, String data) {
                handleExchangeSuccess(protocolType, data);
            }

            public void handleExchangeSuccess(int protocolType, String data) {
                hideLoading();
                // The dialog shows the server's data string as its message. Confirming it
                // refreshes the list from page 1.
                DialogHelper.showDialogWithButtons(CashCouponActivity.this, R.drawable.pop_have_ticket, data, null, null, "确定", new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        onPullDownRefresh();
                    }
                });
                // Clearing the input fires the text watcher, which greys out the exchange button
                // again.
                codeInput.setText("");
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int protocolType, int notificationType, int retCode, String retMsg) {
                ToastUtils.showToast(retMsg);
                // 列表为空时显示空页面
                if (couponAdapter.getCount() == 0) {
                    showNoNetwork();
                } else {
                    hideLoading();
                }
            }
        });
        request.submit();
    }

    /**
     * 加载现金券列表
     */
    private void loadCoupons(final int loadType) {
        // The page field is read when the request is built, so callers set it first, as
        // onPullDownRefresh and onLoadMore do.
        CashCouponListRequest request = new CashCouponListRequest(1, 1, page);
        // loadType is also passed as the protocol type given to registerListener.
        request.registerListener(loadType, new Request.SuccessResponseListener<List<CashCoupon>>() {
            @Override
            public void onSuccess(int type, List<CashCoupon> data) {
                handleCouponList(type, data);
            }

            public void handleCouponList(int type, List<CashCoupon> data) {
                // This uses the captured loadType, not the type argument from the callback.
                if (loadType == 1) {
                    // 首次加载或下拉刷新
                    pullRefreshList.refreshComplete();
                    // An empty first page turns load-more off, hides its footer and attaches the
                    // empty-state footer through showNoNetwork.
                    if (data.isEmpty()) {
                        pullRefreshList.setLoadMoreEnable(false);
                        pullRefreshList.setLoadMoreFooterViewVisibility(View.GONE);
                        showNoNetwork();
                    } else {
                        // Load-more is turned on only when the first page has at least 10 items. A
                        // shorter page turns it off.
                        if (data.size() >= 10) {
                            pullRefreshList.setLoadMoreEnable(true);
                            pullRefreshList.setLoadMoreFooterViewVisibility(View.VISIBLE);
                        } else {
                            pullRefreshList.setLoadMoreEnable(false);
                        }
                        // hideLoading also removes an empty-state footer left from an earlier
                        // empty result.
                        hideLoading();
                    }
                    // The items are replaced in both cases, so an empty refresh also clears
                    // coupons shown before.
                    couponAdapter.replaceItems(data,true);
                } else if (loadType == 2) {
                    // 加载更多
                    pullRefreshList.loadMoreComplete();
                    if (data.isEmpty()) {
                        // 没有更多数据时，禁止加载更多
                        pullRefreshList.setLoadMoreEnable(false);
                    } else {
                        // Each non-empty page is appended. Load-more stays on even for a page
                        // shorter than 10 items, until an empty page arrives.
                        couponAdapter.appendItems(data,true);
                    }
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int type, int notificationType, int retCode, String retMsg) {
                ToastUtils.showToast(retMsg);
                if (pullRefreshList != null) {
                    if (loadType == 1) {
                        // Example: on page 3 a pull-down sets page to 1; if that request fails,
                        // page goes back to 3.
                        page = pageBeforeRefresh;
                        pullRefreshList.refreshComplete();
                    } else {
                        // 加载更多出错，页码自动减
                        page -= 1;
                        pullRefreshList.loadMoreComplete();
                    }
                }
                // With nothing listed, the base empty state is shown and the footer removed.
                // Otherwise the loaded items stay, and load-more stays off until
                // onNetworkReconnected turns it back on.
                if (couponAdapter != null && couponAdapter.isEmpty()) {
                    // 如果已经没数据时
                    showEmpty();
                } else {
                    hideLoading();
                    // 出错后禁止加载更多
                    pullRefreshList.setLoadMoreEnable(false);
                }
            }
        });
        request.submit();
    }

    @Override
    protected void onNetworkReconnected() {
        super.onNetworkReconnected();
        // This runs only when items are listed: load-more, which failures turn off, is enabled
        // again and the next page is requested at once.
        if (couponAdapter.getCount() > 0) {
            pullRefreshList.setLoadMoreEnable(true);
            onLoadMore();
        }
    }

    @Override
    protected void initTitleBar(ImageView back, TextView title, Button right, ImageView share) {
        super.initTitleBar(back, title, right, share);
        back.setVisibility(View.VISIBLE);
        title.setText(R.string.cash_coupon);
        right.setVisibility(View.VISIBLE);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_userule);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        right.setCompoundDrawables(drawable, null, null, null);
        // Leaves a 10dp gap between the rules icon and the button text.
        right.setCompoundDrawablePadding(EHUtils.dipToPx(this, 10));
    }

    @Override
    protected void onTitleRightClick(View view) {
        super.onTitleRightClick(view);
        // Opens the usage-rules page at ApiUrls.ticketDetailsUrl in a web view.
        WebViewActivity.start(this, "使用规则", ApiUrls.ticketDetailsUrl);
    }

    @Override
    public void onPullDownRefresh() {
        pageBeforeRefresh = page;
        page = 1;
        loadCoupons(1);
    }

    @Override
    public void onLoadMore() {
        page += 1;
        loadCoupons(2);
    }

    /**
     * Tracks whether emptyView is attached as a list footer, so it is added at most once and
     * removed only when present.
     */
    private boolean emptyViewShown = false;

    @Override
    public void showNoNetwork() {
        // Only the base loading indicator is cleared. Instead of a base no-network screen, the
        // empty-state view is attached under the header as a 350dp-high footer.
        super.hideLoading();
        if (!emptyViewShown) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, EHUtils.dipToPx(this, 350));
            emptyView.setLayoutParams(params);
            pullRefreshList.getListView().addFooterView(emptyView);
            emptyView.setVisibility(View.VISIBLE);
            emptyViewShown = true;
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        if (emptyViewShown) {
            pullRefreshList.getListView().removeFooterView(emptyView);
            emptyViewShown = false;
        }
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        if (emptyViewShown) {
            pullRefreshList.getListView().removeFooterView(emptyView);
            emptyViewShown = false;
        }
    }

    @Override
    protected void clickReload(View view) {
        super.clickReload(view);
        // Reloads only when NetUtils reports a connection; otherwise only the base class handling
        // runs.
        if (NetUtils.checkNetWork(this)) {
            reloadCoupons();
        }
    }

    /**
     * 重新加载现金券
     */
    private void reloadCoupons() {
        // Shows loading, then runs a pull-down refresh, which resets page to 1.
        showLoading();
        // 点击重试
        onPullDownRefresh();
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        // Only the exchange button is handled here; other ids are left to the base class call
        // above.
        if (R.id.btn_exchange == v.getId()) {
            // 兑换
            exchangeCode();
        }
    }
}
