/*
 * Shows mixed doctor search results: Doctor rows, LevelValueEntity section titles, and any other
 * ValueHolder as a "more" footer that opens SearchDoctorMoreActivity. The item's class decides its
 * view type, and getView caches a per-type holder in each row's tag. getValue() links the parts of
 * a section. On a doctor, 1, 2 or 3 picks whether the summary, name or address gets highlighted.
 * On a title, it picks the heading text. On a footer, it is passed with the keyword to the more
 * activity.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.entity.LevelValueEntity;
import com.pribelio.common.entity.ValueHolder;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.SearchDoctorMoreActivity;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.StringUtils;

import java.util.List;

public class SearchDoctorAdapter extends ObjectListAdapter<ValueHolder> {

    private LayoutInflater inflater;
    /**
     * Read during binding and again when a footer is clicked, so a footer tap uses the keyword
     * current at click time.
     */
    private String keyword;

    public SearchDoctorAdapter(@NonNull Context context, List<ValueHolder> data) {
        super(context, data);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        ValueHolder item = getItem(position);
        if (item instanceof Doctor) {
            return 0;
        } else if (item instanceof LevelValueEntity) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        ValueHolder item = getItem(position);
        // There is no default case because getItemViewType only returns 0, 1 or 2.
        switch (itemViewType) {
            case 0:
                DoctorViewHolder viewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_search_doctor, parent, false);
                    viewHolder = new DoctorViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (DoctorViewHolder) convertView.getTag();
                }
                bindDoctor(position, viewHolder);
                break;
            case 1:
                TitleViewHolder titleViewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_search_doctor_title, parent, false);
                    titleViewHolder = new TitleViewHolder(convertView);
                    convertView.setTag(titleViewHolder);
                } else {
                    titleViewHolder = (TitleViewHolder) convertView.getTag();
                }
                bindTitle(titleViewHolder, item, position);
                break;
            case 2:
                MoreViewHolder moreViewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_search_doctor_more, parent, false);
                    moreViewHolder = new MoreViewHolder(convertView);
                    convertView.setTag(moreViewHolder);
                } else {
                    moreViewHolder = (MoreViewHolder) convertView.getTag();
                }
                bindMoreFooter(moreViewHolder, item);
                break;
        }
        return convertView;
    }

    private void bindMoreFooter(MoreViewHolder moreViewHolder, final ValueHolder item) {
        // A new listener is set on each bind, so a recycled footer opens the search for the item
        // it now shows. The item is captured, but the keyword is read when the tap happens.
        moreViewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDoctorMoreActivity.start(context, item.getValue(), keyword);
            }
        });
    }

    private void bindTitle(TitleViewHolder titleViewHolder, ValueHolder item, int position) {
        // Value 1 is the symptom and disease heading, 2 the name heading and 3 the hospital
        // heading. The divider settings here are overridden just below.
        switch (item.getValue()) {
            case 1:
                titleViewHolder.divider.setVisibility(View.GONE);
                titleViewHolder.titleText.setText("按症状和疾病搜索医生:");
                break;
            case 2:
                titleViewHolder.divider.setVisibility(View.VISIBLE);
                titleViewHolder.titleText.setText("按姓名搜索医生:");
                break;
            case 3:
                titleViewHolder.divider.setVisibility(View.VISIBLE);
                titleViewHolder.titleText.setText("按医院搜索医生:");
                break;
        }

        // The divider depends only on position: it is hidden on the first row and shown everywhere
        // else. Example: a value-1 title at position 2 still shows a divider.
        titleViewHolder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    private void bindDoctor(int position, DoctorViewHolder viewHolder) {
        // The cast holds because bindDoctor is only called for view type 0, which getItemViewType
        // gives only to Doctor items.
        Doctor item = (Doctor)getItem(position);
        viewHolder.name.setText(item.getName());
        StringUtils.setTextOrHide(viewHolder.title, item.getTitle());
        StringUtils.setTextOrHide(viewHolder.platformTitle, item.getPlatformTitle());
        // The prefix is always present, including with the placeholder.
        String special = EHUtils.isNullOrEmpty(item.getSummary())
                ? "擅长：暂无"
                : "擅长：" + item.getSummary();
        viewHolder.special.setText(special);
        StringUtils.setTextOrHide(viewHolder.address, item.getAddress());
        ImageLoader.loadDoctorImage(viewHolder.avatar, item.getAvatar());
        if (!EHUtils.isNullOrEmpty(item.getPraiseRate())) {
            viewHolder.goodRate.setVisibility(View.VISIBLE);
            viewHolder.goodRate.setText("好评" + item.getPraiseRate());
        } else {
            viewHolder.goodRate.setVisibility(View.INVISIBLE);
        }
        StringUtils.setTextOrHide(viewHolder.department, item.getDepartment());

        if (!TextUtils.isEmpty(keyword)) {
            // Runs after the plain text is set, so it only replaces the text of the field that
            // matches.
            highlightDoctor(item, viewHolder);
        }
    }

    private void highlightDoctor(Doctor doctor, DoctorViewHolder viewHolder) {
        // Only the field named by the doctor's value is highlighted. Value 1 colours every match
        // in the summary, while 2 and 3 colour the first match in the name or address. Any other
        // value highlights nothing.
        switch (doctor.getValue()) {
            case 1: // 根据症状搜索
                // An empty summary is skipped, so the "暂无" placeholder is never highlighted.
                if (EHUtils.isNotEmpty(doctor.getSummary())) {
                    // "擅长：" is 3 characters, so the search starts at 3 and skips the prefix. The
                    // highlighted string replaces the text set in bindDoctor.
                    highlightAll(viewHolder.special, "擅长：" + doctor.getSummary(), 3);
                }
                break;
            case 2: // 根据姓名搜索
                highlightFirst(viewHolder.name, doctor.getName(), 0);
                break;
            case 3:
                highlightFirst(viewHolder.address, doctor.getAddress(), 0);
                break;
        }
    }

    /**
     * Colours the first match at or after startIndex. An empty string or no match leaves the text
     * as bound.
     */
    private void highlightFirst(TextView textView, String string, int startIndex) {
        if (EHUtils.isNotEmpty(string)) {
            int index = indexOfKeyword(string, startIndex);
            if (index >= 0) {
                SpannableString ss = new SpannableString(string);
                ss.setSpan(new ForegroundColorSpan(
                                ContextCompat.getColor(context, R.color.eh_red)),
                        index, index + keyword.length(), 0);
                textView.setText(ss);
            }
        }
    }

    /**
     * Unlike highlightFirst there is no empty check, so callers pass a non-empty string. Example:
     * "擅长：头痛, 偏头痛" with keyword "头痛" matches at 3, resumes at 5, then matches at 8, giving spans
     * 3–5 and 8–10.
     */
    private void highlightAll(TextView textView, String string, int startIndex) {
        int index = indexOfKeyword(string, startIndex);
        if (index >= 0) {
            SpannableString ss = new SpannableString(string);
            ss.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(context, R.color.eh_red)),
                    index, index + keyword.length(), 0);
            while ((index = indexOfKeyword(string, index + keyword.length())) >= 0) {
                ss.setSpan(new ForegroundColorSpan(
                                ContextCompat.getColor(context, R.color.eh_red)),
                        index, index + keyword.length(), 0);
            }

            textView.setText(ss);
        }
    }

    /**
     * Returns -1 when there is no match, including when startIndex is past the end. Upper-casing
     * both strings makes the match ignore case.
     */
    private int indexOfKeyword(String string, int startIndex) {
        String upperString = string.toUpperCase();
        String upperKeyword = keyword.toUpperCase();
        return upperString.indexOf(upperKeyword, startIndex);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Caches the child views of item_search_doctor for one recycled doctor row.
     */
    private class DoctorViewHolder{

        TextView name;
        TextView platformTitle;
        TextView special;
        TextView title;
        ImageView avatar;
        TextView address;
        TextView goodRate;
        TextView department;

        DoctorViewHolder(View root) {
            name = (TextView) root.findViewById(R.id.text_name);
            platformTitle = (TextView) root.findViewById(R.id.text_platform_title);
            special = (TextView) root.findViewById(R.id.text_special);
            title = (TextView) root.findViewById(R.id.text_title);
            avatar = (ImageView) root.findViewById(R.id.img_avatar);
            address = (TextView) root.findViewById(R.id.text_address);
            goodRate = (TextView) root.findViewById(R.id.text_good_rate);
            department = (TextView) root.findViewById(R.id.text_department);
        }
    }

    /**
     * Caches the clickable root of the footer layout.
     */
    private class MoreViewHolder {
        RelativeLayout moreLayout;
        MoreViewHolder(View view) {
            moreLayout = (RelativeLayout) view.findViewById(R.id.rl_root_more);
        }
    }

    /**
     * Caches the heading text and divider of a section title row.
     */
    private class TitleViewHolder {
        private TextView titleText;
        private View divider;

        TitleViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.text_title);
            divider = view.findViewById(R.id.divider_area);
        }
    }
}
