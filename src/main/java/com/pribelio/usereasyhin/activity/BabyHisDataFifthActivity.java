/*
 * Shows the fifth stored baby record, the last screen of the sequence; its right action always
 * uploads instead of moving on. It reads the MyDao table filled by BabyHisDataActivity and shows
 * the row at index 4. On save it writes the edited nickname back, serializes every row and sends
 * the list. A zero result triggers a profile save with client type 2; when that succeeds, the
 * table is cleared and the home page opens. Back calls the base class helper with
 * BabyHisDataFourActivity.
 */
package com.pribelio.usereasyhin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.request.UploadBabyListRequest;
import com.pribelio.usereasyhin.entity.BabyHis;
import com.pribelio.usereasyhin.entity.MyDao;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.GsonConverter;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.util.List;

public class BabyHisDataFifthActivity extends BabyInfoBaseActivity {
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

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_register_bindhis_fifth, false);

		if(dao==null){
			dao = new MyDao(this);
		}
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
	 * Only a null list closes the screen. The save label is set for five or more rows, and there
	 * is no next step from here.
	 */
	private void loadData() {
		babyList = dao.query();
		if(babyList==null){
			finish();
		}else{
			if(babyList.size()>=5){
				rightActionView.setText("保存");
			}
			// Index 4 is the fifth row in query order, following index 0 on the first screen and
			// index 3 on the fourth.
			currentBaby = this.babyList.get(4);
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
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * On this screen the edited nickname reaches the table only through the save click, not on
	 * pause.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void handleClick(View view) {
		super.handleClick(view);
		switch (view.getId()){
		case R.id.title_left_iv:
			goToPreviousActivity(BabyHisDataFourActivity.class);
			break;
		case R.id.title_right_tv:
			// The nickname is written before buildBabyJson reads the table, so the upload includes
			// it.
			dao.update(currentBaby.clinic_baby_id_list, nickInput.getText().toString());
			submitBabyInfo();
			break;
		}
	}

	/**
	 * Sends the JSON of all rows under command 280. Only a cast Integer result of 0 leads to
	 * modifyClientType; a failure shows the message as a short toast on this activity and logs the
	 * code.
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
						Toast.makeText(BabyHisDataFifthActivity.this, msg, Toast.LENGTH_SHORT).show();
						LogUtils.debug("dev", "error:"+msgcode+",,errDescription:"+msg);
					}
				});
				request.submit();
	}

	/***
	 * type =2
	 */
	private void modifyClientType(int clientType) {
		// Gives the cached profile the requested client type and saves it. On success the table is
		// cleared first, then the home page opens.
		GetPersonalInfoRequest.PersonalInfoEntity entity = UserManager.getPersonalInfo();
		entity.setClientType(clientType);
		UserManager.savePersonalInfoToServer(entity,new Request.SuccessResponseListener() {
					@Override
					public void onSuccess(int command, Object rsp) {
						this.handleSaveResult(command, (RegisterRequest.CommonResult)rsp);
					}

					public void handleSaveResult(int command,RegisterRequest.CommonResult rsp){
						dao.delete();
						 HomePageActivity.startFromBabyHis(BabyHisDataFifthActivity.this,true);
						LogUtils.debug("dev", "------modifyClientType-----");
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

		super.onDestroy();
		
		LogUtils.debug("dev", "第五个onDestroy");
	}
}
