/*
 * Shows one clinic card's name and balance in a list header and pages through the card's
 * transaction rows below it. The card comes from the launching intent or, after recreation, from
 * saved state. Its id is sent with every type-2 CardDataRequest together with the page field.
 * Replies for event code 274 reach the success listener, which replaces rows on page 1 and appends
 * them on later pages. Failures go through onFailure and handleFailure, which step the page back
 * on load-more. showNoNetwork adds an empty-state footer and hides the header's title and divider;
 * hideLoading reverses both.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.ClinicCardDescAdapter;
import com.pribelio.usereasyhin.request.CardDataRequest;
import com.pribelio.usereasyhin.entity.ClinicCardDescEntity;
import com.pribelio.usereasyhin.entity.ClinicCardEntity;
import com.pribelio.usereasyhin.entity.HisHttpDataPackage;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易明细
 */
public class ClinicCardDescListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        Request.FailResponseListener, PullToRefreshListView.RefreshListener {

    private LayoutInflater mInflater;

    private PullToRefreshListView pullToRefresh;
    private ListView listView;

    private ClinicCardDescAdapter adapter;
    private List<ClinicCardDescEntity> descs;

    private ClinicCardEntity card;
    /**
     * Stays 0 when no card was passed in.
     */
    private int cardId;
    /**
     * Page index sent with each request; onPullDownRefresh resets it, onLoadMore advances it, and
     * empty or failed later pages step it back.
     */
    private int page = 1;

    private TextView descTitle;
    private View descLine;
    /**
     * Footer inflated once, then added and removed by showNoNetwork and hideLoading.
     */
    private View emptyView;


    public static void start(Context context, ClinicCardEntity entity) {

        Intent intent = new Intent(context, ClinicCardDescListActivity.class);
        // The card travels as a Serializable extra under "info", the same key that onCreate and
        // onSaveInstanceState use.
        intent.putExtra("info", entity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_card_desc_list);

        // After recreation, the saved card is preferred over the intent extra.
        if (savedInstanceState != null) {
            card = (ClinicCardEntity) savedInstanceState.getSerializable("info");
        } else {
            card = (ClinicCardEntity) getIntent().getSerializableExtra("info");
        }
        if (card != null) {
            cardId = card.getCardId();
        }

        initViews();
        loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the card keeps the header contents and the card id across recreation.
        outState.putSerializable("info", card);
    }

    private void initViews() {
        mInflater = LayoutInflater.from(this);
        pullToRefresh = (PullToRefreshListView) findViewById(R.id.list_view);
        pullToRefresh.setOnPullToRefreshListener(this);
        pullToRefresh.setLoadMoreFooterViewVisibility(View.GONE);
        listView = pullToRefresh.getListView();
        listView.setOnItemClickListener(this);
        View header = createHeader();
        // The header is added before setAdapter, the order ListView requires on older platform
        // versions.
        listView.addHeaderView(header);

        descs = new ArrayList<>();
        adapter = new ClinicCardDescAdapter(this, descs);
        listView.setAdapter(adapter);
        createEmptyView();
    }

    private View createHeader() {

        View view = mInflater.inflate(R.layout.item_clinic_card_desc_header, null);
        TextView name = (TextView) view.findViewById(R.id.card_name);
        TextView balance = (TextView) view.findViewById(R.id.card_balance);
        // The title and divider are kept as fields so showNoNetwork and hideLoading can toggle
        // them.
        descTitle = (TextView) view.findViewById(R.id.card_desc_title);
        descLine = view.findViewById(R.id.card_desc_line);
        if (card != null) {
            name.setText(card.getCardName());
            balance.setText(card.getCardFee());
        }

        return view;
    }

    /**
     * 设置头部相关控件
     */
    @Override
    protected void initTitleBar(ImageView leftTitle, TextView titleView, Button menu, ImageView rightTitle) {
        super.initTitleBar(leftTitle, titleView, menu, rightTitle);
        titleView.setText("交易明细");
        leftTitle.setVisibility(View.VISIBLE);

    }

    private void loadData() {
        //页面加载时刷新数据
        pullToRefresh.autoRefresh();
    }


    /**
     * Requests the current page of transactions for cardId. The reply arrives in the listener
     * registered for event code 274, and failures arrive in this activity's onFailure.
     */
    private void requestDescs() {

        CardDataRequest request = new CardDataRequest();
        request.registerListener(274, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int eventCode, Object data) {
                parseResponse(eventCode, (String) data);
            }

            public void parseResponse(int eventCode, String response) {

                // An empty body, a null parse result, null data or a nonzero code are all handled
                // as error -4.
                if (!TextUtils.isEmpty(response)) {
                    HisHttpDataPackage<List<ClinicCardDescEntity>> httpDataPackage = (HisHttpDataPackage<List<ClinicCardDescEntity>>)
                            JsonUtils.fromJson(response, new TypeToken<HisHttpDataPackage<List<ClinicCardDescEntity>>>() {
                            });

                    if (httpDataPackage != null && httpDataPackage.getData() != null
                            && (httpDataPackage.getCode() == 0)) {

                        // descs holds every row shown: the first page replaces it and later
                        // pages are added to it.
                        List<ClinicCardDescEntity> pageData = httpDataPackage.getData();

                        if (page == 1) {

                            // Page 1 replaces descs with a copy of the reply.
                            descs = new ArrayList<>(pageData);
                            pullToRefresh.refreshComplete();
                            if (ValidationUtils.isEmpty(pageData)) {
                                pullToRefresh.refreshComplete();
                                // An empty first page shows the empty footer in place of the
                                // header's title and divider.
                                showNoNetwork();
                            } else {
                                // A full page enables load-more: 10 rows turns it on, while 9 rows
                                // means there is no next page.
                                if (pageData.size() >= 10) {
                                    pullToRefresh.setLoadMoreEnable(true);
                                } else {
                                    pullToRefresh.setLoadMoreEnable(false);
                                }
                                hideLoading();
                            }
                            adapter.replaceItems(pageData, true);
                        } else {
                            pullToRefresh.loadMoreComplete();

                            if (ValidationUtils.isEmpty(pageData)) {
                                // An empty later page ends paging and steps the counter back, so
                                // the page index matches the last page that had rows.
                                page--;
                                pullToRefresh.setLoadMoreEnable(false);
                            } else {
                                // A new list is built before appending, so the list object held
                                // before is not changed by this addition.
                                descs = new ArrayList<>(descs);
                                descs.addAll(pageData);
                                adapter.appendItems(pageData, true);
                            }
                            hideLoading();
                        }
                    } else {
                        handleFailure(-4, descs);
                    }

                } else {
                    handleFailure(-4, descs);
                }

            }


        }, this);
        request.setType(2);
        request.setCardId(cardId);
        request.setPageIndex(page);
        request.submit();

    }


    /**
     * Settles the list after a failed request. On page 1, an error above -4 shows the empty state.
     * Error -4 shows the empty footer only when no rows are held; otherwise existing rows stay, so
     * -4 with 15 rows in descs just calls hideLoading. On a later page, the counter is stepped
     * back and load-more is turned off.
     */
    private void handleFailure(final int error, List<ClinicCardDescEntity> datas) {

        if (page == 1) {
            pullToRefresh.refreshComplete();
            if (error > -4) {
                showEmpty();
            } else if (ValidationUtils.isEmpty(datas)) {
                showNoNetwork();
            } else {
                hideLoading();
            }
        } else {
            page--;
            pullToRefresh.loadMoreComplete();
            pullToRefresh.setLoadMoreEnable(false);
            hideLoading();
        }
    }

    private void createEmptyView() {
        emptyView = View.inflate(this, R.layout.item_clinic_card_desc_empty, null);
    }

    @Override
    public void showNoNetwork() {
        // hideLoading runs first because it makes the title and divider visible; the two lines
        // after it hide them again.
        hideLoading();
        descTitle.setVisibility(View.GONE);
        descLine.setVisibility(View.GONE);
        // Removing the footer first keeps it from being added twice when this runs repeatedly.
        listView.removeFooterView(emptyView);
        listView.addFooterView(emptyView);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        descTitle.setVisibility(View.VISIBLE);
        descLine.setVisibility(View.VISIBLE);
        // Removing the footer here clears the empty state whenever rows are shown.
        listView.removeFooterView(emptyView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (!UiUtils.isFastClick()) {
            ClinicCardDescEntity entity = adapter.getItem(position);
        }
    }

    @Override
    public void onPullDownRefresh() {
        // Refresh restarts at page 1, so requestDescs replaces the list.
        page = 1;
        requestDescs();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; the reply handlers undo this if the page is
        // empty or fails.
        page += 1;
        requestDescs();

    }

    @Override
    protected void handleClick(View view) {
        super.handleClick(view);
        switch (view.getId()) {


        }
    }

    @Override
    public void clickReload(View v) {
        super.clickReload(v);
        loadData();
    }

    @Override
    public void onFailure(int eventCode, int error, int detail, String message) {

        // Errors above -4 get the generic network message from resources; -4 and below show the
        // message that was passed in.
        if (error > -4) {
            ToastUtils.showToast(BasePribeLioApp.getInstance().getResources().getString(R.string.network_exception));
        } else {
            ToastUtils.showToast(message);
        }

        // Only failures of the transaction request, code 274, change the list state.
        if (eventCode == 274) {
            handleFailure(error, descs);
        }

    }
}
