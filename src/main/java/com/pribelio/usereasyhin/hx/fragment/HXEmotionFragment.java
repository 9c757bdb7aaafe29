/*
 * Builds the emotion panel as a pager of expression pages with a circle indicator under it. The
 * item click listener is handed to the page adapter when the view is created, so it must be set
 * before onCreateView runs.
 */
package com.pribelio.usereasyhin.hx.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.hx.adapter.HXEmotionFragmentAdapter;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Emotion panel of the chat screens: pages of HXGridFragment with a page indicator.
 */
public class HXEmotionFragment extends Fragment {

    /**
     * Not kept across re-creation; the host sets it again.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emotion_fragment, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.emotion_fragment_viewpager);
        CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.emotion_fragment_indicator);
        // Pages are fragments nested in this one, hence the child fragment manager.
        viewPager.setAdapter(new HXEmotionFragmentAdapter(getChildFragmentManager(), itemClickListener));
        // Bound after the adapter is set, so the indicator can count the pages.
        indicator.setViewPager(viewPager);
        return view;
    }

    /**
     * A listener set after the view exists does not reach the adapter already built with the old
     * value.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
