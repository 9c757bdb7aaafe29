/*
 * Shows the user's consultation records in a pull-to-refresh list that is always filled from a
 * local LocalRecordStore. loadData sends each server request, and handleResult saves any returned
 * entities to the store before re-reading rows from it, so the adapter only ever receives rows
 * read from the store. Load more reads stored rows first and asks the server only when none
 * remain, and a failed first load falls back to stored rows. Every store opened here is closed in
 * the same method.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.pribelio.common.protocol.DiagnosisListRequest;
import com.pribelio.common.protocol.DiagnosisListRequest.DiagnosisEntity;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.DiagnosisListAdapter;
import com.pribelio.usereasyhin.db.LocalRecordStore;
import com.pribelio.common.utils.UserOperationRecord;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Request ids double as load modes. 1 is the first load, 2 is pull-down refresh and 3 is load
 * more. onSuccess and onFailure both branch on them.
 */
public class ConsultRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener, 
																   Request.FailResponseListener, 
																   Request.SuccessResponseListener<ArrayList<DiagnosisEntity>>, 
																   PullToRefreshListView.OnPullToRefreshListener{
	private DiagnosisListAdapter adapter;
	private PullToRefreshListView refreshListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_consult_record);
		
		titleText.setText(R.string.consult_record);
		titleLeftIcon.setVisibility(View.VISIBLE);
		
		initViews();
		UserOperationRecord.getInstance().addRecord(20007, 0);
	}
	
	public static void start(Activity activity){
		Intent intent = new Intent(activity, ConsultRecordActivity.class);
		activity.startActivityForResult(intent, 2);
	}
	
	@Override
	public void onBackPressed() {
		setResult(6401);
		finish();
	}

	public void onMessageReceived(Intent intent) {
		if(adapter != null){
			// 重新从本地读取当前已显示数量的记录
			LocalRecordStore store = new LocalRecordStore(this);
			// Re-reads as many rows as are shown, e.g. 20 shown reads the first 20 again, so
			// stored changes appear without loading more rows.
			adapter.refreshData(store.getRecords(adapter.getCount()));
			store.close();
		}
	}

	@Override
	public void onSuccess(int requestId, ArrayList<DiagnosisEntity> response) {
		handleResult(requestId, response);
	}

	@Override
	public void onFailure(int requestId, int errorStat, int detailCode, String msg) {
		// Error states above -4 get the generic network message; -4 and below show the msg text
		// passed in.
		if(errorStat > -4){
			Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
		if(requestId == 1){
			// 首次加载失败，从本地拿数据
			LocalRecordStore store = new LocalRecordStore(this);
			// Reads the same first page of 10 that handleResult uses for a successful first load,
			// so the screen looks the same either way.
			ArrayList<DiagnosisEntity> datas = store.getRecords(10);
			store.close();
			if(datas.size() == 0){
				showEmpty();
			}else{
				adapter.setData(datas);
				showContent();
			}
		}else if(requestId == 2){//下拉
			refreshListView.refreshComplete();
		}else{
			//如果是加载更多，则去掉加载更多的Footer
			refreshListView.setLoadMoreEnable(false);
			refreshListView.loadMoreComplete();
		}
	}

	@Override
	protected void onBackClick(View leftImageView) {
		onBackPressed();
	}
	
	@Override
	protected void clickReload(View view) {
		super.clickReload(view);
		showLoading();
		loadData(1);
	}
	
	private void initViews(){
		adapter = new DiagnosisListAdapter(this);
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.view_pull_to_refresh);
		refreshListView.setOnPullToRefreshListener(this);
		refreshListView.setOnItemClickListener(this);
		refreshListView.setAdapter(adapter);
		showLoading();
		loadData(1);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions below 0 or equal to getCount fall outside the adapter's rows and are ignored.
		if(position < 0 || position == adapter.getCount())
			return;
		LocalRecordStore store = new LocalRecordStore(this);
		DiagnosisEntity entity = adapter.getEntity(position);
		// The unread count is cleared on the entity in memory, on the row's red dot and in the
		// store before the detail screen opens, so a later reload from the store keeps it at 0.
		entity.setUnread_num(0);
		
		View redPoint = view.findViewById(R.id.consultRecord_redPoint_iv);
		if(redPoint != null){
			redPoint.setVisibility(View.GONE);
		}
		store.updateUnreadNum(entity.getSheet_id(),0);
		store.close();
		ConsultDescActivity.start(this, 6401, entity);
	}
	
	@Override
	public void onRefresh() {
		loadData(2);
	}
	
	@Override
	public void onLoadMore() {
		LocalRecordStore store = new LocalRecordStore(this);
		// Asks the store for 10 rows beyond what is shown; e.g. with 20 shown it requests 30, and
		// if 25 come back the list grows to 25 without a network call. Only when the store has
		// nothing past the current 20 does mode 3 go to the server.
		ArrayList<DiagnosisEntity> lists = store.getRecords(adapter.getCount() + 10);
		store.close();
		if(lists.size() > adapter.getCount()){
			adapter.refreshData(lists);
			refreshListView.loadMoreComplete();
		}else{
			//加载远程
			loadData(3);
		}
	}

	/**
	 * Modes 1 and 2 request from the store's largest sheet id with type 1; any other mode, here 3,
	 * requests from the smallest sheet id with type 2.
	 */
	private void loadData(int mode){
		LocalRecordStore store = new LocalRecordStore(this);
		long sheetId = 0;
		int type = 2;
		switch (mode) {
		case 1:
			sheetId = store.getMaxSheetId();
			type = 1;
			break;

		case 2:
			sheetId = store.getMaxSheetId();
			type = 1;
			break;

		default:
			sheetId = store.getMinSheetId();
			type = 2;
			break;
		}
		store.close();
		DiagnosisListRequest request = new DiagnosisListRequest(this, sheetId, type);
		request.registerListener(mode, this, this);
		request.submit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			long sheetId = data.getLongExtra("sheet_id", 0l);
			int suggestState = data.getIntExtra("suggest_state", 0);
			adapter.updateSuggestState(refreshListView.getListView(), sheetId, suggestState);
		}else if(resultCode == 1074){
			finish();
		}
	}
	
	/**
	 * 
	 * 功能:解析返回的接口数据
	 *
	 * 参数:@param loadType
	 * 参数:@param entities
	 * @return void
	 *
	 */
	public void handleResult(int loadType, ArrayList<DiagnosisEntity> entities) {
		// The store is opened only when there is something to save; mode 1 opens it anyway below,
		// while modes 2 and 3 read it only inside their entities.size() > 0 branches, so a null
		// store is never read.
		LocalRecordStore store = null;
		if(entities.size() > 0){
			store = new LocalRecordStore(this);
			store.save(entities);
		}

		if(loadType == 1){
			// 首次加载
			if(entities.size() == 0){
				store = new LocalRecordStore(this);
			}
			ArrayList<DiagnosisEntity> datas = store.getRecords(10);
			adapter.setData(datas);
			showContent();
			
			// A first page shorter than 10 rows means the store holds no more, so load more stays
			// off.
			if(datas.size() < 10){
				//没有加载更多
				refreshListView.setLoadMoreEnable(false);
			}else{
				refreshListView.setLoadMoreEnable(true);
			}
		}else if(loadType == 2){//下拉
			if(entities.size() > 0){
				// Widens the visible window by the number just saved, e.g. 10 shown plus 3 new
				// reads 13 rows.
				ArrayList<DiagnosisEntity> lists = store.getRecords(adapter.getCount() + entities.size());
				adapter.refreshData(lists);
			}
			
			// A refresh returning fewer than 10 entities turns load more off only when fewer than
			// 10 rows are shown in total.
			if(entities.size() < 10 && adapter.getCount() < 10){
				//没有加载更多
				refreshListView.setLoadMoreEnable(false);
			}else{
				refreshListView.setLoadMoreEnable(true);
			}

			refreshListView.refreshComplete();
		}else{//加载更多
			if(entities.size() > 0){
				ArrayList<DiagnosisEntity> lists = store.getRecords(adapter.getCount() + entities.size());
				adapter.refreshData(lists);
			}else{
				// Stays off until a first load or refresh turns it back on.
				refreshListView.setLoadMoreEnable(false);
				Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
			}
			refreshListView.loadMoreComplete();
		}
		if(store != null)
			store.close();
	}
}
