/*
 * Fetches the course main page with the session key and lists only its good-course section. A
 * successful response with a non-empty list fills the adapter and, when the section has a title,
 * uses it in place of the fixed title. Every other outcome swaps the loading view for the reload
 * view or the empty view. clickReload repeats the whole request.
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
import com.google.gson.reflect.TypeToken;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.GoodCourseAdapter;
import com.pribelio.usereasyhin.entity.EncyclopediaCourseEntity;
import com.pribelio.usereasyhin.entity.EncyclopediaGoodCourseBean;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All the good courses of the course main page (courseMainPageUrl); a tap opens the course page.
 * In the base class showEmpty() shows the reload view and showNoNetwork() the empty view.
 */
public class EncyclopediaGoodCourseActivity extends VolleyActivity implements AdapterView.OnItemClickListener {

    /**
     * This adapter is created empty in onCreate, and each successful load refills it through
     * replaceItems.
     */
    private GoodCourseAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, EncyclopediaGoodCourseActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encyclopedia_good_course);
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new GoodCourseAdapter(this, new ArrayList<EncyclopediaGoodCourseBean>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // loadCourses shows the loading view itself, so onCreate and clickReload only need to call
        // it.
        loadCourses();
    }

    @Override
    protected void initTitleBar(ImageView leftIv, TextView titleTv, Button rightBtn, ImageView rightIv) {
        super.initTitleBar(leftIv, titleTv, rightBtn, rightIv);
        leftIv.setVisibility(View.VISIBLE);
        titleTv.setText("精品课程");
    }

    private void loadCourses() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        // The session key is passed through SessionUtils.encode before it goes into the query
        // string.
        params.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        String url = ApiUrls.courseMainPageUrl + "?" + HttpUtils.joinParams(params);
        addRequest(new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                HttpDataPackage<EncyclopediaCourseEntity> pkg = JsonUtils.fromJson(response,
                        new TypeToken<HttpDataPackage<EncyclopediaCourseEntity>>() {
                        });
                // A body that cannot be parsed, a missing result or a non-zero errCode shows the
                // reload view, so the user can try again.
                if (pkg == null || pkg.getResult() == null || pkg.getResult().getErrCode() != 0) {
                    showEmpty();
                    return;
                }
                EncyclopediaCourseEntity.GoodCourse goodCourse = pkg.getResult().getGoodCourse();
                // A missing section gives a null list. Past the next check, goodCourse is
                // therefore non-null, because only a present section can give a non-empty list.
                List<EncyclopediaGoodCourseBean> list = goodCourse == null ? null : goodCourse.getList();
                if (ValidationUtils.isEmpty(list)) {
                    showNoNetwork();
                    return;
                }
                // The server's title replaces the fixed title only when one is sent; otherwise the
                // fixed title set in initTitleBar stays.
                if (goodCourse.getTitle() != null) {
                    setTitleText(goodCourse.getTitle());
                }
                adapter.replaceItems(list, true);
                hideLoading();
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errCode) {
                // Any request error, whatever its code, ends in the reload view.
                showEmpty();
            }
        }));
    }

    @Override
    protected void clickReload(View v) {
        super.clickReload(v);
        loadCourses();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EncyclopediaGoodCourseBean bean = adapter.getItem(position);
        // A null row is skipped instead of opened.
        if (bean != null) {
            ValidationUtils.openWebPage(this, bean.getCoverDetailUrl());
        }
    }
}
