/*
 * Builds a scrolling home screen whose pull-to-refresh container stacks a banner carousel, consult
 * buttons, a private-doctor pager that starts hidden, and a period section. The same periods list
 * is handed to the period page adapter, the cover-flow tabs and the horizontal wheel, and
 * selectPeriod keeps all three and the stored index in step whichever one the user moves. Periods
 * are read from a file cache when none are in memory, then always fetched from the network, and a
 * non-empty network reply is written back to the cache. The scroll position decides when a
 * floating consult bar and the period wheel appear. Child period pages report their height so the
 * pager can grow to fit the page being shown.
 */
package com.pribelio.usereasyhin.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.entity.Period;
import com.pribelio.common.protocol.GetPeriodRequest;
import com.pribelio.common.protocol.GetPrivateDoctorRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.common.utils.UserOperationRecord;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.UserPribeLioApp;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.activity.DoctorProfileActivity;
import com.pribelio.usereasyhin.activity.DoctorListActivity;
import com.pribelio.usereasyhin.activity.InquiryEntryActivity;
import com.pribelio.usereasyhin.activity.LoginActivity;
import com.pribelio.usereasyhin.adapter.HotBannerPagerAdapter;
import com.pribelio.usereasyhin.adapter.HotQuestionPeriodPageAdapter;
import com.pribelio.usereasyhin.adapter.HotQuestionPrivateDoctorAdapter;
import com.pribelio.usereasyhin.adapter.PeriodWheelAdapter;
import com.pribelio.usereasyhin.entity.Banner;
import com.pribelio.usereasyhin.utils.BannerJumpHelper;
import com.pribelio.usereasyhin.utils.BannerManager;
import com.pribelio.usereasyhin.utils.SerializableFileCache;
import com.pribelio.usereasyhin.view.AutoScrollViewPager;
import com.pribelio.usereasyhin.view.CoverLayout;
import com.pribelio.usereasyhin.view.ExpandableHeightViewPager;
import com.pribelio.usereasyhin.view.PageIndicator;
import com.pribelio.usereasyhin.view.PullToRefreshScrollView;
import com.pribelio.usereasyhin.view.spinnerwheel.AbstractWheel;
import com.pribelio.usereasyhin.view.spinnerwheel.OnWheelChangedListener;
import com.pribelio.usereasyhin.view.spinnerwheel.OnWheelScrollListener;
import com.pribelio.usereasyhin.view.spinnerwheel.WheelHorizontalView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

@SuppressWarnings("unchecked")
public class  HotQuestionFragment extends UserBaseFragment implements PullToRefreshScrollView.OnPullToRefreshListener
{
    /**
     * Pager of per-period pages. Its height comes from setMinimumHeight in updatePagerHeight and
     * from layout params in setPagerHeight.
     */
    ExpandableHeightViewPager periodPager;

    private List<Banner> banners;
    private List<Doctor> privateDoctors;
    List<Period> periods;
    /**
     * Index of the selected period, kept in the saved state and in shared preferences under
     * "period_index". It can be larger than the list until selectPeriod clamps it.
     */
    private int periodIndex;

    private View consultView;

    /**
     * 咨询悬浮窗
     */
    private View consultSuspendedView;
    private WheelHorizontalView periodWheel;
    private PeriodWheelAdapter periodWheelAdapter;
    private HotBannerPagerAdapter bannerAdapter;

    private AutoScrollViewPager bannerPager;
    private  HotQuestionPrivateDoctorAdapter privateDoctorAdapter;
    PullToRefreshScrollView                   refreshScrollView;

    /**
     * Minimum pager height. It starts at 75% of the screen height (a 1920 px screen gives 1440)
     * and is replaced by updatePagerHeight once the first layout has run.
     */
    private int pagerHeight =(int) (UserPribeLioApp.screenHeight * 0.75);

    /**
     * 滑动到期次的排行
     */
    private HotQuestionPeriodPageAdapter periodPageAdapter;
    /**
     * Scroll offset in pixels from which the floating consult bar shows. It is zero until
     * updatePagerHeight computes it from the consult view's bottom edge.
     */
    private int pagerTriggerOffset;
    private View privateDoctorView;
    private CoverLayout                               coverLayout;

    /**
     * A position mapped to 1 here has its height reports dropped by periodItemListener.
     */
    SparseArray<Integer> pendingIndexes = new SparseArray<>();

    /**
     * When the wheel reports a scroll, the period at its current item is selected in the pager,
     * the tabs and the wheel together.
     */
    private OnWheelScrollListener periodWheelScrollListener = (wheel, curItem) -> onWheelSelected(wheel, curItem);

    private void onWheelSelected(AbstractWheel wheel, int curItem)
    {
        selectPeriod(curItem);
    }


    private CoverLayout.OnTabClickListener periodTabClickListener = (index) -> selectPeriod(index);

     /**
      * Swiping the period pager selects the same index everywhere else. The equality checks in
      * selectPeriod keep this from looping back through setCurrentItem.
      */
     private ViewPager.OnPageChangeListener periodPageChangeListener = new ViewPager.OnPageChangeListener()
     {
         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

         }

         @Override
         public void onPageSelected(int position) {
                selectPeriod(position);
         }

         @Override
         public void onPageScrollStateChanged(int state) {

         }
     };

    private OnWheelChangedListener periodWheelChangedListener = new OnWheelChangedListener()
    {
        @Override
        public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
        {
            periodWheelAdapter.hideTextView(oldValue);
            periodWheelAdapter.hidePointView(oldValue);
        }
    };


    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // A restored bundle brings back the lists and the index saved in onSaveInstanceState, so
        // banners are not read from BannerManager on this path.
        if (bundle != null)
        {
            banners = bundle.getParcelableArrayList("banner");
            privateDoctors = bundle.getParcelableArrayList("private_doctor");
            periods = bundle.getParcelableArrayList("period");

            periodIndex = bundle.getInt("period_index");
        }
        else
        {
            periods = new ArrayList<>();
            privateDoctors = new ArrayList<>();
            banners = BannerManager.getInstance().getBanners();
            // With no stored preference the index defaults to 3, and selectPeriod turns that into
            // 0 if fewer than four periods load.
            periodIndex = SharePreferenceUtil.getInt(getActivity(), "period_index", 3);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        // Each cast needs the list to be an ArrayList. periods and privateDoctors are created as
        // ArrayLists in onCreate.
        bundle.putParcelableArrayList("banner", (ArrayList<? extends Parcelable>) banners);
        bundle.putParcelableArrayList("period", (ArrayList<? extends Parcelable>) periods);
        bundle.putParcelableArrayList("private_doctor", (ArrayList<? extends Parcelable>) privateDoctors);
        bundle.putInt("period_index", periodIndex);

        super.onSaveInstanceState(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
       // The views are built and periods loaded only when detachContentView returns null.
       // Otherwise the existing content is returned without a reload.
       if(detachContentView() == null)
       {
           View view = inflater.inflate(R.layout.fragment_hot_question, container, false);
           wrapWithStateLayout(view);
           setupViews(view);

           // This runs after setupViews because onPeriodsLoaded and selectPeriod use the pager,
           // cover layout and wheel adapter created there.
           loadPeriods();
       }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The banner rotates only between onStart and onStop. bannerPager is null until
        // createBannerView has run.
        if(bannerPager != null)
         bannerPager.startAutoScroll();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (bannerPager != null)
            bannerPager.stopAutoScroll();
    }

    /**
     * Handles Integer events. A value of 100 refetches the private doctors, a value of 1 empties
     * the list and hides the section, and any other value is ignored.
     */
    public void onEventMainThread(Integer event)
    {
        if(event ==100)
        {
            requestPrivateDoctors();
        }
        else if(event ==1)
        {
            privateDoctors.clear();
            privateDoctorView.setVisibility(View.GONE);
        }
    }



    private void loadPeriods()
    {
        // With nothing in memory the spinner shows and the file cache is read first, and the
        // network request follows from the cache callback. Restored periods go straight to the
        // network with update type 1.
        if (periods.isEmpty())
        {
            showLoading();  // 显示旋转的布局
            requestPeriodsFromCache();
        }
        else
        {
            requestPeriods(1);
        }
    }


    private void setupViews(View layout)
    {
        setupRefreshView(layout);

        // The order of the addContentView calls sets the vertical order in the scroll view:
        // banner, consult buttons, private doctors, periods.
        View banner = createBannerView();
        refreshScrollView.addContentView(banner);

        consultView = createConsultView();
        refreshScrollView.addContentView(consultView);

        privateDoctorView = createPrivateDoctorView();
        // Stays hidden until onPrivateDoctorsLoaded gets a non-empty list.
        privateDoctorView.setVisibility(View.GONE);
        refreshScrollView.addContentView(privateDoctorView);

        setupConsultViews(layout);

        View period = createPeriodView();
        refreshScrollView.addContentView(period);

        // Only periods restored from the bundle reach this point. selectPeriod needs the pager,
        // the wheel and the cover layout, and all of them exist by now.
        if (periods.size() > 0){
            selectPeriod(periodIndex);
        }

        //动态调整高度, 在next even
        period.post(() -> updatePagerHeight());

    }




    private void setupConsultViews(View layout)
    {
        // The floating bar uses the same button ids as the inline consult view, so a single switch
        // in onViewClick handles taps from both.
        consultSuspendedView = layout.findViewById(R.id.layout_consult_suspended);
        consultSuspendedView.findViewById(R.id.layout_quick_consult).setOnClickListener(this);
        consultSuspendedView.findViewById(R.id.layout_doctor_consult).setOnClickListener(this);

        // The wheel lives in the fragment layout, outside the scroll content, and onScrollChanged
        // switches its visibility.
        periodWheel = (WheelHorizontalView) layout.findViewById(R.id.wheel);
        periodWheel.addChangingListener(periodWheelChangedListener);
        periodWheel.addScrollingListener(periodWheelScrollListener);

        periodWheelAdapter = new PeriodWheelAdapter(getActivity(), R.layout.item_period_wheel, R.id.text);
        periodWheelAdapter.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        periodWheelAdapter.setPeriods(periods);

        periodWheel.setViewAdapter(periodWheelAdapter);
    }

    private void setupRefreshView(View layout)
    {
        //下拉刷新
        refreshScrollView = (PullToRefreshScrollView) layout.findViewById(R.id.ptr_scroll_view);
        refreshScrollView.setOnPullToRefreshListener(this);
        // Every scroll of the inner scroll view re-checks whether the floating consult bar and the
        // period wheel should show.
        refreshScrollView.getScrollView().getViewTreeObserver().addOnScrollChangedListener(() -> onScrollChanged());  //滑动监听
        // Every global layout pass asks the current period page to refresh, so this fires often.
        // Any exception is caught inside refreshCurrentPeriod.
        refreshScrollView.getScrollView().getViewTreeObserver().addOnGlobalLayoutListener(() -> refreshCurrentPeriod());

    }

    private View createBannerView()
    {
        View banner = View.inflate(getActivity(), R.layout.view_banner, null);
        bannerPager = (AutoScrollViewPager) banner.findViewById(R.id.pager_banner);
        // a banner's height, as the essay list's (a pager in the scroll view would take it all)
        bannerPager.getLayoutParams().height = DensityUtil.dip2px(127);
        bannerAdapter = new HotBannerPagerAdapter(getActivity(), banners);
        bannerPager.setAdapter(bannerAdapter);
        bannerAdapter.setOnBannerClickListener(this::onBannerClick);

        // indicator
        PageIndicator pageIndicator = (PageIndicator) banner.findViewById(R.id.introduce_indicator);
        pageIndicator.setViewPager(bannerPager);

        return banner;
    }

    private void onBannerClick(int position, Banner banner)
    {
        // A banner with no link does nothing when tapped.
        if (banner != null && !TextUtils.isEmpty(banner.getLink()))
        {
            BannerJumpHelper.jump(getActivity(), banner);
        }
    }

    private View createConsultView()
    {
        View consult = View.inflate(getActivity(), R.layout.view_consult, null);

        consult.findViewById(R.id.layout_quick_consult).setOnClickListener(this);
        consult.findViewById(R.id.layout_doctor_consult).setOnClickListener(this);
        return consult;
    }

    private View createPeriodView()
    {
        View period = View.inflate(getActivity(), R.layout.view_hot_question_period, null);
        periodPager = (ExpandableHeightViewPager) period.findViewById(R.id.pager);
        periodPager.setExpanded(false);
        periodPager.addOnPageChangeListener(periodPageChangeListener);

        // The child fragment manager is used because the period pages are fragments nested in this
        // one. Their height changes reach periodItemListener.
        periodPageAdapter = new HotQuestionPeriodPageAdapter(getChildFragmentManager(), periods, periodItemListener);
        periodPager.setAdapter(periodPageAdapter);

        coverLayout = (CoverLayout) period.findViewById(R.id.cover_flow);
        coverLayout.setData(periods);
        coverLayout.setOnTabClickListener(periodTabClickListener);

        return period;
    }


    private View createPrivateDoctorView()
    {
        View privateDoctor = View.inflate(getActivity(), R.layout.view_hot_question_private_doctor, null);

        ViewPager pager = (ViewPager) privateDoctor.findViewById(R.id.pager_private_doctor);
        privateDoctorAdapter = new HotQuestionPrivateDoctorAdapter(getActivity(), privateDoctors);
        pager.setAdapter(privateDoctorAdapter);
        privateDoctorAdapter.setOnDoctorClickListener(doctor -> {
            // isFastClick filters rapid repeat taps before the doctor profile is opened by uin.
            if (!UiUtils.isFastClick() && doctor != null)
            {
                DoctorProfileActivity.start(getActivity(), doctor.getUin());
            }
        });

        // indicator
        PageIndicator pageIndicator = (PageIndicator) privateDoctor.findViewById(R.id.introduce_indicator);
        pageIndicator.setViewPager(pager);

        // request
        requestPrivateDoctors();
        return privateDoctor;
    }

    final void updatePagerHeight()
    {
        // For example, with the consult view at top 600 px and 300 px tall, and 20 dp converting
        // to 60 px, the trigger is 840.
        pagerTriggerOffset = consultView.getTop() + consultView.getHeight() - DensityUtil.dip2px(20);

        //TODO 动态计算pager的高度为最大
        int hotQuestionTitle =DensityUtil.dip2px(48);
        int tabHeight =DensityUtil.dip2px(50);
        int periodLayoutTitle =DensityUtil.dip2px(85);
        // For example, at a 3x conversion the three heights are 144 + 150 + 255 = 549 px, so a
        // 1920 px screen gives a pager height of 1371.
        pagerHeight = UserPribeLioApp.screenHeight - hotQuestionTitle - tabHeight   - periodLayoutTitle ;

        // Only the minimum is set here. setPagerHeight later never goes below pagerHeight.
        periodPager.setMinimumHeight(pagerHeight);
    }


    /**
     * The update type is passed through to both listeners. Type 1 is used for the first load and
     * for reloads, and type 0 for pull-to-refresh.
     */
    private void requestPeriods(int updateType)
    {
        GetPeriodRequest request = new GetPeriodRequest(getActivity());
        request.registerListener(updateType, periodSuccessListener, periodFailListener);
        request.submit();
    }

    /**
     * Content is shown even for an empty reply. The cache is written only when the list is
     * non-empty, so an empty reply never replaces cached periods.
     */
    private Request.SuccessResponseListener<List<Period>> periodSuccessListener = (updateType, response) ->
    {
        onPeriodsLoaded(response);
        showContent();
        if (periods != null && periods.size() > 0)
        {
            savePeriodsToCache();
        }
    };
    /**
     * If periods are already on screen, a failure keeps them. Otherwise a code above -4 (for
     * example -1) shows the network error page, and -4 or below shows the empty page.
     */
    private Request.FailResponseListener periodFailListener = (updateType, protocolErrcode, ComErrcode, errInfo) ->
    {
        if (periods != null && !periods.isEmpty())
        {
            showContent();
        }
        else
        {
            if(protocolErrcode > -4){
                showNetworkError();
            }
            else{
                showEmpty();
            }
        }

    };

    @Override
    public void onReload(View view)
    {
        // A reload fetches periods and private doctors but not banners.
        showLoading();
        requestPeriods(1);
        requestPrivateDoctors();
    }

    @Override
    protected void onNetworkReconnect()
    {
        super.onNetworkReconnect();
        // Adapters are refreshed after a reconnect only while the state layout reports state 0.
        // The private-doctor adapter is refreshed only if it already has items.
        if (stateLayout != null && stateLayout.getState() == 0)
        {
            bannerAdapter.notifyDataSetChanged();
            if(privateDoctorAdapter.getCount()>0)
                 privateDoctorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh()
    {
        // Pull-to-refresh fetches periods with update type 0, asks BannerManager for banners, and
        // fetches private doctors.
        requestPeriods(0);
        BannerManager.getInstance().requestBanners();

        requestPrivateDoctors();
    }

    private void requestPeriodsFromCache()
    {
        // The load is asynchronous, and its result arrives through periodCacheCallback.
        SerializableFileCache.loadObjectAsync("period", periodCacheCallback);
    }

    /**
     * A cache hit is shown at once, but the network request is made whether the cache held data or
     * not. Cached periods are therefore always followed by a fresh fetch.
     */
    private void onPeriodsResult(List response)
    {
        if(response != null)
        {
            onPeriodsLoaded(response);
            showContent();
        }

        requestPeriods(1);
    }

    final void savePeriodsToCache()
    {
        // SerializableFileCache.saveObjectAsync needs an ArrayList. The lists created in onCreate or restored from the
        // bundle satisfy this; anything else is silently not cached.
        if (periods instanceof ArrayList)
        {
            SerializableFileCache.saveObjectAsync("period", (ArrayList) periods, null);
        }
    }

    private SerializableFileCache.LoadCallback<List<Period>> periodCacheCallback = (result) -> onPeriodsResult(result);

    private void onPeriodsLoaded(List<Period> result)
    {
        // The list is cleared and refilled in place, so the field keeps the same ArrayList that
        // savePeriodsToCache and onSaveInstanceState depend on.
        periods.clear();
        periods.addAll(result);
        periodPageAdapter.setPeriods(periods);

        coverLayout.setData(periods);
        periodWheelAdapter.setPeriods(periods);
        // The remembered index is applied to the new data and falls back to 0 when the list is
        // shorter.
        selectPeriod(periodIndex);
    }


    @Override
    public void onViewClick(View view)
    {
        switch (view.getId())
        {
            case R.id.layout_quick_consult:
                {
                    // The tap is recorded under 20001, with value 1 for quick consult and 2 for
                    // doctor consult.
                    UserOperationRecord.getInstance().addRecord(20001, 1);
                    // Without personal info the login screen opens with request code 20000.
                    // onActivityResult opens the inquiry entry if login returns result code 100.
                    if (UserManager.hasPersonalInfo())
                        InquiryEntryActivity.start(getActivity());
                    else
                        LoginActivity.startForResult(this, 20000);

                    break;
                }
            case R.id.layout_doctor_consult:
                {
                    UserOperationRecord.getInstance().addRecord(20001, 2);
                    // Same flow as quick consult, with request code 10000, which onActivityResult
                    // routes to the doctor list.
                    if (UserManager.hasPersonalInfo())
                        DoctorListActivity.start(getActivity());
                    else
                        LoginActivity.startForResult(this, 10000);
                    break;
                }
        }
    }


    private void selectPeriod(int position)
    {
        // An index past the end falls back to 0. For example, a saved index of 3 with only 2
        // periods selects 0, and an empty list also gives 0.
        if (position >= periods.size())
            position =0;

        // Each view is moved only when it differs. This keeps the pager, wheel and tab listeners
        // from re-entering selectPeriod again and again.
        if (periodPager.getCurrentItem() != position)
            periodPager.setCurrentItem(position);

        if (periodWheel.getCurrentItem() != position)
            periodWheel.setCurrentItem(position);

        if (coverLayout.getSelectedIndex() != position)
            coverLayout.setSelectedIndex(position);

        // The preference is written only when the index actually changes.
        if (periodIndex != position)
        {
            periodIndex = position;
            SharePreferenceUtil.putInt(getActivity(), "period_index", position);
        }
    }


    private PeriodQuestionFragment.HeightChangeListener periodItemListener = new PeriodQuestionFragment.HeightChangeListener()
    {
        @Override
        public void onHeightChanged(int height, int position)
        {
            // A position marked 1 in pendingIndexes gives a null root, and its report is dropped.
            final View root = pendingIndexes.get(position) != null && pendingIndexes.get(position) == 1 ? null : periodPager;
            // A height is applied only in state 0 and only for the page currently shown, so pages
            // off screen cannot resize the pager.
            if(root != null && stateLayout != null && stateLayout.getState()== 0)
                {
                    int curItem = periodPager.getCurrentItem();
                    if(position == curItem){
                       setPagerHeight(height);
                    }
                }
        }
    };

    private void setPagerHeight(int newHeight)
    {

        // Smaller heights are raised to the minimum. For example, a 900 px page with pagerHeight
        // 1371 is set to 1371.
        if (newHeight < pagerHeight)
            newHeight = pagerHeight;

        ViewGroup.LayoutParams lp = periodPager.getLayoutParams();
        lp.height = newHeight;
        periodPager.setLayoutParams(lp);
    }


    final void refreshCurrentPeriod()
    {
        // This runs on every global layout pass. If the page is missing or is not a
        // PeriodQuestionFragment, the exception is printed and nothing else happens.
        try
        {
            ((PeriodQuestionFragment) periodPageAdapter.findFragment(periodPager.getCurrentItem())).refresh();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    final void onScrollChanged()
    {
        // For example, with a trigger of 840 and a 600 px doctor section on screen, the floating
        // bar appears at scrollY 840 and the wheel at 1440. With no private doctors, both appear
        // at 840.
        int scrollY = refreshScrollView.getScrollView().getScrollY();
        if (scrollY < pagerTriggerOffset && consultSuspendedView.getVisibility() == View.VISIBLE)
        {
            consultSuspendedView.setVisibility(View.GONE);
        }
        else if (scrollY >= pagerTriggerOffset && consultSuspendedView.getVisibility() == View.GONE)
        {
            consultSuspendedView.setVisibility(View.VISIBLE);
        }

        // The doctor section's height counts only when the list is non-empty, since the section is
        // hidden otherwise.
        int pulldown = pagerTriggerOffset  + (privateDoctors.isEmpty() ? 0 : privateDoctorView.getHeight());
        if (scrollY >= pulldown && periodWheel.getVisibility() == View.GONE)
        {
            periodWheel.setVisibility(View.VISIBLE);
        }
        else if (scrollY < pulldown && periodWheel.getVisibility() == View.VISIBLE)
        {
            periodWheel.setVisibility(View.GONE);
        }
    }


    private void requestPrivateDoctors()
    {
        // No request is made without personal info. No failure listener is registered, so the
        // section keeps whatever it last showed.
        if(UserManager.hasPersonalInfo()){
            GetPrivateDoctorRequest request = new GetPrivateDoctorRequest(getActivity());
            request.registerListener(0, (type, response) -> onPrivateDoctorsLoaded(type, (List<Doctor>) response), null);
            request.setUserId(userId);
            request.submit();
        }

    }

    private void onPrivateDoctorsLoaded(int type, List response)
    {
        //内存缓存,关闭app后自动清除
        if(privateDoctors != null)
        {
            privateDoctors.clear();
            privateDoctors.addAll(response);
        }

        // A non-empty reply shows the section and an empty one hides it. The view checks cover a
        // reply that arrives before privateDoctorView is assigned, because createPrivateDoctorView
        // sends the request before it returns the view.
        if (((List<Doctor>) response).size()> 0)
        {
            if (privateDoctorAdapter != null && privateDoctorView!= null)
            {
                privateDoctorAdapter .setDoctors(privateDoctors);
               privateDoctorView .setVisibility(View.VISIBLE);
            }
        }
        else if(privateDoctorView!=null)
        {
            privateDoctorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestType, int resultCode, Intent data)
    {
        super.onActivityResult(requestType, resultCode, data);
        // Only result code 100 goes on to the screen that was tapped before login. Any other
        // result does nothing.
        if (resultCode == 100)
        {
            if(requestType == 20000)
                InquiryEntryActivity.start(getActivity());
            else if(requestType == 10000)
                DoctorListActivity.start(getActivity());
        }
    }

    public void scrollToTop()
    {
        refreshScrollView.getScrollView().smoothScrollTo(0, 0);
    }

    /**
     * 刷新banner数据
     */
    public void onEventMainThread(String action)
    {
        // Only the "banner" action is handled. Banners are read again from BannerManager and
        // passed to the adapter once it exists.
        if (action.equals("banner"))
        {
            banners = BannerManager.getInstance().getBanners();
            if(bannerAdapter !=null)
                bannerAdapter.setBanners(banners);
        }
    }
}
