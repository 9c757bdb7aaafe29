/*
 * Shows the encyclopedia home screen: a view pager with one page per category, a tab strip above
 * it and a search button. On first view creation it inflates the layout, wires the pager, the tabs
 * and the search click, shows the loading state and requests the category list. The response fills
 * the adapter, sizes the tabs when there are three or fewer, and switches to content. Tab changes
 * swap the tab icons and record tracking data. Two event handlers move the pager, either back to
 * the first page or to the page whose category id matches an event.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.ImageLoaderUtils;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.view.StateLayout;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.UserPribeLioApp;
import com.pribelio.usereasyhin.activity.EncyclopediaSearchActivity;
import com.pribelio.usereasyhin.adapter.EncyclopediaAdapter;
import com.pribelio.usereasyhin.entity.EncyclopediaExtend;
import com.pribelio.usereasyhin.entity.EncyclopediaExtendEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.event.ExtendIdEvent;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.PathTracker;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PagerTabScript;
import com.pribelio.usereasyhin.view.UnTouchScrollViewPager;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 百科的主页面
 */
public class EncyclopediaFragment extends VolleyFragment  {
	/**
	 * Supplies one page per category entity. It starts with no entities and is filled by
	 * parseExtendList; the page listener and updateTabIcons both read entities from it by
	 * position.
	 */
	private EncyclopediaAdapter adapter;
	private UnTouchScrollViewPager viewPager;
	private PagerTabScript tabIndicator;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout, views and first request are set up only when detachContentView() returns
		// null; otherwise the super call returns the existing content view and no new load starts.
		if(detachContentView() == null){
			View decor = inflater.inflate(R.layout.fragment_encyclopedia, container, false);
            StateLayout stateLayout = (StateLayout)decor.findViewById(R.id.state_layout);
            setViews(decor, stateLayout);

			initViews(decor);
			showLoading();
			loadExtendList();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onPause() {
        super.onPause();
    }

	private void initViews(View decor){
		viewPager = (UnTouchScrollViewPager)decor.findViewById(R.id.encyclopedia_viewpager);
		// Swiping between pages is turned off, so pages change only through the tab strip or
		// through setCurrentItem calls.
		viewPager.setCanScroll(false);

		adapter = new EncyclopediaAdapter(getActivity(), getChildFragmentManager(), null);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			@Override public void onPageSelected(int position) {
				// Each page selection is tracked under the category title. Four positions also set
				// a second-level path value: position 3 sets 3, 5 sets 4, 2 sets 13 and 1 sets 14.
				// Other positions leave the path unchanged.
				EncyclopediaExtendEntity entity = adapter.getEntity(position);
				EventTracker.getInstance().trackProductClickFlag(EncyclopediaFragment.class.getSimpleName(), entity.getExtendTitle(), true);
                if(position==3){
                    PathTracker.setSecondPath(3);
                }else if(position==5){
                    PathTracker.setSecondPath(4);
                }else if(position==2){
                    PathTracker.setSecondPath(13);
                }else if(position==1){
                    PathTracker.setSecondPath(14);
                }

			}
		});

		tabIndicator = (PagerTabScript)decor.findViewById(R.id.encyclopedia_indicator);
        tabIndicator.applyTextSize(getResources().getDimensionPixelSize(R.dimen.eh_body3), true);
		tabIndicator.setTextColor(ContextCompat.getColor(getActivity(), R.color.eh_dark_gray));
		tabIndicator.setSelectedTextColor(ContextCompat.getColor(getActivity(), R.color.eh_red));
		// The strip is bound to the pager here and rebuilt with notifyDataSetChanged in
		// parseExtendList once the entities arrive.
		tabIndicator.setViewPager(viewPager);
        // On every tab change the icons of both the old and the new tab are reloaded.
        tabIndicator.setOnTabChangeListener((previous, position) -> updateTabIcons(previous, position));

        decor.findViewById(R.id.btn_search).setOnClickListener(this);
	}

    /**
     * Puts the previous tab back to its off icon and gives the newly selected tab its active icon,
     * each loaded with a transparent placeholder. A tab whose view is null is skipped.
     */
    private void updateTabIcons(int previous, int position){
        EncyclopediaExtendEntity previousEntity = adapter.getEntity(previous);
        View previousView = tabIndicator.getTabView(previous);
        if(previousView != null) {
            ImageView previousIconImage = (ImageView)previousView.findViewById(R.id.img_icon);
            ImageLoaderUtils.loaderImage(previousEntity.getTipsIconOff(), previousIconImage, R.color.transparent);
        }
        EncyclopediaExtendEntity entity = adapter.getEntity(position);
        View view = tabIndicator.getTabView(position);
        if (view != null) {
            ImageView iconImage = (ImageView)view.findViewById(R.id.img_icon);
            ImageLoaderUtils.loaderImage(entity.getTipsIcon(), iconImage, R.color.transparent);
        }
   }

	/** 加载百科的分类 */
	private void loadExtendList(){
        // The app version is sent as a query parameter. A successful response goes to
        // parseExtendList and a failure goes to the error listener.
        String url = ApiUrls.encyclopediaRecommendV2Url + "?app_version=" + Tools.getAppVersion();
        ApiRequest request = new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseExtendList(response);
            }

            public void parseExtendList(String response) {
                HttpDataPackage<EncyclopediaExtend> dataPackage = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<EncyclopediaExtend>>() {
                });
                // A missing package, a missing result or a non-zero error code shows the same
                // no-content message as an empty list.
                if ((dataPackage == null) || (dataPackage.getResult() == null) || (dataPackage.getResult().getErrCode() != 0)) {
                    showCodeMessage(R.mipmap.ic_norecord, "", "抱歉，暂时还没有内容");
                    return;
                }
                List<EncyclopediaExtendEntity> entities = dataPackage.getResult().getExtendList();

                if (ValidationUtils.isNotEmpty(entities)) {
                    adapter.setEntities(entities);

                    // tab不超过3个时平分屏幕宽度
                    if (entities.size() <= 3) {
                        int tabCount = entities.size();
                        // Ten dp of margin is removed from each side before the width is split.
                        // For example, with a screen width of 1080 px and 10 dp = 30 px, three
                        // tabs get (1080 - 60) / 3 = 340 px each. With more than three tabs the
                        // default width is kept.
                        int tabWidth = (UserPribeLioApp.screenWidth - EHUtils.dipToPx(getActivity(), 10) * 2) / tabCount;
                        tabIndicator.getDefaultTabLayoutParams().width = tabWidth;
                    }
                    // The tabs are rebuilt only after the adapter holds the new entities and the
                    // width is set, so the rebuilt tabs use both.
                    tabIndicator.notifyDataSetChanged();
                    showContent();
                } else {
                    showCodeMessage(R.mipmap.ic_norecord, "", "抱歉，暂时还没有内容");
                }

            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int code) {
                // A request failure shows a toast for the error code and then the network-error
                // state, from which onReload retries.
                ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(code));
                showNetworkError();
            }
        });
        addRequest(request);
	}

	@Override public void onDestroy() {
		super.onDestroy();
	}

	@Override public void onReload(View decor) {
		super.onReload(decor);
        // Each retry resets the state layout and loads the category list again from scratch.
        stateLayout.setState(0);
        showLoading();
		loadExtendList();
	}

	public void onEventMainThread(Integer eventId){
		if(eventId.intValue() == 23){
            // Event id 23 returns the pager to its first page. The reset is posted to the pager's
            // message queue rather than run at once.
            viewPager.post(this::resetToFirstPage);
		}
	}

    final void resetToFirstPage(){
        viewPager.setCurrentItem(0);
    }

	public void onEventMainThread(ExtendIdEvent event){
		// Looks for the category whose string id equals the event's id; "" + turns the id into
		// text so the two can be compared. The loop does not stop at a match, so every match posts
		// a page change and the last one posted wins. With no entities loaded, size is 0 and
		// nothing happens.
		List<EncyclopediaExtendEntity> entities = adapter.getEntities();
		int size = entities == null ? 0 : entities.size();

		for (int i = 0; i < size; i++) {
			if(entities.get(i).getExtendId().equals("" + event.getExtendId())){
				final int selPage = i;
                viewPager.post(() -> {
                    setCurrentPage(selPage);
                });
			}
		}
	}

	private void setCurrentPage(int selPage){
		viewPager.setCurrentItem(selPage);
	}

	/**
	 * A click on the search button opens the encyclopedia search screen; other view ids are not
	 * handled here.
	 */
	@Override public void onViewClick(View view) {
		super.onViewClick(view);

		switch (view.getId()){
		case R.id.btn_search:
			// 搜索
			EncyclopediaSearchActivity.start(getActivity());
			break;
		}
	}
}
