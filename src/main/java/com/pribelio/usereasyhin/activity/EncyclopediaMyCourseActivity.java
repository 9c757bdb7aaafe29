/*
 * Shows the logged-in user's courses as a paged pull-to-refresh list, with a header of four
 * attendance counters. onCreate builds the list, header and adapter, then posts startRefresh so
 * the list starts its own refresh. A pull-down resets pageIndex to 1, a load-more raises it, and
 * both call loadCourses. loadCourses sends one GET with the encoded session key and the page; its
 * response replaces the adapter items for page 1 or appends them for later pages, and failures go
 * through onLoadError. pageIndex is the state every step reads, so it must be set before
 * loadCourses runs.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.EncyclopediaCourseAdapter;
import com.pribelio.usereasyhin.entity.EncyclopediaCourseBean;
import com.pribelio.usereasyhin.entity.EncyclopediaCourseListEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EncyclopediaMyCourseActivity extends VolleyActivity implements AdapterView.OnItemClickListener, PullToRefreshListView.RefreshListener {

    private PullToRefreshListView listView;
    private ListView courseListView;
    private TextView learnCountText;
    private TextView liveCourseCountText;
    private TextView goodCourseCountText;
    private TextView flyCountText;
    private View headerView;
    /**
     * Holds only the last page received, not the whole list; the adapter's items are the full set
     * on screen.
     */
    private List<EncyclopediaCourseBean> courseList;
    private EncyclopediaCourseAdapter courseAdapter;
    /**
     * Page being requested, starting at 1; onPullDownRefresh resets it, onLoadMore raises it, and
     * an empty or failed later page lowers it again.
     */
    private int pageIndex = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, EncyclopediaMyCourseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encyclopedia_my_course);

        initViews();
        scheduleRefresh();
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setOnPullToRefreshListener(this);
        listView.setLoadMoreFooterViewVisibility(View.GONE);
        courseListView = listView.getListView();
        courseListView.setOnItemClickListener(this);

        // createHeaderView must run after courseListView is set, because it inflates against that
        // list as parent; the header stays hidden until a page-1 response brings courses.
        headerView = createHeaderView();
        headerView.setVisibility(View.GONE);
        courseListView.addHeaderView(headerView);

        courseAdapter = new EncyclopediaCourseAdapter(this, null);
        courseListView.setAdapter(courseAdapter);

    }

    /**
     * Posts the refresh to the list's message queue so it runs after onCreate has returned, not
     * while the activity is still being set up.
     */
    private void scheduleRefresh() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    private View createHeaderView() {
        // Inflating with the list as parent but attachToRoot false gives the header list layout
        // params without adding it; addHeaderView in initViews does the attaching.
        View headerView = inflater.inflate(R.layout.item_encyclopedia_mycourse_header, courseListView, false);
        learnCountText = (TextView) headerView.findViewById(R.id.learn_count);
        liveCourseCountText = (TextView) headerView.findViewById(R.id.live_course_count);
        goodCourseCountText = (TextView) headerView.findViewById(R.id.good_course_count);
        flyCountText = (TextView) headerView.findViewById(R.id.tv_fly_count);
        return headerView;
    }

    @Override
    protected void initTitleBar(ImageView backView, TextView titleView,
                                 Button rightButton, ImageView rightImageView) {
        super.initTitleBar(backView, titleView, rightButton, rightImageView);
        backView.setVisibility(View.VISIBLE);
        titleView.setText("我的课程");
    }

    private void loadCourses() {
        Map<String, String> params = new HashMap<>();
        // The session key is encoded before joinParams puts it into the query string.
        params.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        params.put("page_index", String.valueOf(pageIndex));
        String requestUrl = ApiUrls.myCourseUrl + "?" + HttpUtils.joinParams(params);

        addRequest(new ApiRequest(Request.Method.GET, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onCourseResponse(response);
            }

            public void onCourseResponse(String response) {
                HttpDataPackage<EncyclopediaCourseListEntity> pkg = JsonUtils.fromJson(response,
                        new TypeToken<HttpDataPackage<EncyclopediaCourseListEntity>>() {
                        });
                // A missing package or result, or any non-zero errCode, goes to the error path
                // with code 0, so page 1 never shows the network-error toast for it.
                if (pkg == null || pkg.getResult() == null || pkg.getResult().getErrCode() != 0) {
                    onLoadError(0, courseList);
                } else {
                    EncyclopediaCourseListEntity result = pkg.getResult();
                    // The header counters are refreshed from every successful response, later
                    // pages included.
                    learnCountText.setText(String.valueOf(result.getLearningTime()));
                    liveCourseCountText.setText(String.valueOf(result.getAttendanceLiveCourse()));
                    goodCourseCountText.setText(String.valueOf(result.getAttendanceGoodCourse()));
                    flyCountText.setText(String.valueOf(result.getAttendancePlaneCourse()));
                    courseList = result.getList();
                    if (pageIndex == 1) {
                        listView.refreshComplete();
                        if (ValidationUtils.isEmpty(courseList)) {
                            showNoNetwork();
                        } else {
                            headerView.setVisibility(View.VISIBLE);
                            // A full page is taken as 10 items: a page 1 with 10 or more courses
                            // enables load-more, and one with 7 disables it.
                            if (courseList.size() >= 10) {
                                listView.setLoadMoreEnable(true);
                            } else {
                                listView.setLoadMoreEnable(false);
                            }
                            hideLoading();
                        }
                        // Page 1 replaces the adapter contents, so an empty page 1 also clears
                        // courses shown before.
                        courseAdapter.getItems().clear();
                        if (courseList != null) {
                            courseAdapter.getItems().addAll(courseList);
                        }
                        courseAdapter.notifyDataSetChanged();
                    } else {
                        listView.loadMoreComplete();
                        if (ValidationUtils.isEmpty(courseList)) {
                            // An empty later page is rolled back, e.g. pageIndex 3 goes back to 2,
                            // so a later load-more asks for page 3 again; load-more is switched
                            // off meanwhile.
                            pageIndex--;
                            listView.setLoadMoreEnable(false);
                        } else {
                            courseAdapter.appendItems(courseList, true);
                        }
                        hideLoading();
                    }
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errCode) {
                onLoadError(errCode, courseList);
            }
        }));
    }

    /**
     * Code 1000 on page 1 shows the network error. Otherwise page 1 shows the empty view only if
     * no courses are listed. A later page just rolls back and disables loading more.
     */
    private void onLoadError(int errCode, List<EncyclopediaCourseBean> data) {
        // The page-1 empty check reads the adapter's items, so courses from an earlier load stay
        // on screen after a failed refresh.
        if (pageIndex == 1) {
            listView.refreshComplete();
            if (errCode == 1000) {
                ToastUtils.showToastResource(R.string.network_exception);
                showNetworkError();
            } else if (ValidationUtils.isEmpty(courseAdapter.getItems())) {
                showNoNetwork();
            } else {
                hideLoading();
            }
        } else {
            pageIndex--;
            listView.loadMoreComplete();
            listView.setLoadMoreEnable(false);
            hideLoading();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // When UiUtils.isFastClick reports a rapid repeat, the tap is dropped so a course is not
        // opened twice.
        if (UiUtils.isFastClick()) {
            return;
        }

        // the header view takes the first list position
        position = position - 1;
        // Example: a tap on list position 3 becomes adapter index 2; the header at position 0
        // becomes -1 and is ignored, as is any index at or past the adapter's count.
        if (position < 0 || courseAdapter == null || courseAdapter.getCount() <= position ||
                courseAdapter.getCount() == 0) {
            return;
        }

        EncyclopediaCourseBean bean = courseAdapter.getItem(position);
        if (bean != null) {
            ValidationUtils.openWebPage(this, bean.getCoverDetailUrl());
        }
    }

    @Override
    public void onPullDownRefresh() {
        // Resetting to 1 makes the response replace the list and decide again whether load-more is
        // enabled.
        pageIndex = 1;
        loadCourses();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so loadCourses asks for the next page; the response or error
        // path lowers it again if that page brings nothing.
        pageIndex++;
        loadCourses();
    }

    private void startRefresh() {
        if (listView != null) {
            // autoRefresh asks the pull-to-refresh view to start a refresh; the requests
            // themselves are sent from the RefreshListener callbacks registered in initViews.
            listView.autoRefresh();
        }
    }

    @Override
    public void clickReload(View v) {
        super.clickReload(v);
        // Reloading after an error view starts the same refresh as the first opening of the
        // screen.
        startRefresh();
    }
}
