/*
 * Shows the account balance in a list header above a paged list of cash-out records, both filled
 * from BalanceInfoRequest for the current pageNo. Pull-down reloads page 1 and load-more requests
 * the next page; the empty-records view is added as a list footer only while page 1 has no
 * records. The type extra switches the screen mode: type 1 shows the exit and contact buttons and
 * hides the back button, and back presses are ignored for any type but 0. An Integer event of 20
 * triggers a full refresh.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.net.NetUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.CashOutRecordAdapter;
import com.pribelio.usereasyhin.entity.BalanceInfoEntity;
import com.pribelio.usereasyhin.entity.CashOutRecordEntity;
import com.pribelio.usereasyhin.hx.activity.HXFeedbackActivity;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.request.BalanceInfoRequest;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 我的余额
 */
public class MyBalanceActivity extends VolleyActivity implements PullToRefreshListView.RefreshListener {

    private TextView balanceText;
    private Button contactButton;
    private Button exitButton;

    private PullToRefreshListView refreshListView;
    private CashOutRecordAdapter recordAdapter;
    private View emptyView;
    /**
     * Tracks whether emptyView is currently a footer of the list, so it is added at most once and
     * removed only when present.
     */
    private boolean footerAdded;

    /**
     * This is the 1-based page sent with each request. A failed later page lowers it again, so the
     * retry asks for the same page.
     */
    private int pageNo = 1;

    private int type;

    private LinearLayout buttonLayout;

    private TextView tipsText;
    /**
     * Holds the last balance value from the server, in the units centsToYuan takes. It is 0 until
     * the first successful load and is passed unchanged to CashOutActivity.
     */
    private int balance;

    public static void start(Context context) {
        // Defaults to type 0, the mode with a back button and normal back presses.
        start(context, 0);
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, MyBalanceActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        setContentView(R.layout.activity_my_balance);
        initViews();
        showNetworkError();
        loadBalance();
        updateButtons();
    }

    @Override
    protected void initTitleBar(ImageView leftButton, TextView titleText, Button rightButton, ImageView rightIcon) {
        super.initTitleBar(leftButton, titleText, rightButton, rightIcon);
        titleText.setText("小贝账户");
        rightButton.setText("客服");
        // Type 1 hides the back button and turns off swipe-back; together with onBackPressed, this
        // mode has no back navigation.
        if (type == 1) {
            leftButton.setVisibility(View.GONE);
            setSwipeBackEnable(false);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载我的余额
     */
    private void loadBalance() {
        BalanceInfoRequest request = new BalanceInfoRequest(this);
        request.setPageIndex(pageNo);
        request.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object result) {
                BalanceInfoEntity entity = (BalanceInfoEntity) result;
                // Every page's response carries the balance, so the header is refreshed on
                // load-more pages too. The converted string is also posted on the default
                // EventBus.
                balance = entity.getBalance();
                balanceText.setText("￥" + StringUtils.centsToYuan(balance));
                EventBus.getDefault().post(StringUtils.centsToYuan(balance));
                StringUtils.setSizeSpan(balanceText, 1.5f, 1);

                if (balance == 0) {
                    titleRightButton.setVisibility(View.VISIBLE);
                } else {
                    titleRightButton.setVisibility(View.VISIBLE);
                }

                List<CashOutRecordEntity> recordEntityList = entity.getRecordEntityList();
                // On page 1, an empty result adds the empty footer through showNoNetwork and
                // disables load-more. Otherwise, load-more is enabled only for a page of at least
                // 10 records (10 enables it, 7 does not), and hideLoading removes the footer
                // before the records replace the list.
                if (pageNo == 1) {
                    refreshListView.refreshComplete();
                    if (recordEntityList.isEmpty()) {
                        refreshListView.setLoadMoreEnable(false);
                        showNoNetwork();
                    } else {
                        if (recordEntityList.size() >= 10)
                            refreshListView.setLoadMoreEnable(true);
                        else
                            refreshListView.setLoadMoreEnable(false);
                        hideLoading();
                    }
                    recordAdapter.replaceItems(recordEntityList, true);
                } else {
                    refreshListView.loadMoreComplete();
                    // A later page adds its records, or turns load-more off when it comes back
                    // empty.
                    if (recordEntityList.isEmpty()) {
                        refreshListView.setLoadMoreEnable(false);
                    } else {
                        recordAdapter.appendItems(recordEntityList, true);
                    }
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int errorCode, int detailCode, String message) {
                ToastUtils.showToast(message);
                if (refreshListView != null) {
                    if (pageNo == 1) {
                        refreshListView.refreshComplete();
                    } else {
                        pageNo--;
                        refreshListView.loadMoreComplete();
                    }
                }
                // With no records shown, the base empty state is used; otherwise the rows stay and
                // load-more is turned off.
                if (recordAdapter != null && recordAdapter.isEmpty()) {
                    MyBalanceActivity.this.showEmpty();
                } else {
                    hideLoading();
                    refreshListView.setLoadMoreEnable(false);
                }
            }
        });
        request.submit();
    }

    private void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.view_pull_to_refresh);
        ListView listView = refreshListView.getListView();

        //构建header
        View headerView = View.inflate(this, R.layout.header_my_balance, null);
        balanceText = (TextView) headerView.findViewById(R.id.text_my_balance);
        // The activity itself is the click listener for the cash-out, exit and contact buttons,
        // and handleClick switches on their ids.
        headerView.findViewById(R.id.btn_cash_out).setOnClickListener(this);
        listView.setSelector(R.color.transparent);
        listView.addHeaderView(headerView);

        //构建空view
        emptyView = View.inflate(this, R.layout.view_record_empty, null);
        TextView emptyBlackText = (TextView) emptyView.findViewById(R.id.tv_text_black);
        emptyBlackText.setText("暂无余额明细");
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) emptyBlackText.getLayoutParams();
        // Converts 40 dp to pixels for the top margin of the empty message.
        layoutParams.topMargin = EHUtils.dipToPx(this, 40);
        TextView emptyGrayText = (TextView) emptyView.findViewById(R.id.tv_text_gray);
        emptyGrayText.setText("您的余额提现明细将会出记录在这里");
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.img_no_cash_out_record);
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        emptyBlackText.setCompoundDrawables(null, drawable, null, null);

        //余额列表
        recordAdapter = new CashOutRecordAdapter(this, null);
        listView.setAdapter(recordAdapter);
        refreshListView.setOnPullToRefreshListener(this);
        refreshListView.setLoadMoreFooterViewVisibility(View.GONE);

        buttonLayout = (LinearLayout) findViewById(R.id.my_balance_btn_layout);
        tipsText = (TextView) findViewById(R.id.my_balance_tips);
        exitButton = (Button) findViewById(R.id.my_balance_exit_btn);
        contactButton = (Button) findViewById(R.id.my_balance_contact_btn);
        exitButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
    }

    private void readIntent() {
        type = getIntent().getIntExtra("type", 0);
    }

    private void updateButtons() {
        buttonLayout.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        tipsText.setVisibility(View.GONE);
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.my_balance_exit_btn:
                // Exit shows a loading message and clears local user data through UserManager.
                showLoading("正在注销...");
                UserManager.clearLocalData(this);
                break;
            case R.id.my_balance_contact_btn:
                DialogHelper.showCustomerServiceDialog(this, "如需客服帮助，请拨打以下号码联系客服");
                break;
            case R.id.btn_cash_out:
                // The balance passed is the last loaded value, so before any successful load it is
                // 0.
                startActivity(new Intent(this, CashOutActivity.class).putExtra("balance", balance));
                break;
        }
    }

    @Override
    protected void onTitleRightClick(View v) {
        super.onTitleRightClick(v);
        //拉起环信客服界面
        HXFeedbackActivity.start(this);
    }

    @Override
    protected void clickReload(View v) {
        super.clickReload(v);
        // Reload goes ahead only when NetUtils reports a network, and it then starts again from
        // page 1.
        if (NetUtils.checkNetWork(this)) {
            showNetworkError();
            onPullDownRefresh();
        }
    }

    @Override
    protected void onNetworkReconnected() {
        super.onNetworkReconnected();
        // After reconnecting, a list that already has records asks for the next page; an empty
        // list waits for a manual reload or pull-down.
        if (recordAdapter.getCount() > 0) {
            refreshListView.setLoadMoreEnable(true);
            onLoadMore();
        }
    }

    @Override
    public void showNoNetwork() {
        super.hideLoading();
        // The footer is added once. hideLoading and showEmpty remove it, which lets page-1 results
        // toggle it on each load.
        if (!footerAdded) {
            refreshListView.getListView().addFooterView(emptyView);
            emptyView.setVisibility(View.VISIBLE);
            footerAdded = true;
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        if (footerAdded) {
            refreshListView.getListView().removeFooterView(emptyView);
            footerAdded = false;
        }
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        if (footerAdded) {
            refreshListView.getListView().removeFooterView(emptyView);
            footerAdded = false;
        }
    }

    @Override
    public void onPullDownRefresh() {
        pageNo = 1;
        loadBalance();
    }

    @Override
    public void onLoadMore() {
        pageNo++;
        loadBalance();
    }

    public void onEventMainThread(Integer integer) {
        // Only the value 20 has an effect; it reloads page 1, including the balance.
        if (integer.intValue() == 20) {
            onPullDownRefresh();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses pass through only for type 0; type 1 and any other value swallow them.
        if (type == 0) {
            super.onBackPressed();
        }
    }
}
