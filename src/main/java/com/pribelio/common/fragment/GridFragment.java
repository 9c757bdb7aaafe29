/*
 * One page of the emoji grid. newInstance stores the page index in the arguments, and onCreate
 * reads it back. onCreateView fills a GridView with an EmotionGridAdapter bounded to that page's
 * range. A click listener set before the view is created is attached to the grid.
 */
package com.pribelio.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pribelio.common.AppResources;
import com.pribelio.usereasyhin.adapter.EmotionGridAdapter;

/**
 * 表情页fragment
 * 
 */

public class GridFragment extends Fragment {
    
    // 当前页序号
    private int pageIndex;
    
    // gridview对象
    private GridView gridView;
    
    // 图标点击监听器
    private AdapterView.OnItemClickListener itemClickListener;
    
    public static GridFragment newInstance(int index) {
        
        GridFragment f = new GridFragment();
        
        // 传递参数
        Bundle args = new Bundle();
        // Kept in the arguments so the index survives the system recreating the fragment.
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to page 0 when the key is missing.
            pageIndex = getArguments().getInt("index", 0);
        }
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        View view = inflater.inflate(AppResources.layout.grid_fragment, container, false);
        
        gridView = (GridView)view.findViewById(AppResources.id.grid_fragment_gridview);
        // 每页20个表情
        int start = pageIndex * 20 + 1;
        int end = (pageIndex + 1) * 20;
        EmotionGridAdapter adapter = new EmotionGridAdapter(getActivity(), start, end);
        gridView.setAdapter(adapter);
        // A listener set after the view exists is not applied until the view is created again.
        if (itemClickListener != null) {
            gridView.setOnItemClickListener(itemClickListener);
        }
        return view;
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
