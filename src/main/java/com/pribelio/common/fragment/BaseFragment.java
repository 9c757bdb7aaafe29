/*
 * Base fragment that lays a StateLayout over a subclass's content. A subclass builds its view,
 * passes it to setContainerContent, and then returns super.onCreateView, which hands back a
 * FrameLayout holding the content with the state layer on top. onDestroyView drops both
 * references, so the next onCreateView must build them again. The state methods do nothing while
 * no state layer exists; otherwise they change it directly on the main thread or post the change
 * from other threads. Taps on this fragment's listener go to onReloadClick for btn_reload and to
 * onViewClick otherwise.
 */
package com.pribelio.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.pribelio.common.AppResources;
import com.pribelio.common.utils.AppUtils;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.common.view.StateLayout;

public class BaseFragment extends Fragment implements View.OnClickListener {
    
    private ViewGroup contentContainer;
    
    protected StateLayout stateLayout;
    
    protected View detachContainer() {
        
        // A view can have only one parent, so the cached container is removed from its old parent
        // before it is returned again. A null result means nothing is built yet, and subclasses
        // take that as the signal to build.
        if (contentContainer != null) {
            ViewParent parent = contentContainer.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup)parent).removeView(contentContainer);
            }
        }
        return contentContainer;
    }
    
    protected void setContainerContent(View child) {
        
        contentContainer = new FrameLayout(getActivity());
        contentContainer.addView(child);
        stateLayout = new StateLayout(getActivity());
        stateLayout.setOnTryConnectionListener(this);
        // Added second, so the state layer sits above the content in the FrameLayout.
        contentContainer.addView(stateLayout);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Returns null unless setContainerContent ran first, so subclasses must build their
        // content before calling this.
        return contentContainer;
    }
    
    // 清空布局引用，下次重新创建
    @Override
    public void onDestroyView() {
        // After this, the state methods return early until setContainerContent builds a new
        // container.
        contentContainer = null;
        stateLayout = null;
        super.onDestroyView();
    }
    
    /**
     * 展示内容
     */
    public void showContent() {
        
        if (stateLayout == null) {
            return;
        }
        if (AppUtils.isMainThread()) {
            stateLayout.hide();
        }
        else {
            // Unlike the other methods, this posts through the activity, so off the main thread it
            // needs getActivity() to be non-null.
            getActivity().runOnUiThread(new ShowContentTask(this));
        }
    }
    
    /**
     * 展示数据加载错误
     */
    public void showError() {
        
        // Copied to a local so the null check and the later use see the same object even if
        // onDestroyView clears the field in between.
        StateLayout layout = stateLayout;
        if (layout == null) {
            return;
        }
        if (AppUtils.isMainThread()) {
            layout.showError(null);
        }
        else {
            // Posted through the view itself, so the task runs on the UI thread that owns it.
            layout.post(new ShowErrorTask(this));
        }
    }
    
    /**
     * 展示无网络
     */
    public void showNoNetwork() {
        
        StateLayout layout = stateLayout;
        if (layout == null) {
            return;
        }
        if (AppUtils.isMainThread()) {
            layout.showDisconnection();
        }
        else {
            layout.post(new ShowNoNetworkTask(this));
        }
    }
    
    /**
     * 展示正在加载
     */
    public void showLoading() {
        
        StateLayout layout = stateLayout;
        if (layout == null) {
            return;
        }
        if (AppUtils.isMainThread()) {
            layout.showLoading();
        }
        else {
            layout.post(new ShowLoadingTask(this));
        }
    }
    
    /**
     * 展示没有数据
     */
    public void showEmpty() {
        
        StateLayout layout = stateLayout;
        if (layout == null) {
            return;
        }
        if (AppUtils.isMainThread()) {
            layout.showDefaultEmpty();
        }
        else {
            layout.post(new ShowEmptyTask(this));
        }
    }
    
    /**
     * 设置state text
     * 
     * @param title
     * @param titleRight
     */
    public void setStateText(String title, String titleRight) {
        
        StateLayout layout = stateLayout;
        if (layout == null) {
            return;
        }
        if (AppUtils.isMainThread()) {
            layout.setStateText(title, titleRight);
        }
        else {
            layout.post(new SetStateTextTask(this, title, titleRight));
        }
    }
    
    /**
     * 设置带错误码状态文本
     * 
     * @param code
     * @param title
     * @param titleRight
     */
    public void setStateTextWithCode(int code, String title, String titleRight) {
        
        StateLayout layout = stateLayout;
        if (layout == null) {
            return;
        }
        if (AppUtils.isMainThread()) {
            layout.setStateTextWithCode(code, title, titleRight);
        }
        else {
            layout.post(new SetStateTextWithCodeTask(this, code, title, titleRight));
        }
    }
    
    @Override
    public void onClick(View v) {
        
        // Repeated taps that UiUtils judges too fast are dropped.
        if (UiUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == AppResources.id.btn_reload) {
            onReloadClick(v);
        }else{
            onViewClick(v);
        }
    }
    
    /**
     * 点击重新加载
     * 
     * @param v
     */
    public void onReloadClick(View v) {
        
    }
    
    /**
     * 其他view的点击
     * 
     * @param v
     */
    protected void onViewClick(View v) {
    
    }
}
