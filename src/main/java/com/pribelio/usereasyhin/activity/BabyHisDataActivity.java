/*
 * Shows the first of up to five locally stored baby records, lets the user edit its nickname, and
 * then either opens the second screen or uploads the list. When launched with the flag set, it
 * clears the MyDao table and copies at most five entries of EHApp.bindedAccounts into it as
 * BabyHis rows. The later screens read these rows through their own MyDao. Nicknames are written
 * back by clinic_baby_id_list on pause and before upload. A successful upload is followed by a
 * profile save with client type 2, which opens the home page and clears the table.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.request.UploadBabyListRequest;
import com.pribelio.usereasyhin.entity.BabyHis;
import com.pribelio.usereasyhin.entity.BindedAccountEntity;
import com.pribelio.usereasyhin.entity.MyDao;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.GsonConverter;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.util.List;

public class BabyHisDataActivity extends BabyInfoBaseActivity {
	private EditText nickInput;
	private TextView babyNameView;
	private ImageView genderView;
	private TextView birthdayView;
	private TextView allergyView;
	private ImageView backButton;
	private TextView rightActionView;

	private MyDao dao;
	private List<BabyHis> babyList;
	BabyHis currentBaby;

	/**
	 * Decides whether the table is rebuilt from the bound accounts; read from the launch intent on
	 * a fresh start and from the saved bundle under the same key when recreated.
	 */
	private boolean isFlagExtra;

	public static void start(Activity activity, boolean isFlag) {
		Intent intent = new Intent(activity, BabyHisDataActivity.class);
		intent.putExtra("isFlag", isFlag);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_register_bindhis, false);
		LogUtils.debug("dev", "BabyHisDataActivity---onCreate---"+ EHApp.bindedAccounts.size());
		if (savedInstanceState == null) {
			isFlagExtra = this.getIntent().getBooleanExtra("isFlag", false);
		} else {
			isFlagExtra = savedInstanceState.getBoolean("isFlag");
		}

		if(dao==null){
			dao = new MyDao(this);
		}
		if (isFlagExtra) {
			dao.delete();
			// The copy is capped at five: with seven bound accounts, i runs 0 to 4 and two are
			// skipped; with three, the else branch copies all three. Both branches map the fields
			// the same way.
			if(EHApp.bindedAccounts.size()>=5){
				for (int i = 0; i < 5; i++) {
					BabyHis baby = new BabyHis();
					BindedAccountEntity account = EHApp.bindedAccounts.get(i);
					baby.baby_name = account.getUserName();
					baby.clinic_baby_name = account.getUserName();
					// A match with the fixed sex label stores gender 1; anything else, including
					// null, stores 2. loadData turns these values into the boy or girl icon.
					if ("男".equals(account.getSex())) {
						baby.baby_gender = 1;
					} else {
						baby.baby_gender = 2;
					}
					baby.baby_birth = StringUtils.firstToken(account.getBirthday());
					// Allergy status 0 becomes allergy_state 2 with an empty description, which is
					// later shown as the fixed no-allergy text. Any other status becomes 1 and
					// keeps the account's allergy content.
					if (account.getAllergy_status() == 0) {
						baby.allergy_state = 2;
						baby.allergy_desc = "";
					} else {
						baby.allergy_state = 1;
						baby.allergy_desc = account.getAllergy_content();
					}
					// This patient id is the key dao.update uses to write an edited nickname back
					// to this row.
					baby.clinic_baby_id_list = account.getPatientId();
					LogUtils.debug("dev", "插入数据:"+dao.insert(baby)+"-----插入数据:"+dao.query().size());
				}
			}else{
				for (int i = 0; i < EHApp.bindedAccounts.size(); i++) {
					BabyHis baby = new BabyHis();
					BindedAccountEntity account = EHApp.bindedAccounts.get(i);
					baby.baby_name = account.getUserName();
					baby.clinic_baby_name = account.getUserName();
					if ("男".equals(account.getSex())) {
						baby.baby_gender = 1;
					} else {
						baby.baby_gender = 2;
					}
					baby.baby_birth = StringUtils.firstToken(account.getBirthday());
					if (account.getAllergy_status() == 0) {
						baby.allergy_state = 2;
						baby.allergy_desc = "";
					} else {
						baby.allergy_state = 1;
						baby.allergy_desc = account.getAllergy_content();
					}
					baby.clinic_baby_id_list = account.getPatientId();
					LogUtils.debug("dev", "插入数据:"+dao.insert(baby)+"-----插入数据:"+dao.query().size());
				}
			}
		}
		// Views are bound before loadData fills them, and loadData runs after the copy so it reads
		// the new rows.
		initViews();
		loadData();
	}

	private void initViews() {
		nickInput = (EditText) this.findViewById(R.id.edit_nick);
		babyNameView = (TextView) this.findViewById(R.id.et_baby_name);
		genderView = (ImageView) this.findViewById(R.id.tv_gender);
		birthdayView = (TextView) this.findViewById(R.id.tv_birthday);
		allergyView = (TextView) this.findViewById(R.id.tv_allergy);
		// 设置headerview
		backButton = (ImageView) this.findViewById(R.id.title_left_iv);
		rightActionView = (TextView) this.findViewById(R.id.title_right_tv);
		rightActionView.setOnClickListener(this);
		backButton.setOnClickListener(this);


	}

	/**
	 * Shows the row at index 0, or closes the screen when the table is empty or null. The right
	 * label becomes the save text for exactly one row and the next text for more; handleClick
	 * branches on that text.
	 */
	private void loadData() {
		babyList = dao.query();
		LogUtils.debug("dev", "----initData:"+ babyList.size());

		if(babyList ==null|| babyList.isEmpty()){
			finish();
		}else{
			if (babyList.size()==1) {
				rightActionView.setText("保存");
			}else if(babyList.size()>1){
				rightActionView.setText("下一个");
			}
			currentBaby = this.babyList.get(0);
			nickInput.setText(currentBaby.baby_name);
			babyNameView.setText(currentBaby.clinic_baby_name);
			babyNameView.setClickable(false);
			if (currentBaby.baby_gender == 1) {
				genderView.setImageResource(R.drawable.icon_baby_boy_press);
			} else {
				genderView.setImageResource(R.drawable.icon_baby_girl_press);
			}

			birthdayView.setText(currentBaby.baby_birth);

			if (currentBaby.allergy_state == 2) {
				allergyView.setText("无过敏史");
			} else {
				allergyView.setText(currentBaby.allergy_desc);
			}

		}
	}

	/**
	 * Saving the nickname on pause keeps the table current when moving to the second screen, since
	 * later screens and the upload read from the table.
	 */
	@Override
	public void onPause() {
		super.onPause();
		dao.update(currentBaby.clinic_baby_id_list, nickInput.getText()
				.toString());
	}

	@Override
	protected void handleClick(View view) {
		super.handleClick(view);
		switch (view.getId()){
		case R.id.title_left_iv:
			finish();
			break;
		case R.id.title_right_tv:
			if (TextUtils.isEmpty(nickInput.getText().toString())) {
				ToastUtils.showToast("宝宝昵称不能为空");
			}else{
				// The branch depends on the label text set in loadData, not on the list size
				// directly.
				if("下一个".equals(rightActionView.getText().toString())){
					goToNextActivity(BabyHisDataSeconedActivity.class);
				}else{
					// Written before buildBabyJson reads the table, so the upload carries this
					// edit.
					dao.update(currentBaby.clinic_baby_id_list, nickInput
							.getText().toString());
					submitBabyInfo();
				}
			}
			break;
		}
	}



	/**
	 * Serializes every stored row into one upload. The success listener is registered under
	 * command 280 and casts the response to Integer; only 0 leads to the client type change. A
	 * failure toasts the server message and keeps this screen open.
	 */
	private void submitBabyInfo(){
		String json = buildBabyJson();
		LogUtils.debug("dev", "json:"+json);
		UploadBabyListRequest request= new UploadBabyListRequest(this);
				request.setBabyList(json);
				request.registerListener(280, new Request.SuccessResponseListener() {
					@Override
					public void onSuccess(int command, Object obj) {
						this.handleResponse(command, (Integer)obj);
					}
					public void handleResponse(int command,final Integer result) {
						if(result==0){ //成功
							modifyClientType(2);
						}
					}
				},new Request.FailResponseListener() {
					@Override
					public void onFailure(int command, int msgcode, int errcode, String msg) {
						ToastUtils.showToast(msg);
						LogUtils.debug("dev", "error:"+msgcode+",,errDescription:"+msg);
					}
				});
				request.submit();
	}

	/***
	 * type =2
	 */
	private void modifyClientType(int clientType) {
		// Sets the client type on the cached profile and sends the whole profile. On success the
		// home page opens and the table is cleared, so a later launch without the flag finds no
		// rows and loadData closes the screen.
		GetPersonalInfoRequest.PersonalInfoEntity entity = UserManager.getPersonalInfo();
		entity.setClientType(clientType);
		UserManager.savePersonalInfoToServer(entity,new Request.SuccessResponseListener() {
					@Override
					public void onSuccess(int command, Object rsp) {
						this.handleSaveResult(command, (RegisterRequest.CommonResult)rsp);
					}

					public void handleSaveResult(int command,RegisterRequest.CommonResult rsp){
						HomePageActivity.startFromBabyHis(BabyHisDataActivity.this, true);
						dao.delete();
					}
				}, new Request.FailResponseListener() {
					@Override
					public void onFailure(int command, int msgcode, int errcode, String msg) {
						ToastUtils.showToast(msg);

					}
				});
	}

	/***
	 * 数据构造
	 */
	private String buildBabyJson() {
		return GsonConverter.toJson(dao.query(),false);
	}

	@Override
	protected void onDestroy() {

		// Runs before the superclass teardown: if ActivityManager tracks neither the home page nor
		// the login screen, the login screen is started.
		ActivityManager activityManager = ActivityManager.getInstance();
		if(!activityManager.hasActivity(HomePageActivity.class)&& !activityManager.hasActivity(LoginActivity.class)){
			Intent intent = new Intent(BabyHisDataActivity.this,LoginActivity.class);
			startActivity(intent);
		}
		super.onDestroy();
	}
}
