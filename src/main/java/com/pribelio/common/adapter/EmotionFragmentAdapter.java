/*
 * Pages the emoji grids. The adapter always reports five pages. For each index the pager asks for,
 * it builds a new GridFragment and hands it the click listener given at construction, so every
 * page reports taps to the same listener.
 */
package com.pribelio.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.AdapterView;

import com.pribelio.common.fragment.GridFragment;

/**
 * fragment的adapter
 */
public class EmotionFragmentAdapter extends FragmentPagerAdapter {
    
    // 表情点击监听器
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * 构造方法
     * 
     * @param fm
     * @param itemClickListener
     */
    public EmotionFragmentAdapter(FragmentManager fm, AdapterView.OnItemClickListener itemClickListener) {

        super(fm);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public Fragment getItem(int i) {
        // 传递参数
        GridFragment fragment = GridFragment.newInstance(i);
        // The listener is passed once, when the page is built; pages already built do not see a
        // different listener later.
        fragment.setItemClickListener(itemClickListener);
        return fragment;
    }

    @Override
    public int getCount() {

        // 默认5页
        return 5;
    }
}
