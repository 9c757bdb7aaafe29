/*
 * Gives a fragment-state pager one TelDoctorListPageFragment per department and uses the
 * department names as tab titles.
 */
package com.pribelio.usereasyhin.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pribelio.usereasyhin.entity.TelDepartment;
import com.pribelio.usereasyhin.fragment.TelDoctorListPageFragment;

import java.util.List;

public class TelDoctorListPageAdapter extends FragmentStatePagerAdapter {

    private List<TelDepartment> departments;

    public TelDoctorListPageAdapter(FragmentManager fragmentManager, List<TelDepartment> departments) {
        super(fragmentManager);
        this.departments = departments;
    }

    public List<TelDepartment> getDepartments() {
        return departments;
    }

    @Override
    public Fragment getItem(int position) {
        return TelDoctorListPageFragment.newInstance(departments.get(position));
    }

    @Override
    public int getCount() {
        // A null department list gives zero pages.
        return departments == null ? 0 : departments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that every item is gone, so each notifyDataSetChanged
        // destroys and rebuilds all page fragments for the current department list.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return departments.get(position).getName();
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager has no saved fragment states to restore after recreation.
        return null;
    }
}
