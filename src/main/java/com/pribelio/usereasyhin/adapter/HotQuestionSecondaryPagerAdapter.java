/*
 * Pages the sub-tags of one question tag, one HotQuestionSecondaryFragment each, built from the
 * current patient type, the fixed tagId and the sub-tag id. getItemId keys the pages by sub-tag
 * id. findFragment rebuilds FragmentPagerAdapter's tag from that key and the container id saved in
 * startUpdate, and fetches the fragment already added.
 */
package com.pribelio.usereasyhin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pribelio.common.entity.QuestionSubTag;
import com.pribelio.usereasyhin.utils.PatientTypeUtil;
import com.pribelio.usereasyhin.fragment.HotQuestionSecondaryFragment;

import java.lang.reflect.Method;
import java.util.List;

/**
 * @desc 热门问答二级科室adapter
 */
public class HotQuestionSecondaryPagerAdapter extends FragmentPagerAdapter {

    private int containerId;

    private int tagId;
    private FragmentManager fragmentManager;
    private List<QuestionSubTag> subTags;

    public HotQuestionSecondaryPagerAdapter(FragmentManager fm, List<QuestionSubTag> subTags, int tagId) {
        super(fm);
        this.fragmentManager = fm;
        this.subTags = subTags;
        this.tagId = tagId;
    }

    public void setSubTags(List<QuestionSubTag> subTags) {
        this.subTags = subTags;
        notifyDataSetChanged();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Saved for findFragment; until the pager first calls this, the id is 0 and lookups return
        // null.
        containerId = container.getId();
    }

    @Override
    public Fragment getItem(int position) {
        // The patient type is read when a page is first built; fragments already made keep the
        // type they got.
        int patientId = PatientTypeUtil.getPatientType();
        return HotQuestionSecondaryFragment.newInstance(patientId, tagId, subTags.get(position).getId());
    }

    /** get fragment by position */
    public Fragment findFragment(int position) throws Exception {
        // Since getItemId returns the sub-tag id, the lookup follows the sub-tag, not the slot: a
        // sub-tag with id 12 at position 0 is looked up under 12. It throws if the private method
        // cannot be reached.
        Method makeFragmentName = FragmentPagerAdapter.class.getDeclaredMethod(
                "makeFragmentName", int.class, long.class);
        makeFragmentName.setAccessible(true);
        Object[] args = { containerId, getItemId(position) };
        String tag = (String) makeFragmentName.invoke(FragmentPagerAdapter.class, args);
        return fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public long getItemId(int position) {
        // Pages are kept under their tag's id, so a new list does not get the old pages back.
        return subTags.get(position).getId();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return subTags == null ? 0 : subTags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come straight from the sub-tag names at the same positions as the pages.
        return subTags.get(position).getName();
    }

}
