/*
 * Supplies ViewPager pages that each show one doctor in a new StarDoctorLayout, built from the
 * list given to setDoctors. Every element must be a Doctor at runtime because instantiateItem
 * casts it.
 */
package com.pribelio.usereasyhin.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.entity.ValueHolder;
import com.pribelio.usereasyhin.view.StarDoctorLayout;

import java.util.List;

public class StarDoctorPageAdapter extends PagerAdapter {

    private List<ValueHolder> doctors;

    public StarDoctorPageAdapter() {
    }

    public void setDoctors(List<ValueHolder> doctors) {
        this.doctors = doctors;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        StarDoctorLayout doctorLayout = new StarDoctorLayout(container.getContext());
        doctorLayout.setData((Doctor) doctors.get(position));
        container.addView(doctorLayout);
        return doctorLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // A null list, the state before setDoctors is called, yields no pages.
        return doctors == null ? 0 : doctors.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
