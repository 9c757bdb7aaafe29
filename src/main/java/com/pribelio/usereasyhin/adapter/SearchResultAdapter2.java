/*
 * Renders one ListView of mixed search results, either cases, articles or doctors, where each
 * row's getType picks its layout and holder. The case, article and doctor lists must be set before
 * rows are drawn, because getView reads their sizes to decide dividers and "more" links. Keywords
 * for highlighting arrive through setSearchKeywords, setHighlightKeywords and setSingleKeyword.
 * Matches are found ignoring case and coloured with red foreground spans. Row clicks log a
 * tracking event and open the article web page, and each "more" link posts an integer event (77,
 * 78 or 79) on the EventBus for whoever listens.
 */
package com.pribelio.usereasyhin.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ArticleDetailsWebActivity;
import com.pribelio.usereasyhin.entity.ArticleEntity;
import com.pribelio.usereasyhin.entity.CaseEntity;
import com.pribelio.usereasyhin.entity.EncySearchResultEntity;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.StringUtils;

import java.util.List;

public class SearchResultAdapter2 extends ObjectListAdapter<EncySearchResultEntity> {

    private LayoutInflater inflater;
    /**
     * A single keyword used only for doctor rows. Doctor text is highlighted only when this is
     * non-empty.
     */
    private String singleKeyword;
    /**
     * A comma-separated keyword list that highlights case names and case tags.
     */
    private String searchKeywords;
    /**
     * A comma-separated keyword list that highlights article titles and descriptions.
     */
    private String highlightKeywords;
    private Activity activity;
    /**
     * -1 means no case row shows the "more cases" link. Otherwise only the row at exactly this
     * list position shows it.
     */
    private int moreItemPosition = -1;
    /**
     * The constructor's context, used for span colours and for starting the web page.
     */
    private Context context2;
    public void setSearchKeywords(String searchKeywords) {
        this.searchKeywords = searchKeywords;
    }

    public void setHighlightKeywords(String highlightKeywords) {
        this.highlightKeywords = highlightKeywords;
    }

    public SearchResultAdapter2(@NonNull Context context, List<EncySearchResultEntity> items, Activity activity) {
        super(context, items);
        inflater = LayoutInflater.from(context);
        context2 = context;
        this.activity = activity;

    }

    public void setCases(List<CaseEntity> cases) {
        this.cases = cases;
    }

    public void setArticles(List<ArticleEntity> articles) {
        this.articles = articles;
    }

    public void setDoctors(List<Doctor> doctors) {
        this.doctors = doctors;
    }

    /**
     * These three lists have to be non-null before the first draw, since getView and bindDoctor
     * call size() or isEmpty() on them.
     */
    private List<CaseEntity> cases;
    private List<ArticleEntity> articles;
    private List<Doctor> doctors;

    public void setMoreItemPosition(int position) {
        this.moreItemPosition = position;
    }

    /**
     * Three layouts, so the list only hands a recycled view back to a row of the same type.
     */
    @Override public int getViewTypeCount() {
        return 3;
    }

    /**
     * Maps types 0, 1 and 2 straight through. Any other type gives -1, for which getView binds
     * nothing and returns convertView as it received it.
     */
    @Override public int getItemViewType(int position) {

        int type = getItem(position).getType();
        if (type == 0)
            return 0;
        else if (type == 1)
            return 1;
        else if (type == 2)
            return 2;
        else return -1;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        final EncySearchResultEntity item = getItem(position);
        switch (viewType) {
            case 0:
                CaseHolder caseHolder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_ency_search_case, parent, false);
                    caseHolder = new CaseHolder(convertView);
                    convertView.setTag(caseHolder);
                } else {
                    caseHolder = (CaseHolder) convertView.getTag();
                }
                // The name is first set as plain text and then replaced by a spanned copy when
                // searchKeywords is non-empty.
                if (!TextUtils.isEmpty(item.getCaseName())) {
                    caseHolder.caseNameView.setText(item.getCaseName());
                    if (EHUtils.isNotEmpty(searchKeywords)) {
                        highlightKeywordList(caseHolder.caseNameView, item.getCaseName(), searchKeywords);
                    }
                }
                String caseTagName = item.getCaseTagName();
                if (!TextUtils.isEmpty(caseTagName)) {
                    // The tag is shown after a fixed label, and highlightSearchKeyword shifts its
                    // spans by that label's length.
                    caseHolder.caseTagView.setText("关键词: " + caseTagName);
                    if (!TextUtils.isEmpty(searchKeywords)) {
                        highlightSearchKeyword(caseHolder.caseTagView, caseTagName);
                    }
                } else {
                    caseHolder.caseTagView.setText("");
                }
                LogUtils.debug("xu","moreIndex:"+moreItemPosition+",,size:"+cases.size()+",,,iscasetitle:"+item.isCaseTitle());
                // Only the single row at moreItemPosition shows the "more cases" link, and every
                // other case row hides it so recycled views don't keep it.
                if (moreItemPosition != -1 && moreItemPosition == position) {
                    caseHolder.moreCaseLayout.setVisibility(View.VISIBLE);
                } else {
                    caseHolder.moreCaseLayout.setVisibility(View.GONE);
                }
                // The case divider appears only on the case title row, and only when both cases
                // and doctors are non-empty.
                if (cases.size() == 0) {
                    caseHolder.dividerArea.setVisibility(View.GONE);
                } else {
                    if (item.isCaseTitle()) {
                        if (!doctors.isEmpty()) {
                            caseHolder.dividerArea.setVisibility(View.VISIBLE);
                        } else {
                            caseHolder.dividerArea.setVisibility(View.GONE);
                        }
                    } else {
                        caseHolder.dividerArea.setVisibility(View.GONE);
                    }
                }

                // The title row carries the period heading and section title, and all other case
                // rows hide both.
                if (item.isCaseTitle()) {
                    caseHolder.casePeriodLayout.setVisibility(View.VISIBLE);
                    caseHolder.casePeriodView.setText(item.getCasePeriod());
                    caseHolder.caseTitleView.setVisibility(View.VISIBLE);

                } else {
                    caseHolder.casePeriodLayout.setVisibility(View.GONE);
                    caseHolder.caseTitleView.setVisibility(View.GONE);

                }
                // Listeners are set again on every bind, so a recycled row's handlers act on the
                // item it now shows.
                caseHolder.moreCaseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        EventTracker.getInstance().trackProductClickFlag("搜索百科", "更多病历点击", true);
                        de.greenrobot.event.EventBus.getDefault().post(78);
                    }
                });
                caseHolder.caseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        EventTracker.getInstance().trackProductClickFlag("搜索百科", "病历", true);
                        ArticleDetailsWebActivity.startWithSummary(context2, item.getLink(), item.getCaseName(), -2, item
                                .getCaseName(), "", "");
                    }
                });

                break;
            case 1:
                ArticleHolder articleHolder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_ency_search_article, parent, false);
                    articleHolder = new ArticleHolder(convertView);
                    convertView.setTag(articleHolder);
                } else {
                    articleHolder = (ArticleHolder) convertView.getTag();
                }
                // Missing texts are cleared to empty, so a recycled row never shows the previous
                // article's text.
                if (!TextUtils.isEmpty(item.getArtDes())) {
                    articleHolder.desView.setText(item.getArtDes());

                } else {
                    articleHolder.desView.setText("");
                }
                if (!TextUtils.isEmpty(item.getArtTitle())) {
                    articleHolder.titleView.setText(item.getArtTitle());
                } else {
                    articleHolder.titleView.setText("");
                }
                if (item.isArtTitle()) {
                    articleHolder.titleLayout.setVisibility(View.VISIBLE);
                } else {
                    articleHolder.titleLayout.setVisibility(View.GONE);
                }
                // The outer check already requires cases to be non-empty, which makes the inner
                // condition false, so every article title row shows the divider whenever cases
                // exist.
                if (cases.size() == 0) {
                    articleHolder.dividerArea.setVisibility(View.GONE);
                } else {
                    if (item.isArtTitle()) {
                        if (doctors.isEmpty() && cases.isEmpty()) {
                            articleHolder.dividerArea.setVisibility(View.GONE);
                        } else {
                            articleHolder.dividerArea.setVisibility(View.VISIBLE);
                        }
                    } else {
                        articleHolder.dividerArea.setVisibility(View.GONE);
                    }
                }
                // The "more articles" link appears only when there are more than three articles,
                // and only on the last row of the whole list. For example, with 5 articles and 12
                // rows, only position 11 shows it.
                if (articles.size() > 3) {

                    if (position != -1 && (position == getCount() - 1)) {
                        articleHolder.moreLayout.setVisibility(View.VISIBLE);
                    } else {
                        articleHolder.moreLayout.setVisibility(View.GONE);
                    }
                } else {
                    articleHolder.moreLayout.setVisibility(View.GONE);
                }
                // highlightKeywords is a separate list from searchKeywords. Title and description
                // are each set again with spans when present.
                if (!TextUtils.isEmpty(highlightKeywords)) {
                    if (!TextUtils.isEmpty(item.getArtTitle())) {
                        highlightKeywordList(articleHolder.titleView, item.getArtTitle(), highlightKeywords);
                    }
                    if (!TextUtils.isEmpty(item.getArtDes())) {
                        highlightKeywordList(articleHolder.desView, item.getArtDes(), highlightKeywords);
                    }
                }

                articleHolder.articleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        EventTracker.getInstance().trackProductClickFlag("搜索百科", "文章", true);
                        ArticleDetailsWebActivity.startWithSummary(context2, item.getLink(), item.getArtTitle(),
                                -2, item.getArtTitle(), "", "EncySearchAdapter");

                    }
                });
                // Posts 79, the event for the "more articles" link.
                articleHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        EventTracker.getInstance().trackProductClickFlag("搜索百科", "更多文章点击", true);
                        de.greenrobot.event.EventBus.getDefault().post(79);
                    }
                });
                break;
            case 2:
                DoctorHolder doctorHolder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_search_doctor, parent, false);
                    doctorHolder = new DoctorHolder(convertView);
                    convertView.setTag(doctorHolder);
                } else {
                    doctorHolder = (DoctorHolder) convertView.getTag();
                }
                // Doctor rows are bound in bindDoctor because they also need the doctor list size
                // and keyword highlighting.
                bindDoctor(position, doctorHolder);
                break;

        }
        return convertView;
    }

    /**
     * Fills a doctor row. Optional fields go through setTextOrHide, and the specialty line gets a
     * fixed placeholder when the summary is empty.
     */
    private void bindDoctor(int position, DoctorHolder viewHolder) {
        EncySearchResultEntity entity = getItem(position);
        viewHolder.nameView.setText(entity.getDoctorName());
        StringUtils.setTextOrHide(viewHolder.titleView, entity.getTitle());
        StringUtils.setTextOrHide(viewHolder.platformTitleView, entity.getDoctorPlatformTitle());
        viewHolder.specialView.setText(EHUtils.isNullOrEmpty(entity.getSummary()) ? "擅长：暂无" : "擅长：" + entity.getSummary());
        StringUtils.setTextOrHide(viewHolder.addressView, entity.getAddress());
        ImageLoader.loadDoctorImage(viewHolder.avatarView, entity.getAvatar());

        // INVISIBLE rather than GONE, so the row keeps its layout when there is no praise rate.
        if (!EHUtils.isNullOrEmpty(entity.getPraiseRate())) {
            viewHolder.goodRateView.setVisibility(View.VISIBLE);
            viewHolder.goodRateView.setText("好评" + entity.getPraiseRate());
        } else {
            viewHolder.goodRateView.setVisibility(View.INVISIBLE);
        }
        if (entity.isDoctorTitle()) {
            viewHolder.doctorTitleLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.doctorTitleLayout.setVisibility(View.GONE);
        }
        LogUtils.debug("xu",
                "position:" + position + ",,, doctorList.size():" + doctors
                        .size() + ",,name:" + entity.getDoctorName());

        // With more than three doctors, the "more doctors" link appears on list position 2, the
        // third row of the whole list, regardless of where doctor rows start.
        if (doctors.size() > 3) {

            if (position != -1 && position == 2) {
                viewHolder.moreDoctorLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.moreDoctorLayout.setVisibility(View.GONE);
            }
        } else {
            viewHolder.moreDoctorLayout.setVisibility(View.GONE);
        }

        // Posts 77, the event for the "more doctors" link.
        viewHolder.moreDoctorLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                de.greenrobot.event.EventBus.getDefault().post(77);
            }
        });
        StringUtils.setTextOrHide(viewHolder.departmentView, entity.getDepartment());

        // Highlighting runs last because it replaces the texts set above with spanned copies.
        if (!TextUtils.isEmpty(singleKeyword)) {
            highlightDoctor(entity, viewHolder);
        }
    }

    /**
     * The summary highlight uses the row's "擅长：" prefix and starts searching after it, so the
     * prefix is never matched. The name and address mark only their first match.
     */
    private void highlightDoctor(EncySearchResultEntity item, DoctorHolder viewHolder) {

        if (EHUtils.isNotEmpty(item.getSummary())) {
            String summary = "擅长：" + item.getSummary();
            highlightAllMatches(viewHolder.specialView, summary, "擅长：".length());
        }
        highlightFromPosition(viewHolder.nameView, item.getDoctorName(), 0);
        highlightFromPosition(viewHolder.addressView, item.getAddress(), 0);
    }

    /**
     * Marks only the first match at or after fromIndex, with span length taken from singleKeyword.
     * When content is empty or has no match, the plain text set earlier stays as it is.
     */
    private void highlightFromPosition(TextView textView, String content, int fromIndex) {
        if (EHUtils.isNotEmpty(content)) {
            int start = indexOfKeyword(content, fromIndex);
            if (start >= 0) {
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context2, R.color.eh_red)), start, start + singleKeyword
                        .length(), 0);
                textView.setText(spannableString);
            }
        }

    }

    /**
     * After the first match, each search resumes at the end of the previous match, so overlapping
     * matches are skipped. For example, "aa" in "aaa" marks 0 to 2 but not 1 to 3. The loop needs
     * singleKeyword to be non-empty to advance, which bindDoctor checks before highlighting.
     */
    private void highlightAllMatches(TextView textView, String content, int fromIndex) {
        int start = indexOfKeyword(content, fromIndex);
        if (start >= 0) {
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context2, R.color.eh_red)), start, start + singleKeyword
                    .length(), 0);
            while (true) {
                start = indexOfKeyword(content, start + singleKeyword.length());
                if (start >= 0) {
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context2, R.color.eh_red)), start, start + singleKeyword
                            .length(), 0);
                } else break;
            }
            textView.setText(spannableString);
        }
    }

    /**
     * Upper-cases both the content and the keyword, then searches from fromIndex. The returned
     * index is applied to the original content.
     */
    private int indexOfKeyword(String content, int fromIndex) {
        //忽略大小写
        return content.toUpperCase().indexOf(singleKeyword.toUpperCase(), fromIndex);
    }

    /**
     * @param textKeywords 关键字列表，以逗号分隔
     */
    public void highlightKeywordList(TextView textView, String content, String textKeywords) {
        SpannableString spannableString = new SpannableString(content);
        for (String keyword : textKeywords.split(",")) {
            int index = content.toUpperCase().indexOf(keyword.toUpperCase());
            if (index >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context2, R.color.eh_red)), index, index + keyword
                        .length(), 0);
            }
        }
        textView.setText(spannableString);
    }

    /**
     * Uses the searchKeywords field, not a parameter, and marks only the first match of each
     * keyword in the tag.
     */
    private void highlightSearchKeyword(TextView textView, String content) {
        final String prefix = "关键词: ";
        SpannableString spannableString = new SpannableString(prefix + content);
        // Searches the bare tag but puts spans on the prefixed string, hence the prefix.length()
        // shift. A match at 0 in the tag starts at 5 in the shown text.
        for (String keyword : searchKeywords.split(",")) {
            int index = content.toUpperCase().indexOf(keyword.toUpperCase());
            if (index >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context2, R.color.eh_red)), prefix
                        .length() + index, prefix.length() + index + keyword
                        .length(), 0);
            }
        }
        textView.setText(spannableString);
    }

    /**
     * The doctor highlight is skipped while this is null or empty.
     */
    public void setSingleKeyword(String singleKeyword) {
        this.singleKeyword = singleKeyword;
    }

    /**
     * Views of one case row: caseLayout is the clickable body and moreCaseLayout holds the "more
     * cases" link.
     */
    private static class CaseHolder {
        private View dividerArea;
        private TextView caseTitleView;
        private FrameLayout casePeriodLayout;
        private TextView casePeriodView;
        private TextView caseNameView;
        private TextView caseTagView;
        private LinearLayout caseLayout;
        private FrameLayout moreCaseLayout;

        CaseHolder(View view) {
            this.dividerArea = view.findViewById(R.id.divider_area);
            this.caseTitleView = (TextView) view.findViewById(R.id.text_case_title);
            this.casePeriodLayout = (FrameLayout) view.findViewById(R.id.case_period_title_layout);
            this.casePeriodView = (TextView) view.findViewById(R.id.case_period);
            this.caseNameView = (TextView) view.findViewById(R.id.case_name);
            this.caseTagView = (TextView) view.findViewById(R.id.case_tag);
            this.caseLayout = (LinearLayout) view.findViewById(R.id.case_layout);
            this.moreCaseLayout = (FrameLayout) view.findViewById(R.id.more_case_layout);
        }
    }

    /**
     * Views of one article row: articleLayout is the clickable body and moreLayout holds the "more
     * articles" link.
     */
    private static class ArticleHolder {
        private View dividerArea;
        private TextView titleLayout;
        private LinearLayout articleLayout;
        private TextView titleView;
        private TextView desView;
        private FrameLayout moreLayout;

        ArticleHolder(View view) {
            dividerArea = view.findViewById(R.id.divider_area);
            titleLayout = (TextView) view.findViewById(R.id.article_title_layout);
            articleLayout = (LinearLayout) view.findViewById(R.id.article_layout);
            titleView = (TextView) view.findViewById(R.id.article_title);
            desView = (TextView) view.findViewById(R.id.article_des);
            moreLayout = (FrameLayout) view.findViewById(R.id.more_article_layout);

        }
    }

    /**
     * Views of one doctor row. moreDoctorLayout holds the "more doctors" link and
     * doctorTitleLayout the section heading.
     */
    private class DoctorHolder {
        TextView nameView;
        TextView platformTitleView;
        TextView titleView;
        TextView specialView;
        ImageView avatarView;
        TextView goodRateView;
        TextView addressView;
        TextView departmentView;
        View dividerArea;
        TextView doctorTitleLayout;
        FrameLayout moreDoctorLayout;

        DoctorHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.text_name);
            platformTitleView = (TextView) view.findViewById(R.id.text_platform_title);
            specialView = (TextView) view.findViewById(R.id.text_special);
            titleView = (TextView) view.findViewById(R.id.text_title);
            avatarView = (ImageView) view.findViewById(R.id.img_avatar);
            addressView = (TextView) view.findViewById(R.id.text_address);
            goodRateView = (TextView) view.findViewById(R.id.text_good_rate);
            departmentView = (TextView) view.findViewById(R.id.text_department);
            dividerArea = view.findViewById(R.id.divider_area);
            doctorTitleLayout = (TextView) view.findViewById(R.id.doctor_title_layout);
            moreDoctorLayout = (FrameLayout) view.findViewById(R.id.more_doctor_layout);
        }
    }


}
