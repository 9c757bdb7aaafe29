/*
 * Pages the sub-sections of one information section, one InfoSecondFragment each, and gives
 * PagerTabScript tab titles and icons. Pages are keyed by sub-section id. findFragment rebuilds
 * FragmentPagerAdapter's tag from that key and the container id saved in startUpdate. release uses
 * findFragment to remove each current page's fragment in one transaction.
 */
package com.pribelio.usereasyhin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.PatientTypeUtil;
import com.pribelio.usereasyhin.entity.SpecialSub;
import com.pribelio.usereasyhin.fragment.InfoSecondFragment;
import com.pribelio.usereasyhin.view.PagerTabScript;

import java.lang.reflect.Method;
import java.util.List;

/**
 * @desc 资讯二级栏目adapter
 */
public class InfoSecondPagerAdapter extends FragmentPagerAdapter implements PagerTabScript.IconTabProvider {

    private int containerId;

    private int sectionId;
    private FragmentManager fragmentManager;
    private List<SpecialSub> specialSubs;

    public InfoSecondPagerAdapter(FragmentManager fm, List<SpecialSub> specialSubs, int sectionId) {
        super(fm);
        this.fragmentManager = fm;
        this.specialSubs = specialSubs;
        this.sectionId = sectionId;
    }

    public void setSpecialSubs(List<SpecialSub> specialSubs) {
        this.specialSubs = specialSubs;
        notifyDataSetChanged();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Saved for findFragment; before the pager's first update it is 0, so lookups return null
        // and release removes nothing.
        containerId = container.getId();
    }

    @Override
    public Fragment getItem(int position) {
        // The patient type is read only when a page is first built; existing fragments keep the
        // type they got.
        int patientId = PatientTypeUtil.getPatientType();
        return InfoSecondFragment.newInstance(patientId, sectionId, specialSubs.get(position).getId());
    }

    /** get fragment by position */
    public Fragment findFragment(int position) throws Exception {
        // The name follows getItemId, so it is built from the sub-section id, not the position. It
        // throws if the private method cannot be found or called.
        Method makeFragmentName = FragmentPagerAdapter.class.getDeclaredMethod(
                "makeFragmentName", int.class, long.class);
        makeFragmentName.setAccessible(true);
        Object[] args = { containerId, getItemId(position) };
        String tag = (String) makeFragmentName.invoke(FragmentPagerAdapter.class, args);
        return fragmentManager.findFragmentByTag(tag);
    }

    /** Removes the pages this adapter added from the fragment manager. */
    public void release() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only pages of the current list are searched; each one found is queued for removal in the
        // single transaction.
        for (int i = 0; i < getCount(); i++) {
            try {
                Fragment fragment = findFragment(i);
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            } catch (Exception e) {
                // findFragment could not name the page; it has nothing to remove.
            }
        }
        // commitAllowingStateLoss does not throw when the activity's state is already saved, but
        // the removal is then not kept in that saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public long getItemId(int position) {
        // Pages are kept under their sub-section's id, so a new list does not get the old pages back.
        return specialSubs.get(position).getId();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return specialSubs == null ? 0 : specialSubs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return specialSubs.get(position).getName();
    }

    @Override
    public CharSequence getPageIconUrl(int position) {
        // The URL may be empty; getPageIconResId decides the fallback.
        return specialSubs.get(position).getIconUrl();
    }

    @Override
    public int getPageIconResId(int position) {
        // Urls [x, null, y] give btn_all_normal, circle_pic_loading and 0. Position 0 ignores its
        // URL, and 0 is not a valid resource id.
        String url = specialSubs.get(position).getIconUrl();
        // 第一个栏目使用固定图标，其余无图标地址时使用占位图
        if (position == 0) {
            return R.mipmap.btn_all_normal;
        } else {
            return (TextUtils.isEmpty(url) ? R.mipmap.circle_pic_loading : 0);
        }
    }

}
