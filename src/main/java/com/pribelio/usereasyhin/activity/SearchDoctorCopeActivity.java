/*
 * A doctor search screen whose results appear in a tabbed ViewPager rather than a single list. A
 * search hands the keyword to SearchResultAdapter and posts a StatusInfo with code 77 on the
 * default EventBus. Recent queries use the same preference key format and five-entry cap, but
 * re-searching a saved query moves it to the front. Server-suggested symptom tags are drawn in a
 * TagFlowLayout, and tapping a tag, symptom or history entry fills the search box. The starting
 * tab comes from the launch flag, and Integer events switch tabs.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.entity.LabelEntity;
import com.pribelio.common.entity.NamedEntity;
import com.pribelio.common.entity.ValueHolder;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.report.ReportManager;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.SearchDoctorAdapter;
import com.pribelio.usereasyhin.adapter.SearchHistoryAdapter2;
import com.pribelio.usereasyhin.adapter.SearchResultAdapter;
import com.pribelio.usereasyhin.entity.RecommendTagList;
import com.pribelio.usereasyhin.entity.UserConfig;
import com.pribelio.usereasyhin.request.HotSymptomRequest;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.StatusInfo;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.UserConfigHolder;
import com.pribelio.usereasyhin.view.PagerTabScript;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for list item taps, history-row callbacks and flow-layout tag taps.
 */
public class SearchDoctorCopeActivity extends BaseActivity implements AdapterView.OnItemClickListener, SearchHistoryAdapter2.SearchListener, TagFlowLayout.OnTagClickListener {

    /**
     * Same key format as SearchDoctorActivity, so both screens read and write one history per
     * logged-in user.
     */
    private final String historyKey = "search_doctor" + EHApp.getInstance().getLoginUserId();
    private String keyword = "";
    private EditText searchInput;
    private TextView searchButton;
    private View clearButton;
    private SearchDoctorAdapter resultAdapter;
    private ListView historyList;
    private SearchHistoryAdapter2 historyAdapter;
    private List<ValueHolder> historyItems = new ArrayList<>();
    private List<NamedEntity> historyEntries = new ArrayList<>();
    private List<LabelEntity> tagEntries = new ArrayList<>();
    private ValueHolder historyHeader = new ValueHolder(1);
    private ValueHolder clearHeader = new ValueHolder(0);
    private InputMethodManager inputMethodManager;
    private TagFlowLayout tagLayout;
    private PagerTabScript tabScript;
    private ViewPager viewPager;
    private SearchResultAdapter pagerAdapter;
    private LinearLayout resultLayout;

    /**
     * Launch flag, -1 when the extra is absent. initPager opens page 0 only for 0 and page 1 for
     * any other value.
     */
    private int sourceFlag;
    private UserConfig userConfig;

    /**
     * The flag given here becomes sourceFlag in onCreate.
     */
    public static void start(Activity activity, int flag) {
        Intent intent = new Intent(activity, SearchDoctorCopeActivity.class);
        intent.putExtra("KEY_FLAG_FROM_SEARCH", flag);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initTitleBar, because initPager uses it to pick the first page.
        sourceFlag = getIntent().getIntExtra("KEY_FLAG_FROM_SEARCH", -1);
        ViewGroup titleView = (ViewGroup) inflater.inflate(R.layout.view_head_encyclopedia_search, null);
        inflateContent(R.layout.activity_encyclopedia_search, true, titleView);
        initTitleBar(titleView);
        initData();
        ReportManager.getLoginReporter().pushPath("06");
    }

    private void initTitleBar(View top) {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        searchInput = (EditText) top.findViewById(R.id.searchTitle_et);
        searchInput.setOnEditorActionListener(editorActionListener);
        searchInput.addTextChangedListener(searchTextWatcher);
        searchInput.requestFocus();
        // The tag layout sits in the content layout, not the title, so it is found on the activity
        // after inflateContent.
        tagLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        tagLayout.setOnTagClickListener(this);
        top.findViewById(R.id.searchTitle_back_iv).setOnClickListener(this);
        searchButton = (TextView) top.findViewById(R.id.search_tv);
        searchButton.setOnClickListener(this);
        resultLayout = (LinearLayout) findViewById(R.id.search_result_list);
        // The pager is built before the history list, while the result layout stays hidden until a
        // search runs.
        initPager();
        historyAdapter = new SearchHistoryAdapter2(this, historyItems);
        historyAdapter.setSearchListener(this);
        historyList = (ListView) findViewById(R.id.ency_history_lv);
        historyList.setAdapter(historyAdapter);
        clearButton = findViewById(R.id.layout_delete);
        clearButton.setOnClickListener(this);
    }

    /**
     * 初始化
     *
     */
    private void initPager(){
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new SearchResultAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // 0 opens the first page; every other value, including the missing-extra -1, opens the
        // second.
        if(sourceFlag == 0) {
            viewPager.setCurrentItem(0);
        }else {
            viewPager.setCurrentItem(1);
        }
        // Page changes are only logged.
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

        // The tab strip is styled first and bound to the pager last, through setViewPager.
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

    private void initData() {
        userConfig = UserConfigHolder.getConfig();
        loadHistory();
        loadAll();
    }

    /**
     * The history list stays visible either way. Only the clear button and the search button's
     * enabled state follow the text.
     */
    private TextWatcher searchTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                historyList.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.VISIBLE);
                searchButton.setEnabled(true);
            } else {
                historyList.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.GONE);
                searchButton.setEnabled(false);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch();
            }
            return false;
        }
    };

    /**
     * Same empty and repeat checks as a plain search. A new keyword is broadcast as a StatusInfo
     * (code 77), the history is replaced by the result pager, and the pager adapter receives the
     * keyword.
     */
    private void search() {
        final String input = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            ToastUtils.showToast(getString(R.string.search_doctor_toast));
        } else if (!input.equals(keyword)) {
            keyword = input;

            StatusInfo info = new StatusInfo();
            info.message = keyword;
            info.code = 77;
            EventBus.getDefault().post(info);

            historyList.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            pagerAdapter.setKeyword(keyword);
        }
    }

    /**
     * historyItems holds only history and its marker. Tags go to the flow layout through a fresh
     * TagAdapter each time tagEntries is non-empty.
     */
    private void refreshList() {
        historyItems.clear();
        if (!historyEntries.isEmpty()) {
            historyItems.add(historyHeader);
            historyItems.addAll(historyEntries);
        }
        if (!tagEntries.isEmpty()) {
            tagLayout.setAdapter(new TagAdapter<LabelEntity>(tagEntries) {

                @Override
                public View getView(FlowLayout parent, int position, LabelEntity label) {
                    // Inflated with the flow layout as parent but not attached, so the layout adds
                    // the view itself.
                    TextView tv = (TextView) LayoutInflater.from(SearchDoctorCopeActivity.this).inflate(R.layout.tv, tagLayout,
                            false);
                    tv.setText(label.getLabel());
                    return tv;
                }
            });
        }
        historyAdapter.replaceItems(historyItems, true);
    }

    private void loadHistory() {
        String history = SharePreferenceUtil.getString(this, historyKey);
        if (!TextUtils.isEmpty(history)) {
            historyEntries = JsonUtils.fromJsonList(history, NamedEntity.class);
        }
    }

    /**
     * An existing equal entry is removed and reinserted at the front. For example, [c,b,a] + a
     * gives [a,c,b]. With five entries and a duplicate, the removal leaves four, so nothing else
     * is dropped. With five and a new query, index 4 goes.
     */
    private void saveHistory(String query) {
        if (!historyEntries.isEmpty()) {
            NamedEntity newEntry = new NamedEntity(query);
            if (historyEntries.contains(newEntry)) {
                historyEntries.remove(newEntry);
            }
            if (historyEntries.size() == 5) {
                historyEntries.remove(4);
            }
            historyEntries.add(0, newEntry);
        } else {
            historyEntries.add(0, new NamedEntity(query));
        }
        persistHistory();
    }

    /**
     * Failures are printed only, so memory and storage can diverge.
     */
    private void persistHistory() {
        try {
            String json = JsonUtils.toJson(historyEntries);
            SharePreferenceUtil.putString(this, historyKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * History shows immediately, and the tag request redraws the tags when they arrive.
     */
    private void loadAll() {
        requestRecommendTags();
        refreshList();
    }

    /**
     * Tags accumulate in tagEntries, which onTagClick indexes by position. An empty reply changes
     * nothing, and a failure just redraws.
     */
    private void requestRecommendTags() {
        HotSymptomRequest hotRequest = new HotSymptomRequest(this);
        hotRequest.registerListener(241, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int msgId, Object result) {
                handleTags(msgId, (RecommendTagList) result);
            }

            public void handleTags(int msgId, RecommendTagList data) {
                if (data != null && EHUtils.isListNotEmpty(data.getSymptomList())) {
                    for (String symptom : data.getSymptomList()) {
                        tagEntries.add(new LabelEntity(symptom));
                    }
                    refreshList();
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int msgId, int errorCode, int httpStatusCode, String errorMsg) {
                refreshList();
            }
        });
        hotRequest.submit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard and pans the window when the screen comes back.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.searchTitle_back_iv:
                finish();
                break;
            case R.id.layout_delete:
                clearSearch();
                break;
            case R.id.search_tv:
                submitSearch();
                break;
        }
    }

    /**
     * Saves non-empty text that differs from the last keyword, then searches with the same checks.
     */
    private void submitSearch() {
        final String input = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(input) && !input.equals(keyword)) {
            saveHistory(input);
        }
        search();
    }

    /**
     * Clearing the text fires the watcher. The keyword reset allows the same query to be searched
     * again.
     */
    private void clearSearch() {
        searchInput.setText("");
        keyword = "";
        hideLoading();
        resultLayout.setVisibility(View.GONE);
        historyList.setVisibility(View.VISIBLE);
        refreshList();
        inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ValueHolder item = resultAdapter.getItem(position);
        if (!NoDoubleClickUtlis.isDoubleClick() && item != null && item instanceof Doctor) {
            DoctorProfileActivity.start(this, ((Doctor) item).getUin());
        }
    }

    @Override
    public void onHistoryClick(String query) {
        searchInput.setText(query);
        searchInput.setSelection(query.length());
        search();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (inputMethodManager != null) inputMethodManager = null;
    }

    @Override
    public void onSymptomClick(String query) {
        searchInput.setText(query);
        searchInput.setSelection(query.length());
        submitSearch();
    }

    @Override
    public void onClearClick() {
        historyEntries.clear();
        refreshList();
        SharePreferenceUtil.putString(this, historyKey, "");
    }

    /**
     * Integer codes 77, 78 and 79 select pages 1, 2 and 3, and any other value is ignored.
     */
    public void onEventMainThread(Integer code) {
        switch (code) {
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

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // Position indexes tagEntries, the list the current TagAdapter was built from. The tag is
        // saved and searched like typed text.
        final String query = tagEntries.get(position).getLabel();
        searchInput.setText(query);
        searchInput.setSelection(query.length());
        submitSearch();
        return true;
    }
}
