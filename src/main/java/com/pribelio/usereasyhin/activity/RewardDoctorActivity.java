/*
 * Lets the user tip a doctor described by a Reward passed in the start Intent. The flag and flower
 * buttons set a fixed type and amount, while two popup windows let the user choose a message and
 * an amount, and every path ends in submitReward. That call creates an order, keeps its id in
 * pendingOrderId and opens PayActivity. While the id is not -1, each onResume or reload asks the
 * server for the payment status, and a true answer clears the id and shows a thank-you window. The
 * pending id and the reward are saved and restored across recreation.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.Reward;
import com.pribelio.usereasyhin.popup.CustomRewardWindow;
import com.pribelio.usereasyhin.popup.RewardFinishWindow;
import com.pribelio.usereasyhin.popup.RewardMindWindow;
import com.pribelio.usereasyhin.request.RewardRequest;
import com.pribelio.usereasyhin.request.RewardRequest2;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.ToastUtils;

public class RewardDoctorActivity extends BaseActivity{

	/**
	 * One instance is changed by every choice before submitting, so fields set by an earlier
	 * choice stay unless a later choice overwrites them.
	 */
	private Reward reward;

	private RewardMindWindow mindRewardDialog;
	private CustomRewardWindow customThankDialog;
	private RewardFinishWindow rewardFinishDialog;

	/**
	 * -1 means no order is waiting to be checked.
	 */
	private long pendingOrderId = -1;
	
	public static void start(Activity activity, Reward reward) {
		Intent intent = new Intent(activity, RewardDoctorActivity.class);
		intent.putExtra("key_reward", reward);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reward_doctor);
		// On recreation the reward and the pending id come from the saved state, so a payment
		// started before recreation is still checked.
		if(savedInstanceState == null){
			reward = getIntent().getParcelableExtra("key_reward");
		}else{
			reward = savedInstanceState.getParcelable("key_reward");
			pendingOrderId = savedInstanceState.getLong("key_pending_order_id", -1);
		}
		
		bindDoctorInfo();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// After returning from PayActivity the pending id is set, so the status check runs here.
		if(pendingOrderId != -1){
			queryPaymentStatus();
		}
	}

	/**
	 * 弹出键盘
	 */
	private void showKeyboard(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// toggleSoftInput switches the keyboard's current visibility, so it shows the
				// keyboard only while it is hidden.
				manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closes any window that is still open before the activity goes away.
		if(customThankDialog != null && customThankDialog.isShowing()){
			customThankDialog.dismissNow();
		}
		if(mindRewardDialog != null && mindRewardDialog.isShowing()){
			mindRewardDialog.dismissNow();
		}
		if(rewardFinishDialog != null && rewardFinishDialog.isShowing()){
			rewardFinishDialog.dismissNow();
		}
		
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("key_reward", reward);
		outState.putLong("key_pending_order_id", pendingOrderId);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void initTitleBar(ImageView titleLeftBtn, TextView titleCenterTv, Button titleRightBtn, ImageView titleRightIcon) {
		super.initTitleBar(titleLeftBtn, titleCenterTv, titleRightBtn, titleRightIcon);

		titleCenterTv.setText("赞赏医生");
		titleLeftBtn.setVisibility(View.VISIBLE);
	}

	private void bindDoctorInfo() {
		((TextView)findViewById(R.id.text_doctor_name)).setText(reward.getDoctorName());
		ImageLoader.loadDoctorImage((ImageView)findViewById(R.id.img_doctor_avatar), reward.getDoctorAvatar());
		findViewById(R.id.btn_flower).setOnClickListener(this);
		findViewById(R.id.btn_flag).setOnClickListener(this);
		findViewById(R.id.btn_mind).setOnClickListener(this);
		findViewById(R.id.btn_custom_thank).setOnClickListener(this);
	}
	
	@Override
	protected void handleClick(View v) {
		super.handleClick(v);
		
		switch(v.getId()){
		case R.id.btn_flag:
			//锦旗
			reward.setRewardType(2);
			reward.setRewardMoney(1600);
			submitReward();
			break;
		case R.id.btn_flower:
			//鲜花
			reward.setRewardType(1);
			reward.setRewardMoney(600);
			submitReward();
			break;
		case R.id.btn_mind:
			//心意
			showMindRewardDialog();
			break;
		case R.id.btn_custom_thank:
			showCustomThankDialog();
			break;
		}
	}

	
	private void showCustomThankDialog() {
		// The window is built once and reused. Its listener writes into the shared reward.
		if(customThankDialog == null){
			customThankDialog = new CustomRewardWindow(RewardDoctorActivity.this, new CustomRewardWindow.Listener() {
				@Override
				public void onCustomReward(String thankContent, int thankMoney) {
					// Custom and preset-message rewards both use type 0 with text and an amount.
					reward.setRewardType(0);
					reward.setRewardText(thankContent);
					reward.setRewardMoney(thankMoney);
					submitReward();
				}
			});
		}
		customThankDialog.showAtLocation(layoutRoot, Gravity.NO_GRAVITY, 0, 0);
		showKeyboard();
	}

	private void showMindRewardDialog() {
		if(mindRewardDialog == null){
			mindRewardDialog = new RewardMindWindow(RewardDoctorActivity.this, new RewardMindWindow.Listener() {
				@Override
				public void onRewardSelected(String rewardContent, int rewardMoney) {
					reward.setRewardType(0);
					reward.setRewardText(rewardContent);
					reward.setRewardMoney(rewardMoney);
					submitReward();
				}
			});
		}
		mindRewardDialog.showAtLocation(layoutRoot, Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * Sends the whole current reward. A success opens payment, and a failure only shows the
	 * server's message.
	 */
	private void submitReward() {
		showLoading();
		RewardRequest rewardRequest = new RewardRequest(reward);
		rewardRequest.registerListener(0, new Request.SuccessResponseListener() {

			@Override
			public void onSuccess(int msgCode, Object obj) {
				onRewardCreated(msgCode, (RewardRequest.RewardResult) obj);
			}
			
			public void onRewardCreated(int msgCode, RewardRequest.RewardResult result){
				// Stored before PayActivity starts, so that the onResume after payment can query
				// this id.
				pendingOrderId = result.rewardId;
				
				//支付
				PayActivity.start(RewardDoctorActivity.this, result.order,
						0, pendingOrderId);
				hideLoading();
			}
		}, new Request.FailResponseListener() {
			
			@Override
			public void onFailure(int msgCode, int responseType, int errorCode, String errorMsg) {
				ToastUtils.showToast(errorMsg);
				hideLoading();
			}
		});
		
		rewardRequest.submit();
	}

	private void queryPaymentStatus() {
		showLoading();
		RewardRequest2 queryRequest = new RewardRequest2(pendingOrderId);
		queryRequest.registerListener(0, new Request.SuccessResponseListener() {
			
			@Override
			public void onSuccess(int msgCode, Object obj) {
				onStatusResult(msgCode, (Boolean) obj);
			}
			
			public void onStatusResult(int msgCode, Boolean bool){
				// A false result keeps the id, so the next onResume or reload checks the status
				// again.
				if(bool){
					pendingOrderId = -1;
					showThankYouDialog();
				}
				hideLoading();
			}
		}, new Request.FailResponseListener() {
			
			@Override
			public void onFailure(int msgCode, int responseType, int errorCode, String errorMsg) {
				ToastUtils.showToast(errorMsg);
				hideLoading();
			}
		});
		
		queryRequest.submit();
	}

	/**
	 * 显示感谢对话框
	 */
	private void showThankYouDialog(){
		// A new window is built each time, holding the doctor's avatar.
		rewardFinishDialog = new RewardFinishWindow(RewardDoctorActivity.this, reward.getDoctorAvatar());
		rewardFinishDialog.showAtLocation(layoutRoot, Gravity.NO_GRAVITY, 0, 0);
	}
	
	@Override
	public void onBackPressed() {
		// Back closes only the custom-reward window first. Any other open window is left to the
		// default back handling.
		if(customThankDialog != null && customThankDialog.isShowing()){
			customThankDialog.dismissNow();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void clickReload(View reloadView) {
		super.clickReload(reloadView);
		// A reload repeats the status check only while an order is pending.
		if(pendingOrderId != -1){
			queryPaymentStatus();
		}
	}
}
