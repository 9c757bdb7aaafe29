/*
 * A doctor search screen that runs a keyword query against the server and shows the matches in one
 * list, falling back to history and suggested tags while the box is empty. Recent queries are
 * stored per logged-in user in shared preferences, newest first, capped at five. Suggested symptom
 * tags are fetched once on open. refreshList merges history and tags into a single adapter list,
 * each section behind a marker row. submitSearch saves the query and then calls search, which
 * sends a request only when the trimmed text differs from the last keyword sent. A successful
 * reply becomes match sections, a recommendation list with a notice, or an empty view.
 */
package com.pribelio.usereasyhin.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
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
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.entity.IntValueEntity;
import com.pribelio.common.entity.LabelEntity;
import com.pribelio.common.entity.LevelValueEntity;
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
import com.pribelio.usereasyhin.entity.RecommendTagList;
import com.pribelio.usereasyhin.entity.SearchDoctorList;
import com.pribelio.usereasyhin.request.HotSymptomRequest;
import com.pribelio.usereasyhin.request.SearchSuggestRequest;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 名医查询
 */
public class SearchDoctorActivity extends BaseActivity implements AdapterView.OnItemClickListener, SearchHistoryAdapter2.SearchListener {

    /**
     * Built once per activity instance, so it holds the user id logged in when the screen opens.
     */
    private final String historyKey = "search_doctor" + EHApp.getInstance().getLoginUserId();
    /**
     * Last keyword sent to the server. search() compares against it to skip repeated requests, and
     * a failed request or clearSearch resets it to "" so the same text can be sent again.
     */
    private String keyword = "";
    private EditText searchInput;
    private TextView searchButton;
    private View clearButton;
    private SearchDoctorAdapter resultAdapter;
    private ListView resultList;
    private SearchHistoryAdapter2 historyAdapter;
    private ListView historyList;
    /**
     * Backing list handed to historyAdapter. refreshList clears and rebuilds it in place rather
     * than replacing it.
     */
    private List<ValueHolder> historyItems = new ArrayList<>();
    /**
     * Saved queries, most recent at index 0. loadHistory may replace this list with the one parsed
     * from preferences.
     */
    private List<NamedEntity> historyEntries = new ArrayList<>();
    private List<LabelEntity> tagEntries = new ArrayList<>();
    /**
     * Marker rows placed ahead of the history entries (value 1) and the tag entries (value 0). The
     * same two instances are reused on every rebuild.
     */
    private ValueHolder historyHeader = new ValueHolder(1);
    private ValueHolder clearHeader = new ValueHolder(0);
    private InputMethodManager inputMethodManager;
    private ViewGroup headerView;
    private TextView recommendText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The search box, back and search buttons live in this header, so it must be inflated and
        // attached before initViews looks them up.
        headerView = (ViewGroup) inflater.inflate(R.layout.title_search_layout, null);
        inflateContent(R.layout.activity_search_doctor, true, headerView);
        // Views must exist before initData, because refreshList and both request callbacks use the
        // adapters and lists created here.
        initViews();
        initData();
        ReportManager.getLoginReporter().pushPath("06");
    }

    private void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        searchInput = (EditText) headerView.findViewById(R.id.searchTitle_et);
        searchInput.setOnEditorActionListener(editorActionListener);
        searchInput.addTextChangedListener(searchTextWatcher);
        searchInput.requestFocus();
        headerView.findViewById(R.id.searchTitle_back_iv).setOnClickListener(this);
        searchButton = (TextView) headerView.findViewById(R.id.searchTitle_search_tv);
        searchButton.setOnClickListener(this);
        recommendText = (TextView) findViewById(R.id.text_recommend);
        // Created without items. Rows arrive later through replaceItems in the search callback.
        resultAdapter = new SearchDoctorAdapter(this, null);
        resultList = (ListView) findViewById(android.R.id.list);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(this);

        // Shares historyItems, the same list refreshList rebuilds.
        historyAdapter = new SearchHistoryAdapter2(this, historyItems);
        historyAdapter.setSearchListener(this);
        historyList = (ListView) findViewById(R.id.recommend_list);
        historyList.setAdapter(historyAdapter);
        clearButton = findViewById(R.id.layout_delete);
        clearButton.setOnClickListener(this);
    }
    private void initData() {
        loadHistory();
        loadAll();
    }

    /**
     * Only swaps views and buttons. Typing never starts a request. With text, the result list and
     * clear button show and search is enabled. When the text becomes empty, the history list
     * returns.
     */
    private TextWatcher searchTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                resultList.setVisibility(View.VISIBLE);
                historyList.setVisibility(View.GONE);
                clearButton.setVisibility(View.VISIBLE);
                searchButton.setEnabled(true);
            } else {
                resultList.setVisibility(View.GONE);
                historyList.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.GONE);
                searchButton.setEnabled(false);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action submits. Returning false leaves the event
            // unconsumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch();
            }
            return false;
        }
    };

    /**
     * Trims input first. Empty input shows a toast, and input equal to the last keyword does
     * nothing. For example, searching "cough" and then " cough " sends one request only.
     */
    private void search() {
        final String input = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            ToastUtils.showToast(getString(R.string.search_doctor_toast));
        } else if (!input.equals(keyword)) {
            keyword = input;
            showContent();
            requestSearch(input);
        }
    }

    /**
     * The parameter shadows the keyword field. Callbacks use this value, while the failure path
     * resets the field explicitly.
     */
    private void requestSearch(final String keyword) {
        SearchSuggestRequest searchRequest = new SearchSuggestRequest(this);
        searchRequest.setKeyword(keyword);
        searchRequest.registerListener(239, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int msgId, Object result) {
                handleSearchResult(msgId,(SearchDoctorList)result);
            }

            public void handleSearchResult(int msgId, SearchDoctorList data) {
                // The adapter gets the keyword before its items are replaced in either branch.
                resultAdapter.setKeyword(keyword);
                // Any non-empty symptom, hospital or name list wins. Otherwise a non-empty
                // recommendation list is shown with an explanatory line. Otherwise the empty view
                // is shown.
                if (data!=null&&(EHUtils.isListNotEmpty(data.getSymptomList())||
                        EHUtils.isListNotEmpty(data.getHospitalList())||
                        EHUtils.isListNotEmpty(data.getNameList()))) {
                    historyList.setVisibility(View.GONE);
                    recommendText.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    resultAdapter.replaceItems(buildResultItems(data), true);
                    hideLoading();
                } else if (data!=null&&EHUtils.isListNotEmpty(data.getRecommendList())){
                    recommendText.setVisibility(View.VISIBLE);
                    // The department name is inserted into the HTML notice and coloured through
                    // Html.fromHtml.
                    recommendText.setText(Html.fromHtml(String.format("抱歉，没有匹配内容，根据最近咨询的 “<font color='#FC7662'>%s</font>” 为您推荐:",data.getDepName())));
                    historyList.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    resultAdapter.replaceItems(data.getRecommendList(), true);
                    hideLoading();
                }else {
                    showEmptyView(R.mipmap.ic_norecord, getString(R.string.search_doctor_error), "");
                }
                // The keyboard is hidden and the event tracked after every success branch,
                // including the empty one.
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                EventTracker.getInstance().trackEvent("consult_search", SearchDoctorActivity.class.getSimpleName(), keyword);
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int msgId, int errorCode, int httpStatusCode, String
                    errorMsg) {
                // Codes above -4 (e.g. -3) get the generic network message, and lower codes (e.g.
                // -5) show the server's errorMsg.
                if (errorCode > -4) {
                    ToastUtils.showToastResource(R.string.network_exception);
                } else {
                    ToastUtils.showToast(errorMsg);
                }
                // Clearing the field lets the user retry the same text, which search() would
                // otherwise treat as already sent.
                SearchDoctorActivity.this.keyword = "";
                hideLoading();
            }
        });
        searchRequest.submit();
    }

    /**
     * Section order is symptoms (1), names (2), then hospitals (3). The number is both the section
     * id and the value stamped on each row.
     */
    private List<ValueHolder> buildResultItems(SearchDoctorList result) {
        List<ValueHolder> items = new ArrayList<>();
        appendSection(items, result.getSymptomList(), 1);
        appendSection(items, result.getNameList(), 2);
        appendSection(items, result.getHospitalList(), 3);
        return items;
    }

    /**
     * Adds a LevelValueEntity header, then rows tagged with fieldId through setValue, which
     * changes the response objects themselves. More than three rows are cut to three and followed
     * by an IntValueEntity trailer. For example, 5 hospitals give header + 3 rows + trailer = 5
     * items, while 2 give header + 2.
     */
    private void appendSection(List<ValueHolder> items, List<ValueHolder> label, int fieldId) {
        if (EHUtils.isListNotEmpty(label)) {
            items.add(new LevelValueEntity(fieldId));
            if (label.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    label.get(i).setValue(fieldId);
                    items.add(label.get(i));
                }
                items.add(new IntValueEntity(fieldId));
            } else {
                for (ValueHolder valueHolder : label) {
                    valueHolder.setValue(fieldId);
                }
                items.addAll(label);
            }
        }
    }

    /**
     * A section and its marker are added only when the section is non-empty. For example, 2
     * history entries and 3 tags give 7 rows, and none of either gives an empty list.
     */
    private void refreshList() {
        historyItems.clear();
        if (!historyEntries.isEmpty()) {
            historyItems.add(historyHeader);
            historyItems.addAll(historyEntries);
        }
        if (!tagEntries.isEmpty()) {
            historyItems.add(clearHeader);
            historyItems.addAll(tagEntries);
        }
        historyAdapter.replaceItems(historyItems, true);
    }
    
    /**
     * A missing value or the "" written by onClearClick leaves the current empty list in place.
     */
    private void loadHistory() {
        String history = SharePreferenceUtil.getString(this, historyKey);
        if (!TextUtils.isEmpty(history)) {
            historyEntries = JsonUtils.fromJsonList(history, NamedEntity.class);
        }
    }

    /**
     * A query already present (by NamedEntity equality) returns early, so it is neither moved to
     * the front nor persisted again. At five entries the oldest (index 4) is dropped before
     * inserting at 0. For example, [e,d,c,b,a] + f gives [f,e,d,c,b].
     */
    private void saveHistory(String query) {
        if (!historyEntries.isEmpty()) {
            NamedEntity newEntry = new NamedEntity(query);
            if (historyEntries.contains(newEntry)) {
                return;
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
     * A serialization or write failure is only printed. The in-memory history stays updated, but
     * the stored copy does not.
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
     * History is shown at once. The tag request refreshes again when tags arrive.
     */
    private void loadAll() {
        requestRecommendTags();
        refreshList();
    }

    /**
     * Tags are appended to tagEntries, then the combined list is rebuilt. A reply with no symptoms
     * leaves the list drawn by loadAll as it is, and a failure just redraws it.
     */
    private void requestRecommendTags() {
        HotSymptomRequest hotRequest = new HotSymptomRequest(this);
        hotRequest.registerListener(241, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int msgId, Object result) {
                handleTags(msgId, (RecommendTagList)result);
            }

            public void handleTags(int msgId, RecommendTagList data) {
                if (data!= null && EHUtils.isListNotEmpty(data.getSymptomList())) {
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
        // Keeps the keyboard hidden and the window panning when the screen is shown again.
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
            case R.id.searchTitle_search_tv:
                submitSearch();
                break;
        }
    }

    /**
     * Saves only non-empty text that differs from the last keyword, then runs search, which
     * applies the same checks before requesting.
     */
    private void submitSearch() {
        final String input = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(input) && !input.equals(keyword)) {
            saveHistory(input);
        }
        search();
    }

    /**
     * Setting "" fires the text watcher, which swaps back to history. The keyword reset lets the
     * next identical query be sent.
     */
    private void clearSearch() {
        searchInput.setText("");
        keyword = "";
        hideLoading();
        resultList.setVisibility(View.GONE);
        recommendText.setVisibility(View.GONE);
        historyList.setVisibility(View.VISIBLE);
        refreshList();
        inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only Doctor rows open a profile. Section headers, trailers and other rows are ignored,
        // as are rapid repeat taps.
        final ValueHolder item = resultAdapter.getItem(position);
        if (!NoDoubleClickUtlis.isDoubleClick() && item!=null&&item instanceof Doctor){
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
        // Drops the reference once the activity is destroyed.
        if (inputMethodManager != null)  inputMethodManager = null;
    }

    @Override
    public void onSymptomClick(String query) {
        SearchDoctorMoreActivity.start(this, 1, query);
    }

    @Override
    public void onClearClick() {
        historyEntries.clear();
        refreshList();
        SharePreferenceUtil.putString(this,historyKey,"");
    }
}
