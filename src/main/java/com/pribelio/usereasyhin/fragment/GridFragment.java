/*
 * Shows one page of the emotion grid. newInstance puts the page index in the arguments, onCreate
 * reads it back, and onCreateView turns it into a range of 20 items for EmotionGridAdapter. The
 * click listener is applied only in onCreateView, so it must be set before the view is created.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.EmotionGridAdapter;

public class GridFragment extends Fragment {

    private GridView gridView;
    private int pageIndex;
    private AdapterView.OnItemClickListener itemClickListener;

    public static GridFragment newInstance(int pageIndex) {
        GridFragment gridFragment = new GridFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", pageIndex);
        gridFragment.setArguments(bundle);
        return gridFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the index stays 0, which gives the first page.
            pageIndex = getArguments().getInt("index", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.grid_fragment, container, false);
        gridView = (GridView) rootView.findViewById(R.id.grid_fragment_gridview);
        //设置适配器
        int resStart = pageIndex * 20 + 1;
        // For page 1 the start is 21 and the value passed as resCount is 40, the last number of
        // the range rather than the number of items.
        int resCount = (pageIndex + 1) * 20;
        EmotionGridAdapter adapter = new EmotionGridAdapter(getActivity(), resStart, resCount);
        gridView.setAdapter(adapter);
        //监听 执行点击事件
        if(itemClickListener != null){
            gridView.setOnItemClickListener(itemClickListener);
        }

        return rootView;
    }

    /**
     * Only stored; a grid that already exists is not updated until onCreateView runs again.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        this.itemClickListener = listener;
    }


}
