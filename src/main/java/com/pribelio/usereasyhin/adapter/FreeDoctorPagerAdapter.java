/*
 * Builds one pager page per free doctor, showing avatar, titles, hospital and department,
 * remaining free questions and specialty tags, with an ask button and a whole-page click target.
 * instantiateItem adds the stored view for its position to the container. Because getItemPosition
 * returns POSITION_NONE, a data change makes the pager drop and re-add every page, which then
 * picks up the rebuilt views. Clicks are reported to the two listener interfaces with the page
 * position captured when the view was built.
 */
package com.pribelio.usereasyhin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.AppUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.FreeDoctor;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.wefika.flowlayout.FlowLayout;

import java.util.List;

/**
 * 类描述：免费问医适配器
 */
public class FreeDoctorPagerAdapter extends PagerAdapter {

    /**
     * Page views for all doctors are built up front in the constructor, and again on
     * notifyDataSetChanged, and looked up by position.
     */
    private Context context;
    private List<FreeDoctor> doctors;

    private LayoutInflater inflater;

    private SparseArray<View> views;

    /**
     * Reassigned for each page built, so it refers to the button on the last page created.
     */
    private TextView askButton;
    private OnPageClickListener pageClickListener;
    private OnAskClickListener askClickListener;

    public FreeDoctorPagerAdapter(Context context, List<FreeDoctor> doctors) {
        this.context = context;
        this.doctors = doctors;
        inflater = LayoutInflater.from(context);

        views = new SparseArray<>();
        initViews();
    }

    public void setAskClickListener(OnAskClickListener askClickListener) {
        this.askClickListener = askClickListener;
    }

    public void setPageClickListener(OnPageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Old views are dropped and rebuilt before super notifies, so the re-instantiated pages
        // find the new views.
        views.clear();
        initViews();
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A position with no stored view gets a freshly built one, which is not added to the
        // cache.
        if (view == null) {
            view = createPageView(doctors.get(position), position);
        }
        container.addView(view);
        return view;
    }

    private void initViews() {
        // Views are keyed by list index, so their count matches getCount.
        for (int i = 0; i < doctors.size(); ++ i) {
            View view = createPageView(doctors.get(i), i);
            views.put(i, view);
        }
    }

    @SuppressLint("InflateParams")
    private View createPageView(FreeDoctor doctor, final int position) {

        // Inflated with no parent; instantiateItem attaches it to the pager container.
        View view = inflater.inflate(R.layout.pager_adapter_free_doctor, null);

        ImageView icon = (ImageView) view.findViewById(R.id.doctor_head_icon);

        // The doctor image is loaded only when the page is built on the main thread; built on
        // another thread, the page keeps the default doctor icon.
        if (AppUtils.isMainThread()) {//主线程
            ImageLoader.loadDoctorImage(icon, doctor.getDocHeadImg());
        } else {
            icon.setImageResource(R.drawable.icon_doctor_default);
        }

        TextView tag = (TextView) view.findViewById(R.id.doctor_tag);
        // The title is trimmed first, so a title of only spaces counts as empty and hides the
        // label.
        if (TextUtils.isEmpty(doctor.getDocTitle().trim())) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setText(doctor.getDocTitle());
        }

        TextView title = (TextView) view.findViewById(R.id.doctor_title);
        if (TextUtils.isEmpty(doctor.getDocPlatformTitle().trim())) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(doctor.getDocPlatformTitle());
        }

        TextView hospital = (TextView) view.findViewById(R.id.doctor_hospital);
        // Address and department are joined with a bar when both are non-blank; with only one,
        // that one is shown, and with neither the text stays as inflated.
        if (!TextUtils.isEmpty(doctor.getDocAddress().trim())) {
            if (!TextUtils.isEmpty(doctor.getDocDep().trim())) {
                hospital.setText(doctor.getDocAddress() + " | " + doctor.getDocDep());
            } else {
                hospital.setText(doctor.getDocAddress());
            }
        } else {
            if (!TextUtils.isEmpty(doctor.getDocDep().trim())) {
                hospital.setText(doctor.getDocDep());
            }
        }

        // An empty or null name leaves the layout's default text.
        if (!TextUtils.isEmpty(doctor.getDocName())) {
            TextView name = (TextView) view.findViewById(R.id.doctor_name);
            name.setText(doctor.getDocName());
        }
        String msg;
        // With questions left, the title is followed by the count and a unit suffix, so 3 gives
        // the title plus "3" and the unit; otherwise the title's last three characters are
        // replaced by a sold-out suffix.
        if (doctor.getRestFreeNum() > 0) {
            msg = context.getString(R.string.rest_free_ques_title) + doctor.getRestFreeNum() + " 个";
        } else {
            String string = context.getString(R.string.rest_free_ques_title);
            msg = string.substring(0, string.length() - 3) + "已抢完";
        }
        TextView residue = (TextView) view.findViewById(R.id.residue_order);
        SpannableString spannableString = new SpannableString(msg);
        // Everything from index 7 to the end is drawn in eh_red, so the message must be at least
        // seven characters long.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.eh_red)),
                7, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        residue.setText(spannableString);

        //tags
        FlowLayout layout = (FlowLayout) view.findViewById(R.id.doctor_good_at_layout);
        // Specialties are split on commas into one tag view each.
        bindSpecialties(layout, doctor.getDocSpecialty());

        //询问
        askButton = (TextView) view.findViewById(R.id.ask_btn);
        // The listener field is read at click time, so a listener set after the page was built
        // still receives clicks.
        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (askClickListener != null) {
                    askClickListener.onAskClick(v, position);
                }
            }
        });

        //查看
        view.findViewById(R.id.parent_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pageClickListener != null) {
                    pageClickListener.onPageClick(view, position);
                }
            }
        });

        return view;
    }

    @Override
    public int getCount() {
        return doctors.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void bindSpecialties(FlowLayout tagsLayout, String specialties) {
        String[] spStr = StringUtils.splitByComma(specialties);
        // Existing children are cleared first, so binding the same layout again does not duplicate
        // tags.
        tagsLayout.removeAllViews();
        for (String str : spStr) {
            TextView tip = new TextView(context);
            tip.setText(str);
            tip.setTextColor(ContextCompat.getColor(context, R.color.eh_dark_blue));

            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            tip.setTextSize(12f);
            // Each tag gets a right and bottom margin of 10 pixels, spacing the tags in the flow.
            lp.setMargins(-1, -1, 10, 10);
            tip.setLayoutParams(lp);
            tip.setGravity(Gravity.CENTER);
            tip.setBackgroundResource(R.drawable.shape_blue_20_cornor_3);
            tagsLayout.addView(tip);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every data change destroy and re-create every page.
        return POSITION_NONE;
    }

    public interface OnAskClickListener {
        void onAskClick(View view, int position);
    }

    public interface OnPageClickListener {
        void onPageClick(View view, int position);
    }

}
