/*
 * Renders a mixed list of search results in two row styles: entries with type 0 become case rows
 * and entries with type 1 become article rows. getView picks the style through getItemViewType,
 * reuses or inflates the matching layout and holder, then hands off to bindCase or bindArticle.
 * Both binders fill in text, colour matches of the comma-separated keywords from setKeywords with
 * eh_red, and attach a click that opens ArticleDetailsWebActivity with the entry's link and logs a
 * click event. Case rows also show a period heading, but only where the period differs from the
 * entry just above.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ArticleDetailsWebActivity;
import com.pribelio.usereasyhin.entity.EncySearchResultEntity;
import com.pribelio.usereasyhin.utils.EventTracker;

import java.util.List;

/**
 * 病例界面adapter
 */
public class EncySearchMoreAdapter extends ObjectListAdapter<EncySearchResultEntity> {
    private LayoutInflater inflater;
    private Context hostContext;
    /**
     * Search terms split from setKeywords. The field stays null until a non-empty string arrives,
     * and both binders check it with isArrayNotEmpty before highlighting.
     */
    private String[] keywords;

    /**
     * Splits on commas, so "fever,cough" gives two keywords. When EHUtils.isNotEmpty rejects the
     * argument, the earlier keywords stay in place rather than being cleared.
     */
    public void setKeywords(String keys) {
        if (EHUtils.isNotEmpty(keys)) {
            keywords = keys.split(",");
        }
    }

    public EncySearchMoreAdapter(@NonNull Context context, List<EncySearchResultEntity> tList) {
        super(context, tList);
        this.inflater = LayoutInflater.from(context);
        this.hostContext = context;
    }

    @Override
    public int getViewTypeCount() {
        // There are two styles, case and article, so ListView needs every getItemViewType result
        // to be 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        EncySearchResultEntity entity = getItem(position);
        int type = entity.getType();
        // Maps entity type 0 to the case layout and type 1 to the article layout. Any other type
        // yields -1, which matches neither switch case in getView.
        if (type == 0) {
            return 0;
        } else if (type == 1) {
            return 1;
        }
        return -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        final EncySearchResultEntity result = getItem(position);

        // A view type of -1 falls through both cases, so convertView is returned exactly as it was
        // passed in.
        switch (viewType) {
            case 0://病例
                SearchCaseViewHolder searchCaseViewHolder = null;
                // ListView only hands back a convertView of the same view type, so the tag cast
                // below finds a SearchCaseViewHolder.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_ency_case_search_more, parent, false);
                    searchCaseViewHolder = new SearchCaseViewHolder(convertView);
                    convertView.setTag(searchCaseViewHolder);
                } else {
                    searchCaseViewHolder = (SearchCaseViewHolder) convertView.getTag();
                }

                bindCase(position, searchCaseViewHolder, result);
                break;
            case 1://文章
                SearchArticleViewHolder searchArticleViewHolder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_ency_search_article, parent, false);
                    searchArticleViewHolder = new SearchArticleViewHolder(convertView);
                    convertView.setTag(searchArticleViewHolder);
                } else {
                    searchArticleViewHolder = (SearchArticleViewHolder) convertView.getTag();
                }

                bindArticle(position, searchArticleViewHolder, result);
                break;
        }

        return convertView;
    }

    private void bindArticle(int position, SearchArticleViewHolder holder, final EncySearchResultEntity result) {
        // Empty fields are set to "" explicitly, so a recycled row never keeps the previous
        // entry's text.
        if (!TextUtils.isEmpty(result.getArtDes())) {
            holder.desText.setText(result.getArtDes());
        } else {
            holder.desText.setText("");
        }

        if (!TextUtils.isEmpty(result.getArtTitle())) {
            holder.titleText.setText(result.getArtTitle());
        } else {
            holder.titleText.setText("");
        }

        // The section title is hidden at every position, the first included.
        if (position == 0) {
            holder.titleLayout.setVisibility(View.GONE);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }

        //关键词高亮
        if (EHUtils.isArrayNotEmpty(keywords)) {
            // Highlighting replaces the plain text set above with a spanned copy of the same
            // string.
            if (!TextUtils.isEmpty(result.getArtTitle())) {
                highlightKeywords(holder.titleText, result.getArtTitle());
            }
            if (!TextUtils.isEmpty(result.getArtDes())) {
                highlightKeywords(holder.desText, result.getArtDes());
            }
        }

        // The listener captures this row's result and is replaced on every rebind. It passes the
        // article title in both title slots, and -2 is passed through as is.
        holder.articleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleDetailsWebActivity.startWithSummary(hostContext, result.getLink(), result.getArtTitle(),
                        -2, result.getArtTitle(), "", "EncySearchMoreAdapter");

                EventTracker.getInstance().trackProductClickFlag("EncySearchMoreAdapter", "更多文章", true);
            }
        });
    }

    private void bindCase(int position, SearchCaseViewHolder holder, final EncySearchResultEntity
            result) {
        // Name and tag are only written when they are non-empty, so an empty value leaves whatever
        // the recycled row last showed.
        if (!TextUtils.isEmpty(result.getCaseName())) {
            holder.nameText.setText(result.getCaseName());
            //关键词高亮
            if (EHUtils.isArrayNotEmpty(keywords)) {
                highlightKeywords(holder.nameText, result.getCaseName());
            }
        }

        String tagName = result.getCaseTagName();
        if (!TextUtils.isEmpty(tagName)) {
            // The tag appears behind a fixed five-character prefix, and highlightCaseKeywords
            // shifts its spans by that prefix length.
            holder.tagText.setText("关键词: " + tagName);
            //关键词高亮
            if (EHUtils.isArrayNotEmpty(keywords)) {
                highlightCaseKeywords(holder.tagText, tagName);
            }
        }

        String period = result.getCasePeriod();
        // Periods act as group headings. Row 0 always shows its period without a divider, and a
        // later row shows divider and period only when its period differs from the previous
        // entry's. For example, periods A, A, B put headings on rows 0 and 2. An empty period past
        // row 0 leaves both views as the recycled row had them.
        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
            holder.periodText.setVisibility(View.VISIBLE);
            holder.periodText.setText(period);
        } else if (position > 0) {
            if (!TextUtils.isEmpty(period)) {
                // Reads the neighbour from the backing list, which may be an article entry; its
                // period is compared all the same.
                String beforePeriod = getItems().get(position - 1).getCasePeriod();
                if (!period.equals(beforePeriod)) {
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.periodText.setText(period);
                    holder.periodText.setVisibility(View.VISIBLE);
                } else {
                    holder.dividerView.setVisibility(View.GONE);
                    holder.periodText.setVisibility(View.GONE);
                }
            }
        }

        //item点击
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().trackProductClickFlag("EncySearchMoreAdapter", "更多病历", true);

                ArticleDetailsWebActivity.startWithSummary(hostContext, result.getLink(), result.getCaseName(),
                        -2, result.getCaseName(), "", "EncySearchMoreAdapter");
            }
        });
    }

    /**
     * Upper-cases both strings so that matching ignores case, and marks only the first occurrence
     * of each keyword. With keywords ["flu"] and text "Bird Flu", "FLU" is found at 5, so the span
     * covers 5 to 8. Overlapping keywords each get their own span.
     */
    public void highlightKeywords(TextView textView, String text) {
        SpannableString hightlightText = new SpannableString(text);
        for (String key : keywords) {
            String upperKey = key.toUpperCase();
            String upperText = text.toUpperCase();

            int startPos = upperText.indexOf(upperKey);
            if (startPos >= 0) {
                hightlightText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(hostContext, R.color.eh_red)), startPos, startPos + key.length(),
                        0);
            }
        }
        textView.setText(hightlightText);
    }


    /**
     * Uses the same matching as highlightKeywords but searches only the tag, then shifts each span
     * past the prefix. With tag "Cold,Flu" and keyword "flu", the match is at 5, so the span runs
     * from 10 to 13 in the 13-character label.
     */
    private void highlightCaseKeywords(TextView textView, String text) {
        String name = "关键词: ";
        SpannableString hightlightText = new SpannableString(name + text);
        for (String key : keywords) {
            String upperKey = key.toUpperCase();
            String upperText = text.toUpperCase();

            int startPos = upperText.indexOf(upperKey);
            if (startPos >= 0) {
                hightlightText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(hostContext, R.color.eh_red)), startPos + name.length(),
                        startPos + name.length() + key.length(),
                        0);
            }
        }
        textView.setText(hightlightText);
    }

    /**
     * Holder for case rows, cached in the row's tag so findViewById runs only once per inflated
     * view.
     */
    private static class SearchCaseViewHolder {
        private TextView periodText;
        private TextView nameText;
        private TextView tagText;
        private View dividerView;
        private View clickArea;

        SearchCaseViewHolder(View v) {
            periodText = (TextView) v.findViewById(R.id.case_period);
            nameText = (TextView) v.findViewById(R.id.case_name);
            tagText = (TextView) v.findViewById(R.id.case_tag);
            dividerView = v.findViewById(R.id.divider_area);
            clickArea = v.findViewById(R.id.case_layout);
        }
    }

    /**
     * Holder for article rows, stored in the row tag like the case holder; articleLayout receives
     * the click.
     */
    private static class SearchArticleViewHolder {
        private TextView titleLayout;
        private LinearLayout articleLayout;
        private TextView titleText;
        private TextView desText;

        SearchArticleViewHolder(View v) {
            titleLayout = (TextView) v.findViewById(R.id.article_title_layout);
            articleLayout = (LinearLayout) v.findViewById(R.id.article_layout);
            titleText = (TextView) v.findViewById(R.id.article_title);
            desText = (TextView) v.findViewById(R.id.article_des);
        }
    }
}
