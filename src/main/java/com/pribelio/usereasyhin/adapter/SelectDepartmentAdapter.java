/*
 * Backs a RecyclerView whose first row is a header holding a paging view of free doctors and whose
 * other rows list departments. Adapter position p shows department p - 1. Creating the header
 * holder wires a StarDoctorView and a FreeDoctorPagerAdapter into fields that updateFreeDoctors
 * later uses; until then, updateFreeDoctors does nothing. Department rows show a name, an icon,
 * and either the per-use price or the remaining count. Clicks are reported through the two
 * listener interfaces, with positions translated back to department indices.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.BaseActivity;
import com.pribelio.usereasyhin.activity.DoctorProfileActivity;
import com.pribelio.usereasyhin.entity.FreeDoctor;
import com.pribelio.usereasyhin.entity.SelectedDepartment;
import com.pribelio.usereasyhin.utils.ConsultNavigator;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.view.StarDoctorView;

import java.util.List;

public class SelectDepartmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SelectedDepartment> departments;
    private LayoutInflater inflater;
    /**
     * The free doctor list shown in the header. The header's click handlers read this field at
     * click time, so they use the list stored by the latest updateFreeDoctors call.
     */
    private List<FreeDoctor> freeDoctors;
    private FreeDoctorPagerAdapter freeDoctorPagerAdapter;
    private StarDoctorView starDoctorView;
    private View headView;
    private OnItemClickListener itemClickListener;
    private OnMoreClickListener moreClickListener;

    public SelectDepartmentAdapter(Context context, List<SelectedDepartment> departments, List<FreeDoctor> freeDoctors) {
        this.context = context;
        this.departments = departments;
        this.inflater = LayoutInflater.from(context);
        this.freeDoctors = freeDoctors;
    }

    public void pauseBanner() {
        if (starDoctorView != null) {
            starDoctorView.startAutoScroll();
        }
    }

    public void resumeBanner() {
        if (starDoctorView != null) {
            starDoctorView.stopAutoScroll();
        }
    }

    /**
     * The ordinals give the view type ints: HEAD (0) for adapter position 0 and DP (1) for every
     * other position.
     */
    private enum ITEM_TYPE {HEAD, DP}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE.HEAD.ordinal()) {
            // Keeps the header view; the FreeDoctorHolder constructor fills starDoctorView and
            // freeDoctorPagerAdapter as a side effect.
            headView = inflater.inflate(R.layout.view_free_doctor, parent, false);
            holder = new FreeDoctorHolder(headView);
        } else {
            holder = new DepartmentHolder(inflater.inflate(R.layout.item_department_menu, parent, false));
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position != 0 guards the header slot, since department data starts at index position -
        // 1.
        if (holder instanceof DepartmentHolder && position != 0) {
            SelectedDepartment department = departments.get(position - 1);
            if (!TextUtils.isEmpty(department.getName())) {
                ((DepartmentHolder) holder).nameText.setText(department.getName());
            }
            // With no remaining uses the row shows the per-use price converted from cents;
            // otherwise it shows the remaining count.
            if (department.getRestTotalSheet() == 0) {
                ((DepartmentHolder) holder).tipsText.setText("(" + StringUtils.centsToYuan(department.getSheetPrice()) + "元/次）");
            } else {
                String sellText = "(剩余" + String.valueOf(department.getRestTotalSheet()) + "次）";
                SpannableString sp = new SpannableString(sellText);
                // The spans run from index 3 to before the last two characters, covering the
                // digits of the count. For a count of 12 the text has length 7 and the span covers
                // indices 3 and 4.
                sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.eh_green)),
                        3, sellText.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new StyleSpan(Typeface.BOLD),
                        3, sellText.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((DepartmentHolder) holder).tipsText.setText(sp);
            }
            ImageLoader.loadImage(((DepartmentHolder) holder).icon, department.getIcon(), R.drawable.ic_default);
        } else if (holder instanceof FreeDoctorHolder) {
            // Rebinding the header reapplies the current list, which resets the pager to its first
            // page.
            updateFreeDoctors(freeDoctors);
        }
    }

    /**
     * Does nothing until a header holder has been created; after that it stores the list and reads
     * its size, so the list must not be null. An empty list hides the header pager, and a
     * non-empty one shows it starting at page 0.
     */
    public void updateFreeDoctors(List<FreeDoctor> freeDoctors) {
        if (starDoctorView != null && freeDoctorPagerAdapter != null) {
            this.freeDoctors = freeDoctors;
            starDoctorView.setupPoints(freeDoctors.size());
            starDoctorView.setPageCount(freeDoctors.size());
            if (freeDoctors.size() == 0) {
                starDoctorView.setVisibility(View.GONE);
            } else {
                starDoctorView.setViewPagerItem(0);
                starDoctorView.setVisibility(View.VISIBLE);
            }
            freeDoctorPagerAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnMoreClickListener(OnMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows and no header, while an empty list gives just the header; 3
        // departments give 4 rows.
        return departments == null ? 0 : departments.size() + 1;
    }

    /**
     * Takes an index into the department list, as delivered by OnItemClickListener, not an adapter
     * position.
     */
    public SelectedDepartment getDepartment(int position) {
        return departments != null ? departments.get(position) : null;
    }

    private class DepartmentHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView nameText, tipsText;

        DepartmentHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_department);
            nameText = (TextView) itemView.findViewById(R.id.text_department_name);
            tipsText = (TextView) itemView.findViewById(R.id.text_tips);
            itemView.findViewById(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() is above 0 only for department rows still in the
                    // adapter, which excludes the header and the -1 no-position value. The
                    // listener receives the department index.
                    if (itemClickListener != null && getAdapterPosition() > 0) {
                        itemClickListener.onItemClick(v, getAdapterPosition() - 1);
                    }
                }
            });
        }
    }

    private class FreeDoctorHolder extends RecyclerView.ViewHolder {

        FreeDoctorHolder(View itemView) {
            super(itemView);
            // These assignments set the adapter's shared fields, so updateFreeDoctors acts on the
            // views of the most recently created header holder.
            starDoctorView = (StarDoctorView) itemView.findViewById(R.id.sd_view);
            freeDoctorPagerAdapter = new FreeDoctorPagerAdapter(context, freeDoctors);
            if (freeDoctors.size() == 0) {
                starDoctorView.setVisibility(View.GONE);
            } else {
                starDoctorView.setVisibility(View.VISIBLE);
            }
            // The more handler is attached only if a listener was registered before this header
            // row was created; setting one later does not reach this header.
            if (starDoctorView.getMoreText() != null && moreClickListener != null) {
                starDoctorView.getMoreText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreClickListener.onMoreClick(v);
                    }
                });
            }
            freeDoctorPagerAdapter.setAskClickListener(new FreeDoctorPagerAdapter.OnAskClickListener() {
                @Override
                public void onAskClick(View v, int position) {
                    // Ask and page clicks are ignored when NoDoubleClickUtlis reports a double
                    // click. The position indexes the adapter's current freeDoctors list, and the
                    // ask path casts the context to BaseActivity.
                    if (!NoDoubleClickUtlis.isDoubleClick()) {
                        ConsultNavigator.loadDoctorAndConsult(freeDoctors.get(position).getDocId(), (BaseActivity) context);
                    }
                }
            });
            freeDoctorPagerAdapter.setPageClickListener(new FreeDoctorPagerAdapter.OnPageClickListener() {
                @Override
                public void onPageClick(View v, int position) {
                    if (!NoDoubleClickUtlis.isDoubleClick()) {
                        DoctorProfileActivity.start(context, freeDoctors.get(position).getDocId());
                    }
                }
            });
            starDoctorView.setAdapter(freeDoctorPagerAdapter);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE.HEAD.ordinal();
        } else {
            return ITEM_TYPE.DP.ordinal();
        }
    }

    public interface OnMoreClickListener {
        /**
         * free doctor more click
         *
         * @param v
         */
        void onMoreClick(View v);
    }

    public interface OnItemClickListener {
        /**
         * on item click
         *
         * @param v        item view
         * @param position item position
         */
        void onItemClick(View v, int position);
    }
}
