/*
 * Shows the article screen for the current pregnancy week: a pull-to-refresh list whose header
 * holds a horizontally scrolling row of category icons, followed by a marker row and paged article
 * entries. refreshData fetches the icons for PregnancyProgress.getWeek() and calls autoRefresh,
 * which leads into onRefresh. onRefresh and onLoadMore pick the selected tab's page counter, copy
 * it into the shared pageIndex field and call loadArticles. The reply handlers read pageIndex to
 * decide whether to replace or append the list, and they roll the tab's counter back when a later
 * page is empty or fails. A tab change reported by the adapter sets tabType and runs the same
 * refresh path.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ArticleDetailsWebActivity;
import com.pribelio.usereasyhin.activity.EncyclopediaArticleListActivity;
import com.pribelio.usereasyhin.adapter.EncyclopediaArticleTabAdapter;
import com.pribelio.usereasyhin.entity.EncyclopediaArticleIconEntity;
import com.pribelio.usereasyhin.entity.EncyclopediaArticleListEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.PregnancyProgress;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.view.PinnedPullToRefreshListView;
import com.pribelio.usereasyhin.view.PinnedSectionListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as both the list's item-click handler and the pull-to-refresh callback target, so
 * onRefresh and onLoadMore are driven by the list view.
 */
public class EncyclopediaArticleFragment extends VolleyFragment implements AdapterView.OnItemClickListener, PinnedPullToRefreshListView.OnPullToRefreshListener {

    private PinnedPullToRefreshListView refreshListView;
    private PinnedSectionListView listView;
    private EncyclopediaArticleTabAdapter adapter;
    private LayoutInflater inflater;
    private LinearLayout iconLayout;

    /**
     * Backing list given to the adapter at construction; it starts empty until the first page
     * arrives.
     */
    private List<EncyclopediaArticleListEntity.KnowledgesListBean> articleItems;
    /**
     * Holds the article list from the most recent reply with errCode 0; it is not reset on
     * failure, so onArticlesFailed sees the previous successful page.
     */
    List<EncyclopediaArticleListEntity.KnowledgesListBean> articleList;
    /**
     * Each tab keeps its own counter, so switching tabs and back does not reuse the other tab's
     * paging position.
     */
    private int normalPageIndex = 1;//普通Tab分页页码
    private int newPageIndex = 1;//最新Tab分页页码
    /**
     * This is the page number sent by loadArticles. The response handlers read this field; a
     * load-more reply whose own page or tab no longer matches it is dropped.
     */
    private int pageIndex = 1;//当前请求页码
    /**
     * Sent as classify_id: "-1" for the latest tab, "0" for the other; replies compare against it
     * to drop stale load-more results.
     */
    private String tabType;//-1最新

    @Override
    protected boolean shouldInjectArguments() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating and wiring happen only when detachContentView() returns null, so initViews is
        // not repeated when an existing content view is available.
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_encyclopedia_article, container, false);
            wrapWithStateLayout(view);
            initViews(view);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(View view) {
        inflater = LayoutInflater.from(getActivity());
        refreshListView = (PinnedPullToRefreshListView) view.findViewById(R.id.article_listview);
        listView = (PinnedSectionListView) refreshListView.getListView();
        refreshListView.setOnPullToRefreshListener(this);
        listView.setOnItemClickListener(this);
        // The header takes list position 0, which shifts every adapter index by one; onItemClick
        // subtracts 1 for this.
        listView.addHeaderView(createHeaderView());
        articleItems = new ArrayList<>();
        adapter = new EncyclopediaArticleTabAdapter(getActivity(), articleItems);
        listView.setAdapter(adapter);
        // Deferred onto the view's message queue, so the first load starts after initViews has
        // finished wiring the adapter and listeners.
        refreshListView.post(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });

        // A tab change only updates tabType and tracking; autoRefresh then goes through onRefresh,
        // which resets that tab's counter to 1 and reloads.
        adapter.setTabChangeListener(new EncyclopediaArticleTabAdapter.OnTabChangeListener() {
            @Override
            public void onTabChanged(boolean isNewTabSelected) {
                if (isNewTabSelected) {
                    tabType = "-1";
                } else {
                    tabType = "0";
                }
                EventTracker.getInstance().trackProductClickFlag(EncyclopediaArticleFragment.class.getSimpleName(),"ArticleTabClick_"+tabType,true);
                refreshListView.autoRefresh();
            }
        });
    }

    private View createHeaderView() {
        View header = inflater.inflate(R.layout.item_encyclopedia_article_header, null);
        iconLayout = (LinearLayout) header.findViewById(R.id.icon_layout);

        HorizontalScrollView scrollView = (HorizontalScrollView) header.findViewById(R.id.scrollview);
        // While a finger is down or moving on the icon row, the pull-to-refresh container is
        // disabled so horizontal drags are not taken as pull gestures; up or cancel re-enables it.
        // Returning false lets the scroll view still handle the event.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        //屏蔽父布局的滑动事件
                        refreshListView.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        refreshListView.setEnabled(true);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        return header;
    }

    //渲染分类
    private void renderClassifyIcons(List<EncyclopediaArticleIconEntity.ClassifyListBean> classifyList) {
        // Does nothing until the header has been created. removeAllViews runs first so repeated
        // refreshes do not stack duplicate icons; a null or empty list hides the row.
        if (iconLayout != null) {
            iconLayout.removeAllViews();
            if (ValidationUtils.isNotEmpty(classifyList)) {
                iconLayout.setVisibility(View.VISIBLE);
                // One params object is shared by all icons, giving each a 30dp right margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = EHUtils.dipToPx(getActivity(), 30);

                //使用HorizontalScrollView渲染分类布局
                int i = 0;
                for (final EncyclopediaArticleIconEntity.ClassifyListBean item : classifyList) {
                    // Captured per icon so each click tracks its own index, e.g. the third icon
                    // reports "group_2".
                    final int position = i;
                    View icon = inflater.inflate(R.layout.item_encyclopedia_article_header_icon, null);
                    TextView text = (TextView) icon.findViewById(R.id.text);
                    ImageView image = (ImageView) icon.findViewById(R.id.icon);

                    String classifyName = item.getClassifyName();
                    if (!TextUtils.isEmpty(classifyName))
                        text.setText(classifyName);
                    ImageLoader.loadImage(image, item.getClassifyImg(), R.mipmap.icon_article_default);
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!UiUtils.isFastClick()) {
                                EncyclopediaArticleListActivity.start(getActivity(), item);
                                EventTracker.getInstance().trackProductClickFlag(EncyclopediaArticleFragment.class.getSimpleName(),"group_"+position,true);
                            }
                        }
                    });
                    iconLayout.addView(icon, params);
                    i++;
                }
            } else {
                iconLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a bare entry of item type 1 that each first-page load puts at the front of the
     * adapter's list; onItemClick ignores items of this type.
     */
    private EncyclopediaArticleListEntity.KnowledgesListBean createHeaderItem() {
        EncyclopediaArticleListEntity.KnowledgesListBean item = new EncyclopediaArticleListEntity.KnowledgesListBean();
        item.setItemType(1);
        return item;
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Resets only the selected tab's counter to 1 and mirrors it into pageIndex before
        // loading; the other tab's counter is left as is.
        if (adapter.isNewTabSelected()) {
            tabType = "-1";
            newPageIndex = 1;
            pageIndex = newPageIndex;
            loadArticles(PregnancyProgress.getWeek(), tabType);
        } else {
            tabType = "0";
            normalPageIndex = 1;
            pageIndex = normalPageIndex;
            loadArticles(PregnancyProgress.getWeek(), tabType);
        }
    }

    @Override
    public void onLoadMore() {
        //上拉加载更多
        if (adapter.isNewTabSelected()) {
            tabType = "-1";
            newPageIndex++;
            pageIndex = newPageIndex;
            loadArticles(PregnancyProgress.getWeek(), tabType);
        } else {
            tabType = "0";
            normalPageIndex++;
            pageIndex = normalPageIndex;
            loadArticles(PregnancyProgress.getWeek(), tabType);
        }
    }

    /**
     * Category icons are rendered only when the reply parses with errCode 0; any other errCode is
     * ignored without a message, while request errors show a toast.
     */
    private void loadClassifyIcons(int period) {
        Map<String, String> map = new HashMap<>();
        map.put("period_id", String.valueOf(period));
        String url = ApiUrls.iconListUrl + "?" + HttpUtils.joinParams(map);
        addRequest(new ApiRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HttpDataPackage<EncyclopediaArticleIconEntity> data = JsonUtils.fromJson(response,
                                new TypeToken<HttpDataPackage<EncyclopediaArticleIconEntity>>() {
                                });
                        if (data != null && data.getResult() != null && data.getResult().getErrCode() == 0) {
                            List<EncyclopediaArticleIconEntity.ClassifyListBean> classifyList = data.getResult().getClassifyList();
                            renderClassifyIcons(classifyList);
                        }
                    }
                }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int code) {
                ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(code));
            }
        }));
    }

    //知识文章列表
    private void loadArticles(int week, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("period_id", String.valueOf(week));
        // The tab type is sent as the category id.
        map.put("classify_id", type);
        map.put("page_index", String.valueOf(pageIndex));
        // Page and tab are captured at send time so the reply can be checked against the state
        // current when it arrives.
        final int requestPage = pageIndex;
        final String requestType = type;
        String url = ApiUrls.classifyKnowledgeUrl + "?" + HttpUtils.joinParams(map);
        addRequest(new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Drops a load-more reply if the user has since refreshed or switched tabs.
                // Example: page 3 of tab "0" is in flight, the user picks the latest tab,
                // onRefresh sets tabType "-1" and pageIndex 1; the page-3 reply fails both checks
                // and only ends the load-more spinner. First-page replies are never dropped here.
                if (requestPage > 1 && (requestPage != pageIndex || !requestType.equals(tabType))) {
                    refreshListView.onLoadMoreComplete();
                    return;
                }
                HttpDataPackage<EncyclopediaArticleListEntity> data = JsonUtils.fromJson(response,
                        new TypeToken<HttpDataPackage<EncyclopediaArticleListEntity>>() {
                        });
                if (data != null && data.getResult() != null && data.getResult().getErrCode() == 0) {
                    articleList = data.getResult().getKnowledgesList();
                    // Chooses replace or append by the current pageIndex, not by the page captured
                    // at send time.
                    if (pageIndex == 1) {
                        refreshListView.onRefreshComplete();
                        if (ValidationUtils.isEmpty(articleList)) {
                            refreshListView.onRefreshComplete();
                            showEmpty();
                        } else {
                            // A page of 10 or more entries is taken as possibly not the last one;
                            // e.g. 7 entries turns load-more off.
                            if (articleList.size() >= 10) {
                                refreshListView.setLoadMoreEnable(true);
                            } else {
                                refreshListView.setLoadMoreEnable(false);
                            }
                            showContent();
                        }
                        // The list is rebuilt with the type-1 entry first, so it is present even
                        // when the page is empty.
                        adapter.getItems().clear();
                        adapter.getItems().add(createHeaderItem());
                        if (articleList != null) {
                            adapter.getItems().addAll(articleList);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        refreshListView.onLoadMoreComplete(); //加载更多
                        // An empty later page means the end was reached: the counter goes back to
                        // the last page that had data and load-more is turned off.
                        if (ValidationUtils.isEmpty(articleList)) {
                            if (adapter.isNewTabSelected()) {
                                newPageIndex--;
                            } else {
                                normalPageIndex--;
                            }
                            refreshListView.setLoadMoreEnable(false);
                        } else {
                            adapter.appendItems(articleList, true);
                        }
                        showContent();
                    }
                } else {
                    // A reply that does not parse, or whose errCode is not 0, is passed on as code
                    // 0 and so is treated as a non-network failure.
                    onArticlesFailed(0, articleList);
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int code) {
                if (requestPage > 1 && (requestPage != pageIndex || !requestType.equals(tabType))) {
                    refreshListView.onLoadMoreComplete();
                    return;
                }
                onArticlesFailed(code, articleList);
            }
        }));
    }

    private void onArticlesFailed(int code,
                                  List<EncyclopediaArticleListEntity.KnowledgesListBean> lastOrders) {
        // On the first page, code 1000 shows the network-error toast and state; otherwise the
        // screen shows empty or content depending on the last page received. On a later page, the
        // tab's counter is rolled back and load-more is disabled while the current content stays.
        if (pageIndex == 1) {
            refreshListView.onRefreshComplete();
            if (code == 1000) {
                ToastUtils.showToastResource(R.string.network_exception);
                showNetworkError();
            } else {
                if (ValidationUtils.isEmpty(lastOrders)) {
                    showEmpty();
                } else {
                    showContent();
                }
            }
        } else {
            if (adapter.isNewTabSelected()) {
                newPageIndex--;
            } else {
                normalPageIndex--;
            }
            refreshListView.onLoadMoreComplete();
            refreshListView.setLoadMoreEnable(false);
            showContent();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!UiUtils.isFastClick()) {
            // Undoes the header offset, e.g. list position 3 reads adapter item 2. Position 0, the
            // icon header, is clamped to index 0, which after a first-page load is the type-1
            // entry and so does nothing.
            int i = position - 1;
            if (i < 0) {
                i = 0;
            }
            //注意:使用LISTView之后,position-1
            if (adapter == null || adapter.getCount() <= i || adapter.getCount() == 0) {
                return;
            }
            EncyclopediaArticleListEntity.KnowledgesListBean item = adapter.getItem(i);
            if (item.getItemType() != 1) {
                //文章详情跳转链接
                ArticleDetailsWebActivity.startWithSummary(getActivity(), item.getKnowledgeUrl(), item.getKnowledgeTitle(), StringUtils.parseIntOrDefault(item.getKnowledgeId(), -1), item.getKnowledgeSummary(), item.getKnowledgeSummaryPicUrl(), getClass().getSimpleName());
                EventTracker.getInstance().trackProductClickFlag(getClass().getSimpleName(), "ArticleListClick", true);
            }
        }
    }

    //主线程事件回调
    public void onEventMainThread(Integer status) {
        // Only status 50 triggers a reload, and only while the fragment is resumed.
        if (status == 50 && isResumed()) {
            refreshData();
        }
    }

    private void refreshData() {
        // Before initViews has run there is no list, so nothing is loaded; once the list exists,
        // both the icons and the articles are reloaded.
        if (refreshListView != null) {
            loadClassifyIcons(PregnancyProgress.getWeek());
            refreshListView.autoRefresh();
        }
    }

    @Override
    public void onReload(View view) {
        super.onReload(view);
        refreshData();
    }
}
