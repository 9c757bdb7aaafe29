/*
 * Shows a fixed list of prebuilt views as pager pages. Each page's object is the view itself, so
 * isViewFromObject is a reference test. Views are added to and removed from the ViewPager as the
 * pager asks, and a null list gives zero pages.
 */
package com.pribelio.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    
    private List<View> views;
    
    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
    
    @Override
    public int getCount() {
        return views != null ? views.size() :0;
    }
    
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager)container).addView(views.get(position), 0);
        // Returns the view just added, which isViewFromObject then matches by reference.
        return views.get(position);
    }
    
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView(views.get(position));
    }
}
