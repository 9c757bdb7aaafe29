/*
 * Shows the fourth stored baby record from the shared MyDao table and either opens the fifth
 * screen or uploads the list. It shows the row at index 3. The right label reads save when there
 * are exactly four rows and next when there are more, and handleClick branches on that text. The
 * nickname is written back to the row keyed by clinic_baby_id_list on pause and before upload.
 * After an upload result of 0, the profile is saved with client type 2; then the table is cleared
 * and the home page opens.
 */
package com.pribelio.usereasyhin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

public class BabyHisDataFourActivity extends BabyInfoBaseActivity {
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
		inflateContent(R.layout.activity_register_bindhis_four, false);
		if(dao==null){
			dao = new MyDao(this);
		}
		initViews();
		loadData();
	}

	/**
	 * No extra state is stored; on recreation onCreate reloads the rows from the table.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
	 * A null list closes the screen; otherwise the size sets the label. For example, with five
	 * rows the label is next and the fifth screen follows, while with four it is save and the list
	 * is uploaded.
	 */
	private void loadData() {
		babyList = dao.query();
		if(babyList==null){
			finish();
		}else{
			if(babyList.size()==4){
				rightActionView.setText("保存");
			}else if(babyList.size()>4){
				rightActionView.setText("下一个");
			}
			// Index 3 is the fourth row in query order, after the rows shown by the first three
			// screens.
			currentBaby = this.babyList.get(3);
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
	 * Writing the nickname on pause keeps it in the table when the fifth screen opens, since that
	 * screen reloads and uploads the rows rather than reading this field.
	 */
	@Override
	public void onPause() {
		super.onPause();
		dao.update(currentBaby.clinic_baby_id_list, nickInput
				.getText().toString());
	}
	@Override
	protected void handleClick(View view) {
		super.handleClick(view);
		switch (view.getId()){
		case R.id.title_left_iv:
			goToPreviousActivity(BabyHisDataThirdActivity.class);
			break;
		case R.id.title_right_tv:
			// An empty nickname blocks both moving on and uploading.
			if (TextUtils.isEmpty(nickInput.getText().toString())) {
				ToastUtils.showToast("宝宝昵称不能为空");
			}else{
				if("下一个".equals(rightActionView.getText().toString())){
					LogUtils.debug("dev", "第四个个页面,进入第五个页面----");
					goToNextActivity(BabyHisDataFifthActivity.class);
				}else{
					// Written before buildBabyJson so the upload includes this edit.
					dao.update(currentBaby.clinic_baby_id_list, nickInput
							.getText().toString());
					submitBabyInfo();
				}
			}
			break;
		}
	}

	/**
	 * Uploads all rows as one JSON string under command 280. A cast Integer result of 0 moves on
	 * to modifyClientType; failures toast the server message and log the codes.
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
		// Takes the cached profile from UserManager, sets the client type and saves it. Success
		// clears the table, then opens the home page.
		GetPersonalInfoRequest.PersonalInfoEntity entity = UserManager.getPersonalInfo();
		entity.setClientType(clientType);
		UserManager.savePersonalInfoToServer(entity,new Request.SuccessResponseListener() {
					@Override
					public void onSuccess(int command, Object rsp) {
						this.handleSaveResult(command, (RegisterRequest.CommonResult)rsp);
					}

					public void handleSaveResult(int command,RegisterRequest.CommonResult rsp){
						dao.delete();
						HomePageActivity.startFromBabyHis(BabyHisDataFourActivity.this, true);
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
		LogUtils.debug("dev", "第四个onDestroy");
	}
}
