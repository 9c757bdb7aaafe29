/*
 * A two-pane menu view: periods in a left list and a two-column grid of symbol cases on the right,
 * grouped under headers, plus a banner pager and a row of link icons. setData fills both adapters
 * and makes the first period selected. Picking a period by click or through setSelectorMenu
 * flattens that period's groups with flattenSymbols into grid cells, resizes the grid and tells
 * the OnMenuChangeListener. selectedPeriod is shared state that PeriodMenuAdapter reads to
 * highlight rows, so setData must run before the list draws. setBanner rebuilds the dot indicators
 * and icons and starts BannerHandler, which advances the banner every 3 seconds until
 * stopBannerScroll removes its messages.
 */
package com.pribelio.usereasyhin.view.multi_tab_view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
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
import com.pribelio.usereasyhin.entity.EncyclopediaBanner;
import com.pribelio.usereasyhin.entity.EncyclopediaBannerEntity;
import com.pribelio.usereasyhin.entity.EncyclopediaPeriodEntity;
import com.pribelio.usereasyhin.entity.EncyclopediaPeriodSymbolsCaseEntity;
import com.pribelio.usereasyhin.entity.EncyclopediaPeriodSymbolsEntity;
import com.pribelio.usereasyhin.entity.PeriodIconEntity;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ValidationUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the period rows and case cells that the adapters create, and as
 * an item-click listener that tells the two panes apart by the parent's id.
 */
public class EncyclopediaMenuView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView leftList;
    private GridView rightGrid;
    private ScrollView scrollLayout;
    private List<EncyclopediaPeriodEntity> periods;
    /**
     * Null until setData. PeriodMenuAdapter compares every row against it.
     */
    private EncyclopediaPeriodEntity selectedPeriod;
    private EncyclopediaPeriodSymbolsCaseEntity selectedCase;
    private OnMenuChangeListener menuChangeListener;
    private PeriodMenuAdapter menuAdapter;
    private SymbolsCaseAdapter symbolsAdapter;
    private ViewPager bannerPager;
    private LinearLayout pointLayout;
    /**
     * Index of the filled dot, so the next page change knows which dot to clear.
     */
    private int bannerIndex;
    private LinearLayout iconLayout;
    private BannerHandler bannerHandler;
    private View bannerLayout;

    public EncyclopediaMenuView(Context context) {
        this(context, null);
    }

    public EncyclopediaMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EncyclopediaMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_encyclopedia_menu, this);
        scrollLayout = (ScrollView) findViewById(R.id.scroll_layout);
        leftList = (ListView) findViewById(R.id.list_left);
        rightGrid = (GridView) findViewById(R.id.gridview_right);
        rightGrid.setHorizontalSpacing(0);
        rightGrid.setPadding(0, 0, 0, 0);
        rightGrid.setNumColumns(2);
        rightGrid.setFocusable(false);

        bannerPager = (ViewPager) findViewById(R.id.bannerPager);
        pointLayout = (LinearLayout) findViewById(R.id.pointLayout);
        iconLayout = (LinearLayout) findViewById(R.id.iconLayout);
        bannerLayout = findViewById(R.id.layout_banner);

        int bannerHeight;
            // The banner is 95 dp narrower than the screen, with a 560:160 aspect ratio. For
            // example, a 1080 px screen at 3x density gives a width of 1080 - 285 = 795 and a
            // height of 795 * 160 / 560 = 227 px after integer division.
            int bannerWidth = UserPribeLioApp.screenWidth - EHUtils.dipToPx(getContext(), 95);
            bannerHeight = bannerWidth * 160 / 560;
        bannerLayout.getLayoutParams().height = bannerHeight;

        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Swaps the dot images from the old index to the new one. The dots exist only when
            // setBanner found more than one image.
            @Override
            public void onPageSelected(int position) {
                ((ImageView) pointLayout.getChildAt(bannerIndex)).setImageResource(R.drawable.user_bg_white);
                ((ImageView) pointLayout.getChildAt(position)).setImageResource(R.drawable.user_bg);
                bannerIndex = position;
                com.c.a.b.a(UserPribeLioApp.getInstance(), "special_click_event", "case_banner_" + (position+1));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Holds the pager through a weak reference, so pending messages do not keep it alive.
        bannerHandler = new BannerHandler(bannerPager);
    }

    public void setData(List<EncyclopediaPeriodEntity> periods, List<EncyclopediaPeriodSymbolsCaseEntity> symbolses) {
        // A null or empty period list leaves the adapters and selection as they were.
        if (periods == null || periods.isEmpty()) {
            return;
        }
        this.periods = periods;
        // Selecting the first period here gives PeriodMenuAdapter a non-null selectedPeriod before
        // it draws.
        selectedPeriod = this.periods.get(0);
        menuAdapter = new PeriodMenuAdapter(getContext(), this.periods);
        leftList.setAdapter(menuAdapter);
        // The first grid contents are the given case list as-is. Later period changes replace it
        // with the flattenSymbols output.
        symbolsAdapter = new SymbolsCaseAdapter(getContext(), symbolses);
        rightGrid.setAdapter(symbolsAdapter);
        setGridViewHeight(rightGrid);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The left list is recognised by its id. Any other parent is treated as the grid, with its
        // tag holding the case.
        if (parent.getId() == R.id.list_left) {
            selectedPeriod = periods.get(position);
            menuAdapter.notifyDataSetChanged();
            symbolsAdapter.replaceItems(flattenSymbols(selectedPeriod.getPeriodCaseList()), true);
            // Scrolls back to the top so the new grid starts at its first header.
            scrollLayout.scrollTo(0, 0);
            setGridViewHeight(rightGrid);
        } else {
            selectedCase = (EncyclopediaPeriodSymbolsCaseEntity) parent.getTag();
            symbolsAdapter.notifyDataSetChanged();
            // Reports the clicked position. The onClick path reports -1 instead.
            notifyCaseChanged(selectedPeriod, selectedCase, position);
        }
    }

    @Override
    public void onClick(View v) {
        // layout_menu is the period row that PeriodMenuAdapter tagged with its entity. Any other
        // clicked view is a case cell tagged by SymbolsCaseAdapter.
        if (v.getId() == R.id.layout_menu) {
            selectedPeriod = (EncyclopediaPeriodEntity) v.getTag();
            menuAdapter.notifyDataSetChanged();
            symbolsAdapter.replaceItems(flattenSymbols(selectedPeriod.getPeriodCaseList()), true);
            scrollLayout.scrollTo(0, 0);
            setGridViewHeight(rightGrid);
            notifyPeriodChanged(selectedPeriod);
        } else {
            selectedCase = (EncyclopediaPeriodSymbolsCaseEntity) v.getTag();
            symbolsAdapter.notifyDataSetChanged();
            setGridViewHeight(rightGrid);
            notifyCaseChanged(selectedPeriod, selectedCase, -1);
        }
    }

    /**
     * Does nothing when there are no periods or the id is empty. It does not stop at the first
     * match, so each period with that id is selected in turn and each one notifies the listener.
     */
    public void setSelectorMenu(String periodId) {
        if (periods != null && !periods.isEmpty()&&!TextUtils.isEmpty(periodId)) {
            int size = periods.size();
            for (int i = 0; i < size; i++) {
                EncyclopediaPeriodEntity period = periods.get(i);
                if (period.getPeriodId().equals(periodId)) {
                    selectedPeriod = period;
                    menuAdapter.notifyDataSetChanged();
                    // Scrolls the left list so the matched row is shown.
                    leftList.setSelection(i);
                    symbolsAdapter.replaceItems(flattenSymbols(selectedPeriod.getPeriodCaseList()), true);
                    scrollLayout.scrollTo(0, 0);
                    setGridViewHeight(rightGrid);
                    notifyPeriodChanged(selectedPeriod);
                }
            }
        }
    }

    public EncyclopediaPeriodEntity getSelectorMenu() {
        return selectedPeriod;
    }

    private void notifyPeriodChanged(EncyclopediaPeriodEntity period) {
        // Resets the dot index when the period changes.
        bannerIndex = 0;
        if (menuChangeListener != null) {
            menuChangeListener.onPeriodSelected(period);
        }
    }

    private void notifyCaseChanged(EncyclopediaPeriodEntity period, EncyclopediaPeriodSymbolsCaseEntity entity, int position) {
        if (menuChangeListener != null) {
            menuChangeListener.onCaseSelected(period, entity, position);
        }
    }

    /**
     * Sets an explicit height: two 55.5 dp rows, plus 45.5 dp for each further pair of cells. For
     * example, 10 cells give 2 * 55.5 dp + (10 / 2 - 2) * 45.5 dp = three extra rows, while 4 or
     * fewer cells keep just the two base rows. Each dp value is converted to pixels on its own.
     */
    public void setGridViewHeight(GridView gridView) {
        SymbolsCaseAdapter adapter = (SymbolsCaseAdapter) gridView.getAdapter();
        // Returns without change before setData has attached an adapter.
        if (adapter == null) return;
        gridView.getNumColumns();
        int height = EHUtils.dipToPx(getContext(), 55.5f) * 2;
        // the grid always has two columns
        for (int i = 0; i < adapter.getCount() / 2 - 2; i++) {
            height += EHUtils.dipToPx(getContext(), 45.5f);
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height;
        gridView.setLayoutParams(params);
    }

    public void setOnMenuChangeListener(OnMenuChangeListener menuChangeListener) {
        this.menuChangeListener = menuChangeListener;
    }

    public interface OnMenuChangeListener {
        void onPeriodSelected(EncyclopediaPeriodEntity entity);

        void onCaseSelected(EncyclopediaPeriodEntity parentEntity, EncyclopediaPeriodSymbolsCaseEntity entity, int position);
    }

    /**
     * Draws period rows, highlighting the one whose id equals selectedPeriod's id. Clicks go to
     * the inner layout_menu view and from there to onClick.
     */
    private class PeriodMenuAdapter extends ObjectListAdapter<EncyclopediaPeriodEntity> {

        public PeriodMenuAdapter(Context context, List<EncyclopediaPeriodEntity> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(EncyclopediaMenuView.this.getContext(), R.layout.item_menu, null);
                holder = new MenuViewHolder();
                holder.checkText = (CheckedTextView) convertView.findViewById(R.id.check);
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);

                convertView.setTag(holder);
            } else {
                holder = (MenuViewHolder) convertView.getTag();
            }
            EncyclopediaPeriodEntity entity = getItem(position);
            View layout = convertView.findViewById(R.id.layout_menu);
            // The tag carries the period to onClick. It is set again on every bind because
            // recycled rows change entity.
            layout.setTag(entity);
            layout.setOnClickListener(EncyclopediaMenuView.this);

              holder.checkText.setText(entity.getPeriodName());

            // The selected row gets the red background, white text and the selected icon URL.
            // Every other row gets the gray style and the unselected icon.
            if (selectedPeriod.getPeriodId().equals(entity.getPeriodId())) {
                convertView.setBackgroundResource(R.drawable.tap_bg_red);
                holder.checkText.setTextColor(scrollLayout.getResources().getColor(R.color.white));
                holder.checkText.setChecked(true);
                ImageLoaderUtils.loaderImage(entity.getPeriodSelectIconUrl(), holder.iconView, R.mipmap.ic_default_department);
            } else {
                convertView.setBackgroundResource(R.drawable.tap_bg_gray);
                holder.checkText.setTextColor(scrollLayout.getResources().getColor(R.color.eh_dark_gray));
                holder.checkText.setChecked(false);
                ImageLoaderUtils.loaderImage(entity.getPeriodUnselectIconUrl(), holder.iconView, R.mipmap.ic_default_department);
            }
            return convertView;
        }
    }

    private static class MenuViewHolder {
        CheckedTextView checkText;
        ImageView iconView;
    }

    /**
     * Draws the flattened grid cells: header cells from isBaseTitle entries and case cells from
     * the rest.
     */
    private class SymbolsCaseAdapter extends ObjectListAdapter<EncyclopediaPeriodSymbolsCaseEntity> {

        public SymbolsCaseAdapter(Context context, List<EncyclopediaPeriodSymbolsCaseEntity> list) {
            super(context, list);
        }

        @Override
        public int getItemViewType(int position) {
            EncyclopediaPeriodSymbolsCaseEntity entity = getItem(position);
            // Type 1 is a header cell and type 2 is a case cell.
            return entity.isBaseTitle() ? 1 : 2;
        }


        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EncyclopediaPeriodSymbolsCaseEntity entity = getItem(position);
            if (entity == null) {
                return convertView;
            }
            switch (getItemViewType(position)) {
                case 1:
                    convertView = View.inflate(EncyclopediaMenuView.this.getContext(), R.layout.item_encyclopedia_child_menu_header, null);
                    TextView headerText = ((TextView) convertView.findViewById(R.id.header_text));
                    View headerLine = convertView.findViewById(R.id.header_line);
                    // Case id "0" marks the blank header that flattenSymbols adds after each real
                    // header, so its divider is hidden.
                    if (entity.getCaseId().equals("0")) {
                        headerLine.setVisibility(View.GONE);
                    } else {
                        headerLine.setVisibility(View.VISIBLE);
                    }
                    headerText.setText(entity.getCaseName());
                    break;
                case 2:
                    convertView = View.inflate(EncyclopediaMenuView.this.getContext(), R.layout.item_encyclopedia_child_menu, null);
                    TextView text = (TextView) convertView.findViewById(R.id.text);
                    View line = convertView.findViewById(R.id.line);
                    text.setText(entity.getCaseName());
                    // Cases with a URL make the whole cell clickable; the others make only the
                    // text clickable. Either way onClick receives the entity through the tag.
                    if (!TextUtils.isEmpty(entity.getCaseUrl())) {
                        convertView.setTag(entity);
                        convertView.setOnClickListener(EncyclopediaMenuView.this);
                    } else {
                        text.setTag(entity);
                        text.setOnClickListener(EncyclopediaMenuView.this);
                    }
                    // flattenSymbols keeps each group an even length, so odd positions are always
                    // the right-hand column, and their divider is hidden.
                    if (position % 2 == 1) {
                        line.setVisibility(View.GONE);
                    } else {
                        line.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            return convertView;
        }
    }

    /**
     * Builds the grid order for each group: its title header, a blank header so the title fills a
     * whole two-column row, the group's cases, and one blank filler when the case count is odd.
     * For example, a group with 3 cases gives [header, blank, c1, c2, c3, filler], which is 3
     * rows. Null or empty input gives an empty list. Each case has its baseName set to the group
     * title.
     */
    public List<EncyclopediaPeriodSymbolsCaseEntity> flattenSymbols(List<EncyclopediaPeriodSymbolsEntity> symbols) {
        List<EncyclopediaPeriodSymbolsCaseEntity> newList = new ArrayList<>();
        if (ValidationUtils.isNotEmpty(symbols)) {
            for (EncyclopediaPeriodSymbolsEntity symbolEntity : symbols) {
                EncyclopediaPeriodSymbolsCaseEntity caseEntity = new EncyclopediaPeriodSymbolsCaseEntity();
                caseEntity.setCaseId(symbolEntity.getSymbolsTypeId());
                caseEntity.setCaseName(symbolEntity.getSymbolsTypeName());
                caseEntity.setIsBaseTitle(true);
                newList.add(caseEntity);
                EncyclopediaPeriodSymbolsCaseEntity caseBlank = new EncyclopediaPeriodSymbolsCaseEntity();
                caseBlank.setCaseId("0");
                caseBlank.setCaseName("");
                caseBlank.setIsBaseTitle(true);
                newList.add(caseBlank);
                int count = 0;
                for (EncyclopediaPeriodSymbolsCaseEntity c : symbolEntity.getSymbolsCaseList()) {
                    count++;
                    c.setBaseName(symbolEntity.getSymbolsTypeName());
                    newList.add(c);
                }
                if (count % 2 == 1) {
                    EncyclopediaPeriodSymbolsCaseEntity caseFiller = new EncyclopediaPeriodSymbolsCaseEntity();
                    caseFiller.setCaseId("0");
                    caseFiller.setCaseName("");
                    caseFiller.setIsBaseTitle(false);
                    newList.add(caseFiller);
                }
            }
        }
        return newList;
    }

    /**
     * A null banner hides the banner and the icons and pulls the grid up by 25 dp. Otherwise the
     * dots, auto-scroll and icon row are rebuilt from the banner's two lists. categoryId is passed
     * on to icon clicks for tracking.
     */
    public void setBanner(FragmentManager fragmentManager, EncyclopediaBanner banner, int categoryId) {
        BannerPageAdapter bannerAdapter;
        if (banner == null) {
            // The pager still receives this empty adapter at the end of the method.
            bannerAdapter = new BannerPageAdapter(fragmentManager, null, 0);
            bannerLayout.setVisibility(View.GONE);
            iconLayout.setVisibility(View.GONE);
            setLayoutMargin(-25);
        } else {
            List<EncyclopediaBannerEntity> bannerList = banner.getPeriod_pic_list();
            bannerAdapter = new BannerPageAdapter(fragmentManager, bannerList, 0);
            if (ValidationUtils.isEmpty(bannerList)){
                bannerLayout.setVisibility(View.GONE);
            }else {
                bannerLayout.setVisibility(View.VISIBLE);
                int count = bannerList.size();
                pointLayout.removeAllViews();
                // Dots are drawn only for two or more images, with the first one filled. Each dot
                // is 5 dp square with a 5 dp left margin.
                if (count > 1) {
                    for (int i = 0; i < count; i++) {
                        CircleImageView pointImage = new CircleImageView(getContext());
                        if (i == 0) {
                            pointImage.setImageResource(R.drawable.user_bg);
                        } else {
                            pointImage.setImageResource(R.drawable.user_bg_white);
                        }
                        int dotSize = EHUtils.dipToPx(getContext(), 5);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                        params.leftMargin = dotSize;
                        pointLayout.addView(pointImage, params);
                    }
                }
                bannerIndex = 0;
                // Clears any pending advance before a new one is scheduled, so repeated calls do
                // not stack timers. A single image gets no timer.
                stopBannerScroll();
                if (count > 1) {
                    bannerHandler.setPageCount(count);
                    bannerHandler.sendEmptyMessageDelayed(0, 3000);
                }
            }
            List<PeriodIconEntity> iconList = banner.getPeriod_icon_list();
            if (ValidationUtils.isEmpty(iconList)){
                iconLayout.setVisibility(View.GONE);
            }else {
                iconLayout.setVisibility(View.VISIBLE);
            }
            // The -25 dp top margin applies only when both the images and the icons are missing.
            if (ValidationUtils.isEmpty(bannerList) && ValidationUtils.isEmpty(iconList)) {
                setLayoutMargin(-25);
            } else {
                setLayoutMargin(0);
            }
            // Cleared on every call, so icons from a previous banner do not pile up.
            iconLayout.removeAllViews();
            if (ValidationUtils.isNotEmpty(iconList)) {
                int size = iconList.size();
                for (int i = 0; i < size; i++) {
                    final PeriodIconEntity entity = iconList.get(i);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Every icon gets the same weight, so the icons share the row evenly.
                    params.weight = 1;
                    View view = View.inflate(getContext(), R.layout.item_period_icon, null);
                    ImageView icon = (ImageView) view.findViewById(R.id.icon);
                    TextView text = (TextView) view.findViewById(R.id.text);
                    ImageView tips = (ImageView) view.findViewById(R.id.tip);

                    ImageLoaderUtils.loaderAvatar(entity.getIcon_url(),icon, R.drawable.img_airticle_list);
                    // The tip image is loaded only when tips are on and a tip icon is given.
                    if (entity.getTipsOn() == 1&&entity.getTipsIcon()!=null) {
                        ImageLoaderUtils.loaderImage(entity.getTipsIcon(),tips, R.drawable.icon_bubble_default);
                    }
                    text.setText(entity.getIcon_title());
                    // A final copy of the loop index, used by the lambda for tracking.
                    final int iconIndex = i;
                    view.setOnClickListener(v -> onIconClick(categoryId, iconIndex, entity, v));
                    iconLayout.addView(view, params);
                }
            }
        }
        bannerPager.setAdapter(bannerAdapter);
    }

    /**
     * Repeated fast clicks are ignored. A categoryId of -1 skips tracking. Otherwise both numbers
     * are sent 1-based, so category 0 and icon 2 are tracked as "高亮_1_3". The icon's link then
     * opens in the web activity with the title, share text and share data.
     */
    final void onIconClick(final int categoryId, final int iconIndex, final PeriodIconEntity entity, View view) {
        if (!UiUtils.isFastClick()) {
            if (categoryId != -1) {
                EventTracker.getInstance().trackProductClickFlag("EncyclopediaMenuView", "高亮_" + (categoryId + 1) + "_" + (iconIndex + 1), true);
            }
            ArticleDetailsWebActivity.startWithSummary(getContext(), entity.getIcon_link(), entity.getIcon_title(), -2, buildShareText(entity.getIcon_title()), entity.getIcon_share(), EncyclopediaMenuView.class.getSimpleName());
        }
    }

    private String buildShareText(String title) {
        // For example, the title "X" gives "#X#" followed by the fixed sentence.
        return "#" + title + "#" + "怎么办？妈咪知道认证名医为你解答";
    }

    public void stopBannerScroll() {
        if (bannerHandler != null) {
            // Removing every what-0 message stops the auto-advance loop, because the handler
            // reschedules only from inside handleMessage.
            bannerHandler.removeMessages(0);
        }
    }

    public void startBannerScroll() {
        // Restarts only when the last setBanner call found more than one image.
        if (bannerHandler != null && bannerHandler.getPageCount() > 1) {
            bannerHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    private void setLayoutMargin(int dp) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rightGrid.getLayoutParams();
        // The dp value is turned into pixels. A negative value pulls the grid up into the space
        // the banner would use.
        params.topMargin = EHUtils.dipToPx(getContext(), dp);
    }

    /**
     * Auto-advances the banner pager. Each handled message moves one page forward and schedules
     * the next message.
     */
    static class BannerHandler extends Handler {
        private int pageCount;
        WeakReference<ViewPager> pagerRef;

        BannerHandler(ViewPager pager) {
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
                int index = pager.getCurrentItem();
                // Wraps from the last page back to the first. With 3 pages the order is 0, 1, 2,
                // 0.
                if (index == pageCount - 1) {
                    pager.setCurrentItem(0);
                } else {
                    pager.setCurrentItem(++index);
                }
                // Reschedules only while the pager is still reachable. After it has been collected
                // the loop ends by itself.
                sendEmptyMessageDelayed(0, 3000);
            }
        }
    }
}
