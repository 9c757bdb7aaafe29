/*
 * Builds each row in code rather than from a layout: a vertical LinearLayout holding a title
 * TextView, then one clickable TextView per question. getView remembers the parent it was last
 * given. getTotalItemHeight reuses that parent's width to measure freshly built rows, so its
 * height matches the real width only after the list has been laid out at least once.
 */
package com.pribelio.usereasyhin.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.common.entity.PeriodContent;
import com.pribelio.common.entity.TagQuestion;
import com.pribelio.usereasyhin.activity.HotQuestionDetailActivity;

import java.util.List;

/**
 * Rows of one period's question topics: the topic title over its questions; a question opens its
 * answer page. The host sizes the list from getTotalItemHeight.
 */
public class PeriodContentAdapter extends ObjectListAdapter<PeriodContent> {

    /**
     * Parent from the latest getView call; getTotalItemHeight reads its width and passes it back
     * to getView.
     */
    private ViewGroup lastParent;

    public PeriodContentAdapter(Context context, List<PeriodContent> contents, int periodId) {
        super(context, contents);
    }

    /**
     * Converts density-independent pixels to pixels for this screen, truncating the float result.
     * At density 2.0, dp(12) gives 24 and dp(10) gives 20.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        lastParent = parent;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(dp(12), dp(10), dp(12), dp(10));
        PeriodContent content = getItem(position);

        TextView title = new TextView(context);
        title.setText(content.getTitle());
        title.setTextColor(0xFF333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.addView(title);

        List<TagQuestion> questions = content.getTagQuestions();
        // A null question list leaves a row with only its title.
        if (questions != null) {
            for (final TagQuestion question : questions) {
                TextView questionText = new TextView(context);
                questionText.setText(question.getQuestion());
                questionText.setTextColor(0xFF666666);
                questionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                questionText.setPadding(0, dp(6), 0, 0);
                questionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen starts only when the adapter was given an Activity
                        // context; with any other context the tap does nothing.
                        if (context instanceof Activity) {
                            HotQuestionDetailActivity.start((Activity) context, question.getQuestion(), question.getUrl());
                        }
                    }
                });
                row.addView(questionText);
            }
        }
        return row;
    }

    /** The summed height of every row laid out at the list's width, in pixels. */
    public int getTotalItemHeight() {
        // Falls back to the full screen width when no parent has been seen yet, or when it has not
        // been laid out and its width is 0.
        int width = (lastParent != null && lastParent.getWidth() > 0)
                ? lastParent.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // EXACTLY fixes each row to the list width so text wraps as it does on screen, and
        // UNSPECIFIED lets the row take its natural height. Three rows measuring 120, 80 and 100
        // pixels give a total of 300.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int total = 0;
        for (int i = 0; i < getCount(); i++) {
            View row = getView(i, null, lastParent);
            row.measure(widthSpec, heightSpec);
            total += row.getMeasuredHeight();
        }
        return total;
    }
}
