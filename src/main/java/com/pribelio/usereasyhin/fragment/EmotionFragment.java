/*
 * Hosts a paged emoticon picker: a ViewPager filled by an EmotionFragmentAdapter built on the
 * child fragment manager, with a CirclePageIndicator following its pages. The click listener
 * reaches the adapter only when onActivityCreated builds it, so setOnItemClickListener must be
 * called before then to take effect.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.EmotionFragmentAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class EmotionFragment extends BaseFragment {

    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private AdapterView.OnItemClickListener itemClickListener;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.emotion_fragment, container, false);
            viewPager = (ViewPager) view.findViewById(R.id.emotion_fragment_viewpager);
            indicator = (CirclePageIndicator) view.findViewById(R.id.emotion_fragment_indicator);
            wrapWithStateLayout(view);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are assigned only in the inflation branch of onCreateView, and each call here
        // builds a fresh adapter.
        if (viewPager != null && indicator != null) {
            EmotionFragmentAdapter adapter = new EmotionFragmentAdapter(getChildFragmentManager(), itemClickListener);
            viewPager.setAdapter(adapter);
            indicator.setViewPager(viewPager);
        }
    }

    /**
     * @param itemClickedListener 对表情的点击提供接口
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickedListener) {
        // The listener is only stored here; setting it later does not reach an adapter that
        // already exists.
        this.itemClickListener = itemClickedListener;
    }
}
