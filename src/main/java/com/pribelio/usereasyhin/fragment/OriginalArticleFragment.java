/*
 * Loads a category list for the extend id from the server, turns it into tabbed pages in a
 * ViewPager, and moves to the tab whose period id matches the user's current period. onCreateView
 * inflates the layout and calls initViews, which styles the tab strip and then starts
 * loadClassifyList. A successful response goes to parseClassifyList, which fills classifyList,
 * attaches the adapter and tab strip, and calls selectCurrentPeriod. An action-31 event makes
 * onEventMainThread select the tab again, or defer that to onResume through pendingRefresh.
 * selectCurrentPeriod does nothing until classifyList has been filled.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.UserPribeLioApp;
import com.pribelio.usereasyhin.adapter.OriginalArticlePagerAdapter;
import com.pribelio.usereasyhin.entity.ClassifyEntity;
import com.pribelio.usereasyhin.entity.UserConfig;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.UserConfigHolder;
import com.pribelio.usereasyhin.view.PagerTabScript;

import java.util.List;

import org.json.JSONObject;

public class OriginalArticleFragment extends VolleyFragment {
    /**
     * Read from the "mExtendId" argument and sent as the extend_id query parameter by
     * loadClassifyList.
     */
    @com.pribelio.common.annotation.FragmentArgsInject(key = "mExtendId")
    private String extendId;
    /**
     * Stays null until a response parses into a list, so selectCurrentPeriod checks it before use.
     */
    private List<ClassifyEntity> classifyList;
    /**
     * The bundle key must match the FragmentArgsInject key on extendId, which reads it back into the field.
     */
    public static Fragment newInstance(String extendId) {
        Bundle bundle = new Bundle();
        bundle.putString("mExtendId", extendId);
        return create(OriginalArticleFragment.class, bundle);
    }

    private PagerTabScript tabIndicator;
    private ViewPager viewPager;
    private OriginalArticlePagerAdapter pagerAdapter;
    /**
     * Set by onEventMainThread while the fragment is not resumed, and cleared in onResume once the
     * selection has run.
     */
    private boolean pendingRefresh;

    @Override
    protected boolean shouldInjectArguments() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated, wrapped and given its views, and the request is sent, only when
        // detachContentView returns null.
        if(detachContentView() == null){
            View view = inflater.inflate(R.layout.fragment_original_article, container, false);
            wrapWithStateLayout(view);
            initViews(view);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An action-31 event that arrived while isResumed() was false is applied here, once.
        if (pendingRefresh) {
            selectCurrentPeriod();
            pendingRefresh = false;
        }
    }

    private void initViews(View view) {
        tabIndicator = (PagerTabScript) view.findViewById(R.id.view_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        tabIndicator = (PagerTabScript) view.findViewById(R.id.view_indicator);
        tabIndicator.setTabBackground(R.drawable.selector_menu_item);
        tabIndicator.setSelectedTextColor(getResources().getColor(R.color.eh_red));
        tabIndicator.setTextColor(getResources().getColor(R.color.eh_dark_gray));
        tabIndicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.eh_body3));
        // Called after the views are looked up, because the response handler writes into viewPager
        // and tabIndicator.
        loadClassifyList();
    }

    public void loadClassifyList() {
        LogUtils.d("extendId-->" + extendId);
        // For example, extendId "5" gives classifyKnowledgeUrl + "?extend_id=5", and a null
        // extendId gives the text "null".
        String url = ApiUrls.classifyKnowledgeUrl + "?extend_id=" + extendId;
        LogUtils.d("url-->" + url);
        // Success passes the body text to parseClassifyList, and failure passes an int message
        // resource to showToastResource.
        addRequest(new ApiRequest(0,
                url,
                this::parseClassifyList, OriginalArticleFragment::showToastResource));
    }

    private void parseClassifyList(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // The body must have the shape {"result":{"classify_list":...}}, and the list value is
            // read as text for JsonUtils.
            JSONObject result = json.getJSONObject("result");
            String classifyString = result.getString("classify_list");
            classifyList = JsonUtils.fromJsonList(classifyString, ClassifyEntity.class);
            // With a null or empty list no adapter is attached and the pager stays empty.
            if(classifyList != null && !classifyList.isEmpty()) {
                pagerAdapter = new OriginalArticlePagerAdapter(getChildFragmentManager(), classifyList);
                viewPager.setAdapter(pagerAdapter);
                tabIndicator.setViewPager(viewPager);
                // Four or more tabs each take a quarter of the screen, so the strip scrolls; fewer
                // tabs share the full width. With a 1080 px screen, 3 tabs are 360 px wide and 6
                // tabs are 270 px.
                int tabWidth = classifyList.size() >= 4 ? UserPribeLioApp.screenWidth /4 : UserPribeLioApp.screenWidth /classifyList.size();
                (tabIndicator.getDefaultTabLayoutParams()).width = tabWidth;
                tabIndicator.notifyDataSetChanged();
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The page number in the tracked name is 1-based, so position 0 is
                        // reported as 1.
                        EventTracker.getInstance().trackProductClickByName(OriginalArticleFragment.class.getSimpleName(), "原创文章时期_" + (position + 1));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Runs after setAdapter so that setCurrentItem has pages to move to.
                selectCurrentPeriod();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void showToastResource(int messageResource) {
        ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(messageResource));
    }

    public void onEventMainThread(Integer action) {
        // Other action values are ignored.
        if(31 == action){
            if(isResumed()){
                selectCurrentPeriod();
            }else {
                pendingRefresh = true;
            }
        }
    }

    private void selectCurrentPeriod() {
        UserConfig userConfig = UserConfigHolder.getConfig();
        // Skipped when currentPeriodId is 0 or the list has not loaded.
        if (userConfig.currentPeriodId != 0 && classifyList != null && !classifyList.isEmpty()) {
            int size = classifyList.size();
            for (int i = 0; i < size; i++) {
                // The int id is compared as text, so 12 matches a period_id of "12". The loop does
                // not stop at a match, so the last matching tab wins.
                if (classifyList.get(i).getPeriod_id().equals(""+ userConfig.currentPeriodId)) {
                    viewPager.setCurrentItem(i);
                    tabIndicator.notifyDataSetChanged();
                }
            }
        }
    }
}
