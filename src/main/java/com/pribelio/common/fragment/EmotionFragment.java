/*
 * Hosts the emoji pager. onCreateView builds the layout once through the base container.
 * onActivityCreated then attaches a five-page EmotionFragmentAdapter through the child fragment
 * manager and binds the circle indicator to the pager. setItemClickListener must be called before
 * onActivityCreated, because the adapter takes the listener when it is built.
 */
package com.pribelio.common.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pribelio.common.AppResources;
import com.pribelio.common.adapter.EmotionFragmentAdapter;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * 表情栏对应的fragment控件
 */
public class EmotionFragment extends BaseFragment {
    
    // ViewPager对象
    private ViewPager viewPager;
    
    // CirclePageIndicator对象
    private CirclePageIndicator pageIndicator;
    
    // 图标点击监听器
    private AdapterView.OnItemClickListener itemClickListener;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A cached container is reused as it is; only a null result inflates and caches a new
        // layout.
        if (detachContainer() == null) {
            View view = inflater.inflate(AppResources.layout.emotion_fragment, container, false);
            viewPager = (ViewPager)view.findViewById(AppResources.id.emotion_fragment_viewpager);
            pageIndicator = (CirclePageIndicator)view.findViewById(AppResources.id.emotion_fragment_indicator);
            setContainerContent(view);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        
        super.onActivityCreated(savedInstanceState);
        // 绑定
        if (viewPager != null && pageIndicator != null) {
            // The child fragment manager is used because the grid pages are fragments nested
            // inside this one.
            EmotionFragmentAdapter adapter = new EmotionFragmentAdapter(getChildFragmentManager(),
                    itemClickListener);
            viewPager.setAdapter(adapter);
            pageIndicator.setViewPager(viewPager);
        }
        
    }
    
    /**
     * 设置表情监听器
     * 
     * @param itemClickListener
     */
    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        
        this.itemClickListener = itemClickListener;
    }
    
}
