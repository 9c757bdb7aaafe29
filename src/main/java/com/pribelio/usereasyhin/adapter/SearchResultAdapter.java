/*
 * Feeds a four-page search results pager, one fragment per category, each built for the same
 * keyword. It also supplies the tab label view for each page. The titles array sets the page
 * count, and its order must match the fragment types chosen in getItem's switch.
 */
package com.pribelio.usereasyhin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.fragment.SearchAllResultFragment;
import com.pribelio.usereasyhin.fragment.SearchArticleResultFragment;
import com.pribelio.usereasyhin.fragment.SearchDoctorResultFragment;
import com.pribelio.usereasyhin.fragment.SearchIllnessResultFragment;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.view.PagerTabScript;

public class SearchResultAdapter extends FragmentPagerAdapter implements PagerTabScript.TabViewProvider {

    /**
     * Read only when getItem builds a fragment. FragmentPagerAdapter does not call getItem again
     * for fragments it already created, so the keyword must be set before the pager first asks for
     * pages.
     */
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private final String[] titles = new String[]{"全部", "医生", "疾病／症状", "文章"};

    public SearchResultAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    @Override
    public Fragment getItem(int i) {
        Fragment baseFragment;
        switch (i) {
            case 0:
                LogUtils.debug("xu", "0---mData:" + keyword);
                baseFragment = SearchAllResultFragment.newInstance(keyword);
                break;
            case 1:
                LogUtils.debug("xu", "1---mData:" + keyword);
                baseFragment = SearchDoctorResultFragment.newInstance(keyword);
                break;
            case 2:
                LogUtils.debug("xu", "2---mData:" + keyword);
                baseFragment = SearchIllnessResultFragment.newInstance(keyword);
                break;
            // Position 3, the last title, lands here, as would any larger index.
            default:
                baseFragment = SearchArticleResultFragment.newInstance(keyword);
                break;
        }
        return baseFragment;
    }


    @Override
    public int getCount() {
        // The page count comes from the titles, so adding a page needs both a title and a getItem
        // case.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public View createTabView(int position) {
        // Inflates with the application context and no parent; the unread count view in this
        // layout is hidden so the tab shows only the title.
        View itemView = View.inflate(EHApp.getInstance(), R.layout.item_record_list_tab, null);
        TextView textView = (TextView) itemView.findViewById(R.id.text);
        TextView textUnreadCount = (TextView) itemView.findViewById(R.id.text_unread_count);
        textUnreadCount.setVisibility(View.GONE);
        textView.setText(getPageTitle(position));
        return itemView;
    }

}
