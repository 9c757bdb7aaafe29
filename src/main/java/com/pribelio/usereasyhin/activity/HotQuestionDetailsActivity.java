/*
 * Shows one hot question's web page and lets the user cast a single vote, praise or oppose.
 * readIntentExtras takes the page url, question id and praise count from the starting intent; a
 * vote swaps both buttons' icons, disables both, and sends AddPraiseRequest or
 * AddNegativeCommentRequest for that question id. A failed praise request turns only the praise
 * button back on.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.AddNegativeCommentRequest;
import com.pribelio.common.protocol.AddPraiseRequest;
import com.pribelio.common.utils.LogWrapper;
import com.pribelio.usereasyhin.R;

/**
 * 功能:热门问题详情
 * 
 */
public class HotQuestionDetailsActivity extends BaseActivity{
	private WebView webView;
	private Button negativeButton;
	Button praiseButton;
	//从接口传递过个的点赞个数
	private int praiseCount;
	//在原来的点赞个数上面加1之后的个数
	private int currentPraiseCount;
	// 原来的点赞个数
	private int originalPraiseCount;
	private int hotQuestionId;
	/**
	 * Only praise() reads this flag; it starts true and no code in this class changes it.
	 */
	boolean enabled = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_hotfr_none_details);
		praiseButton = (Button) findViewById(R.id.id_bt_praise);
		negativeButton = (Button) findViewById(R.id.id_bt_negativecomment);
		praiseButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		readIntentExtras();
		// Taken after readIntentExtras, since praiseCount is still 0 before the intent is read.
		originalPraiseCount = praiseCount;
	}
		
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void initTitleBar(ImageView leftImageView, TextView titleView, Button rightButton, ImageView rightView) {
		super.initTitleBar(leftImageView, titleView, rightButton, rightView);
		leftImageView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.detail);
	}
	
	private void readIntentExtras(){
		Intent intent = getIntent();
		String url = intent.getStringExtra("questionurl");
		// Missing extras default to 0, for the id here and for the praise count below.
		hotQuestionId = intent.getIntExtra("questionId", 0);
		
		 praiseCount = intent.getIntExtra("praisecount", 0);
	
		if(url != null)
			loadWebPage(url);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点赞和反对
		case R.id.id_bt_praise:
			praise();
			break;
		case R.id.id_bt_negativecomment:
			markNegative();
			break;

		default:
			break;
		}
		// Every click, the two vote buttons included, is passed on to BaseActivity after the
		// switch.
		super.onClick(v);
	}
	/**
	 * 
	 * function:解析原来的点赞个数之后，在上面加1
	 *
	 * 
	 * @return void
	 *
	 */
	public void praise(){
		// no further vote once the server has taken one (PraiseSuccessListener)
		if (!enabled) return;
		// 重置反对按钮的背景色
		negativeButton.setBackgroundColor(0x00000000);
		// 左侧图标
		Drawable drawableLeft = getResources().getDrawable(R.drawable.ic_quest_agree_pressed);
		// setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
		// first; without bounds the icon would not be drawn.
		drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
				drawableLeft.getMinimumHeight());
		praiseButton.setCompoundDrawables(drawableLeft, null, null,
				null);
		praiseButton.setBackgroundColor(0x00000000);
		Drawable negativeDrawable = getResources().getDrawable(R.drawable.ic_quest_oppose_disabled);
		negativeDrawable.setBounds(0, 0, negativeDrawable.getMinimumWidth(),
				negativeDrawable.getMinimumHeight());
		negativeButton.setCompoundDrawables(negativeDrawable, null, null, null);
		
		// 点赞个数加一
		currentPraiseCount = originalPraiseCount + 1;

		praiseButton.setText(currentPraiseCount + "");
		
		// 点赞后之后就不能再点反对
		praiseButton.setEnabled(false);
		negativeButton.setEnabled(false);
		
		// The request goes out after both buttons are disabled, so a second tap cannot send
		// another.
		submitPraise();
		
		LogWrapper.i("QuestionTabResult", "接收到的值:" +praiseCount);
		LogWrapper.i("QuestionTabResult", "变化之后的值:" + currentPraiseCount);
	}
	/**
	 * 
	 * function:在原来的反对个数上面加1
	 *
	 * 
	 * @return void
	 *
	 */
	public void markNegative(){
		//重置点赞按钮的背景色
		praiseButton.setBackgroundColor(0x00000000);
		// 左侧图标
		Drawable drawableLeft = getResources().getDrawable(R.drawable.ic_quest_agree_disabled);
		drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
				drawableLeft.getMinimumHeight());
		praiseButton.setCompoundDrawables(drawableLeft, null, null,
				null);
		praiseButton.setBackgroundColor(0x00000000);
		// 重置反对按钮的背景色
		negativeButton.setBackgroundColor(0x00000000);
		// Opposing shows the pressed oppose icon and the disabled praise icon, the mirror of
		// praise(); the praise count text is left unchanged.
		Drawable negativeDrawable = getResources().getDrawable(R.drawable.ic_quest_oppose_pressed);
		negativeDrawable.setBounds(0, 0, negativeDrawable.getMinimumWidth(),
				negativeDrawable.getMinimumHeight());
		negativeButton.setCompoundDrawables(negativeDrawable, null, null,
				null);
		
		
		// Opposing disables both buttons, as praise() does.
		praiseButton.setEnabled(false);
		negativeButton.setEnabled(false);
		
		// Unlike praise, this path has no enabled check and its failure listener does not
		// re-enable either button.
		submitNegativeComment();
		
	}
	/**
	 * 
	 * function:同接口，将反对结果回传给服务器
	 *
	 * 
	 * @return void
	 *
	 */
	private void submitNegativeComment(){
		AddNegativeCommentRequest request = new AddNegativeCommentRequest(this);
		request.setHotQuestionId(hotQuestionId);
		// Both vote requests send the fixed user id "pribelio_tourist" and use request id 1.
		request.setUserId("pribelio_tourist");
		request.registerListener(1, new NegativeCommentSuccessListener(this), 
							new NegativeCommentFailListener(this));
		request.submit();
		
		
	}
	/**
	 * 
	 * function:同接口，将点赞结果回传给服务器
	 *
	 * 
	 * @return void
	 *
	 */
	private void submitPraise(){
		AddPraiseRequest request = new AddPraiseRequest(this);
		request.setHotQuestionId(hotQuestionId);
		request.setUserId("pribelio_tourist");
		request.registerListener(1, new PraiseSuccessListener(this), 
							new PraiseFailListener(this) {
			@Override
			public void onFailure(int id, int localErrorCode, int serviceErrorCode, String msg) {
				super.onFailure(id, localErrorCode, serviceErrorCode, msg);
				// the vote did not count, so it may be tried again
				praiseButton.setEnabled(true);
			}
		});
		request.submit();
	}
	
	private void loadWebPage(String url){
		webView = (WebView) findViewById(R.id.id_hotfr_nonetp_wv);
		// The WebView is looked up here rather than in onCreate, so it stays null when no url was
		// given.
		webView.loadUrl(url);
	}
}
