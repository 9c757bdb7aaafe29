/*
 * Pages through the articles of one classify from classifyKnowledgeUrl, filtered by the current
 * pregnancy week, into a list that grows at the bottom. onCreate asks for page 1. The scroll
 * listener raises pageIndex and calls loadArticles each time the last row is on screen, more pages
 * are expected and no request is pending. The response handler replaces the rows for page 1 and
 * appends them for any later page. pageIndex, loading and hasMore are shared by the scroll
 * listener, both request callbacks, onLoadFailed and clickReload.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.EncyclopediaArticleTabAdapter;
import com.pribelio.usereasyhin.entity.EncyclopediaArticleIconEntity;
import com.pribelio.usereasyhin.entity.EncyclopediaArticleListEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.PregnancyProgress;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Articles of one classify for the current pregnancy week, ten a page, the next page loading when
 * the list is scrolled to its end. In the base class showEmpty() shows the reload view and
 * showNoNetwork() the empty view.
 */
public class EncyclopediaArticleListActivity extends VolleyActivity implements AdapterView.OnItemClickListener {

    /**
     * A response with fewer rows than this is taken as the last page. If the last page holds
     * exactly 10 rows, one more request is sent; it comes back short or empty, which clears
     * hasMore and appends nothing.
     */
    private static final int PAGE_SIZE = 10;

    private String classifyId;
    private String classifyName;
    private EncyclopediaArticleTabAdapter adapter;
    /**
     * 1-based number of the page last asked for. onScroll raises it before the request, and
     * onLoadFailed lowers it again if a later page fails.
     */
    private int pageIndex = 1;
    /**
     * True while a request is pending. onScroll keeps firing while the end stays visible, so
     * without this flag the same page would be requested several times.
     */
    private boolean loading;
    /**
     * Cleared once a page comes back short, which stops scroll loads. A failed request leaves it
     * unchanged, and clickReload sets it again.
     */
    private boolean hasMore = true;

    /**
     * The id goes into the intent as a String because it is put straight into the request's query
     * map.
     */
    public static void start(Context context, EncyclopediaArticleIconEntity.ClassifyListBean classify) {
        Intent intent = new Intent(context, EncyclopediaArticleListActivity.class);
        intent.putExtra("classify_id", String.valueOf(classify.getClassifyId()));
        intent.putExtra("classify_name", classify.getClassifyName());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so classifyName is already set whenever the
        // base class calls initTitleBar.
        classifyId = getIntent().getStringExtra("classify_id");
        classifyName = getIntent().getStringExtra("classify_name");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encyclopedia_article_list);
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new EncyclopediaArticleTabAdapter(this, new ArrayList<EncyclopediaArticleListEntity.KnowledgesListBean>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The condition holds once the last adapter row is visible. For example, with 10
                // rows, the first visible row at 4 and 6 rows visible, 4 + 6 >= 10, so page 2 is
                // requested. The totalItemCount > 0 check stops the still-empty list from asking
                // for page 2 before page 1 has arrived.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && hasMore && !loading) {
                    pageIndex++;
                    loadArticles();
                }
            }
        });
        // The loading view stays up until page 1 has rows; later pages never touch it.
        showLoading();
        loadArticles();
    }

    @Override
    protected void initTitleBar(ImageView leftIv, TextView titleTv, Button rightBtn, ImageView rightIv) {
        super.initTitleBar(leftIv, titleTv, rightBtn, rightIv);
        leftIv.setVisibility(View.VISIBLE);
        titleTv.setText(classifyName);
    }

    private void loadArticles() {
        loading = true;
        Map<String, String> map = new HashMap<>();
        // period_id is the week from PregnancyProgress, so the same classify can list different
        // articles as the pregnancy advances.
        map.put("period_id", String.valueOf(PregnancyProgress.getWeek()));
        map.put("classify_id", classifyId);
        map.put("page_index", String.valueOf(pageIndex));
        String url = ApiUrls.classifyKnowledgeUrl + "?" + HttpUtils.joinParams(map);
        addRequest(new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // loading is cleared before the body is parsed, so every exit below, including
                // failures, allows the next scroll load.
                loading = false;
                HttpDataPackage<EncyclopediaArticleListEntity> data = JsonUtils.fromJson(response,
                        new TypeToken<HttpDataPackage<EncyclopediaArticleListEntity>>() {
                        });
                // An unparsable body, a missing result and a non-zero errCode are all handled as a
                // failed load.
                if (data == null || data.getResult() == null || data.getResult().getErrCode() != 0) {
                    onLoadFailed();
                    return;
                }
                List<EncyclopediaArticleListEntity.KnowledgesListBean> articles = data.getResult().getKnowledgesList();
                // A null list counts as a short page, so no further page is requested.
                hasMore = articles != null && articles.size() >= PAGE_SIZE;
                // On page 1, an empty list means this classify has no articles for the week, so
                // the empty view replaces the loading view.
                if (pageIndex == 1) {
                    if (ValidationUtils.isEmpty(articles)) {
                        showNoNetwork();
                        return;
                    }
                    // replaceItems drops any rows left from before a reload, because a reload
                    // starts again at page 1.
                    adapter.replaceItems(articles, true);
                    hideLoading();
                } else if (ValidationUtils.isNotEmpty(articles)) {
                    adapter.appendItems(articles, true);
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int code) {
                loading = false;
                onLoadFailed();
            }
        }));
    }

    /**
     * A failed first page shows the reload view; a failed later page is asked for again on the
     * next scroll to the end.
     */
    private void onLoadFailed() {
        if (pageIndex == 1) {
            showEmpty();
        } else {
            // This undoes the increment from onScroll. For example, if page 3 fails, pageIndex
            // goes back to 2, and the next scroll to the end raises it to 3 and requests it again.
            pageIndex--;
        }
    }

    @Override
    protected void clickReload(View v) {
        super.clickReload(v);
        // Both values are reset so the reload is a fresh page-1 load that replaces the rows and
        // allows scroll loads again.
        pageIndex = 1;
        hasMore = true;
        showLoading();
        loadArticles();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EncyclopediaArticleListEntity.KnowledgesListBean item = adapter.getItem(position);
        // A knowledgeId that is not a number is passed on as -1. The activity's simple class name
        // is passed as the caller.
        ArticleDetailsWebActivity.startWithSummary(this, item.getKnowledgeUrl(), item.getKnowledgeTitle(),
                StringUtils.parseIntOrDefault(item.getKnowledgeId(), -1), item.getKnowledgeSummary(),
                item.getKnowledgeSummaryPicUrl(), getClass().getSimpleName());
    }
}
