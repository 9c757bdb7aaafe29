/*
 * Collects free-text feedback and hands it to the Umeng FeedbackAgent when the title bar's right
 * button, labelled submit, is tapped. initViews, run from onCreate, sets the edit text and the
 * agent that the click handler reads.
 */
package com.pribelio.usereasyhin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.net.NetUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ToastUtils;

/**
 * 功能:用户反馈activity
 * 
 */
public class FeedbackActivity extends BaseActivity{
	private EditText feedbackEditText;
	private com.umeng.fb.FeedbackAgent feedbackAgent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_feedback);
		initViews();
	}
	
	@Override
	protected void initTitleBar(ImageView leftImageView, TextView titleView, Button rightButton, ImageView rightView) {
		super.initTitleBar(leftImageView, titleView, rightButton, rightView);
		leftImageView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.feedback);
		rightButton.setText(R.string.submit);
		rightButton.setVisibility(View.VISIBLE);
	}
	
	private void initViews() {
		feedbackEditText = (EditText) findViewById(R.id.id_et_feedback);
		feedbackEditText.setFocusable(true);
		feedbackAgent = new com.umeng.fb.FeedbackAgent(this);
	}
	
	@Override
	protected void onTitleRightClick(View rightButton) {
		// Trimmed first, so text made only of spaces counts as empty and is refused with a toast.
		String content = feedbackEditText.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			ToastUtils.showToast("提交的内容不允许为空");
		}else{
			// The text goes to feedbackAgent before the network check. sync() runs only when NetUtils
			// reports a network; otherwise the screen stays open and keeps the text.
			feedbackAgent.getDefaultConversation().addUserReply(content);
			if(NetUtils.checkNetWork(getApplicationContext())){
				feedbackAgent.sync();
				ToastUtils.showToast("提交成功");
				// The field is cleared after sync has been called and before the screen closes.
				feedbackEditText.setText("");
				finish();
			}else{
				ToastUtils.showToast("提交失败");
			}
		}
	}

}
