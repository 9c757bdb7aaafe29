/*
 * Builds the encyclopedia course page inside a pull-to-refresh scroll view, with one header view
 * that holds the banner, the "more" links and the good-course and new-course sections. A single
 * request, sent with the encoded session key, returns every section. Its response shows the empty
 * state when all four section objects are null; otherwise it shows content and rebuilds the
 * good-course single-row horizontal grid and the new-course two-column list. autoRefresh starts
 * the first load, and later loads come from onRefresh and onReload through refreshData. Taps on
 * the banner and the "more" links are dispatched by id in onViewClick to activities or web pages.
 */
package com.pribelio.usereasyhin.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.EncyclopediaGoodCourseActivity;
import com.pribelio.usereasyhin.activity.EncyclopediaMyCourseActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.adapter.BaseRecyclerAdapter;
import com.pribelio.usereasyhin.adapter.EncyclopediaCourseAdapter2;
import com.pribelio.usereasyhin.entity.EncyclopediaCourseEntity;
import com.pribelio.usereasyhin.entity.EncyclopediaGoodCourseBean;
import com.pribelio.usereasyhin.entity.EncyclopediaNewCourseBean;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.view.MeasureHeightRecyclerView;
import com.pribelio.usereasyhin.view.PullToRefreshScrollView;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 百科-课程
 * 1，精品课程
 * 2，新课课程
 */

public class EncyclopediaCourseFragment extends VolleyFragment implements PullToRefreshScrollView.ScrollRefreshListener {
    /**
     * title
     */
    private TextView myCourseTitle;
    private TextView liveCourseTitle;
    private TextView goodCourseTitle;
    private TextView newCourseTitle;
    /**
     * more
     */
    private TextView myCourseMore;
    private TextView liveCourseMore;
    private TextView goodCourseMore;
    /**
     * view
     */
    private PullToRefreshScrollView pullToRefresh;
    private LinearLayout goodCourseContentLayout;
    private LinearLayout newCourseContentLayout;
    private ImageView bannerImage;
    private LinearLayout myCourseLayout;
    private LinearLayout liveCourseLayout;
    private LinearLayout goodCourseLayout;

    private LinearLayout newCourseLayout;
    /**
     * Set from the activity in initViews. createHeaderView and both build methods use it, so
     * initViews must run before any of them.
     */
    private LayoutInflater inflater;
    private String liveCourseUrl;
    private LinearLayout rootLayout;
    /**
     * 广告的URL
     */
    private String bannerUrl;
    private LinearLayout myCourseContentLayout;
    private LinearLayout liveCourseContentLayout;


    /**
     * Plain factory with no arguments; the page needs no setup input because everything comes from
     * the request.
     */
    public static Fragment newInstance() {
        return new EncyclopediaCourseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first load starts with the auto refresh below; later ones through onRefresh or onReload.
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_encyclodia_course, container, false);
            wrapWithStateLayout(view);
            initViews(view);
            pullToRefresh.autoRefresh();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    private void initViews(View view) {
        // The inflater must be set before createHeaderView, which inflates the header through it.
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pullToRefresh = (PullToRefreshScrollView) view.findViewById(R.id.view_pull_scroll);
        // Registering this fragment as the ScrollRefreshListener is what routes pull gestures to
        // onRefresh.
        pullToRefresh.setOnPullToRefreshListener(this);
        View headerView = createHeaderView();
        // Every section view lives inside this single header, which becomes the scroll view's only
        // added content.
        pullToRefresh.addContentView(headerView);
    }

    private View createHeaderView() {

        View headerView = inflater.inflate(R.layout.view_encyclodia_course, null);
        myCourseMore = (TextView) headerView.findViewById(R.id.my_course_more);
        liveCourseMore = (TextView) headerView.findViewById(R.id.live_course_more);
        goodCourseMore = (TextView) headerView.findViewById(R.id.good_course_more);
        bannerImage = (ImageView) headerView.findViewById(R.id.iv_banner_header);
        rootLayout = (LinearLayout) headerView.findViewById(R.id.ll_root_iv);
        // The four views given this fragment as their click listener carry the ids that
        // onViewClick switches on.
        bannerImage.setOnClickListener(this);
        myCourseMore.setOnClickListener(this);
        liveCourseMore.setOnClickListener(this);
        goodCourseMore.setOnClickListener(this);

        /// TITLE
        myCourseTitle = (TextView) headerView.findViewById(R.id.my_course_title);
        liveCourseTitle = (TextView) headerView.findViewById(R.id.live_course_title);
        goodCourseTitle = (TextView) headerView.findViewById(R.id.good_course_title);

        /// Layout -
        myCourseLayout = (LinearLayout) headerView.findViewById(R.id.my_course_layout);
        liveCourseLayout = (LinearLayout) headerView.findViewById(R.id.live_course_layout);
        goodCourseLayout = (LinearLayout) headerView.findViewById(R.id.good_course_layout);

        /// content -
        myCourseContentLayout = (LinearLayout) headerView.findViewById(R.id.my_course_content_layout);
        liveCourseContentLayout = (LinearLayout) headerView.findViewById(R.id.live_course_content_layout);
        goodCourseContentLayout = (LinearLayout) headerView.findViewById(R.id.good_course_content_layout);


        newCourseTitle = (TextView) headerView.findViewById(R.id.new_course_title);
        newCourseLayout = (LinearLayout) headerView.findViewById(R.id.new_course_layout);
        newCourseContentLayout = (LinearLayout) headerView.findViewById(R.id.new_course_content_layout);
        return headerView;
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        requestCourseData();
    }

    /**
     * 获取课程的数据
     */
    private void requestCourseData() {
        String requestUrl = ApiUrls.courseMainPageUrl;
        Map<String, String> paramMap = new HashMap<>();
        // The raw session key is encoded by SessionUtils before being sent as the session_key
        // query parameter.
        String sessionKey = SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey());
        paramMap.put("session_key", sessionKey);
        requestUrl = requestUrl + "?" + HttpUtils.joinParams(paramMap);
        ApiRequest request = new ApiRequest(
                0, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // refreshComplete is called on both the success and the error path.
                        pullToRefresh.refreshComplete();
                        // The parse result may be null, and the checks below turn that case into
                        // the network error page.
                        HttpDataPackage<EncyclopediaCourseEntity> resultPackage = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<EncyclopediaCourseEntity>>() {
                        });
                        if (resultPackage != null && resultPackage.getResult() != null) {
                            int errCode = resultPackage.getResult().getErrCode();
                            if (errCode == 0) {
                                // 操作正常
                                EncyclopediaCourseEntity entity = resultPackage.getResult();
                                EncyclopediaCourseEntity.Course course = entity.getCourse();
                                EncyclopediaCourseEntity.LiveTelecast liveTelecast = entity.getLiveTelecast();
                                EncyclopediaCourseEntity.GoodCourse goodCourse = entity.getGoodCourse();
                                EncyclopediaCourseEntity.NewCourse newCourse = entity.getNewCourse();
                                // This local bannerUrl hides the field of the same name;
                                // setBannerUrl below copies it into the field that the banner
                                // click reads.
                                String bannerUrl = entity.getBannerUrl();
                                // The empty state needs all four sections to be null. If any one
                                // exists the content is shown, although only the good and new
                                // sections are rendered below.
                                if (course == null && liveTelecast == null && goodCourse == null && newCourse == null) {
                                    // The header's root block is hidden so that the empty state is
                                    // not shown above leftover section views.
                                    rootLayout.setVisibility(View.GONE);
                                    showEmpty();
                                    return;
                                }
                                showContent();
                                setBannerUrl(bannerUrl);
                                rootLayout.setVisibility(View.VISIBLE);
                                // Each section method clears its old views first and hides its
                                // block when its data is null or empty, so one empty section does
                                // not hide the others.
                                showGoodCourse(goodCourse);
                                showNewCourse(newCourse);

                            } else {
                                // A parsed response with a nonzero error code is shown as a
                                // network error, the same as an unparseable one.
                                showNetworkError();
                            }
                        } else {
                            showNetworkError();
                        }
                    }
                },
                new ApiRequest.ErrorListener() {
                    @Override
                    public void onError(int errId) {
                        // The refresh indicator is stopped here as well, so a failed pull does not
                        // leave it spinning.
                        pullToRefresh.refreshComplete();
                        showNetworkError();
                        ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(errId));
                    }
                }
        );
        addRequest(request);
    }

    /**
     * Clearing first keeps a refresh from stacking a second grid. The title is set whenever
     * goodCourse exists, even if the block is then hidden because its list is empty.
     */
    private void showGoodCourse(EncyclopediaCourseEntity.GoodCourse goodCourse) {
        goodCourseContentLayout.removeAllViews();
        if (goodCourse != null) {
            goodCourseTitle.setText(goodCourse.getTitle());
            List<EncyclopediaGoodCourseBean> list = goodCourse.getList();
            if (list != null && list.size() > 0) {
                goodCourseLayout.setVisibility(View.VISIBLE);
                View view = buildGoodCourseView(list);
                goodCourseContentLayout.addView(view);
            } else {
                goodCourseLayout.setVisibility(View.GONE);
            }
        } else {
            goodCourseLayout.setVisibility(View.GONE);
        }
    }

    private View buildGoodCourseView(List<EncyclopediaGoodCourseBean> list) {
        // Each column is 232dp. The grid's width is 15dp plus one column per item, so 3 items give
        // 15 + 3 × 232 = 711dp, converted to pixels.
        int itemW = DensityUtil.dip2px(232);

        int scrollW = DensityUtil.dip2px(15) + itemW * list.size();

        int listSize = list.size();

        View goodCourseView = inflater.inflate(R.layout.good_course_encyclodia, null);

        GridView gridView = (GridView) goodCourseView.findViewById(R.id.recycler_list_baby);
        LinearLayout rootMore = (LinearLayout) goodCourseView.findViewById(R.id.root_more_good_course);


        // The "more" entry appears only when there are at least 5 courses; with 4 it stays hidden.
        if (list.size() < 5) {
            rootMore.setVisibility(View.GONE);
        } else {
            rootMore.setVisibility(View.VISIBLE);
            rootMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EncyclopediaGoodCourseActivity.start(getActivity());
                }
            });
        }


        HorizontalScrollView hor = (HorizontalScrollView) goodCourseView.findViewById(R.id.scroll_view_root);
        final DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // The grid gets an explicit width so that the HorizontalScrollView can scroll across all
        // columns; its height matches the parent.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                scrollW, ViewGroup.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(linearParams);
        gridView.setColumnWidth(itemW);
        // NO_STRETCH keeps every column exactly itemW wide instead of spreading the columns to
        // fill the width.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setGravity(Gravity.CENTER);
        // One column per item lays the whole list out as a single horizontal row.
        gridView.setNumColumns(listSize);


        EncyclopediaCourseAdapter2 adapter = new EncyclopediaCourseAdapter2(getActivity(), list);
        gridView.setAdapter(adapter);
        return goodCourseView;
    }


    /**
     * 新课-
     *
     * @param newCourse
     */
    private void showNewCourse(EncyclopediaCourseEntity.NewCourse newCourse) {

        // As with the good-course section, old views are cleared first so that refreshes replace
        // the list rather than append to it.
        newCourseContentLayout.removeAllViews();
        if (newCourse != null) {
            newCourseTitle.setText(newCourse.getTitle());
            List<EncyclopediaNewCourseBean> list = newCourse.getList();
            if (list != null && list.size() > 0) {
                newCourseLayout.setVisibility(View.VISIBLE);
                View view = buildNewCourseView(list);
                newCourseContentLayout.addView(view);
            } else {
                newCourseLayout.setVisibility(View.GONE);
            }
        } else {
            newCourseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 新课-填充VIEW
     */
    private View buildNewCourseView(List<EncyclopediaNewCourseBean> list) {
        View newCourseView = inflater.inflate(R.layout.view_encyclodia_new_course, null);
        MeasureHeightRecyclerView recyclerView = (MeasureHeightRecyclerView) newCourseView.findViewById(R.id.recyclerview);
        // Two columns. Vertical scrolling is turned off so the surrounding pull-to-refresh scroll
        // view handles all scrolling.
        GridLayoutManager gridLayout = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Every item gets a 15dp bottom gap from this decoration, plus a fixed right gap set
        // inside it.
        recyclerView.addItemDecoration(new SpacingItemDecoration(EHUtils.dipToPx(15)));
        recyclerView.setLayoutManager(gridLayout);
        NewCourseAdapter adapter = new NewCourseAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);
        return newCourseView;
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.iv_banner_header: {
                // Until a successful response has stored a banner URL, the field is null and a tap
                // only shows a toast.
                if (bannerUrl != null) {
                    WebViewActivity.start(getActivity(), "妈咪早班机", bannerUrl);
                } else {
                    ToastUtils.showToast("获取url失败");
                }
                break;
            }

            case R.id.my_course_more: {
                /// 跳转
                EncyclopediaMyCourseActivity.start(getActivity());
                break;
            }
            case R.id.live_course_more: {
                /// 跳转
                ValidationUtils.openWebPage(getActivity(), liveCourseUrl);
                break;
            }
            case R.id.good_course_more: {
                /// 跳转
                EncyclopediaGoodCourseActivity.start(getActivity());
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onReload(View view) {
        super.onReload(view);
        // The loading state is shown here because no pull gesture shows progress for this path;
        // onRefresh skips this step.
        showLoading();
        refreshData();
    }

    /**
     * ScrollRefreshListener
     */
    @Override
    public void onRefresh() {
        refreshData();
    }

    private void stopRefresh() {
        // The null check lets this be called before initViews without failing.
        if (pullToRefresh != null) {
            pullToRefresh.refreshComplete();
        }
    }

    /**
     * Binds each new-course bean to item_new_course: image, name, price and a tap that opens the
     * course's detail page.
     */
    private class NewCourseAdapter extends BaseRecyclerAdapter<EncyclopediaNewCourseBean> {

        public NewCourseAdapter(Context context, List<EncyclopediaNewCourseBean> items) {
            super(context, items);
        }

        @Override
        public int getLayoutRes(int viewType) {
            return R.layout.item_new_course;
        }

        @Override
        public void bindItem(BaseRecyclerAdapter.RecyclerViewHolder holder, final EncyclopediaNewCourseBean bean, int position) {
            ImageView ivNew = (ImageView) holder.findView(R.id.iv_new_course);
            LinearLayout layout = (LinearLayout) holder.findView(R.id.ll_root);
            TextView tvName = (TextView) holder.findView(R.id.tv_name);
            TextView tvPrice = (TextView) holder.findView(R.id.tv_price);
            String url = bean.getF_url();
            // The course image is loaded from the bean's f_url through loadAdImage.
            ImageLoader.loadAdImage(ivNew, url);
            tvName.setText(bean.getName());
            try {
                // The price string is treated as cents and converted by StringUtils.centsToYuan. A
                // missing or non-numeric value is logged, and the price text is cleared.
                int price = Integer.valueOf(bean.getF_price()).intValue();
                tvPrice.setText("¥" + StringUtils.centsToYuan(price));
            } catch (Exception e) {
                e.printStackTrace();
                tvPrice.setText("");
            }

            // Tapping the whole item opens the bean's cover detail URL through
            // ValidationUtils.openWebPage.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ValidationUtils.openWebPage(getActivity(), bean.getCover_detail_url());
                }
            });
        }
    }

    /**
     * Applies the gaps between new-course items in the two-column grid.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            parent.getChildLayoutPosition(view);
            // getChildAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the view no
            // longer matches an adapter item, and then no bottom gap is added.
            int adapterPosition = parent.getChildAdapterPosition(view);

            // 下方 spacing
            if (adapterPosition != -1) {
                outRect.bottom = spacing;
            }

            // The right gap is a fixed 10dp for both columns and does not depend on spacing.
            outRect.right = EHUtils.dipToPx(10);
        }
    }

    /**
     * Stores the URL that the banner tap opens; requestCourseData calls it after each successful
     * non-empty response.
     */
    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}
