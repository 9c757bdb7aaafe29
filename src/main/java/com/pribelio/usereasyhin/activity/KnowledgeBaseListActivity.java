/*
 * Shows a paged, pull-to-refresh list of articles for one knowledge category, identified by title,
 * id and type. A pull-down sets page to 1 and a load-more increments it, and each calls
 * requestArticles with page and pageSize as query parameters. The response handler replaces the
 * adapter's items on page 1 and appends them on later pages. Empty or failed later pages roll page
 * back and turn load-more off. The first load is started once, after layout, through the refresh
 * view's autoRefresh, and tapping an article opens its knowledge URL.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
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
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.TodayArticleAdapter;
import com.pribelio.usereasyhin.entity.EncyclopediaKnowledgeBaseListEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.TodayArticle;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgeBaseListActivity extends VolleyActivity implements
		AdapterView.OnItemClickListener, PullToRefreshListView.RefreshListener {
	/**
	 * Sent with type as query parameters that select which category's articles are listed.
	 */
	private String id;

	private String type;

	/**
	 * Shown as the title bar text.
	 */
	private String title;

	/**
	 * Page size sent to the server; a page of at least this many articles (20) keeps load-more
	 * enabled.
	 */
	private int pageSize = 20;

	/**
	 * Page number, starting at 1, of the request in flight; it is raised before a load-more
	 * request and lowered again when that page fails or comes back empty.
	 */
	private int page = 1;

	private ListView listView;

	private TodayArticleAdapter adapter;

	/**
	 * Article list from the latest successful response.
	 */
	private List<TodayArticle> articles;

	private PullToRefreshListView refreshListView;
	
	public static void start(Activity activity, String title, String id, String
			type) {
		Intent intent = new Intent();
		intent.putExtra("title_knowledge_list", title);
		intent.putExtra("id_knowledge_list", id);
		intent.putExtra("type_knowledge_list", type);
		intent.setClass(activity, KnowledgeBaseListActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are loaded first, so the later setup and the requests see title, id and type.
		loadArguments(savedInstanceState);
		inflateContent(R.layout.activity_knowledge_base_list, true);
		initViews();
	}

	private void loadArguments(Bundle savedInstanceState) {
		// Saved state takes precedence; otherwise the values come from the extras set by start().
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("title_knowledge_list");
			id = savedInstanceState.getString("id_knowledge_list");
			type = savedInstanceState.getString("type_knowledge_list");
		} else {
			Intent intent = getIntent();
			title = intent.getStringExtra("title_knowledge_list");
			id = intent.getStringExtra("id_knowledge_list");
			type = intent.getStringExtra("type_knowledge_list");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title_knowledge_list", title);
		outState.putString("id_knowledge_list", id);
		outState.putString("type_knowledge_list", type);
	}

	private void requestArticles() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", type);
		paramMap.put("id", id);
		paramMap.put("page", String.valueOf(page));
		paramMap.put("page_size", String.valueOf(pageSize));
		// The page and page_size values are read from the fields at call time, so they must be
		// updated before this method runs.
		String url = ApiUrls.articleListUrl + "?"
				+ HttpUtils.joinParams(paramMap);
		LogUtils.debug("dev", "jointUrl:" + url);
		addRequest(new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				parseResponse(response);
			}

			public void parseResponse(String response) {
				HttpDataPackage<EncyclopediaKnowledgeBaseListEntity> result = JsonUtils.fromJson(response,
						new TypeToken<HttpDataPackage<EncyclopediaKnowledgeBaseListEntity>>() {
						});
				if (result != null && result.getResult() != null
						&& result.getResult().getErrCode() == 0) {
					articles = result.getResult().getArticleList();

					// First page: 20 articles enables load-more and 12 disables it; an empty page
					// shows the no-network state, and the list is replaced either way.
					if (page == 1) {
						refreshListView.refreshComplete();
						if (ValidationUtils.isEmpty(articles)) {
							showNoNetwork();
						} else {
							if (articles.size() >= pageSize) {
								refreshListView.setLoadMoreEnable(true);
							} else {
								refreshListView.setLoadMoreEnable(false);
							}
							hideLoading();
						}
						// Clearing before adding means a refresh never keeps stale rows.
						adapter.getItems().clear();
						if (articles != null) {
							adapter.getItems().addAll(articles);
						}
						adapter.notifyDataSetChanged();
					} else {
						// Later pages: an empty result means there is nothing more, so page goes
						// back to the last page that loaded and load-more is switched off.
						refreshListView.loadMoreComplete();
						if (ValidationUtils.isEmpty(articles)) {
							page--;
							refreshListView.setLoadMoreEnable(false);
						} else {
							adapter.appendItems(articles, true);
						}
						hideLoading();
					}
				} else {
					// A reply that parsed but was not successful is handled like an error, with
					// code 0.
					handleLoadError(0, articles);
				}
			}

		}, new ApiRequest.ErrorListener() {
			@Override
			public void onError(int errorCode) {
				handleLoadError(errorCode, articles);
			}
		}));
	}

	private void handleLoadError(int errorCode, List<TodayArticle> articles) {
		// On page 1, code 1000 (network failure) shows a toast and the empty state. Any other
		// failure shows the no-network state only if no rows are shown; otherwise the existing
		// rows stay visible.
		if (page == 1) {
			refreshListView.refreshComplete();
			// 1000: network failure
			if (errorCode == 1000) {
				ToastUtils.showToastResource(R.string.network_exception);
				showEmpty();
			} else {
				if (ValidationUtils.isEmpty(adapter.getItems())) {
					showNoNetwork();
				} else {
					hideLoading();
				}
			}

		} else {
			// A failed load-more rolls page back so that the same page is requested next time, and
			// load-more is disabled.
			page--;
			refreshListView.loadMoreComplete();
			refreshListView.setLoadMoreEnable(false);
			hideLoading();
		}
	}

	private void initViews() {
		findViewById(R.id.image_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SearchDoctorCopeActivity.start(KnowledgeBaseListActivity.this,0);
			}
		});

		refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		refreshListView.setOnPullToRefreshListener(this);
		listView = refreshListView.getListView();
		listView.setOnItemClickListener(this);
		adapter = new TodayArticleAdapter(this, null);
		listView.setAdapter(adapter);
		// post() runs the first refresh only after the view has been attached, so the refresh view
		// can show its refreshing state.
		refreshListView.post(new Runnable() {
			@Override
			public void run() {
				startRefresh();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void handleClick(View v) {
		super.handleClick(v);
		switch (v.getId()) {
		case R.id.iv_left:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void initTitleBar(ImageView btnLeft, TextView textCenter,
			Button textRight, ImageView imgRight) {
		super.initTitleBar(btnLeft, textCenter, textRight, imgRight);
		textCenter.setText(title);
		btnLeft.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPullDownRefresh() {
		// A pull-down always restarts from the first page.
		page = 1;
		requestArticles();
	}

	@Override
	public void onLoadMore() {
		page++;
		requestArticles();
	}

	private void startRefresh() {
		if (refreshListView != null) {
			refreshListView.autoRefresh();
		}
	}

	@Override
	public void clickReload(View v) {
		// The reload action from the base screen restarts loading through the same refresh path as
		// the first load.
		super.clickReload(v);
		startRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        TodayArticle item = adapter.getItem(position);
        // The tapped row's knowledge URL is opened through ValidationUtils.
        ValidationUtils.openWebPage(this,item.getKnowledgeUrl());
	}


}
