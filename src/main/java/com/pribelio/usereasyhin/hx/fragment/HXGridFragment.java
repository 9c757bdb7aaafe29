/*
 * Shows one page of the expression grid. The page index travels in the fragment arguments and
 * picks the range of items the adapter shows. The click listener is a plain field, so after the
 * system recreates the fragment it is null until set again.
 */
package com.pribelio.usereasyhin.hx.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.hx.adapter.ExpressionGridAdapter;

/**
 * One page of 20 chat expressions and the delete key.
 */
public class HXGridFragment extends Fragment {

    private static final int PAGE_SIZE = 20;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * The index goes into the arguments so it survives the fragment being recreated.
     */
    public static HXGridFragment newInstance(int pageIndex) {
        HXGridFragment fragment = new HXGridFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", pageIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.grid_fragment, container, false);
        GridView gridView = (GridView) rootView.findViewById(R.id.grid_fragment_gridview);
        // Missing arguments fall back to page 0.
        int pageIndex = getArguments() != null ? getArguments().getInt("index", 0) : 0;
        // The 1-based bounds of the page: page 0 gives 1 and 20, page 2 gives 41 and 60.
        gridView.setAdapter(new ExpressionGridAdapter(getActivity(), pageIndex * PAGE_SIZE + 1,
                (pageIndex + 1) * PAGE_SIZE));
        // Without a listener, taps on the grid do nothing.
        if (itemClickListener != null) {
            gridView.setOnItemClickListener(itemClickListener);
        }
        return rootView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
