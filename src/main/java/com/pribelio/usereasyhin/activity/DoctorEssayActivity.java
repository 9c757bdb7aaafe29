/*
 * Shows a doctor's essays in a pull-to-refresh list. The list starts from essays passed to start
 * or restored from saved state, and is then refreshed from the server. Refresh and load-more both
 * go through requestEssays. Its load mode (1 for refresh, 2 for load-more) comes back as
 * requestType in the shared success and failure listeners, which decide whether to replace or
 * append to essayList. Load-more pages by the weight_num of the last essay held, and a refresh
 * starts from Long.MAX_VALUE. essayList is handed to the adapter after each change and kept across
 * recreation.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.ColumnListReqeust;
import com.pribelio.common.protocol.GetDoctorEssayRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.EssayAdapter;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识
 */
public class DoctorEssayActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullToRefreshListView.OnPullToRefreshListener {
    private Doctor doctor;
    /**
     * Essays in display order. A refresh replaces them and load-more pages are appended; the last
     * entry's weight_num is the cursor for the next page.
     */
    List<ColumnListReqeust.EssayEntity> essayList;
    PullToRefreshListView pullRefreshListView;
    EssayAdapter essayAdapter;

    /**
     * Opens the screen for a doctor. The list is attached only when it is an ArrayList, because it
     * is put as a parcelable array list; otherwise the screen starts empty and relies on the first
     * refresh.
     */
    public static void start(Activity activity, Doctor doctor, List<ColumnListReqeust.EssayEntity> list) {
        Intent intent = new Intent(activity, DoctorEssayActivity.class);
        intent.putExtra("doctor", doctor);
        if (list != null && list instanceof ArrayList) {
            intent.putExtra("knowledge_list", (ArrayList) list);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh launch reads the doctor and any passed essays from the intent, with an empty
        // list when none were sent. A recreated activity takes both from the state written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            doctor = intent.getParcelableExtra("doctor");
            if (intent.hasExtra("knowledge_list")) {
                essayList = intent.getParcelableArrayListExtra("knowledge_list");
            } else {
                essayList = new ArrayList<>();
            }
        } else {
            doctor = savedInstanceState.getParcelable("doctor");
            essayList = savedInstanceState.getParcelableArrayList("knowledge_list");
        }

        setContentView(R.layout.activity_comment);
        initListView();
        loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("doctor", doctor);
        // The cast relies on essayList being an ArrayList, which is what every branch of onCreate
        // assigns.
        outState.putParcelableArrayList("knowledge_list", (ArrayList) essayList);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initTitleBar(ImageView backIcon, TextView titleText, Button actionButton, ImageView actionIcon) {
        super.initTitleBar(backIcon, titleText, actionButton, actionIcon);
        backIcon.setVisibility(View.VISIBLE);

        titleText.setText(getString(R.string.publish_essay_format,
                doctor.getEssayCount()));
    }

    private void initListView() {
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.view_pull_to_refresh);
        pullRefreshListView.setOnPullToRefreshListener(this);
        pullRefreshListView.setOnItemClickListener(this);
        pullRefreshListView.setPadding(0, 0, 0, 0);

        // The adapter starts with whatever essays were passed or restored, so they show before the
        // first response arrives.
        essayAdapter = new EssayAdapter(this);
        essayAdapter.setEssays(essayList);
        pullRefreshListView.getListView().setAdapter(essayAdapter);
    }

    private void loadData() {
        // The loading view is shown only when there is nothing to display yet. A refresh is always
        // sent, so passed-in essays are replaced by the server's first page when it returns
        // essays.
        if (essayList.isEmpty()) {
            showLoading();
        }
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Load mode 1 marks a refresh, and weight Long.MAX_VALUE asks from the top of the list.
        requestEssays(1, Long.MAX_VALUE, 2);
    }

    @Override
    public void onLoadMore() {
        // With no essays there is no weight cursor, so paging is closed instead of sending a
        // request.
        if (essayList.isEmpty()) {
            pullRefreshListView.loadMoreComplete();
            pullRefreshListView.setLoadMoreEnable(false);
        } else {
            // Example: if the last essay has weight_num 8000, the next page is requested with
            // weight 8000 in mode 2, and its results are appended.
            requestEssays(2,
                    essayList.get(essayList.size() - 1).getWeight_num(),
                    2);
        }
    }

    private void requestEssays(int loadMode, long weight, int type) {
        GetDoctorEssayRequest request = new GetDoctorEssayRequest(this);
        request.setDoctorUin(doctor.getUin());
        request.setType(type);
        request.setWeight(weight);
        // The load mode registered here comes back as requestType to both listeners, which is how
        // one pair of listeners tells a refresh from a load-more.
        request.registerListener(loadMode, successListener, failListener);
        request.submit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ColumnListReqeust.EssayEntity item = essayList.get(position);
        if (item != null) {
            InfoWebActivity.start(this, item);
        }
    }

    private Request.SuccessResponseListener<List<ColumnListReqeust.EssayEntity>> successListener = new Request.SuccessResponseListener<List<ColumnListReqeust.EssayEntity>>() {
        @Override
        public void onSuccess(int requestType, List<ColumnListReqeust.EssayEntity> result) {
            showContent();
            pullRefreshListView.refreshComplete();
            pullRefreshListView.loadMoreComplete();

            // A non-empty page re-enables load-more. A refresh clears the old essays first, so the
            // list holds only the new page.
            if (result != null && !result.isEmpty()) {
                pullRefreshListView.setLoadMoreEnable(true);
                if (requestType == 1) {
                    essayList.clear();
                }
                essayList.addAll(result);
                essayAdapter.setEssays(essayList);
            } else {
                // An empty refresh shows the network error view, while an empty load-more page
                // means there are no more essays and stops paging.
                if (requestType == 1) {
                    showNetworkError();
                } else if (requestType == 2) {
                    pullRefreshListView.setLoadMoreEnable(false);
                }
            }
        }
    };

    private Request.FailResponseListener failListener = new Request.FailResponseListener() {
        @Override
        public void onFailure(int requestType, int code, int serviceErrorCode, String msg) {
            // Codes above -4 get the generic network message, and lower codes show the message
            // from the response.
            if (code > -4) {
                ToastUtils.showToastResource(R.string.network_exception);
            } else {
                ToastUtils.showToast(msg);
            }

            // Essays already shown stay visible after a failure; only an empty list falls back to
            // the error view.
            if (essayAdapter != null && !essayAdapter.isEmpty()) {
                showContent();
            } else {
                showNetworkError();
            }

            // The refresh header is closed after any failure; a failed load-more also needs its
            // footer closed and further paging stopped.
            pullRefreshListView.refreshComplete();
            if (requestType == 2) {
                pullRefreshListView.loadMoreComplete();
                pullRefreshListView.setLoadMoreEnable(false);
            }
        }
    };
}
