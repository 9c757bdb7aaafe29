/*
 * Renders Doctor search results in a list adapter with a recycled view holder, then recolours
 * keyword matches red when a keyword is set. getView reuses the holder cached in the row's tag,
 * and bindDoctor first fills every field with plain text. The highlight helpers then replace the
 * summary, name or address text with a SpannableString wherever the keyword matches. Matching is
 * case-insensitive because both strings are upper-cased before searching.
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
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.StringUtils;

import java.util.List;

public class DoctorSearchAdapter extends ObjectListAdapter<Doctor> {

    private LayoutInflater inflater;
    /**
     * A null or empty keyword turns highlighting off. The keyword is read during each bind, so a
     * new value only shows on rows bound after it is set.
     */
    private String keyword;
    private int mode;
    public DoctorSearchAdapter(@NonNull Context context, List<Doctor> data) {
        super(context, data);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorViewHolder viewHolder;
        // A row is inflated only when there is no recycled view, and its holder is cached in the
        // tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_doctor, parent, false);
            viewHolder = new DoctorViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DoctorViewHolder) convertView.getTag();
        }

        bindDoctor(position, viewHolder);

        return convertView;
    }

    private void bindDoctor(int position, DoctorViewHolder viewHolder) {
        Doctor item = getItem(position);
        viewHolder.name.setText(item.getName());
        StringUtils.setTextOrHide(viewHolder.title, item.getTitle());
        StringUtils.setTextOrHide(viewHolder.platformTitle, item.getPlatformTitle());
        // The "擅长：" prefix is always present, even with the placeholder, and the highlight start
        // offset below depends on that.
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
            // INVISIBLE rather than GONE keeps the rating's space in the layout.
            viewHolder.goodRate.setVisibility(View.INVISIBLE);
        }
        StringUtils.setTextOrHide(viewHolder.department, item.getDepartment());

        // Highlighting runs after the plain text is set, so it overwrites only the views that
        // contain a match. Because every field was re-set above, a recycled row never keeps spans
        // from a previous doctor.
        if (!TextUtils.isEmpty(keyword)) {
            // Start index 3 skips the 3-character "擅长：" prefix, so the keyword is only matched in
            // the summary.
            highlightAll(viewHolder.special, special, 3);
            highlightFirst(viewHolder.name, item.getName(), 0);
            highlightFirst(viewHolder.address, item.getAddress(), 0);
        }
    }

    /**
     * Colours only the first match at or after startIndex. An empty string or no match leaves the
     * view's text untouched. Example: name "Li Ming" with keyword "ming" finds index 3 in "LI
     * MING" and spans 3 to 7.
     */
    private void highlightFirst(TextView textView, String string, int startIndex) {
        if (!TextUtils.isEmpty(string)) {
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
     * Like highlightFirst, but each later search resumes at the end of the previous match, so
     * matches never overlap. Example: "aaa" with keyword "aa" gets one span, 0 to 2. Each match
     * gets its own ForegroundColorSpan because setting the same span object again would move it
     * rather than add a second one.
     */
    private void highlightAll(TextView textView, String string, int startIndex) {
        if (!TextUtils.isEmpty(string)) {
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
    }

    /**
     * Returns -1 when there is no match, including when startIndex is past the end of the string.
     * Both strings are upper-cased so that the comparison ignores case.
     */
    private int indexOfKeyword(String string, int startIndex) {
        String upperString = string.toUpperCase();
        String upperKeyword = keyword.toUpperCase();
        return upperString.indexOf(upperKeyword, startIndex);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Caches the child views of item_search_doctor for one recycled row.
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
}
