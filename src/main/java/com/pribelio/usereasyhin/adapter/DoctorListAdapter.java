/*
 * Feeds a pinned-section list with four kinds of rows, chosen from each item's ValueHolder value;
 * all but the doctor row are built in code. The filter bar is the only pinned type. Its two halves
 * forward taps to OnFilterClickListener and show the current department and sort names, each with
 * an open or closed arrow. Every recommend row is an AutoScrollViewPager kept in recommendPagers,
 * so stopAutoPlay and startAutoPlay reach each pager ever made, whether on screen or recycled.
 * allLoaded adds one closing row after the items, and setItems resets it.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.entity.RecommendListItem;
import com.pribelio.common.entity.ValueHolder;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.view.AutoScrollViewPager;
import com.pribelio.usereasyhin.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Doctor list of the doctor hall. Rows by ValueHolder value: 2 is the department/sort filter bar,
 * which pins at the top of the list; 1 is the block of recommended doctors turning as pages; any
 * other value is a doctor. A filter bar at the head of the list stays there when the rows are
 * replaced. Once everything is loaded a closing row says so.
 */
public class DoctorListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Receives taps on the two halves of the filter bar. The adapter only forwards them; it does
     * not change the names or the open states itself.
     */
    public interface OnFilterClickListener {
        void onDepartmentClick();

        void onSortClick();
    }

    /**
     * Row types. TYPE_RECOMMEND and TYPE_FILTER equal the ValueHolder values 1 and 2 they stand
     * for, and TYPE_ALL_LOADED is used only for the closing row.
     */
    private static final int TYPE_DOCTOR = 0;
    private static final int TYPE_RECOMMEND = 1;
    private static final int TYPE_FILTER = 2;
    private static final int TYPE_ALL_LOADED = 3;

    private final Context context;
    private final List<ValueHolder> items = new ArrayList<>();
    private OnFilterClickListener onFilterClickListener;
    private FragmentManager fragmentManager;
    /**
     * Labels drawn in the filter bar; their setters below redraw the list.
     */
    private String departmentName = "全部科室";
    private String sortName = "推荐排序";
    /**
     * Open states of the two filters, drawn by bindFilterText. Their setters leave the redraw to
     * the caller.
     */
    private boolean departmentSelected;
    private boolean sortSelected;
    /**
     * True adds the closing row after the items; setItems sets it back to false.
     */
    private boolean allLoaded;
    /**
     * Every pager this adapter has built. Entries are never removed, so play control also reaches
     * pagers that are waiting for reuse.
     */
    private final List<AutoScrollViewPager> recommendPagers = new ArrayList<>();
    /**
     * Decides whether a pager bound from now on starts turning.
     */
    private boolean autoPlay = true;

    public DoctorListAdapter(Context context, List<? extends ValueHolder> items) {
        this.context = context;
        // Rows are copied into the adapter's own list; null gives an empty list.
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /** The child fragment manager of the list's host fragment. */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        this.onFilterClickListener = listener;
    }

    /** Replaces the rows; a filter bar at the head of the list stays. null leaves only that bar. */
    public void setItems(List<? extends ValueHolder> newItems, boolean notify) {
        // Only an item at index 0 with value 2 is kept. E.g. rows [filter, doctors...] followed by
        // setItems(list) give [filter, list...], while rows that begin with a doctor keep nothing.
        ValueHolder filterBar = !items.isEmpty() && items.get(0).getValue() == TYPE_FILTER ? items.get(0) : null;
        items.clear();
        if (filterBar != null) {
            items.add(filterBar);
        }
        if (newItems != null) {
            items.addAll(newItems);
        }
        // New rows mean more may load again, so the closing row goes away until setAllLoaded(true)
        // is called.
        allLoaded = false;
        // false lets the caller batch several changes and call notifyDataSetChanged once.
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void addItems(List<? extends ValueHolder> newItems, boolean notify) {
        // Appends a page of rows; allLoaded stays as it was.
        if (newItems != null) {
            items.addAll(newItems);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /** True adds a closing row that tells there are no more doctors. */
    public void setAllLoaded(boolean allLoaded) {
        this.allLoaded = allLoaded;
        notifyDataSetChanged();
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
        notifyDataSetChanged();
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
        notifyDataSetChanged();
    }

    /** Marks the department filter as open; the caller notifies. */
    public void setDepartmentSelected(boolean selected) {
        this.departmentSelected = selected;
    }

    /** Marks the sort filter as open; the caller notifies. */
    public void setSortSelected(boolean selected) {
        this.sortSelected = selected;
    }

    /** Stops the recommended doctors from turning. */
    public void stopAutoPlay() {
        autoPlay = false;
        for (AutoScrollViewPager pager : recommendPagers) {
            pager.stopAutoScroll();
        }
    }

    /** Lets the recommended doctors turn by themselves. */
    public void startAutoPlay() {
        autoPlay = true;
        for (AutoScrollViewPager pager : recommendPagers) {
            // A pager is started only if it is not already turning, has an adapter and has two or
            // more pages, so a single page never turns.
            if (!pager.isAutoScrolling() && pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
                pager.startAutoScroll();
            }
        }
    }

    @Override
    public int getCount() {
        // The closing row counts only when there is at least one item, e.g. 10 items with
        // allLoaded give 11, and an empty list gives 0.
        return items.size() + (allLoaded && !items.isEmpty() ? 1 : 0);
    }

    /** The row's item, or null for positions outside the rows (and for the closing row). */
    @Override
    public ValueHolder getItem(int position) {
        // Position items.size() is the closing row, so it gets null here.
        return (position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One for each TYPE_ constant. getItemViewType must return values below this count.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the closing row lies past the items.
        if (position >= items.size()) {
            return TYPE_ALL_LOADED;
        }
        int value = items.get(position).getValue();
        // Values 2 and 1 map to their own types; any other value, e.g. 0 or 5, is drawn as a
        // doctor.
        return value == TYPE_FILTER || value == TYPE_RECOMMEND ? value : TYPE_DOCTOR;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // PinnedSectionListView keeps a row of this type stuck at the top while the list scrolls.
        return viewType == TYPE_FILTER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_FILTER:
                return getFilterView(convertView);
            case TYPE_RECOMMEND:
                // An item with value 1 must be a RecommendListItem, or this cast throws
                // ClassCastException.
                return getRecommendView((RecommendListItem) items.get(position), convertView);
            case TYPE_ALL_LOADED:
                return getAllLoadedView(convertView);
            default:
                return getDoctorView(items.get(position), convertView, parent);
        }
    }

    /**
     * Converts dp to pixels for this screen, e.g. dp(44) is 132 px at a density of 3.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private View getFilterView(View convertView) {
        // The list reuses views by type, so a recycled view here is a filter bar built by this
        // method.
        LinearLayout bar = (LinearLayout) convertView;
        if (bar == null) {
            bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setBackgroundColor(0xFFFFFFFF);
            bar.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
            // Child 0 is the department filter and child 1 is the sort filter, and bindFilterText
            // reads them by that order. Each takes half the width.
            bar.addView(createFilterText(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onFilterClickListener != null) {
                        onFilterClickListener.onDepartmentClick();
                    }
                }
            }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            bar.addView(createFilterText(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onFilterClickListener != null) {
                        onFilterClickListener.onSortClick();
                    }
                }
            }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        // Both halves are rebound on every call, so name and open-state changes show after
        // notifyDataSetChanged.
        bindFilterText((TextView) bar.getChildAt(0), departmentName, departmentSelected);
        bindFilterText((TextView) bar.getChildAt(1), sortName, sortSelected);
        return bar;
    }

    private TextView createFilterText(View.OnClickListener listener) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setClickable(true);
        text.setOnClickListener(listener);
        return text;
    }

    private void bindFilterText(TextView text, String name, boolean selected) {
        // An open filter shows red with the arrow up.
        text.setText(name + (selected ? " ▲" : " ▼"));
        text.setTextColor(selected ? 0xFFFC7662 : 0xFF666666);
    }

    private View getRecommendView(RecommendListItem item, View convertView) {
        AutoScrollViewPager pager = (AutoScrollViewPager) convertView;
        if (pager == null) {
            pager = new AutoScrollViewPager(context);
            pager.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(150)));
            pager.setAdapter(new StarDoctorPageAdapter());
            // Each new pager is recorded once so that later play control reaches it.
            recommendPagers.add(pager);
        }
        StarDoctorPageAdapter pageAdapter = (StarDoctorPageAdapter) pager.getAdapter();
        // A recycled pager gets this row's page list. Scrolling is stopped first and restarts only
        // when autoPlay is on and there are at least two pages.
        pageAdapter.setDoctors(item.getRecommends());
        pager.stopAutoScroll();
        if (autoPlay && pageAdapter.getCount() > 1) {
            pager.startAutoScroll();
        }
        return pager;
    }

    private View getAllLoadedView(View convertView) {
        TextView text = (TextView) convertView;
        // The closing row's text never changes, so it is set only when the view is built.
        if (text == null) {
            text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(0xFF999999);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            text.setText("没有更多医生了");
            text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        }
        return text;
    }

    private View getDoctorView(ValueHolder item, View convertView, ViewGroup parent) {
        DoctorViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the list lays the row out with its own default
            // parameters.
            convertView = View.inflate(context, R.layout.item_department_doctor_list, null);
            holder = new DoctorViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DoctorViewHolder) convertView.getTag();
        }
        // An item that is not a Doctor leaves the view showing whatever it held before.
        if (!(item instanceof Doctor)) {
            return convertView;
        }
        Doctor doctor = (Doctor) item;
        holder.nameText.setText(doctor.getName());
        StringUtils.setTextOrHide(holder.titleText, doctor.getTitle());
        StringUtils.setTextOrHide(holder.platformTitleText, doctor.getPlatformTitle());
        holder.specialText.setText("擅长：" + (TextUtils.isEmpty(doctor.getSpecialty()) ? "暂无" : doctor.getSpecialty()));
        String addrLevel = doctor.getDoctorAddrLevel();
        StringUtils.setTextOrHide(holder.addressText,
                TextUtils.isEmpty(addrLevel) ? doctor.getAddress() : addrLevel + " |  " + doctor.getAddress());
        ImageLoader.loadDoctorImage(holder.avatarImage, doctor.getAvatar());
        // INVISIBLE rather than GONE keeps the rating's space in the row when there is no praise
        // rate.
        if (TextUtils.isEmpty(doctor.getPraiseRate())) {
            holder.goodRateText.setVisibility(View.INVISIBLE);
        } else {
            holder.goodRateText.setVisibility(View.VISIBLE);
            holder.goodRateText.setText("好评" + doctor.getPraiseRate());
        }
        return convertView;
    }

    /**
     * Views of one doctor row, looked up once when it is inflated.
     */
    static class DoctorViewHolder {
        final TextView nameText;
        final TextView titleText;
        final TextView platformTitleText;
        final TextView specialText;
        final TextView addressText;
        final TextView goodRateText;
        final ImageView avatarImage;

        DoctorViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.text_name);
            titleText = (TextView) view.findViewById(R.id.text_title);
            platformTitleText = (TextView) view.findViewById(R.id.text_platform_title);
            specialText = (TextView) view.findViewById(R.id.text_special);
            addressText = (TextView) view.findViewById(R.id.text_address);
            goodRateText = (TextView) view.findViewById(R.id.text_good_rate);
            avatarImage = (ImageView) view.findViewById(R.id.img_avatar);
        }
    }
}
