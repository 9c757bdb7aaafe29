/*
 * Wraps every layout passed to setContentView in a fixed structure: a keyboard-hiding root, an
 * optional title bar, the content, and a state layer for loading, empty and error views stacked
 * over the content. Subclasses customize through protected hooks: initTitleBar receives the title
 * widgets, and onClick routes title-bar and reload clicks to dedicated methods and everything else
 * to handleClick. Each instance is pushed to ActivityManager in onCreate and popped in onDestroy.
 * The state methods post through runOnUiThread, so they can be called from other threads, but only
 * after setContentView has created stateLayout.
 */
package com.pribelio.usereasyhin.activity;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.HideKeyboardLayout;
import com.pribelio.common.view.StateLayout;
import com.pribelio.usereasyhin.R;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * des:Activity基类，一个Content层，一个标题栏，界面切换层(用于显示loading与error)
 */
public class PribeLioBaseActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate, so setContentView works only after super.onCreate has run.
     */
    protected LayoutInflater inflater;

    //title.
    protected View titleBar;
    protected TextView titleText;
    protected ImageView titleLeftIcon;
    protected Button titleLeftButton;
    protected Button titleRightButton;
    protected ImageView titleRightIcon;

    protected StateLayout stateLayout;//状态层

    //content.
    protected View contentView;

    //root layout, set as the activity content.
    public HideKeyboardLayout layoutRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().pushActivity(this);
        //设置 滑动返回手势和动画.
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        initInflater();
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().popActivity(getClass());
        super.onDestroy();
    }

    private void initInflater() {
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void setContentView(int layoutResID) {
        try {
            inflateContent(layoutResID, true);
        } catch (Exception e) {
            e.printStackTrace();
            inflateContent(layoutResID, true);
        }
    }

    /**
     * 填充内容区域.
     * @param layoutId 内容区域布局.
     * @param hasTitle 是否使用Title布局.
     */
    public void inflateContent(int layoutId, boolean hasTitle) {
        inflateContent(layoutId, hasTitle, null);
    }

    /**
     * Order matters here. The root is set first because initTitleBar adds the bar to it, and
     * initTitleBar must run before addRule because it assigns this.titleBar. Content and state
     * layer share one set of RelativeLayout params that place both below the title, or fill the
     * root when there is no title. The state layer is added last, so it draws on top of the
     * content.
     */
    public void inflateContent(int layoutId, boolean hasTitle, View titleBar) {
        //加入根布局
        layoutRoot = new HideKeyboardLayout(this);
        layoutRoot.setBackgroundColor(getResources().getColor(R.color.background));
        layoutRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(layoutRoot);
        //加入内容层contentLayout
        contentView = inflater.inflate(layoutId, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //加入状态层view
        stateLayout = new StateLayout(this);
        // Retry clicks from the state layer come back through onClick.
        stateLayout.setOnTryConnectionListener(this); //给错误状态界面重试按钮添加监听
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (hasTitle) {
            initTitleBar(titleBar);
            layoutParams.addRule(RelativeLayout.BELOW, this.titleBar.getId());
        }
        contentView.setLayoutParams(layoutParams);
        stateLayout.setLayoutParams(layoutParams);
        layoutRoot.addView(contentView);
        layoutRoot.addView(stateLayout);
    }

    /**
     * A custom bar is used as given: no title widgets are looked up and no listeners are attached,
     * so the four title fields passed to the hook keep whatever they held before. Either bar is
     * forced to 48dp height and added to the root before the subclass hook runs.
     */
    private void initTitleBar(View titleBar) {
        if (titleBar != null) {//使用自定义Title的View
            this.titleBar = titleBar;
        } else {
            this.titleBar = inflater.inflate(R.layout.title_layout, null);
            titleLeftIcon = (ImageView) this.titleBar.findViewById(R.id.title_left_iv);
            titleText = (TextView) this.titleBar.findViewById(R.id.title_name_tv);
            titleRightButton = (Button) this.titleBar.findViewById(R.id.title_right_btn);
            titleRightIcon = (ImageView) this.titleBar.findViewById(R.id.title_right_iv);
            titleLeftButton = (Button) this.titleBar.findViewById(R.id.title_left_btn);
            this.titleBar.setOnClickListener(this);
            titleLeftIcon.setOnClickListener(this);
            titleRightButton.setOnClickListener(this);
            titleRightIcon.setOnClickListener(this);
            titleLeftButton.setOnClickListener(this);
        }
        this.titleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(48)));
        layoutRoot.addView(this.titleBar);
        // The subclass hook runs inside setContentView, so it sees none of the state that the
        // subclass's onCreate sets after that call.
        initTitleBar(titleLeftIcon, titleText, titleRightButton, titleRightIcon);
    }

    protected String getStringRes(int id) {
        return getResources().getString(id);
    }

    //-obtains click events.
    @Override
    public void onClick(View v) {
        // Title and reload ids are matched first; any other view that uses this activity as its
        // click listener, such as content buttons, falls through to handleClick.
        int viewId = v.getId();
        if (viewId == R.id.title_left_iv) {//标题左图标
            onBackClick(v);
        } else if (viewId == R.id.title_right_btn) {//标题右按钮
            onTitleRightClick(v);
        } else if (viewId == R.id.title_right_iv) {//标题右图标
            onTitleRightIconClick(v);
        } else if (viewId == R.id.btn_reload) {//页面重新加载
            clickReload(v);
        } else if (viewId == R.id.title_parentLayout_rl) {//Title父布局点击
            onTitleParentClick();
        } else if (viewId == R.id.title_left_btn) {//标题左按钮
            onTitleLeftClick(v);
        } else {
            handleClick(v);
        }
    }

    protected void onTitleLeftClick(View v) {

    }

    /**
     * Context层点击事件
     */
    protected void handleClick(View v) {

    }

    /**
     * 添加对应layout，使之不对键盘点击区域进行隐藏操作
     */
    public void addAutoHideKeyboardIgnoreView(View layout) {
        // Works only after setContentView, since layoutRoot is created there.
        layoutRoot.addIgnoreView(layout);
    }

    /**
     * 初始化标题栏
     */
    protected void initTitleBar(ImageView leftIv, TextView titleTv, Button rightBtn, ImageView rightIv) {

    }

    /**
     * 标题栏左图标，返回点击处理方法
     */
    protected void onBackClick(View v) {
        try {
            onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标题栏按钮点击处理方法
     */
    protected void onTitleRightClick(View v) {

    }

    /**
     * 标题栏图标点击处理方法
     */
    protected void onTitleRightIconClick(View v) {

    }

    /**
     * 重新加载
     */
    protected void clickReload(View v) {

    }

    /**
     * Title父布局点击
     */
    protected void onTitleParentClick() {

    }

    /**
     * Hides the state layer and so reveals the content, the same effect as hideLoading.
     */
    public void showContent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stateLayout.hide();
            }
        });
    }

    /**
     * 显示加载中界面布局
     */
    public void showLoading() {
        showLoading(null);
    }

    /**
     * 显示加载中界面布局文字
     */
    public void showLoading(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stateLayout.showLoadingText(text);
            }
        });
    }

    public void showNetworkError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stateLayout.showWhiteLoading();
            }
        });
    }

    public void showEmpty() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stateLayout.showDisconnection();
            }
        });
    }

    /**
     * 隐藏加载界面布局
     */
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stateLayout.hide();
            }
        });
    }

    public void showNoNetwork() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stateLayout.showDefaultEmpty();
            }
        });
    }

    public void showError(final String text, final String buttonText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stateLayout.showEmpty(text, buttonText);
            }
        });
    }

    public void showEmptyView(@DrawableRes final int drawableId, final String text, final String buttonText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stateLayout.showEmptyWithImage(drawableId, text, buttonText);
            }
        });
    }

    @Override
    public void setSwipeBackEnable(boolean enableGesture) {
        getSwipeBackLayout().setEnableGesture(enableGesture);
    }

    public int getColorCompat(int resId) {
        return ContextCompat.getColor(this, resId);
    }

    public void setTitleText(String title) {
        // Works only with the default title layout; with a custom title bar, initTitleBar does not
        // assign titleText.
        titleText.setText(title);
    }
}
