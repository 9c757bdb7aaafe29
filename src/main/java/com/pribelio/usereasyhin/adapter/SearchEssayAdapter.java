/*
 * Binds each EssaySearchItem into a row inflated from item_essay, reusing convertView when one is
 * given. The title and summary pass through highlight, which wraps each match of the item's match
 * word in a colour span.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.entity.EssaySearchItem;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.List;

/**
 * Rows of essays found by a search: title and summary with the matched word in red, the time and
 * read count, and the summary picture when there is one.
 */
public class SearchEssayAdapter extends ObjectListAdapter<EssaySearchItem> {

    /**
     * ARGB colour of the match spans.
     */
    private static final int MATCH_COLOR = 0xFFFC7662;

    public SearchEssayAdapter(Context context, List<EssaySearchItem> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up with findViewById on every bind, since no holder is cached.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_essay, null);
        }
        EssaySearchItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.text_essay_title)).setText(highlight(item.essay.getEssayTitle(), item.titleMatch));
        ((TextView) convertView.findViewById(R.id.text_essay_summary)).setText(highlight(item.essay.getEssaySummary(), item.summaryMatch));
        ((TextView) convertView.findViewById(R.id.text_essay_info)).setText(item.essay.getEssayCreateTime() + "  阅读 " + item.essay.getRead_cnt());
        ImageView image = (ImageView) convertView.findViewById(R.id.img_essay_summary);
        // Both branches set visibility, because a recycled row may have hidden the image for an
        // earlier essay.
        if (TextUtils.isEmpty(item.essay.getSummaryImgUrl())) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(image, item.essay.getSummaryImgUrl());
        }
        return convertView;
    }

    /** The text with every occurrence of the word coloured; the text alone when the word is null. */
    private CharSequence highlight(String text, String word) {
        // A null text, or a null or empty word, returns the text unchanged. The empty check also
        // stops the loop below, which would otherwise find an empty word at the same index
        // forever.
        if (text == null || TextUtils.isEmpty(word)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(word);
        // Matches do not overlap, because the search resumes after the end of each one. "abab"
        // with "ab" gets spans 0–2 and 2–4, while "aaa" with "aa" gets only 0–2.
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(MATCH_COLOR), start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(word, start + word.length());
        }
        return spannable;
    }
}
