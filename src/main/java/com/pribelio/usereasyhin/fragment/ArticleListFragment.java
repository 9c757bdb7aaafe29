/*
 * Shows a paged, pull-to-refresh list of articles for one period entity taken from the fragment
 * arguments, with a row of tag radio buttons and an optional topic card inside a list header.
 * Refresh, load-more, reload and tag changes all go through loadArticles, which builds a GET URL
 * from the period id, the current tag id and pageIndex, then hands the result to parseResponse or
 * handleError. pageIndex, selectedTagIndex and requestSerial are state shared by these paths:
 * pageIndex is advanced before a load-more and stepped back on failure, and requestSerial lets
 * callbacks from a superseded tag be ignored. An empty-view footer is attached and detached
 * through footerShown so it is never added twice.
 */
package com.pribelio.usereasyhin.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.pribelio.common.annotation.FragmentArgsInject;
import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.ImageLoaderUtils;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ArticleDetailsWebActivity;
import com.pribelio.usereasyhin.adapter.KnowledgeListAdapter;
import com.pribelio.usereasyhin.entity.ClassifyEntity;
import com.pribelio.usereasyhin.entity.Knowledge;
import com.pribelio.usereasyhin.entity.PeriodTag;
import com.pribelio.usereasyhin.entity.Topic;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.PathTracker;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.wefika.flowlayout.FlowLayout;

import java.util.List;

import org.json.JSONObject;

/**
 * 文章列表
 */
public class ArticleListFragment extends VolleyFragment {
    /**
     * Filled from the "classifyEntity" argument key because shouldInjectArguments returns true;
     * newInstance stores the entity under the same key, so the two strings must stay equal.
     */
    @FragmentArgsInject(key = "classifyEntity")
    private ClassifyEntity classifyEntity;

    private PullToRefreshListView pullToRefreshListView;
    /**
     * One-based page number sent as page_index; set to 1 on refresh, reload and tag change,
     * incremented before a load-more and decremented again when that page fails.
     */
    private int pageIndex = 1;
    private KnowledgeListAdapter adapter;

    private FlowLayout flowLayout;
    private LinearLayout headerLayout;
    private ListView listView;
    private FrameLayout frameLayout; // 专题
    private ImageView articleImage;
    private TextView articleTitle;
    private TextView articleBottomText;

    /**
     * Records whether emptyView is currently attached as a list footer, so addFooterView and
     * removeFooterView are each called only when that state actually changes.
     */
    private boolean footerShown = false;
    private View emptyView;

    /**
     * 当前选中的tag下标，默认使用第一个
     */
    private int selectedTagIndex = 0;

    /**
     * 标签切换时递增，旧标签的请求返回后不再处理
     */
    private int requestSerial = 0;

    /**
     * Packs the entity into a Bundle under "classifyEntity" and lets the base class create the
     * fragment with those arguments, which injection later reads back into classifyEntity.
     */
    public static Fragment newInstance(ClassifyEntity entity) {
        Bundle args = new Bundle();
        args.putParcelable("classifyEntity", entity);
        return create(ArticleListFragment.class, args);
    }

    @Override
    protected boolean shouldInjectArguments() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null detached content view means the base class already holds the views from an
        // earlier pass, so inflation and the first load run only once per fragment instance, not
        // on every view recreation.
        if (detachContentView() == null) {
            View root = inflater.inflate(R.layout.fragment_article_list, container, false);
            wrapWithStateLayout(root);
            initViews(root);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(View view) {
        // The header is added to the ListView before setAdapter, which older ListView versions
        // require; because it takes list position 0, item clicks subtract one to reach adapter
        // rows.
        headerLayout = (LinearLayout) View.inflate(getActivity(), R.layout.view_header_flow_layout, null);
        flowLayout = (FlowLayout) headerLayout.findViewById(R.id.flow_layout);
        emptyView = View.inflate(getActivity(), R.layout.layout_empty_view, null);
        emptyView.setBackgroundColor(getResources().getColor(R.color.white));
        frameLayout = (FrameLayout) headerLayout.findViewById(R.id.frag_article);
        articleImage = (ImageView) headerLayout.findViewById(R.id.article_img);
        articleTitle = (TextView) headerLayout.findViewById(R.id.article_title);
        articleBottomText = (TextView) headerLayout.findViewById(R.id.article_bottom_text);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.view_pull_to_refresh);
        adapter = new KnowledgeListAdapter(getActivity(), null);
        listView = pullToRefreshListView.getListView();
        listView.addHeaderView(headerLayout);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onItemClick);
        pullToRefreshListView.setOnPullToRefreshListener(new PullToRefreshListView.OnPullToRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadArticles(classifyEntity.getPeriod_id(), currentTagId());
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request so loadArticles asks for the next page;
                // parseResponse and handleError step it back if that page fails.
                pageIndex++;
                loadArticles(classifyEntity.getPeriod_id(), currentTagId());
            }
        });
        // With no entity nothing is requested; otherwise the loading state is shown and page 1 is
        // fetched for the first tag, or for "0" when there are no tags, matching what currentTagId
        // returns.
        if (classifyEntity != null) {
            List<PeriodTag> periodTagList = classifyEntity.getPeriod_tag_list();
            showLoading();
            if (periodTagList != null && periodTagList.size() > 0) {
                //创建标签列表
                buildTagFlow();
                //拉取后台数据
                loadArticles(classifyEntity.getPeriod_id(), periodTagList.get(0).getTag_id());
            } else {
                loadArticles(classifyEntity.getPeriod_id(), "0");
            }
        }
        flowLayout.setPadding(0, EHUtils.dipToPx(getActivity(), 10), 0, 0);
    }

    /**
     * 当前选中标签的id，没有标签时使用"0"
     */
    private String currentTagId() {
        // Uses selectedTagIndex as kept by buildTagFlow and onTagChecked; for example, after the
        // third tag is picked the index is 2 and that tag's id is returned.
        List<PeriodTag> periodTagList = classifyEntity.getPeriod_tag_list();
        if (periodTagList == null || periodTagList.isEmpty()) {
            return "0";
        }
        return periodTagList.get(selectedTagIndex).getTag_id();
    }

    private void onItemClick(AdapterView parent, View view, int position, long id) {
        if (UiUtils.isFastClick()) {
            return;
        }
        // Position 0 is the header view, so the adapter index is the list position minus one.
        Knowledge knowledge = adapter.getItem(position - 1);
        if (getActivity() != null && knowledge != null) {
            PathTracker.setSecondPath(3);
            // An is_top value of 2 is tracked as a pinned article; any other value is tracked as a
            // normal article.
            if (knowledge.getIs_top() == 2) {
                EventTracker.getInstance().trackProductClickByName(ArticleListFragment.class.getSimpleName(), "置顶文章");
            } else {
                EventTracker.getInstance().trackProductClickByName(ArticleListFragment.class.getSimpleName(), "普通文章");
            }
            // A non-numeric knowledge id is passed as -1 instead of failing the click.
            ArticleDetailsWebActivity.startWithSummary(getActivity(),
                                         knowledge.getKnowledge_url(),
                                         knowledge.getKnowledge_title(),
                                         StringUtils.parseIntOrDefault(knowledge.getKnowledge_id(), -1),
                                         knowledge.getKnowledge_summary(),
                                         knowledge.getKnowledge_summary_pic_url(),
                                         getClass().getSimpleName());
            PathTracker.setThirdPath(2);
        }
    }

    private void loadArticles(String periodName, String tag) {
        // Values are concatenated without URL encoding; for example period "5", tag "12" and page
        // 2 give ?period_id=5&classify_id=12&page_index=2 appended to the list URL.
        String url = ApiUrls.articleListUrl+"?period_id="
                +periodName+"&classify_id="
                +tag+"&page_index="
                +pageIndex;
        // The serial is captured when the request is made; a tag change increments requestSerial,
        // so the response or error of the earlier tag fails the comparison and is dropped instead
        // of overwriting the new tag's list.
        final int serial = requestSerial;
        ApiRequest request = new ApiRequest(Request.Method.GET, url, response -> {
            if (serial == requestSerial) {
                parseResponse(response);
            }
        }, code -> {
            if (serial == requestSerial) {
                handleError(code);
            }
        });
        addRequest(request);
    }

    private void parseResponse(String response) {
        try {
            JSONObject root = new JSONObject(response);
            JSONObject result = root.getJSONObject("result");
            // optInt yields 0 when err_code is absent, so such a response goes to the normal
            // parsing branch.
            int errCode = result.optInt("err_code");
            // 无更多数据
            if (errCode == 1005) {
                // err_code 1005 means no more data: on the first page the rows are cleared and
                // load-more turned off, with the empty footer shown unless a topic card is
                // visible; on later pages load-more is finished and disabled while loaded rows
                // stay.
                if (pageIndex == 1) {
                    pullToRefreshListView.refreshComplete();
                    pullToRefreshListView.setLoadMoreEnable(false);
                    pullToRefreshListView.setLoadMoreFooterViewVisibility(View.GONE);
                    if (frameLayout.getVisibility() == View.VISIBLE) {
                        hideLoadingState();
                    } else {
                        showFooterLoading();
                    }
                    adapter.clearItems(true);
                } else {//非第一页-->隐藏加载页
                    pullToRefreshListView.loadMoreComplete();
                    pullToRefreshListView.setLoadMoreEnable(false);
                    hideLoadingState();
                }
            } else {
                // The topic card is refreshed from every successful response, later pages
                // included, before the article list is parsed.
                showTopic(result);
                String knowledgesList = result.getString("knowledges_list");
                // A null result from the JSON helper leaves both the list and the refresh state
                // untouched.
                List<Knowledge> knowledges = JsonUtils.fromJsonList(knowledgesList, Knowledge.class);
                if (knowledges != null) {
                    //第一页
                    if (pageIndex == 1) {
                        pullToRefreshListView.refreshComplete();
                        if (knowledges.isEmpty()) {
                            pullToRefreshListView.setLoadMoreEnable(false);
                            //隐藏底部加载页面
                            pullToRefreshListView.setLoadMoreFooterViewVisibility(View.GONE);
                            showFooterLoading();
                        } else {
                            // Load-more is switched on only when the first page has at least 10
                            // items. A shorter first page switches it off.
                            if (knowledges.size() >= 10) {
                                pullToRefreshListView.setLoadMoreEnable(true);
                                pullToRefreshListView.setLoadMoreFooterViewVisibility(View.VISIBLE);
                            } else {
                                pullToRefreshListView.setLoadMoreEnable(false);
                            }
                            hideLoadingState();
                        }
                        // Runs for the first page even when it is empty, so rows from a previous
                        // tag or refresh are cleared.
                        adapter.replaceItems(knowledges, true);
                    } else {//非第一页
                        // Later pages are appended; an empty page ends paging by disabling
                        // load-more.
                        pullToRefreshListView.loadMoreComplete();
                        if (knowledges.isEmpty()) {
                            pullToRefreshListView.setLoadMoreEnable(false);
                            hideLoadingState();
                        } else {
                            adapter.appendItems(knowledges, true);
                            hideLoadingState();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure is handled like a failed request: a later page steps pageIndex back,
            // so a failing page 3 leaves pageIndex at 2, and load-more is disabled.
            if (pageIndex > 1) {
                pageIndex--;
                pullToRefreshListView.loadMoreComplete();
                pullToRefreshListView.setLoadMoreEnable(false);
            } else {
                pullToRefreshListView.refreshComplete();
            }
            hideLoadingState();
        }
    }

    private void handleError(int code) {
        // For later pages the failure only steps pageIndex back and disables load-more, keeping
        // loaded rows; on the first page a toast is shown and the full error state replaces the
        // list only when code is 1000 and the adapter has no rows.
        if (pageIndex > 1) {
            pageIndex--;
            pullToRefreshListView.loadMoreComplete();
            pullToRefreshListView.setLoadMoreEnable(false);
            hideLoadingState();
        } else {
            pullToRefreshListView.refreshComplete();
            ToastUtils.showToastResource(R.string.network_exception);
            if (code == 1000 && adapter.getCount() == 0) {
                showErrorState();
            } else {
                hideLoadingState();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void showTopic(JSONObject result) {
        try {
            // Only the first topic in article_topic is shown; an empty or missing list hides the
            // card, and a parse exception is logged and leaves the card as it was.
            List<Topic> topics = JsonUtils.fromJsonList(result.getString("article_topic"), Topic.class);
            if (topics != null && topics.size() > 0) { // 有新专题
                final Topic topic = topics.get(0);
                if (topics.size() == 0) {
                    frameLayout.setVisibility(View.GONE);
                } else {
                    frameLayout.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.loaderImage(topic.getF_cover_img(), articleImage, R.color.transparent, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            view.setBackgroundResource(R.drawable.img_airticle_list);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            view.setBackgroundResource(R.color.transparent);
                        }
                    });
                    articleTitle.setText(topic.getF_topic_name());
                    // The caption joins the read, like and share counts into one line of text.
                    articleBottomText.setText("阅读 "+topic.getF_read_count()+" 赞 " + topic.getF_good_count() + " 分享 " + topic.getF_share_count());
                    // The click listener is replaced on each response, so it opens the most
                    // recently received topic.
                    frameLayout.setOnClickListener(v -> onTopicClick(topic, v));
                }
            } else {
                frameLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTopicClick(final Topic topic, View view) {
        EventTracker.getInstance().trackProductClickByName(getClass().getSimpleName(), "文章专题");
        // Opens the topic detail with an empty summary; a non-numeric physical id becomes -1.
        ArticleDetailsWebActivity.startWithSummary(getActivity(),
                                     topic.getTopic_detail(),
                                     topic.getF_topic_name(),
                                     StringUtils.parseIntOrDefault(topic.getF_physical_id(), -1),
                                     "",
                                     topic.getF_cover_img(),
                                     getClass().getSimpleName());
    }

    @Override
    public void onReload(View refreshView) {
        super.onReload(refreshView);
        // Reload restarts from page 1 for the tag that is currently selected.
        pageIndex = 1;
        loadArticles(classifyEntity.getPeriod_id(), currentTagId());
    }

    /**
     * Used after successful loads and errors alike; besides showing content it detaches the empty
     * footer if it is attached.
     */
    public void hideLoadingState() {
        showContent();
        if (footerShown) {
            pullToRefreshListView.getListView().removeFooterView(emptyView);
            footerShown = false;
        }
    }

    public void showFooterLoading() {
        // Calls showContent directly, because this class's own hideLoadingState would remove the
        // footer again.
        showContent();
        if (!footerShown) {
            // The footer is added as non-selectable with no data object, so tapping the empty view
            // selects no row.
            listView.addFooterView(emptyView, null, false);
            emptyView.setVisibility(View.VISIBLE);
            footerShown = true;
        }
    }

    /**
     * Shows the base class's network error layout and detaches the empty footer so it does not
     * remain in the list behind the error.
     */
    public void showErrorState() {
        showNetworkError();
        if (footerShown) {
            pullToRefreshListView.getListView().removeFooterView(emptyView);
            footerShown = false;
        }
    }

    //根据动态的tags集合生成多个选项
    private void buildTagFlow() {
        // Reset to 0 because the first button is created checked; onTagChecked uses this index to
        // uncheck the previously selected button.
        selectedTagIndex = 0;
        List<PeriodTag> tagName=classifyEntity.getPeriod_tag_list();
        int len = tagName.size();
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.MATCH_PARENT);
        // One LayoutParams instance is shared by every button, so the 25dp height set inside the
        // loop applies to all of them.
        params.setMargins(DensityUtil.dip2px(15.0F), 0, 0, DensityUtil.dip2px(10.0F));
        flowLayout.removeAllViews();
        for (int i=0; i<len; i++) {
            final  PeriodTag period_tag=tagName.get(i);
            final RadioButton button = (RadioButton) View.inflate(getActivity(), R.layout.item_flow_layout_text, null);
            button.setLayoutParams(params);
            button.setText(period_tag.getTag_name());
            // Buttons are checked before their listener is attached, so building the row does not
            // trigger a load; the first load comes from initViews.
            if (i==0){
                button.setChecked(true);
            }else {
                button.setChecked(false);
            }
            final int index = i;
            button.setOnCheckedChangeListener((buttonView, isChecked) -> onTagChecked(period_tag, index, buttonView, isChecked));
            button.getLayoutParams().height = EHUtils.dipToPx(getActivity(), 25);
            flowLayout.addView(button);
        }
    }

    /**
     * 点击标签切换二级标签中文章的URL
     */
    private void onTagChecked(PeriodTag period_tag, int index, CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts; unchecking the old button fires this listener again
        // with isChecked false, which is ignored. requestSerial is increased so a pending response
        // for the old tag is discarded, and selectedTagIndex is updated last so the unchecking
        // uses the old index; moving from tag 0 to tag 2 unchecks child 0, loads page 1 of tag 2,
        // then sets the index to 2.
        if (isChecked) {
            if (selectedTagIndex != -1) {
                ((RadioButton)flowLayout.getChildAt(selectedTagIndex)).setChecked(false);
                requestSerial++;
                pullToRefreshListView.loadMoreComplete();
                pageIndex = 1;
                showLoading();
                loadArticles(classifyEntity.getPeriod_id(), period_tag.getTag_id());
                EventTracker.getInstance().trackProductClickFlag(getClass().getSimpleName(),
                        classifyEntity.getPeriod_name() + "_" + period_tag.getTag_name(), true);
            }
            selectedTagIndex = index;
        }
    }
}
