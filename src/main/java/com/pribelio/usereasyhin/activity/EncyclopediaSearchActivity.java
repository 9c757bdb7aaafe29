/*
 * Runs the encyclopedia search screen: a search box in a custom title bar, a per-user search
 * history list and a tabbed ViewPager of result pages. Typing toggles the clear and search
 * buttons. The search button, the keyboard search action and a history tap all lead to doSearch.
 * doSearch skips a repeat of the current keyword; otherwise it moves the keyword to the front of
 * the history, saves the history as JSON in shared preferences, posts a StatusInfo event and hands
 * the keyword to the result adapter. The history list and the result layout take turns being
 * visible.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.SearchHistoryAdapter;
import com.pribelio.usereasyhin.adapter.SearchResultAdapter;
import com.pribelio.usereasyhin.entity.UserConfig;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.StatusInfo;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.UserConfigHolder;
import com.pribelio.usereasyhin.view.PagerTabScript;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 百科搜索
 */
public class EncyclopediaSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Built at each use from the user logged in then, so each user keeps a history of their own.
     */
    private static String getHistoryKey() {
        return "Encyclopedia" + EHApp.getInstance().getLoginUserId();
    }

    private ListView historyListView;
    private InputMethodManager inputMethodManager;
    private EditText searchEditText;

    private FrameLayout deleteLayout;
    private TextView searchButton;

    private List<String> historyList;

    private SearchHistoryAdapter historyAdapter;


    /**
     * Clearing the text also resets keyword, so typing the same word again counts as a new search
     * in doSearch.
     */
    private TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                deleteLayout.setVisibility(View.VISIBLE);
                searchButton.setEnabled(true);
            } else {
                keyword = "";
                deleteLayout.setVisibility(View.GONE);
                searchButton.setEnabled(false);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch();
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the search.
            return false;
        }
    };

    private LinearLayout searchResultLayout;
    private PagerTabScript tabScript;
    private ViewPager viewPager;

    /**
     * Last keyword searched; doSearch compares against it to skip repeats, and an empty value
     * means no search is active.
     */
    private String keyword = "";
    private UserConfig userConfig;
    private SearchResultAdapter resultAdapter;
    private int fromSearchFlag;

    public static void start(Context context) {
        context.startActivity(new Intent(context, EncyclopediaSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra defaults to -1 when absent, and it is read before the title bar is built
        // because initTabs, called from initTitleBar, picks the start page from it.
        fromSearchFlag = getIntent().getIntExtra("KEY_FLAG_FROM_SEARCH", -1);

        // The title bar is inflated without a parent and handed to inflateContent, so initTitleBar
        // looks up the search views on that view directly.
        ViewGroup titleBar = (ViewGroup) inflater.inflate(R.layout.view_head_encyclopedia_search, null);
        inflateContent(R.layout.activity_encyclopedia_search, true, titleBar);
        initTitleBar(titleBar);
        bindListeners();
        initData();
    }

    private void initTitleBar(View parent) {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEditText = (EditText) parent.findViewById(R.id.searchTitle_et);
        deleteLayout = (FrameLayout) parent.findViewById(R.id.layout_delete);
        searchButton = (TextView) parent.findViewById(R.id.search_tv);
        parent.findViewById(R.id.searchTitle_back_iv).setOnClickListener(this);

        searchResultLayout = (LinearLayout) findViewById(R.id.search_result_list);

        initTabs();

        //历史记录
        historyListView = (ListView) findViewById(R.id.ency_history_lv);
        // The history starts empty here; loadHistory in initData fills it from preferences.
        historyList = new ArrayList<>();
        historyAdapter = new SearchHistoryAdapter(this, historyList);
        historyListView.setAdapter(historyAdapter);

        // The clear-history button is a list footer, so it scrolls with the entries and its clicks
        // reach handleClick as del_layout.
        View footView = View.inflate(this, R.layout.view_clear_ency_search_history, null);
        View delBtn = footView.findViewById(R.id.del_layout);
        delBtn.setOnClickListener(this);
        historyListView.addFooterView(footView);
    }

    private void initTabs() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        resultAdapter = new SearchResultAdapter(getSupportFragmentManager());
        viewPager.setAdapter(resultAdapter);
        // Example: a flag of 0 opens the results on page 0; the default -1 and any other value
        // open page 1.
        if (fromSearchFlag == 0){
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }


        // This listener only writes debug logs; page changes come from the tabs and
        // onEventMainThread.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    LogUtils.debug("xu", "----0");
                } else {
                    LogUtils.debug("xu", "----1");
                }
            }
        });

        tabScript = (PagerTabScript) findViewById(R.id.tab_script);
        tabScript.setShouldExpand(true);
        tabScript.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_small));
        tabScript.setTextColorResource(R.color.black_opacity_90);
        tabScript.setTabBackground(R.drawable.selector_menu_item);

        tabScript.setTextColor(ContextCompat.getColor(this, R.color.eh_dark_gray));
        tabScript.setSelectedTextColor(ContextCompat.getColor(this, R.color.eh_red));
        tabScript.setIndicatorColor(ContextCompat.getColor(this, R.color.eh_red));
        tabScript.setDividerColor(ContextCompat.getColor(this, R.color.eh_gray));

        tabScript.setViewPager(viewPager);
    }

    private void bindListeners() {
        deleteLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        searchEditText.addTextChangedListener(textWatcher);
        searchEditText.setOnEditorActionListener(editorActionListener);
        historyListView.setOnItemClickListener(this);
    }

    private void initData() {
        userConfig = UserConfigHolder.getConfig();
        loadHistory();
    }

    private void doSearch(){
        String key = searchEditText.getText().toString().trim();
        // Blank input only shows a toast; trim makes a string of spaces count as empty.
        if (TextUtils.isEmpty(key)) {
            ToastUtils.showToast("请输入要搜索的关键字");
        } else if (!key.equals(keyword)){
            keyword = key;
            addToHistory();
            //发起搜索
            StatusInfo statusInfo = new StatusInfo();
            statusInfo.message = keyword;
            statusInfo.code = 77;
            de.greenrobot.event.EventBus.getDefault().post(statusInfo);

            historyListView.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.VISIBLE);
            showContent();
            resultAdapter.setKeyword(keyword);
        }
    }

    private void loadHistory() {
        // A non-empty in-memory list wins; only when it is empty or null is the saved JSON read
        // from preferences under the current user's key.
        if (EHUtils.isListNotEmpty(historyList)){
            historyAdapter.replaceItems(historyList, true);
        } else {
            String cache = SharePreferenceUtil.getString(this, getHistoryKey());
            if (EHUtils.isNotEmpty(cache)) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                historyList = JsonUtils.fromJson(cache, type);
                historyAdapter.replaceItems(historyList, true);
            } else {
                // With nothing saved, the list is hidden and the error view shows the "no search
                // history yet" text.
                historyListView.setVisibility(View.GONE);
                showError("暂无搜索历史","");
            }
        }
    }

    private void addToHistory() {
        // Example: history [a, b, c] and a search for b gives [b, a, c]; a new word d then gives
        // [d, b, a, c], so the searched word is moved rather than duplicated.
        if (EHUtils.isListNotEmpty(historyList)) {
            if (historyList.contains(keyword)) {
                int pos = historyList.indexOf(keyword);
                historyList.remove(pos);
            }
            historyList.add(0, keyword);
        } else {
            // A fresh list is made when the current one is null or empty.
            historyList = new ArrayList<>();
            historyList.add(0, keyword);
        }
        // Every change is written straight to preferences, under the key of the user logged in at
        // that moment.
        saveHistory();
    }

    private void saveHistory() {
        // Serialisation failures are only printed; the in-memory history still holds the change.
        try {
            String content = JsonUtils.toJson(historyList);
            SharePreferenceUtil.putString(this, getHistoryKey(), content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearHistory() {
        // Empties the in-memory list, overwrites the saved JSON with an empty string, then shows
        // the same empty state as loadHistory.
        historyList.clear();
        SharePreferenceUtil.putString(this, getHistoryKey(), "");
        historyListView.setVisibility(View.GONE);
        showError("暂无搜索历史","");
    }


    @Override
    public void onPause() {
        super.onPause();
        // On pause the window is set to pan for the keyboard and to keep it hidden when the user
        // returns to the screen.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.searchTitle_back_iv:
                finish();
                break;
            case R.id.layout_delete:
                // Clearing the box resets keyword, reloads the history and swaps the results back
                // for the history list, with the keyboard forced open.
                searchEditText.setText("");
                keyword = "";
                loadHistory();
                historyListView.setVisibility(View.VISIBLE);
                searchResultLayout.setVisibility(View.GONE);
                inputMethodManager.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED); //弹出输入键盘
                hideLoading();
                break;
            case R.id.del_layout:
                clearHistory();
                break;
            case R.id.search_tv:
                doSearch();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Setting the text fires the text watcher, which enables the search button before doSearch
        // reads the box; the cursor is moved to the end.
        searchEditText.setText(historyAdapter.getItem(position));
        searchEditText.setSelection(searchEditText.getText().length());
        deleteLayout.setVisibility(View.VISIBLE);
        doSearch();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Integer flag) {
        // Integer events 77, 78 and 79 select pager pages 1, 2 and 3; any other value is ignored.
        switch (flag) {
            case 77:
                viewPager.setCurrentItem(1);
                break;
            case 78:
                viewPager.setCurrentItem(2);
                break;
            case 79:
                viewPager.setCurrentItem(3);
                break;
        }
    }

}
