/*
 * Shows a tabbed pager of doctor pages in one of two modes chosen by an int extra: a normal screen
 * with a title bar, or a full-screen consult panel with a transparent window that closes when its
 * blank area is tapped. The mode comes from saved state or the intent before super.onCreate,
 * because the consult theme must be set first, and onSaveInstanceState keeps it across recreation.
 * initViewPager builds the adapter for that mode and styles the tab strip. On each page change it
 * sets a tracker path, posts an integer on the default EventBus and records a click. The enter
 * button, where the layout has one, opens the chat screen.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.report.ReportManager;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.MyDoctorAdapter;
import com.pribelio.usereasyhin.hx.activity.HealthChatActivity;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.PathTracker;
import com.pribelio.usereasyhin.view.PagerTabScript;

import de.greenrobot.event.EventBus;

public class MyDoctorActivity extends BaseActivity {
	/**
	 * Key for the mode, used both in the launching intent and in the saved instance state.
	 */
	public final static String INTENT_EXTRA_MYDOCTORTYPE = "myDoctorType";// 进入类型
	public static final int MY_XIAO_PU_DOC_TORY = 1;
	public static final int MY_CONSULT_DOC_TORY = 2;
	private MyDoctorAdapter adapter;
	/**
	 * Only the two constants above select a layout and the matching window setup.
	 */
	private int myDoctorType;// 1.小蒲界面，2.专家沟通界面

	private Button enterButton;// 进入对话按钮

	// tab
	PagerTabScript tabScript;

	/**
	 * Activity跳转
	 * 
	 * @param context
	 */
	public static void start(Activity context) {
		// start always asks for the first mode; the consult mode is reached only through an intent
		// that carries MY_CONSULT_DOC_TORY under this key.
		Intent intent = new Intent(context, MyDoctorActivity.class); // 初始化为小蒲界面
		intent.putExtra(INTENT_EXTRA_MYDOCTORTYPE, MY_XIAO_PU_DOC_TORY);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Saved state is checked before the intent so a recreated activity keeps its mode;
		// Bundle.getInt gives 0 if the key is absent.
		if (savedInstanceState != null) {
			myDoctorType = savedInstanceState.getInt(INTENT_EXTRA_MYDOCTORTYPE);
		} else {
			myDoctorType = intent.getIntExtra(INTENT_EXTRA_MYDOCTORTYPE, MY_XIAO_PU_DOC_TORY);
		}
		// setTheme has to run before super.onCreate and setContentView, or the window is built
		// with the default theme.
		if (myDoctorType == MY_CONSULT_DOC_TORY) {// 跟专家进行沟通主题样式 从右到左推入
			setTheme(R.style.ConsultMyDoctorDialogStyleRight);

			ReportManager.getLoginReporter().pushPath("05");// 问诊
		}
		super.onCreate(savedInstanceState);

		if (myDoctorType == MY_XIAO_PU_DOC_TORY) {
			setContentView(R.layout.activity_my_doctor);
			titleBar.setVisibility(View.VISIBLE);
		} else if (myDoctorType == MY_CONSULT_DOC_TORY) {

			setSwipeBackEnable(false);

			setContentView(R.layout.activity_consult_my_doctor);
			titleBar.setVisibility(View.GONE);
			// Runs after setContentView and sizes the window to the full display, anchored at the
			// end edge.
			setupWindowLayout();
			findViewById(R.id.consult_my_doctory_text).setAlpha(0.5f);
			// The activity is the listener, and onClick finishes when this background layout is
			// tapped.
			findViewById(R.id.consult_my_doctory_text_layout).setOnClickListener(this); // 设置background空白处点击事件监听
			// The window and the decor view both get a fully transparent background, so what lies
			// behind shows through, dimmed by the dimAmount set in setupWindowLayout.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
			getWindow().getDecorView().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		}
		initViewPager();

		// The starting value 6 matches what onPageSelected sets for page 0, the page shown first.
		PathTracker.setSecondPath(6);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(INTENT_EXTRA_MYDOCTORTYPE, this.myDoctorType);
	}

	@Override
	protected void initTitleBar(ImageView imWidget, TextView text, Button btn, ImageView imgView) {
		super.initTitleBar(imWidget, text, btn, imgView);
		imWidget.setVisibility(View.VISIBLE);
		text.setText("我的医生");
	}

	/**
	 * 初始化视图
	 */
	private void initViewPager() {
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		adapter = new MyDoctorAdapter(getSupportFragmentManager(), myDoctorType);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page 0 gives tracker value 6 and event 71; every other position gives 5 and 72,
				// so a third page would share page 1's values.
				if (position == 0) {
					LogUtils.debug("xu", "----0");
					PathTracker.setSecondPath(6);
					EventBus.getDefault().post(71);
				} else {
					LogUtils.debug("xu", "----1");
					PathTracker.setSecondPath(5);
					EventBus.getDefault().post(72);
				}
				// The page title is turned into a string with toString, so the adapter must give a
				// non-null title for each position.
				EventTracker.getInstance().trackProductClickByName(MyDoctorActivity.this.getClass().getSimpleName(),
						adapter.getPageTitle(position).toString());
			}
		});

		tabScript = (PagerTabScript) findViewById(R.id.tab_script);
		tabScript.setShouldExpand(true); // 让tab填满
		tabScript.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_small));
		tabScript.setTextColorResource(R.color.black_opacity_90);
		tabScript.setTabBackground(R.drawable.selector_menu_item);
		tabScript.setTextColor(ContextCompat.getColor(this, R.color.eh_dark_gray));// normal
																		// color
		tabScript.setSelectedTextColor(ContextCompat.getColor(this, R.color.eh_red));// selected
																			// color
		tabScript.setIndicatorColor(ContextCompat.getColor(this, R.color.eh_red));
		tabScript.setViewPager(pager);

		updateUnreadCounts();

		// 如果是专家沟通界面，需要给pager底部添加点空隙，使得点击事件不响应到空白处的点击事件
		if (myDoctorType == MY_CONSULT_DOC_TORY) {
			// If the pager's layout params are not margin params, the cast throws, the exception
			// is printed and the pager keeps no bottom margin.
			try {
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) pager.getLayoutParams();
				// The 25 dip is scaled by screen density, e.g. 75 px at density 3.
				layoutParams.bottomMargin = EHUtils.dipToPx(this, 25); // 底部空25dip
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		enterButton = (Button) findViewById(R.id.btn_enter);
		// Only some layouts have this button, so a null result just leaves no enter action.
		if (enterButton != null) {
			enterButton.setOnClickListener(this);
		}
	}

	/**
	 * 更新Unread Count
	 */
	private void updateUnreadCounts() {
		// Hides the unread badge in every tab; each tab view must contain text_unread_count, or
		// setVisibility is called on null.
		int tabs = adapter.getCount();

		for (int i = 0; i < tabs; i++) {
			TextView tvUnread = (TextView) tabScript.getTabView(i).findViewById(R.id.text_unread_count);
			tvUnread.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置窗口大小和位置
	 */
	private void setupWindowLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Multiplying by 1.0 keeps the full display height and width, so the window fills the
		// screen.
		params.height = (int) (dm.heightPixels * 1.0);
		params.width = (int) (dm.widthPixels * 1.0);

		params.alpha = 1.0f; // 设置本身透明度
		// Alpha 1 keeps the window itself opaque, and dimAmount 0.5 darkens what lies behind it by
		// half.
		params.dimAmount = 0.5f; // 设置黑暗度

		getWindow().setAttributes(params);
		// 设置显示位置
		getWindow().setGravity(Gravity.END);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// This listener is set only in consult mode, so this case runs only there.
		case R.id.consult_my_doctory_text_layout:
			finish();
			if (myDoctorType == MY_CONSULT_DOC_TORY) {
				// Placed after finish, overridePendingTransition(0, 0) removes the closing
				// animation of the consult panel.
				overridePendingTransition(0, 0);
			}
			break;
		case R.id.btn_enter:
			HealthChatActivity.start(this);// 进入小蒲对话界面
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back closes the consult panel without an animation, just as tapping the blank area does.
		if (myDoctorType == MY_CONSULT_DOC_TORY) {
			overridePendingTransition(0, 0);
		}
	}
}
