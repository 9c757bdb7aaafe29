/*
 * Shows a status-change screen with two texts and a delete button, titled in the title bar; a
 * click on the delete button's id reaches deleteBaby through handleClick.
 */
package com.pribelio.usereasyhin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;

public class ChangeOrDeleteBabyActivity extends BaseActivity{
	
	private TextView prepareText;
	private TextView pregnantText;
	private Button deleteButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_or_delete_baby);
		// Must run after setContentView, because findViewById only finds views in the layout that
		// has already been set.
		initViews();
	}
	
	private void initViews() {
		prepareText = (TextView) findViewById(R.id.tv_prepare);
		pregnantText = (TextView) findViewById(R.id.tv_pregnant);
		deleteButton = (Button) findViewById(R.id.btn_delete);
		// The activity itself is the listener, so clicks on this button go through the base
		// class's click handling, which handleClick overrides.
		deleteButton.setOnClickListener(this);
	}

	@Override
	protected void initTitleBar(ImageView iconView, TextView titleView,
			Button actionButton, ImageView extraView) {
		super.initTitleBar(iconView, titleView, actionButton, extraView);
		titleView.setText("更改状态");
		iconView.setVisibility(View.VISIBLE);
	}
	@Override
	protected void handleClick(View v) {
		super.handleClick(v);
		// Any other view id falls through and does nothing beyond the base handling.
		switch (v.getId()) {
		case R.id.btn_delete:
			deleteBaby();
			break;

		default:
			break;
		}
	}

	private void deleteBaby() {
	}
	
}
