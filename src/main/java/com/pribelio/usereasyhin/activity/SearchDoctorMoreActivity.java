/*
 * Shows the full, paged list of doctors for one search keyword and search type, and opens a
 * doctor's profile when a row is tapped. The keyword and type arrive as intent extras from start
 * and are written back to the saved state, so a recreated activity repeats the same search. Each
 * request asks for the page held in pageIndex. Scrolling to the list end raises it by one, a
 * failure takes it back, and reload resets it to 1. Results are appended to the adapter, and the
 * size of each page decides whether the list keeps offering more.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.DoctorSearchAdapter;
import com.pribelio.usereasyhin.request.DoctorSearchRequest;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.AutoLoadMoreListView;

import java.util.List;

/**
 * 查看更多搜索结果
 */
public class SearchDoctorMoreActivity extends BaseActivity implements AdapterView.OnItemClickListener, AutoLoadMoreListView.OnLoadMoreListener {
    /**
     * Selects the title text and is passed to both the request and the adapter. Values 1, 2 and 3
     * have titles, and anything else gives an empty title.
     */
    private int searchType;
    private String keyword;
    private AutoLoadMoreListView doctorListView;
    private DoctorSearchAdapter doctorAdapter;
    /**
     * Page number sent with the next request, starting at 1. It is raised before a load-more
     * request and lowered again when that request fails, so a retry asks for the same page.
     */
    private int pageIndex = 1;

    /**
     * The extra keys "keyword" and "type" must match the ones read in onCreate and saved in
     * onSaveInstanceState.
     */
    public static void start(Context context, int searchType, String keyword) {
        Intent intent = new Intent(context, SearchDoctorMoreActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("type", searchType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_doctor_more);
        // On first launch the values come from the starting intent. After recreation the saved
        // bundle is used instead, and type falls back to 0 if it is absent.
        if (savedInstanceState == null) {
            searchType = getIntent().getIntExtra("type", 0);
            keyword = getIntent().getStringExtra("keyword");
        } else {
            searchType = savedInstanceState.getInt("type", 0);
            keyword = savedInstanceState.getString("keyword");
        }
        initViews();
        showNetworkError();
        requestDoctors();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", searchType);
        outState.putString("keyword", keyword);
    }

    @Override
    protected void initTitleBar(ImageView backIcon, TextView titleTextView, Button rightButton, ImageView rightIcon) {
        super.initTitleBar(backIcon, titleTextView, rightButton, rightIcon);
        backIcon.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        titleText.setText(getTitleForType());
        doctorListView = (AutoLoadMoreListView) findViewById(R.id.list_view);
        doctorAdapter = new DoctorSearchAdapter(this, null);
        doctorListView.setAdapter(doctorAdapter);
        doctorAdapter.setKeyword(keyword);
        doctorAdapter.setMode(searchType);
        // Load-more starts switched off and hidden. Only a page of at least 5 results turns it on,
        // in the success handler.
        doctorListView.setFooterViewVisibility(View.GONE);
        doctorListView.setLoadMoreEnable(false);
        doctorListView.setOnLoadMoreListener(this);
        doctorListView.setOnItemClickListener(this);
    }

    private String getTitleForType() {
        String text = "";
        // Maps the search type to a title: 1 searches by symptom and disease, 2 by doctor name and
        // 3 by hospital. Other values leave the title empty.
        switch (searchType) {
            case 1:
                text = "按症状和疾病搜索医生";
                break;
            case 2:
                text = "按姓名搜索医生";
                break;
            case 3:
                text = "按医院搜索医生";
                break;
        }
        return text;
    }

    private void requestDoctors() {
        DoctorSearchRequest request = new DoctorSearchRequest(this, keyword, pageIndex, searchType);
        request.registerListener(238, new Request.SuccessResponseListener() {
                    @Override
                    public void onSuccess(int what, Object result) {
                        handleDoctors(what, (List<Doctor>) result);
                    }

                    public void handleDoctors(int what, List<Doctor> doctors) {
                        hideLoading();
                        doctorListView.finishLoadMore();
                        // A non-empty page is appended to the rows already shown. A page of 5 or
                        // more is taken to mean more may follow, so load-more is turned on. For
                        // example, a page of 3 ends paging.
                        if (EHUtils.isListNotEmpty(doctors)) {
                            doctorAdapter.appendItems(doctors, true);
                            if (doctors.size() >= 5) {
                                doctorListView.setLoadMoreEnable(true);
                                doctorListView.setFooterViewVisibility(View.VISIBLE);
                            } else {
                                doctorListView.setLoadMoreEnable(false);
                                doctorListView.setFooterViewVisibility(View.GONE);
                            }
                        } else {
                            // An empty page shows the empty view only when nothing was loaded
                            // before. An empty later page just stops paging and keeps the earlier
                            // rows.
                            if (!EHUtils.isListNotEmpty(doctorAdapter.getItems())) {
                                showEmptyView(R.mipmap.ic_norecord, getString(R.string.search_doctor_error), "");
                            }
                            doctorListView.setFooterViewVisibility(View.GONE);
                            doctorListView.setLoadMoreEnable(false);
                        }
                    }
                }, new Request.FailResponseListener() {
                    @Override
                    public void onFailure(int what, int error, int subError, String failContent) {
                        // Undoes the increment from onLoadMore so the failed page is requested
                        // again. For example, if page 2 fails, pageIndex goes back to 1 and the
                        // next load-more asks for 2 again. After a failed first page it drops to
                        // 0, which clickReload sets back to 1.
                        pageIndex--;
                        doctorListView.finishLoadMore();
                        doctorListView.setFooterViewVisibility(View.GONE);
                        doctorListView.setLoadMoreEnable(false);
                        ToastUtils.showToast(failContent);
                        // With nothing listed, the screen state depends on connectivity: no
                        // network shows the empty view, and otherwise an error view with the
                        // search-error text appears. With rows already shown, only the loading
                        // indicator is cleared.
                        if (doctorAdapter.isEmpty()) {
                            if (!NetWorkUtil.IsNetWorkEnable(app)) {
                                showEmpty();
                            } else {
                                showError(getString(R.string.search_doctor_error), "");
                            }
                        } else {
                            hideLoading();
                        }
                    }
                });
        request.submit();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        requestDoctors();
    }

    @Override
    protected void clickReload(View v) {
        super.clickReload(v);
        // Reload starts over from the first page.
        pageIndex = 1;
        requestDoctors();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps in quick succession are dropped so only one profile opens. The position indexes the
        // adapter's items.
        if (!NoDoubleClickUtlis.isDoubleClick()) {
            DoctorProfileActivity.start(this, doctorAdapter.getItem(position).getUin());
        }
    }
}
