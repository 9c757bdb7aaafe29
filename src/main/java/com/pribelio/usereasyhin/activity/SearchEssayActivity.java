/*
 * Article search screen with a keyword history. The text box toggles the search and clear buttons.
 * performSearch moves the keyword to the front of a history of at most 10, saves it with
 * SerializableFileCache, resets to page 1 and requests with code 1. onLoadMore moves to the next
 * page and requests with code 2, and the shared callback replaces or appends results by that code.
 * History is loaded asynchronously at start and rendered as clickable rows that fill the box and
 * search again.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pribelio.common.entity.EssaySearchItem;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.protocol.SearchEssayRequest;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.SearchEssayAdapter;
import com.pribelio.usereasyhin.utils.SerializableFileCache;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.AutoLoadMoreListView;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.util.TextUtils;

/**
 * <p/>
 * 搜索文章的Activity
 * <br>
 */
public class SearchEssayActivity extends BaseActivity implements AdapterView.OnItemClickListener, AutoLoadMoreListView.OnLoadMoreListener {


    @Override
    protected void clickReload(View v) {
        // Retry runs the search again with whatever text is in the box.
        performSearch();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SearchEssayActivity.class));
    }

    private EditText searchEt;
    View searchTv;
    View deleteLayout;
    AutoLoadMoreListView resultListView;

    private ScrollView historyScrollView;

    SearchEssayAdapter resultAdapter;
    /**
     * Set to 1 by performSearch, increased by each load-more and decreased again when that load
     * fails.
     */
    private int pageIndex;
    /**
     * Most recent keyword first. It is replaced entirely when the saved history loads.
     */
    LinkedList<String> searchHistory = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup group = (ViewGroup) View.inflate(this, R.layout.title_search_layout, null);
        inflateContent(R.layout.activity_search_essay, true, group);
        initViews();
        // Runs after initViews because the load callback renders into the history container.
        loadHistory();
    }

    private void initViews() {
        searchEt = (EditText) findViewById(R.id.searchTitle_et);
        searchEt.setHint(R.string.search_essay_hint);
        searchEt.setOnEditorActionListener(editorActionListener);
        searchEt.addTextChangedListener(textWatcher);
        searchEt.requestFocus();

        deleteLayout = findViewById(R.id.layout_delete);
        deleteLayout.setOnClickListener(this);
        findViewById(R.id.searchTitle_back_iv).setOnClickListener(this);
        searchTv = findViewById(R.id.searchTitle_search_tv);
        searchTv.setOnClickListener(this);
        findViewById(R.id.btn_clear_history).setOnClickListener(this);
        historyScrollView = (ScrollView) findViewById(R.id.scrollview);
        // The adapter starts with no items; the first search fills it with replaceItems.
        resultAdapter = new SearchEssayAdapter(this, null);
        resultListView = (AutoLoadMoreListView) findViewById(android.R.id.list);
        resultListView.setOnLoadMoreListener(this);
        resultListView.setAdapter(resultAdapter);
        // The footer stays hidden until a result page arrives.
        resultListView.setFooterViewVisibility(View.GONE);
        resultListView.setOnItemClickListener(this);
    }

    private TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        // Only the IME search action is consumed; other actions return false and keep their
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch();
            return true;
        }
        return false;
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Whitespace-only text counts as empty, so the search button stays visible.
            if (!TextUtils.isEmpty(s.toString().trim())) {
                searchTv.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
            } else {
                searchTv.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.searchTitle_back_iv:
                onBackClick(v);
                break;
            case R.id.layout_delete:
                // Clearing the text fires the watcher, which swaps the buttons back.
                searchEt.getText().clear();
                break;
            case R.id.searchTitle_search_tv:
                performSearch();
                break;
            case R.id.item_search_history:
                onHistoryItemClick(v);
                break;
            case R.id.btn_clear_history:
                // Empties the list, hides the history panel and saves the empty list.
                searchHistory.clear();
                setHistoryVisible(View.GONE);
                saveHistory();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // isFastClick filters out rapid repeated taps so an article is not opened twice.
        if (!UiUtils.isFastClick()) {
            EssaySearchItem essaySearchItem = (EssaySearchItem) resultAdapter.getItem(position);
            InfoWebActivity.start(this, essaySearchItem.essay);
        }
    }


    private void onHistoryItemClick(View v) {
        TextView textView = (TextView) v.findViewById(R.id.text);
        // After filling the box and moving the cursor to the end, performSearch moves this keyword
        // to the front of the history.
        searchEt.setText(textView.getText());
        searchEt.setSelection(textView.length());
        performSearch();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        requestSearch(2);
    }

    private void requestSearch(int actionId) {
        SearchEssayRequest request = new SearchEssayRequest(this);
        request.setKeyword(searchEt.getText().toString());
        request.setPageIndex(pageIndex);
        // actionId comes back as requestCode: 1 replaces the results and 2 appends them and ends
        // the load-more state.
        request.registerListener(actionId, new Request.SuccessResponseListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(int requestCode, Object content) {
                hideLoading();
                List<EssaySearchItem> resultItems = (List<EssaySearchItem>) content;
                if (requestCode == 1) {
                    //首次搜索
                    resultAdapter.replaceItems(resultItems, true);
                } else if (requestCode == 2) {
                    //加载更多
                    resultAdapter.appendItems(resultItems, true);
                    resultListView.finishLoadMore();
                }
                // An empty page hides the footer, and a non-empty page shows it.
                resultListView.setFooterViewVisibility(resultItems.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }, (requestCode, statusCode, errorCode, errorMsg) -> {
            hideLoading();
            // A failed load-more rolls back the page, so the next attempt asks for the same page
            // again.
            if (requestCode == 2) {
                pageIndex--;
                resultListView.finishLoadMore();
            }
            ToastUtils.showToastResource(R.string.network_exception);
        });
        request.submit();
    }

    private void loadHistory() {
        SerializableFileCache.loadObjectAsync("search_essay_history", historyCallback);
    }

    private SerializableFileCache.LoadCallback historyCallback = new SerializableFileCache.LoadCallback() {
        @Override
        @SuppressWarnings("unchecked")
        public void onResult(Object content) {
            // Only a LinkedList is accepted; any other content leaves the in-memory history and
            // the view unchanged.
            if (content != null && content instanceof LinkedList) {
                searchHistory = (LinkedList<String>) content;
                renderHistory();
            }
        }
    };

    private void saveHistory() {
        SerializableFileCache.saveObjectAsync("search_essay_history", searchHistory, null);
    }

    final void renderHistory() {
        ViewGroup container = (ViewGroup) this.findViewById(R.id.layout_history_container);
        // Old rows are removed first so that a rebuild does not duplicate entries.
        if (container.getChildCount() > 0) container.removeAllViews();
        for (String content : searchHistory) {
            View historyItem = View.inflate(this, R.layout.item_search_history, null);
            // handleClick recognises these rows by the R.id.item_search_history id and reads their
            // text child.
            historyItem.setOnClickListener(this);
            ((TextView) historyItem.findViewById(R.id.text)).setText(content);
            container.addView(historyItem);
        }
    }

    final void performSearch() {
        String keyword = searchEt.getText().toString().trim();
        // Blank or whitespace-only input does nothing at all, not even a history update.
        if (!TextUtils.isEmpty(keyword)) {

            // 更新历史记录
            if (searchHistory.contains(keyword)) {
                searchHistory.remove(keyword);
            } else if (searchHistory.size() == 10) {
                searchHistory.removeLast();
            }
            searchHistory.addFirst(keyword);
            setHistoryVisible(View.GONE);
            saveHistory();
            //加载数据
            pageIndex = 1;
            showLoading();
            requestSearch(1);
        }
    }

    private void setHistoryVisible(int visibility) {
        historyScrollView.setVisibility(visibility);
    }
}
