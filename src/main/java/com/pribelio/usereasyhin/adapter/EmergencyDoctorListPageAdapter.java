/*
 * Pages a list of departments, one EmergencyDoctorListFragment per department, each titled with
 * its department's name.
 */
package com.pribelio.usereasyhin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pribelio.usereasyhin.entity.Department;
import com.pribelio.usereasyhin.fragment.EmergencyDoctorListFragment;

import java.util.List;

/**
 * @desc 急救列表adapter
 */
public class EmergencyDoctorListPageAdapter extends FragmentStatePagerAdapter {

    private List<Department> departments;

    public EmergencyDoctorListPageAdapter(FragmentManager fm,
            List<Department> departments) {
        super(fm);
        this.departments = departments;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<Department> getDepartments() {
        return departments;
    }
    @Override
    public Fragment getItem(int position) {
        return EmergencyDoctorListFragment.newInstance(departments.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager has no position to pass to getItem or
        // getPageTitle.
        return departments == null ? 0 : departments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop every page on notifyDataSetChanged and build fresh
        // fragments through getItem.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return departments.get(position).getName();
    }

}
