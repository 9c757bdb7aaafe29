/*
 * Lists hot questions for one tag, filling the list from a local HotQuestionCache for that tag.
 * initView reads the tag id from the intent, finds the largest cached key, and requests questions
 * from the server starting at that key; each ResponseHandler saves any returned entries to the
 * cache and then re-reads the list from the cache, so the adapter shows cached rows rather than
 * the raw response. The handler's mode picks how the list changes: 0 first load, 1 refresh, 2 load
 * more.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.HotQuestionRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.LogWrapper;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.HotQuestionAdapter;
import com.pribelio.usereasyhin.db.HotQuestionCache;
import com.pribelio.usereasyhin.ui.view.XListView;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 功能:综合问题的全部列表序界面
 * 
 */
public class HotQuestionListActivity extends BaseActivity{
	XListView listView;
	HotQuestionAdapter adapter;
	// 从某个地方传递过来的id
	int tagId;
	// 从应用的缓存中取出来的数据的最大的id值，默认为0
	int maxKey;
	// 缓存
	HotQuestionCache questionCache;
	
	com.a.a.a refreshHelper;
	
	
	/**
	 * Mode 1 calls stopRefresh only while this flag is set and then clears it.
	 */
	protected boolean isRefreshing = false;

	private XListView.XListViewListener refreshListener = new HotQuestionRefreshListener(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_hotquestion_list);
		initView();
	}
	
	@Override
	protected void initTitleBar(ImageView leftImageView, TextView titleView, Button rightButton, ImageView rightView) {
		super.initTitleBar(leftImageView, titleView, rightButton, rightView);
		leftImageView.setVisibility(View.VISIBLE);
		titleView.setText("热问");
	}
	
	
	public void initView() {
		Intent intent = getIntent();
		if (null != intent) {
			tagId = intent.getIntExtra("TAGID", 0);
			LogWrapper.i("HotQuestionListActivity", "tagId:" + tagId);

			// The cache and maxKey are set only when an intent exists; otherwise tagId and maxKey
			// keep their default 0.
			questionCache = new HotQuestionCache(this, tagId);
			maxKey = questionCache.getMaxKey(tagId);
			LogWrapper.i("HotQuestionListActivity", "maxKey:" + maxKey);
		} else {
			LogWrapper.i("HotQuestionListActivity", "传递过来的intent为空,未获取到最大值");
		}
		

		listView = (XListView) findViewById(R.id.lv_hotquestion_list);
		ArrayList<HotQuestionRequest.HotQuestionEntry> entries = new ArrayList<HotQuestionRequest.HotQuestionEntry>();
		adapter = new HotQuestionAdapter(this, entries);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(refreshListener);
		listView.setOnItemClickListener(new HotQuestionItemClickListener(this));

		refreshHelper = new com.a.a.a(this, listView);
		PullRefreshCallback callback = new PullRefreshCallback(this);
		refreshHelper.a(callback);
		refreshHelper.a();
		// The first request uses request id 1, update type 1 and maxKey as the starting question
		// id, and its handler runs in mode 0.
		requestHotQuestions(1, maxKey, tagId, 1, new ResponseHandler(0));
	}
	
	final void requestHotQuestions(int requestId, int hotQuestionId, int tagId, int updateType, Request.SuccessResponseListener<ArrayList<HotQuestionRequest.HotQuestionEntry>> listener) 
	{
		HotQuestionRequest request = new HotQuestionRequest(this);
		request.setUser_id("pribelio_tourist");
		request.setHot_question_id(hotQuestionId);
		request.setTag_id(tagId);
		request.setUpdate_type(updateType);
		// The failure listener is built with the same tagId sent in this request.
		request.registerListener(requestId, listener, new HotQuestionFailListener(this, tagId));
		request.submit();

	}
	
	private void showList(ArrayList<HotQuestionRequest.HotQuestionEntry> entries){
		// Replaces the adapter rather than refilling it, and wires a different item click listener
		// from the one set in initView.
		adapter = new HotQuestionAdapter(this, entries);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(refreshListener);
		listView.setOnItemClickListener(new HotQuestionListItemClickListener(this));
	}

	public class ResponseHandler implements Request.SuccessResponseListener<ArrayList<HotQuestionRequest.HotQuestionEntry>> {
		public final int mode;

		public ResponseHandler(int mode) {
			this.mode = mode;
		}

		@Override
		public void onSuccess(int requestId, ArrayList<HotQuestionRequest.HotQuestionEntry> entries) {
			handleResult(requestId, entries);
		}

		public void handleResult(int requestId, ArrayList<HotQuestionRequest.HotQuestionEntry> entries) {
			ArrayList<HotQuestionRequest.HotQuestionEntry> datas = null;

			if (entries.size() > 0) {
				questionCache.save(entries);
			}

			if (mode == 0) {
				// 首次加载
				datas = questionCache.getEntries(5, tagId);
				adapter.setData(datas, true);
				refreshHelper.c();
			} else if (mode == 1) {
				if (entries.size() > 0) {
					// Grows the list by the number just saved, e.g. 5 shown plus 3 new reads 8.
					datas = questionCache.getEntries(adapter.getCount() + entries.size(),tagId);
					adapter.setData(datas, true);
				} else {
					ToastUtils.showToast("已经是最新数据了");
				}

				if (isRefreshing) {
					listView.stopRefresh();
					isRefreshing = false;
				}
			} else if (mode == 2) {
				if (entries.size() > 0) {
					datas = questionCache.getEntries(adapter.getCount() + entries.size(), tagId);
					adapter.setData(datas, true);
				} else {
					ToastUtils.showToast("没有更多数据了");
				}
				// stopLoadMore is called whether or not rows were added.
				listView.stopLoadMore();
			}
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts only when both request code and result code are 2001; the returned questionId and
		// current tag are passed to getEntries, and the list is rebuilt with showList only when
		// that yields rows.
		if (requestCode == 2001 && resultCode == 2001) {
			if(null != data){
				int id = data.getIntExtra("questionId", 0);
				if(questionCache.getEntries(id,tagId) != null && questionCache.getEntries(id,tagId).size() > 0){
					ArrayList<HotQuestionRequest.HotQuestionEntry> entries = questionCache.getEntries(id,tagId);
					if(null != entries && entries.size() > 0){
						showList(entries);
					}
				}
			}
		}
	}


	
}
