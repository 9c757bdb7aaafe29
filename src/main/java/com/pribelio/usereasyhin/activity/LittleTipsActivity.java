/*
 * Lists the tips passed in by the caller and opens a tapped tip's link in
 * ArticleDetailsWebActivity. The TipsList travels as a Serializable extra under "tips"; this
 * screen makes no network request of its own. A missing or empty list shows the no-network state;
 * otherwise the adapter's items are replaced with the list.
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

import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.TipsAdapter;
import com.pribelio.usereasyhin.entity.TipsList;

public class LittleTipsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private TipsAdapter adapter;

	public static void start(Activity activity, TipsList list) {
		Intent intent = new Intent(activity, LittleTipsActivity.class);
		intent.putExtra("tips", list);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_little_tips);
		
		initListView();
		
		loadTips();
	}
	
	@Override
	protected void initTitleBar(ImageView btnLeft, TextView textCenter,
			Button textRight, ImageView imgRight) {
		super.initTitleBar(btnLeft, textCenter, textRight, imgRight);
		
		btnLeft.setVisibility(View.VISIBLE);
		textCenter.setText("今日小贴士");
	}
	
	private void initListView() {
		ListView listview = (ListView)findViewById(R.id.tips_list_view);
		
		adapter = new TipsAdapter(this, null);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}
	
	private void loadTips() {
		// The list is read only from the intent, so it is read again each time the activity is
		// created.
		TipsList tipsList = (TipsList)getIntent().getSerializableExtra("tips");
		
		if (tipsList == null 
				|| tipsList.getList() == null 
				|| tipsList.getList().isEmpty()) {
			// The else branch has no braces, so only the replaceItems call below belongs to it.
			showNoNetwork();
		} else
		
		adapter.replaceItems(tipsList.getList(), true);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long id) {
		TipsList.TipsEntity entity = adapter.getItem(index);

		// Rapid repeat taps are ignored so that a single tip does not open twice.
		if(NoDoubleClickUtlis.isDoubleClick())return;
		if(entity==null)return;
		// The detail screen receives this class's simple name along with the link and title.
		ArticleDetailsWebActivity.start(this,entity.getLink(),entity.getTitle(),LittleTipsActivity.class.getSimpleName());
	}
}
