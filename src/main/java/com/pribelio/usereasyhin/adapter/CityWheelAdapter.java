/*
 * Feeds city names to a wheel picker. The list is copied on construction, each item's text is its
 * cityName, and each row the base adapter builds gets 5dp of top and bottom padding.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.common.utils.DensityUtil;
import com.pribelio.usereasyhin.entity.CityEntity;
import com.pribelio.usereasyhin.ui.wheel.adapter.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * City Wheel adapter
 */

public class CityWheelAdapter extends AbstractWheelAdapter {
    List<CityEntity> cities;
    private int padding;//上下padding 5dp

    public CityWheelAdapter(Context context, List<CityEntity> cities) {
        super(context);

        // Copies the list, so later changes to the caller's list do not reach the wheel.
        this.cities = new ArrayList<CityEntity>(cities);
        this.padding = DensityUtil.dip2px(5);
    }

    /**
     * Takes the given list itself rather than a copy, then tells the wheel to redraw.
     */
    public void appendItemsAndNotify(List<CityEntity> cities) {
        this.cities = cities;
        notifyDataChanged();
    }

    @Override
    public int getItemsCount() {
        return cities.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // An index outside 0 to count-1 yields null instead of throwing.
        return (index >= 0 && index < getItemsCount()) ? cities.get(index).cityName : null;
    }

    public CityEntity getCity(int position) {
        // There is no range check here, so a bad position throws.
        return cities.get(position);
    }

    @Override
    public View getView(int index, View cachedView, ViewGroup parent) {
        // The cast expects the base adapter to build a TextView.
        TextView textView = (TextView) super.getView(index, cachedView, parent);
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }

}
