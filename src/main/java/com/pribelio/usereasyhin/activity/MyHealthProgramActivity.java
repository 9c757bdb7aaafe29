/*
 * Lists the health plans passed in as a Serializable list extra, or shows the no-network
 * placeholder when the list is null or empty. The title bar gets an exchange button that opens the
 * redeem-code screen with a hint for health-plan codes.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.HealthProgramAdapter;
import com.pribelio.usereasyhin.entity.HealthProgramEntity;
import com.pribelio.usereasyhin.utils.LogUtils;

import java.io.Serializable;
import java.util.List;

public class MyHealthProgramActivity extends BaseActivity {

	private List<HealthProgramEntity.PlanEntity> planList;
	private ListView listView;
	private HealthProgramAdapter adapter;

	/**
	 * Activity跳转
	 * 
	 * @param context
	 */
	public static void start(Activity context, List<HealthProgramEntity.PlanEntity> planList) {
		Intent intent = new Intent(context, MyHealthProgramActivity.class);
		// The cast needs the list to be Serializable at runtime, such as an ArrayList; any other
		// List throws ClassCastException here.
		intent.putExtra("list", (Serializable) planList);
		context.startActivity(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Nothing is saved here, because the plan list is read again from the intent, which
		// Android keeps when the activity is recreated.
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_health_program);
		// The cast is unchecked, so the element type is not verified here.
		planList = (List<HealthProgramEntity.PlanEntity>) getIntent().getSerializableExtra("list");
		LogUtils.debug("xu", "MyHealthProgramActivity--mlist:" + (planList == null ? 0 : planList.size()));

		initList();
	}

	private void initList() {
		listView = (ListView) findViewById(R.id.list_view);
		// An empty list is handled the same way as a missing one.
		if (planList != null && planList.size() > 0) {
			hideLoading();
			adapter = new HealthProgramAdapter(this, planList);
			listView.setAdapter(adapter);
		} else {
			showNoNetwork();
		}
	}

	@Override
	protected void initTitleBar(ImageView imWidget, TextView text, Button btn, ImageView imgView) {
		super.initTitleBar(imWidget, text, btn, imgView);
		imWidget.setVisibility(View.VISIBLE);
		text.setText("健康计划");

		btn.setVisibility(View.VISIBLE);
		btn.setText("兑换");
		btn.setTextSize(16f);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The string passed here becomes the hint of the code input on the redeem screen.
				MyPayChangeActivity.start(MyHealthProgramActivity.this, "请输入健康计划兑换码");

			}
		});

	}

}
