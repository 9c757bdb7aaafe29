/*
 * Lets the user pick an expected due date and saves it to the server as part of the user's
 * personal info. A DatePickerFragment hosted in this screen reports each chosen date to a
 * listener, which stores the raw value in expectedDay and shows the pregnancy age computed by
 * DateUtil.getPregnantDay. The done button calls submit(), which checks the stored value again
 * before sending it. On success the screen closes, and it also opens HomePageActivity unless the
 * caller passed isFromUserInfo = true.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.DateUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.fragment.DatePickerFragment;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.ToastUtils;

/**
 * 预计产时界面
 */
public class InputExpectedDayActivity extends BaseActivity {
	
	/**
	 * Read from the launching intent in initViews; it decides whether a successful save also opens
	 * HomePageActivity or only closes this screen.
	 */
	private  boolean isFromUserInfo;
	
	private TextView dateText;
	private TextView descText;
	private Button doneButton;
	/**
	 * Raw date value from the picker's last callback; it stays null until the user selects a date,
	 * and submit() sends exactly this string.
	 */
	private String expectedDay;

	public static void start(Activity activity, boolean isFromUserInfo){
		Intent intent = new Intent(activity, InputExpectedDayActivity.class);
		intent.putExtra("isFromUserInfo", isFromUserInfo);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_input_expected_day);
		
		initViews();
	}
	
	private void initViews() {
		// The fallback is the field's own value, which is still false at this point, so a missing
		// extra behaves like false.
		this.isFromUserInfo =
				getIntent().getBooleanExtra("isFromUserInfo", isFromUserInfo);
		
		dateText = (TextView)findViewById(R.id.tv_date);
		descText = (TextView)findViewById(R.id.tv_desc);
		doneButton = (Button)findViewById(R.id.btn_done);
		// The activity itself is the click listener, so the done button's clicks arrive in
		// handleClick below.
		doneButton.setOnClickListener(this);

		// 加载日期
		DatePickerFragment fragment = new DatePickerFragment();
		// Each selection overwrites both the shown description and expectedDay, so only the latest
		// choice is submitted.
		fragment.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {
			@Override
			public void onDateSelected(String value, String des) {
				dateText.setText(des);
				expectedDay = value;

				int pregnantDay = DateUtil.getPregnantDay(expectedDay);
                // A result of -1 from getPregnantDay is treated as a date that cannot be used, and
                // a warning replaces the age text.
                if (pregnantDay == -1){
                    descText.setText(R.string.due_date_invalid);
                } else {
                    // Example: 45 days gives days = 3 and weeks = 6, shown as "(孕6周+3天)"; under 7 days
                    // only the day count is shown.
                    int days = pregnantDay % 7;
                    int weeks = pregnantDay / 7;
                    
                    if (weeks == 0){
                    	descText.setText("(孕" + days + "天)");
                    }else {
						descText.setText("(孕" + weeks + "周+" + days + "天)");
					}
                 
                }
			}
		});
		// The picker replaces whatever is in the layout_fragment container, so the listener must
		// be attached before this commit.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, fragment).commit();
	}

	@Override
	protected void handleClick(View v) {
		super.handleClick(v);
		switch (v.getId()) {
		case R.id.btn_done:
			submit();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initTitleBar(ImageView btnLeft, TextView textCenter, Button textRight, ImageView imgRight) {
		super.initTitleBar(btnLeft, textCenter, textRight, imgRight);
		
		btnLeft.setVisibility(View.VISIBLE);
		textCenter.setText("输入预产期");
	}
	
	public void submit() {
		// 提交预产期数据
        int pregnantDay = DateUtil.getPregnantDay(expectedDay);

        // The date is validated again here because the done button can be pressed before any date,
        // or after an invalid one, has been picked.
        if (pregnantDay != -1){
        	
        	showLoading();
			// 联网请求更新预产日
			GetPersonalInfoRequest.PersonalInfoEntity info = UserManager
					.getPersonalInfo();
			
			// The new client type and due date are set on the object returned by UserManager, and
			// that same object is then sent.
			info.setClientType(1);
			info.setExpectedDay(expectedDay);

			UserManager.savePersonalInfoToServer(info,
					new Request.SuccessResponseListener<RegisterRequest.CommonResult>() {
						@Override
						public void onSuccess(int responseCode,
								RegisterRequest.CommonResult result) {
								// Success order: hide the loading view, confirm with a toast,
								// optionally open the home page, then close this screen.
								hideLoading();
							ToastUtils.showToast("修改成功!");
							// 关闭界面
								if (!isFromUserInfo) {
									HomePageActivity.start(InputExpectedDayActivity.this);
								}  
								finish();
								setResult(RESULT_OK);
						}
					},
					new Request.FailResponseListener() {
						@Override
						public void onFailure(int errorCode, int subErrorCode, 
								int sessionStatus, String errMessage) {
							// On failure the server's message is shown and the screen stays open,
							// so the user can submit again.
							ToastUtils.showToast(errMessage);
							hideLoading();
						}
					});
        }else {
			ToastUtils.showToast(getResources().getString(R.string.due_date_invalid));
		}
	}
	
}
