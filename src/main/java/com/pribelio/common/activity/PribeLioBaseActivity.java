/*
 * Base activity that wraps layouts in a title bar and a state overlay, on top of swipe-back
 * support. onCreate registers the activity with ActivityManager and caches the inflater.
 * setContentView then goes through inflateContent, which builds a keyboard-hiding container
 * holding the title view, the content view and a StateLayout, and then calls the setupTitleBar
 * hook. onClick sends title, reload and other taps to overridable hooks. The show methods switch
 * the StateLayout between loading, error, empty, no-network and hidden, moving the call onto the
 * UI thread when it comes from another thread.
 */
package com.pribelio.common.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.common.AppResources;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.AppUtils;
import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.HideKeyboardLayout;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.common.view.StateLayout;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * activity基类，完成标题设置、状态布局
 */
public class PribeLioBaseActivity extends SwipeBackActivity
        implements View.OnClickListener {
    
    /**
     * Created only on the titled path, so addAutoHideKeyboardIgnoreView needs a layout set with a
     * title.
     */
    protected HideKeyboardLayout keyboardLayout;
    
    protected View contentView;
    
    protected View titleView;
    
    protected ImageView titleLeftIcon;
    
    public TextView titleNameText;
    
    public Button titleRightButton;
    
    protected ImageView titleRightIcon;
    
    /**
     * Set only on the titled path; the show methods and setStateText dereference it without a null
     * check.
     */
    public StateLayout stateLayout;
    
    protected LayoutInflater inflater;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        // 将活动加入管理队列中
        ActivityManager.getInstance().pushActivity(this);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        // 获取inflater
        initInflater();
        
    }
    
    @Override
    protected void onDestroy() {
        // 将这个activity从管理队列中清除
        ActivityManager.getInstance().popActivity(this.getClass());
        // The activity is removed from the manager before the framework's own teardown runs.
        super.onDestroy();
        
    }
    
    /**
     * 获取inflater
     * 
     */
    private void initInflater() {
        
        // inflateContent reads this field, so a subclass must call setContentView only after
        // super.onCreate has run.
        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Every layout set this way gets the title bar, the state layout and the keyboard-hiding
     * container, falling back to a bare layout if that fails; call inflateContent with false for a
     * bare layout.
     */
    @Override
    public void setContentView(int layoutId) {
        
        // 默认包含标题布局
        try {
            inflateContent(layoutId, true);
        }
        catch (Exception e) {
            e.printStackTrace();
            // The titled attempt may already have installed the keyboard container before it
            // threw; the bare retry inflates layoutId again and replaces it. Title and state
            // fields keep whatever the failed attempt had set.
            inflateContent(layoutId, false);
        }
    }
    
    /**
     * 初始化内容view
     * 
     * @param layoutId
     *            布局id
     * @param hasTitle
     *            是否包含标题，true为包含
     */
    public void inflateContent(int layoutId, boolean hasTitle) {
        
        inflateContent(layoutId, hasTitle, null);
    }
    
    public void inflateContent(int layoutId, boolean hasTitle, View customTitle) {
        
        // Inflated with a null parent, so the root's XML layout params are dropped and replaced by
        // the explicit MATCH_PARENT params below.
        contentView = inflater.inflate(layoutId, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        
        // 如果没有标题，就用没有标题的容器
        if (!hasTitle) {
            // The bare path creates no keyboardLayout, stateLayout or title fields, and it never
            // calls setupTitleBar.
            super.setContentView(contentView);
        }
        // 有标题，就用带标题的容器
        else {
            
            keyboardLayout = new HideKeyboardLayout(this);
            keyboardLayout.setBackgroundColor(getResources().getColor(AppResources.color.background));
            keyboardLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            
            // 设为内容view
            super.setContentView(keyboardLayout);
            
            // 如果标题不为空，就用自定义标题
            if (customTitle != null) {
                // A custom title gets no click wiring, and the four title fields are not assigned.
                // setupTitleBar then receives their earlier values, which are null on a first
                // build.
                titleView = customTitle;
            }
            // 标题为空
            else {
                
                titleView = inflater.inflate(AppResources.layout.title_layout, null);
                titleView.setBackgroundResource(AppResources.drawable.layer_gray_bottom_border);
                
                // 标题栏布局
                // 左标题
                titleLeftIcon = (ImageView)titleView.findViewById(AppResources.id.title_left_iv);
                // 中标题
                titleNameText = (TextView)titleView.findViewById(AppResources.id.title_name_tv);
                // 右标题
                titleRightButton = (Button)titleView.findViewById(AppResources.id.title_right_btn);
                // 右图标
                titleRightIcon = (ImageView)titleView.findViewById(AppResources.id.title_right_iv);
                
                // All four taps go to onClick, which dispatches by view id. The bar itself reaches
                // onTitleClick only if its id is title_parentLayout_rl.
                titleView.setOnClickListener(this);
                titleLeftIcon.setOnClickListener(this);
                titleRightButton.setOnClickListener(this);
                titleRightIcon.setOnClickListener(this);
            }
            
            // Fixed height of 48dp, converted to pixels for the current screen density.
            titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(48.0F)));
            // 设置内容view的布局参数，位于标题之下
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // 添加规则
            layoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
            contentView.setLayoutParams(layoutParams);
            
            // 添加状态布局
            stateLayout = new StateLayout(this);
            // 设置重试监听器
            stateLayout.setOnTryConnectionListener(this);
            // 设置布局参数
            stateLayout.setLayoutParams(layoutParams);
            // 添加控件
            keyboardLayout.addView(titleView);
            keyboardLayout.addView(contentView);
            // Added last, so it draws above the content and can hide it behind loading or error
            // views. Its retry listener is this activity, so those taps arrive in onClick.
            keyboardLayout.addView(stateLayout);
            
            // Runs after all three views are attached, so subclass changes to the title widgets
            // show at once.
            setupTitleBar(titleLeftIcon, titleNameText, titleRightButton, titleRightIcon);
        }
    }
    
    protected String getStringResource(int id) {
        
        return getResources().getString(id);
    }
    
    @Override
    public void onClick(View v) {
        
        // Taps that UiUtils reports as too fast are dropped, title and reload taps included.
        if (UiUtils.isFastClick()) {
            return;
        }
        
        int id = v.getId();
        if (id == AppResources.id.title_left_iv) {
            onBackClick(v);
            
        }
        else if (id == AppResources.id.title_right_btn) {
            onRightButtonClick(v);
            
        }
        else if (id == AppResources.id.title_right_iv) {
            onRightIconClick(v);
            
        }
        else if (id == AppResources.id.btn_reload) {
            onReloadClick(v);
            
        }
        else if (id == AppResources.id.title_parentLayout_rl) {
            onTitleClick();
            
        }
        else {
            // Any id not matched above falls through to handleClick, including views in subclasses
            // that use this activity as their listener.
            handleClick(v);
            
        }
        
    }
    
    /**
     * 点击事件响应方法
     * 
     * @param v
     */
    protected void handleClick(View v) {
        
    }
    
    /**
     * 添加点击屏幕自动隐藏键盘的view
     * 
     * @param view
     *            点击时不隐藏键盘的view
     */
    public void addAutoHideKeyboardIgnoreView(View view) {
        
        keyboardLayout.addIgnoreView(view);
    }
    
    /**
     * 设置标题栏
     * 
     * @param titleLeftIcon
     * @param titleNameText
     * @param titleRightButton
     * @param titleRightIcon
     */
    protected void setupTitleBar(ImageView titleLeftIcon, TextView titleNameText,
            Button titleRightButton, ImageView titleRightIcon) {
        
    }
    
    /**
     * 标题左图标点击事件
     * 
     * @param v
     */
    protected void onBackClick(View v) {
        
        try {
            // An exception from onBackPressed is printed and swallowed instead of propagating out
            // of the click.
            onBackPressed();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 标题右按钮点击事件
     * 
     * @param v
     */
    protected void onRightButtonClick(View v) {
        
    }
    
    /**
     * 标题右图标点击事件
     * 
     * @param v
     */
    protected void onRightIconClick(View v) {
        
    }
    
    /**
     * 重新加载
     * 
     * @param v
     */
    protected void onReloadClick(View v) {
        
    }
    
    /**
     * 点击标题
     */
    protected void onTitleClick() {
        
    }
    
    /**
     * 展示内容
     */
    public void showContent() {
        
        // On the main thread the overlay changes directly. From any other thread the same change
        // is queued with runOnUiThread, because views may only be touched on the UI thread. Each
        // show method below follows this pattern.
        if (AppUtils.isMainThread()) {
            stateLayout.hide();
        }
        else {
            runOnUiThread(new ShowContentTask(this));
        }
    }
    
    /**
     * 展示数据加载错误
     */
    public void showError() {
        
        if (AppUtils.isMainThread()) {
            stateLayout.showError(null);
        }
        else {
            runOnUiThread(new ShowErrorTask(this));
        }
    }
    
    /**
     * 展示数据加载错误，并给出具体的文字提示
     * 
     * @param message
     */
    public void showErrorMessage(String message) {
        
        if (AppUtils.isMainThread()) {
            stateLayout.showError(message);
        }
        else {
            // The message is captured by the task and shown when the UI thread runs it.
            runOnUiThread(new ShowErrorMessageTask(this, message));
        }
    }
    
    /**
     * 展示无网络
     */
    public void showNoNetwork() {
        
        if (AppUtils.isMainThread()) {
            stateLayout.showDisconnection();
        }
        else {
            runOnUiThread(new ShowNoNetworkTask(this));
        }
    }
    
    /**
     * 展示正在加载
     */
    public void showLoading() {
        
        if (AppUtils.isMainThread()) {
            stateLayout.showLoading();
        }
        else {
            runOnUiThread(new ShowLoadingTask(this));
        }
    }
    
    /**
     * 展示没有数据
     */
    public void showEmpty() {
        
        if (AppUtils.isMainThread()) {
            stateLayout.showDefaultEmpty();
        }
        else {
            runOnUiThread(new ShowEmptyTask(this));
        }
    }
    
    /**
     * 设置state text
     * 
     * @param title
     * @param titleRight
     */
    public void setStateText(String title, String titleRight) {
        
        // Unlike the show methods, this does not switch threads, so it must be called on the UI
        // thread.
        stateLayout.setStateText(title, titleRight);
    }
    
    @Override
    public void setSwipeBackEnable(boolean isEnable) {
        
        // Turns the swipe-back gesture on or off for this screen.
        getSwipeBackLayout().setEnableGesture(isEnable);
    }
}
