/*
 * Builds a nutrition menu made of a left list of periods, a grid of main nutrition points, a
 * recipe section laid out three per row, and an auto-advancing banner with indicator dots and icon
 * shortcuts. setMenuData installs the periods and selects the first one. Choosing a period by
 * click or by setSelectorMenu scrolls to the top, rebuilds the grid from the period's first point
 * group via buildPointsList, redraws the recipes and informs the listener. MenuAdapter reads the
 * shared selectedPeriod to highlight rows. setBannerData starts BannerHandler, a message loop that
 * reposts itself every three seconds until stopBannerScroll removes it.
 */
package com.pribelio.usereasyhin.view.multi_tab_view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.ImageLoaderUtils;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.UserPribeLioApp;
import com.pribelio.usereasyhin.activity.ArticleDetailsWebActivity;
import com.pribelio.usereasyhin.adapter.BannerPageAdapter;
import com.pribelio.usereasyhin.adapter.ObjectListAdapter;
import com.pribelio.usereasyhin.entity.EncyclopediaBannerEntity;
import com.pribelio.usereasyhin.entity.EncyclopediaNutritionBanner;
import com.pribelio.usereasyhin.entity.EncyclopediaNutritionPeriodEntity;
import com.pribelio.usereasyhin.entity.EncyclopediaNutritionRecipe;
import com.pribelio.usereasyhin.entity.EncyclopediaNutritionRecipeEntity;
import com.pribelio.usereasyhin.entity.EncyclopediaPeriodNutritionMainPointsEntity;
import com.pribelio.usereasyhin.entity.EncyclopediaPeriodNutritionMainPointsListEntity;
import com.pribelio.usereasyhin.entity.PeriodIconEntity;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ValidationUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for menu rows and point cells and as the item-click listener; both
 * routes update the same selection fields.
 */
public class EncyclopediaNutritionMenuView extends LinearLayout implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Grid whose cells come from buildPointsList in header and item pairs; its height is set by
     * formula in setGridViewHeight.
     */
    private GridView rightGridView;
    private MenuAdapter menuAdapter;

    private ListView leftListView;

    private LinearLayout recipeTitleLayout, recipeGuideLayout;

    /**
     * Periods from setMenuData; null until that call, which setSelectorMenu checks before
     * searching.
     */
    private List<EncyclopediaNutritionPeriodEntity> periodList;
    /**
     * Currently chosen period; MenuAdapter compares each row's periodId with it, so it must be set
     * before the list draws.
     */
    private EncyclopediaNutritionPeriodEntity selectedPeriod;

    private PointsAdapter pointsAdapter;

    /**
     * Last tapped point entity, taken from the clicked view's tag and handed to the listener.
     */
    private EncyclopediaPeriodNutritionMainPointsListEntity selectedPoints;

    private TextView recipeHeaderText;

    private OnMenuChangeListener menuChangeListener;

    private ScrollView scrollView;
    /**
     * 轮播条
     */
    private ViewPager bannerPager;
    /**
     * Banner container whose height initViews fixes to the 560:160 ratio.
     */
    private View bannerLayout;
    /**
     * 轮播条位置点
     */
    LinearLayout pointLayout;
    /**
     * Row of icon shortcuts that setBannerData fills with equal-weight cells.
     */
    private LinearLayout iconLayout;

    /**
     * Created in initViews, so it exists before any setBannerData, start or stop call.
     */
    private BannerHandler bannerHandler;
    /**
     * 轮播位置
     */
    int currentPosition;

    /**
     * All constructors lead to the three-argument one, so initViews runs once whichever way the
     * view is created.
     */
    public EncyclopediaNutritionMenuView(Context context) {
        this(context, null);
    }

    public EncyclopediaNutritionMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EncyclopediaNutritionMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children.
        inflate(getContext(), R.layout.view_encyclopedia_nutrition_menu, this);
        leftListView = (ListView) findViewById(R.id.list_left);
        scrollView = (ScrollView) findViewById(R.id.layout_scroll);
        rightGridView = (GridView) findViewById(R.id.gridview_right);
        recipeTitleLayout = (LinearLayout) findViewById(R.id.layout_recipe_title);
        recipeGuideLayout = (LinearLayout) findViewById(R.id.layout_recipe_guide);
        recipeHeaderText = (TextView) findViewById(R.id.header_text);

        bannerPager = (ViewPager) findViewById(R.id.bannerPager);
        pointLayout = (LinearLayout) findViewById(R.id.pointLayout);
        iconLayout = (LinearLayout) findViewById(R.id.iconLayout);
        bannerLayout = findViewById(R.id.layout_banner);
        /**
         * 布局，比例（560 * 160）
         */
        int width = UserPribeLioApp.screenWidth - EHUtils.dipToPx(getContext(), 95);
        // The banner width is the screen width less 95dp. For example, a 1080px screen at density
        // 3 gives 1080 - 285 = 795px, and 795 * 160 / 560 gives a height of 227px by integer
        // division.
        bannerLayout.getLayoutParams().height = width * 160 / 560;
        // banner页面切换监听
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Folds the pager position into the number of dots (with 4 dots, position 5 gives
                // dot 1), then moves the filled drawable from the old dot to the new one.
                position = position % pointLayout.getChildCount();
                if (currentPosition != position) {
                    ((ImageView) pointLayout.getChildAt(currentPosition)).setImageResource(R.drawable.user_bg_white);
                    ((ImageView) pointLayout.getChildAt(position)).setImageResource(R.drawable.user_bg);
                    currentPosition = position;
                }
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The handler keeps only a weak reference to the pager; see BannerHandler.
        bannerHandler = new BannerHandler(bannerPager);
    }

    /**
     * Does nothing for a null or empty period list and leaves earlier state as it was. Otherwise
     * it selects the first period and rebuilds both adapters. pointsList goes to the grid
     * unchanged, and setGridViewHeight assumes the header-pair layout that buildPointsList
     * produces.
     */
    public void setMenuData(List<EncyclopediaNutritionPeriodEntity> list, List<EncyclopediaPeriodNutritionMainPointsListEntity> pointsList, EncyclopediaNutritionRecipe recipe) {
        if (list == null || list.isEmpty()) {
            return;
        }
        periodList = list;
        // Assigned before MenuAdapter is created because its getView dereferences selectedPeriod.
        selectedPeriod = periodList.get(0);

        menuAdapter = new MenuAdapter(getContext(), periodList);
        leftListView.setAdapter(menuAdapter);

        pointsAdapter = new PointsAdapter(getContext(), pointsList);
        rightGridView.setAdapter(pointsAdapter);
        // Runs after setAdapter because setGridViewHeight reads the item count from the grid's
        // adapter.
        setGridViewHeight(rightGridView);
        setRecipeData(recipe);
    }

    /**
     * 处理事件分发
     *
     * @param parent    The AdapterView where the click happened.
     * @param view      The view within the AdapterView that was clicked (this
     *                  will be a view provided by the adapter)
     * @param position  The position of the view in the adapter.
     * @param id        The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the AdapterView id: the period list selects a period, and any other source
        // treats its tag as the chosen point.
        switch (parent.getId()) {
            case R.id.list_left:
                selectedPeriod = periodList.get(position);
                menuAdapter.notifyDataSetChanged();
                // Scrolls back to the top so the new period's content is shown from its start.
                scrollView.smoothScrollTo(0, 0);
                // The grid always shows the first entry of the period's getMainPoints, flattened
                // into header and item cells.
                pointsAdapter.replaceItems(buildPointsList(selectedPeriod.getMainPoints().get(0).getMainList()), true);
                setRecipeData(selectedPeriod.getRecipeGuide());
                break;
            default:
                selectedPoints = (EncyclopediaPeriodNutritionMainPointsListEntity) parent.getTag();
                pointsAdapter.notifyDataSetChanged();
                notifyPointsSelected(selectedPeriod, selectedPoints);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Menu rows reach this method because MenuAdapter registers this view on layout_menu with
        // a Bundle tag. Every other view is a point cell whose tag is its entity.
        switch (v.getId()) {
            case R.id.layout_menu:
                Bundle bundle = (Bundle) v.getTag();
                // The period comes from the row's Bundle. MenuAdapter highlights by periodId, so
                // the highlight is correct even if this object is a separate instance.
                selectedPeriod = (EncyclopediaNutritionPeriodEntity) bundle.getSerializable("menu");

                menuAdapter.notifyDataSetChanged();
                scrollView.smoothScrollTo(0, 0);
                pointsAdapter.replaceItems(buildPointsList(selectedPeriod.getMainPoints().get(0).getMainList()), true);
                // Resizes after replaceItems because the new item count changes the computed
                // height.
                setGridViewHeight(rightGridView);
                setRecipeData(selectedPeriod.getRecipeGuide());
                // The index stored in the Bundle is the row's adapter position.
                notifyMenuSelected(bundle.getInt("position"));
                break;
            default:
                // PointsAdapter tags either the whole cell or only its text, depending on whether
                // the item has a URL, and both kinds of click arrive here.
                selectedPoints = (EncyclopediaPeriodNutritionMainPointsListEntity) v.getTag();
                pointsAdapter.notifyDataSetChanged();
                setGridViewHeight(rightGridView);
                notifyPointsSelected(selectedPeriod, selectedPoints);
                break;
        }
    }

    /**
     * Finds a period by periodId and applies the same steps as a menu click, also moving the list
     * to that row. A null period list, an empty list or an empty id is ignored. Each matching
     * entry is applied in turn, so with duplicate ids the last match stays selected and the
     * listener is called once per match.
     */
    public void setSelectorMenu(String periodId) {
        if (periodList == null || periodList.isEmpty() || TextUtils.isEmpty(periodId)) return;
        EncyclopediaNutritionPeriodEntity item;
        int len = periodList.size();
        for (int i = 0; i < len; i++) {
            item = periodList.get(i);
            if (item.getPeriodId().equals(periodId)) {
                selectedPeriod = item;
                menuAdapter.notifyDataSetChanged();
                leftListView.setSelection(i);
                scrollView.smoothScrollTo(0, 0);
                pointsAdapter.replaceItems(buildPointsList(selectedPeriod.getMainPoints().get(0).getMainList()), true);
                setGridViewHeight(rightGridView);
                setRecipeData(selectedPeriod.getRecipeGuide());
                notifyMenuSelected(i);
            }
        }
    }

    /**
     * Returns the highlighted period, which is null before setMenuData.
     */
    public EncyclopediaNutritionPeriodEntity getSelectorMenu() {
        return selectedPeriod;
    }

    /**
     * 通知观察者，菜单被选中
     *
     * @param position
     */
    private void notifyMenuSelected(int position) {
        // currentPosition tracks the filled banner dot; resetting it to zero matches the first
        // dot, which setBannerData fills.
        currentPosition = 0;
        if (menuChangeListener != null) {
            menuChangeListener.onMenuSelected(position);
        }
    }

    /**
     * 通知观察者，主要成分被点击
     *
     * @param menu
     * @param selectedPoints
     */
    private void notifyPointsSelected(EncyclopediaNutritionPeriodEntity menu, EncyclopediaPeriodNutritionMainPointsListEntity selectedPoints) {
        if (menuChangeListener != null) {
            menuChangeListener.onPointsSelected(menu, selectedPoints);
        }
    }


    /**
     * Sizes the grid by formula instead of measuring its children: 55.5dp for the first row plus
     * 45.5dp for each of (count - 2) / 2 further rows. Six items (a header pair, three points and
     * a filler) give 55.5 + 2 * 45.5 = 146.5dp. With fewer than four items the loop never runs and
     * the height stays at 55.5dp.
     */
    public void setGridViewHeight(GridView view) {
        PointsAdapter adapter = (PointsAdapter) view.getAdapter();
        // There is no adapter before setMenuData, so there is nothing to size.
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        view.getNumColumns();
        totalHeight = EHUtils.dipToPx(getContext(), 55.5f);
        for (int i = 0; i < (adapter.getCount() - 2) / 2; i++) {
            totalHeight = totalHeight + (EHUtils.dipToPx(getContext(), 45.5f));
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = totalHeight;
        // Assigning the params again requests a layout pass with the new height.
        view.setLayoutParams(params);
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns notifications off
     * because both notify methods check for null.
     */
    public void setOnMenuChangeListener(OnMenuChangeListener menuChangeListener) {
        this.menuChangeListener = menuChangeListener;
    }

    /**
     * 把主要成分展开成两列表格的数据：每组一个标题行，奇数个成分时补一个空格
     */
    public List<EncyclopediaPeriodNutritionMainPointsListEntity> buildPointsList(List<EncyclopediaPeriodNutritionMainPointsEntity> mainPoints) {
        List<EncyclopediaPeriodNutritionMainPointsListEntity> result = new ArrayList<>();
        if (ValidationUtils.isNotEmpty(mainPoints)) {
            for (EncyclopediaPeriodNutritionMainPointsEntity points : mainPoints) {
                EncyclopediaPeriodNutritionMainPointsListEntity title = new EncyclopediaPeriodNutritionMainPointsListEntity();
                // The header carries the group's symbols type id, while blank cells use id "0",
                // which PointsAdapter checks to hide the header line.
                title.setPointsId(points.getSymbolsTypeId());
                title.setPointsName(points.getMainPointsName());
                title.setIsBaseTitle(true);
                result.add(title);
                EncyclopediaPeriodNutritionMainPointsListEntity titleFiller = new EncyclopediaPeriodNutritionMainPointsListEntity();
                titleFiller.setPointsId("0");
                titleFiller.setPointsName("");
                titleFiller.setIsBaseTitle(true);
                result.add(titleFiller);
                int count = 0;
                for (EncyclopediaPeriodNutritionMainPointsListEntity item : points.getMainPointsList()) {
                    count++;
                    // The caller's own entity is stamped with its group name and added to the
                    // result, not a copy of it.
                    item.setBaseName(points.getMainPointsName());
                    result.add(item);
                }
                // An odd item count would push the next group's header into the right column, so
                // one blank non-title cell fills the gap.
                if (count % 2 == 1) {
                    EncyclopediaPeriodNutritionMainPointsListEntity filler = new EncyclopediaPeriodNutritionMainPointsListEntity();
                    filler.setPointsId("0");
                    filler.setPointsName("");
                    filler.setIsBaseTitle(false);
                    result.add(filler);
                }
            }
        }
        return result;
    }

    /**
     * Host callback: onMenuSelected receives the period's list position, and onPointsSelected
     * receives the current period with the tapped point.
     */
    public interface OnMenuChangeListener {
        /**
         * 菜单请被选中
         *
         * @param position
         */
        void onMenuSelected(int position);

        /**
         * 主要成分被点击
         *
         * @param selectedPeriod 当前的时期
         * @param selectedPoints 当前的主要成分
         */
        void onPointsSelected(EncyclopediaNutritionPeriodEntity selectedPeriod, EncyclopediaPeriodNutritionMainPointsListEntity selectedPoints);
    }

    /**
     * adapter
     */
    private class MenuAdapter extends ObjectListAdapter<EncyclopediaNutritionPeriodEntity> {

        public MenuAdapter(Context context, List<EncyclopediaNutritionPeriodEntity> data) {
            super(context, data);
        }

        /**
         * Reuses recycled rows through a MenuViewHolder kept in the row tag, but creates a new
         * click Bundle on every bind so a recycled row never keeps an old period or position.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MenuViewHolder holder;
            if (view == null) {
                view = inflate(EncyclopediaNutritionMenuView.this.getContext(), R.layout.item_menu, null);
                holder = new MenuViewHolder();
                holder.checkedText = (CheckedTextView) view.findViewById(R.id.check);
                holder.iconView = (ImageView) view.findViewById(R.id.icon);
                view.setTag(holder);
            } else {
                holder = (MenuViewHolder) view.getTag();
            }
            EncyclopediaNutritionPeriodEntity menu = getItem(i);
            View rootView = view.findViewById(R.id.layout_menu);
            Bundle bundle = new Bundle();
            bundle.putSerializable("menu", menu);
            bundle.putInt("position", i);
            rootView.setTag(bundle);
            // Clicks go to onClick, which switches on the layout_menu id.
            rootView.setOnClickListener(EncyclopediaNutritionMenuView.this);

            holder.checkedText.setText(menu.getPeriodName());
            // Matching is by periodId rather than object identity, so a period read back from a
            // click Bundle still highlights correctly.
            if (selectedPeriod.getPeriodId().equals(menu.getPeriodId())) {
                view.setBackgroundResource(R.drawable.tap_bg_red);
                holder.checkedText.setTextColor(context.getResources().getColor(R.color.white));
                holder.checkedText.setChecked(true);
                ImageLoaderUtils.loaderImage(menu.getPeriodSelectIconUrl(), holder.iconView, R.mipmap.ic_default_department);
            } else {
                view.setBackgroundResource(R.drawable.tap_bg_gray);
                holder.checkedText.setTextColor(context.getResources().getColor(R.color.eh_dark_gray));
                holder.checkedText.setChecked(false);
                ImageLoaderUtils.loaderImage(menu.getPeriodUnselectIconUrl(), holder.iconView, R.mipmap.ic_default_department);
            }
            return view;
        }
    }

    /**
     * Holds the row's text and icon views so recycled rows skip findViewById.
     */
    private static class MenuViewHolder {
        CheckedTextView checkedText;
        ImageView iconView;
    }

    /**
     * 主要成分Adapter
     */
    private class PointsAdapter extends ObjectListAdapter<EncyclopediaPeriodNutritionMainPointsListEntity> {

        public PointsAdapter(Context context, List<EncyclopediaPeriodNutritionMainPointsListEntity> data) {
            super(context, data);
        }

        /**
         * Type 1 marks header cells, including the blank partner of each header; type 2 marks
         * point and padding cells.
         */
        @Override
        public int getItemViewType(int position) {
            EncyclopediaPeriodNutritionMainPointsListEntity item = getItem(position);
            return item.isBaseTitle() ? 1 : 2;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        /**
         * Inflates a new cell on every call and ignores the recycled view; returns the passed view
         * unchanged when the item is null.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            EncyclopediaPeriodNutritionMainPointsListEntity item = getItem(i);
            if (item == null) return view;
            switch (getItemViewType(i)) {
                case 1:
                    view = inflate(EncyclopediaNutritionMenuView.this.getContext(), R.layout.item_encyclopedia_child_menu_header, null);
                    TextView headerText = (TextView) view.findViewById(R.id.header_text);
                    View headerLine = view.findViewById(R.id.header_line);
                    // Id "0" marks the blank header partner that buildPointsList adds, so its
                    // underline is hidden.
                    if (item.getPointsId().equals("0")) {
                        headerLine.setVisibility(GONE);
                    } else {
                        headerLine.setVisibility(VISIBLE);
                    }
                    headerText.setText(item.getPointsName());
                    break;
                case 2:
                    view = inflate(EncyclopediaNutritionMenuView.this.getContext(), R.layout.item_encyclopedia_child_menu, null);
                    TextView textView = (TextView) view.findViewById(R.id.text);
                    View lineView = view.findViewById(R.id.line);
                    textView.setText(item.getPointsName());
                    // An item with a URL makes the whole cell clickable; otherwise only the text
                    // is clickable. In both cases onClick reads the entity from the tag.
                    if (!TextUtils.isEmpty(item.getPointsUrl())) {
                        view.setTag(item);
                        view.setOnClickListener(EncyclopediaNutritionMenuView.this);
                    } else {
                        textView.setTag(item);
                        textView.setOnClickListener(EncyclopediaNutritionMenuView.this);
                    }
                    // buildPointsList keeps each group's length even, so odd positions are the
                    // right column, whose divider line is hidden.
                    if (i % 2 == 1) {
                        lineView.setVisibility(GONE);
                    } else {
                        lineView.setVisibility(VISIBLE);
                    }
                    break;
            }
            return view;
        }
    }

    /**
     * 处理食谱数据
     */
    public void setRecipeData(EncyclopediaNutritionRecipe recipe) {
        // Clears earlier rows and shows the title bar again before the checks, so an earlier hide
        // does not carry over. The bar is hidden when the recipe, its name or its list is null or
        // empty.
        recipeGuideLayout.removeAllViews();
        recipeTitleLayout.setVisibility(VISIBLE);
        if (recipe == null || recipe.getRecipeGuideName() == null || recipe.getRecipeGuideName().equals("") || recipe.getRecipeGuideList() == null || recipe.getRecipeGuideList().size() <= 0) {
            recipeTitleLayout.setVisibility(GONE);
            return;
        }

        recipeHeaderText.setText(recipe.getRecipeGuideName());
        List<EncyclopediaNutritionRecipeEntity> recipeList = recipe.getRecipeGuideList();
        if (recipeList == null) return;
        int size = recipeList.size();
        // Recipes are laid out three per row. Seven recipes give allRow = 2 + 1 = 3 and emptyCount
        // = 3 - 1 = 2, which pads the list to nine.
        int allRow = size / 3 + (size % 3 == 0 ? 0 : 1);
        int emptyCount = size % 3 == 0 ? 0 : 3 - size % 3;
        // Blank entities are appended to the list returned by getRecipeGuideList, so the row loop
        // can index i * 3 + j without running past the end.
        for (int i = 0; i < emptyCount; i++) {
            EncyclopediaNutritionRecipeEntity recipeItem = new EncyclopediaNutritionRecipeEntity();
            recipeItem.setRecipeName("");
            recipeItem.setRecipeImg("");
            recipeItem.setRecipeUrl("");
            recipeList.add(recipeItem);
        }
        for (int i = 0; i < allRow; i++) {
            FrameLayout frameLayout = new FrameLayout(getContext());
            // Each row is a full-width FrameLayout with a 20dp bottom margin.
            LinearLayout.LayoutParams reLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            reLayoutParams.setMargins(0,0,0,EHUtils.dipToPx(getContext(),20));
            for (int j = 0; j < 3; j++) {
                EncyclopediaNutritionRecipeEntity entity = recipeList.get(i * 3 + j);
                View itemView = inflate(getContext(), R.layout.item_recipe, null);
                FrameLayout.LayoutParams itemLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Gravity places the cells at the start, center and end of the row; index 0 keeps
                // FrameLayout's default top-start position.
                if (j == 1) {
                    itemLayoutParams.gravity = Gravity.CENTER;
                } else if (j == 2) {
                    itemLayoutParams.gravity = Gravity.RIGHT;
                }
                // Cells past the original size, or with a blank name or image, stay in the row but
                // are set to GONE, so the other cells keep their positions.
                if (i * 3 + j < size && !entity.getRecipeName().equals("") && !entity.getRecipeImg().equals("")) {
                    CircleImageView icon = (CircleImageView) itemView.findViewById(R.id.recipe_icon);
                    icon.setBorderColor(getResources().getColor(R.color.gray));
                    ImageLoaderUtils.loaderImage(entity.getRecipeImg(), icon, R.drawable.ic_ad_default);
                    TextView text = (TextView) itemView.findViewById(R.id.recipe_name);
                    text.setText(entity.getRecipeName());
                    // isFastClick filters rapid repeat taps; the handler then records the tap and
                    // opens the recipe URL with a generated share title.
                    itemView.setOnClickListener(v -> {
                        if (UiUtils.isFastClick()) {
                            return;
                        }
                        EventTracker.getInstance().trackProductClickFlag(EncyclopediaNutritionMenuView.class.getSimpleName(), "名医智慧_膳食推荐_" + entity.getRecipeName(), true);
                        ArticleDetailsWebActivity.startWithSummary(getContext(), entity.getRecipeUrl(), entity.getRecipeName(), -2, buildShareTitle(entity.getRecipeName()), null, EncyclopediaNutritionMenuView.class.getSimpleName());
                    });
                } else {
                    itemView.setVisibility(GONE);
                }
                frameLayout.addView(itemView, itemLayoutParams);
            }
            recipeGuideLayout.addView(frameLayout, reLayoutParams);
        }
    }


    /**
     * Auto-advances the pager. It holds the pager through a WeakReference so queued messages do
     * not keep it reachable, and each handled message posts the next one three seconds later. With
     * pageCount 3 the pages run 0, 1, 2, 0 and so on. The loop ends when message 0 is removed or
     * the pager has been collected, because the repost happens only while the pager still exists.
     */
    static class BannerHandler extends Handler {
        WeakReference<ViewPager> pagerRef;
        /**
         * Number of banner pages; it is the wrap point in handleMessage and the condition checked
         * in startBannerScroll.
         */
        private int pageCount;

        BannerHandler(ViewPager pager) {
            // The no-argument Handler constructor binds to the Looper of the calling thread, which
            // is the thread that constructs this view.
            super();
            pagerRef = new WeakReference<>(pager);
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public int getPageCount() {
            return pageCount;
        }

        @Override
        public void handleMessage(Message msg) {
            ViewPager pager = pagerRef.get();
            if (pager != null) {
                int currentItem = pager.getCurrentItem();
                if (currentItem == pageCount - 1) {
                    currentItem = 0;
                    pager.setCurrentItem(currentItem);
                } else {
                    pager.setCurrentItem(currentItem + 1);
                }
                sendEmptyMessageDelayed(0, 3 * 1000);
            }
        }
    }

    /**
     * Replaces the banner pages, dots and icon row. A null banner hides both the banner and the
     * icons and moves the grid up by 25dp. Otherwise each part appears only when its list is
     * non-empty, and the grid margin returns to 0 unless both lists are empty. A pager adapter is
     * installed at the end in every case.
     */
    public void setBannerData(FragmentManager fragmentManager, EncyclopediaNutritionBanner banner) {
        BannerPageAdapter adapter;
        if (banner == null) {
            adapter = new BannerPageAdapter(fragmentManager, null, 1);
            bannerLayout.setVisibility(GONE);
            iconLayout.setVisibility(GONE);
            setLayoutMargin(-25);
        } else {
            List<EncyclopediaBannerEntity> bannerList = banner.getPeriodPicList();
            adapter = new BannerPageAdapter(fragmentManager, bannerList, 1);
            if (ValidationUtils.isEmpty(bannerList)) {
                bannerLayout.setVisibility(GONE);
            } else {
                bannerLayout.setVisibility(VISIBLE);
                int size = bannerList.size();
                pointLayout.removeAllViews();
                // A single page gets no dots; the first dot starts filled to match a
                // currentPosition of 0.
                if (size > 1) {
                    for (int i = 0; i < size; i++) {
                        CircleImageView image = new CircleImageView(getContext());
                        if (i == 0) {
                            image.setImageResource(R.drawable.user_bg);
                        } else {
                            image.setImageResource(R.drawable.user_bg_white);
                        }
                        int dotSize = EHUtils.dipToPx(getContext(), 5);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                        // Each dot is 5dp square with a 5dp left margin.
                        params.leftMargin = dotSize;
                        pointLayout.addView(image, params);
                    }
                }
                currentPosition = 0;

                // Cancels any pending advance before starting a new chain, so this call does not
                // add a second chain to one already queued.
                stopBannerScroll();
                if (size > 1) {
                    bannerHandler.setPageCount(size);
                    bannerHandler.sendEmptyMessageDelayed(0, 3000);
                }
            }
            List<PeriodIconEntity> icons = banner.getPeriodIconList();
            if (ValidationUtils.isEmpty(icons)) {
                iconLayout.setVisibility(GONE);
            } else {
                iconLayout.setVisibility(VISIBLE);
            }
            if (ValidationUtils.isEmpty(bannerList) && ValidationUtils.isEmpty(icons)) {
                setLayoutMargin(-25);
            } else {
                setLayoutMargin(0);
            }
            // Rebuilds the icons from scratch; each cell has equal weight, so the icons share the
            // row width.
            iconLayout.removeAllViews();
            if (ValidationUtils.isNotEmpty(icons)) {
                int size = icons.size();
                for (int i = 0; i < size; i++) {
                    PeriodIconEntity icon = icons.get(i);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    View itemView = View.inflate(getContext(), R.layout.item_period_icon, null);
                    ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
                    TextView textView = (TextView) itemView.findViewById(R.id.text);
                    ImageLoaderUtils.loaderAvatar(icon.getIcon_url(), iconView, R.drawable.img_airticle_list);
                    textView.setText(icon.getIcon_title());
                    // The lambda captures this iteration's icon, so each cell opens its own link.
                    itemView.setOnClickListener(v -> onIconClick(icon, v));
                    iconLayout.addView(itemView, params);
                }
            }
        }
        bannerPager.setAdapter(adapter);
    }

    /**
     * Applies the same fast-click guard and tracking as the recipe cells, then opens the icon's
     * link and passes its share data.
     */
    private void onIconClick(PeriodIconEntity icon, View v) {
        if (UiUtils.isFastClick()) {
            return;
        }
        EventTracker.getInstance().trackProductClickFlag(EncyclopediaNutritionMenuView.class.getSimpleName(), "高亮_" + icon.getIcon_title(), true);
        ArticleDetailsWebActivity.startWithSummary(getContext(), icon.getIcon_link(), icon.getIcon_title(), -2, buildShareTitle(icon.getIcon_title()), icon.getIcon_share(), EncyclopediaNutritionMenuView.class.getSimpleName());
    }

    /**
     * Wraps the title in hash marks followed by a fixed suffix, for use as the shared page's
     * title.
     */
    private String buildShareTitle(String title) {
        return "#" + title + "#怎么办？育儿助手认证名医为你解答";
    }

    /**
     * Removes every queued message 0, which ends the self-reposting loop.
     */
    public void stopBannerScroll() {
        if (bannerHandler != null) {
            bannerHandler.removeMessages(0);
        }
    }

    /**
     * Resumes advancing only when a page count above one has been set on the handler. Each call
     * queues another message, and each message reposts itself.
     */
    public void startBannerScroll() {
        if (bannerHandler != null && bannerHandler.getPageCount() > 1) {
            bannerHandler.sendEmptyMessageDelayed(0, 3 * 1000);
        }
    }

    /**
     * Converts the dp value to pixels and writes it into the grid's existing MarginLayoutParams; a
     * negative value such as -25 moves the grid upward.
     */
    private void setLayoutMargin(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rightGridView.getLayoutParams();
        params.topMargin = EHUtils.dipToPx(getContext(), margin);
    }

}
