/*
 * Shows text cut to a set number of lines with a clickable "  展开" label at the end, and shows all
 * of it once tapped. onTextChanged keeps the caller's text in fullText and flags a rebuild. onDraw
 * then measures with StaticLayout and replaces the shown text with either the cut, labeled version
 * (state 1) or fullText (state 2). A tap moves state from 1 to 2 and sets fullText again, which
 * brings on that rebuild at the next draw.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可折叠、展开的文本框
 */

public class ExpandableTextView extends TextView implements View.OnClickListener {

    private float lineSpacingExtra = 0.0f;
    private float lineSpacingMultiplier = 1.5f;

    /**
     * 1 means collapsed and 2 expanded; only onClick changes it, and only from 1 to 2.
     */
    private int state = 1;
    private int collapsedLines = 3;

    private String fullText;
    private boolean needsUpdate = true;
    private ClickableSpan expandSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            ExpandableTextView.this.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#72c2cb"));
        }
    };

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * The first maxLines attribute, or singleLine set to true, sets collapsedLines and ends the
     * scan; with neither, the default of 3 stays. The movement method lets the label's
     * ClickableSpan receive taps.
     */
    private void readAttributes(AttributeSet attrs) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if (name.equals("maxLines")) {
                collapsedLines = attrs.getAttributeIntValue(i, 0);
                break;
            }

            if (name.equals("singleLine")
                    && attrs.getAttributeBooleanValue(i, false)) {
                collapsedLines = 1;
                break;
            }
        }

        setMovementMethod(LinkMovementMethod.getInstance());
        setOnClickListener(this);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        // 100 is the value onClick passes to lift the limit on expanding; skipping it keeps
        // collapsedLines for building the collapsed text.
        if (maxLines != 100) {
            this.collapsedLines = maxLines;
        }
    }

    /**
     * Reports the collapsed line count rather than the limit TextView applies, so
     * buildCollapsedText keeps cutting to it even after onClick set 100.
     */
    @Override
    public int getMaxLines() {
        return this.collapsedLines;
    }

    /**
     * Set spaces between lines.
     *
     * @param add  space between lines
     * @param mult factor of line spacing
     */
    @Override
    public void setLineSpacing(float add, float mult) {
        // Stored for createLayout, which measures with these values; the superclass setter is not
        // called.
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        String newText = text.toString();
        // Text carrying either label was built by updateText itself; skipping it keeps fullText as
        // the caller's uncut text.
        if (newText.contains(COLLAPSE_LABEL)
                || newText.contains(EXPAND_LABEL)) {
            return;
        }
        this.fullText = newText;
        this.needsUpdate = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Ellipsizing is cleared so the TextView adds no ellipsis of its own to the text built
        // here.
        if (this.needsUpdate) {
            super.setEllipsize(null);
            updateText();
        }

        super.onDraw(canvas);
    }

    private void updateText() {
        CharSequence text = buildText();
        // Cleared before setText, because setText re-enters onTextChanged, which sets it again for
        // text without a label.
        this.needsUpdate = false;
        setText(text);
    }

    private CharSequence buildText() {
        return this.state == 2 ? getFullText() : buildCollapsedText();
    }

    private CharSequence getFullText() {
        return this.fullText;
    }

    private CharSequence buildCollapsedText() {
        CharSequence result = this.fullText;
        Layout layout = createLayout(result);

        int maxLines = getMaxLines();

        // Example: maxLines 3 and a five-line layout cut the text at the end of line index 2, then
        // shorten it until text plus label fits in three lines.
        if (layout.getLineCount() > maxLines) {
            String text = this.fullText.substring(0,
                    layout.getLineEnd(maxLines - 1)).trim();
            // 逐步截短文本，直到加上“展开”后不超过最大行数
            while (createLayout(text + EXPAND_LABEL).getLineCount() > maxLines) {
                // Drops two characters per pass, so the final cut can be one character shorter
                // than the fit needs.
                text = text.substring(0, text.length() - 1 - 1);
            }
            result = createSpannable(text + EXPAND_LABEL);
        }

        return result;
    }

    private Layout createLayout(CharSequence text) {
        // The width is the view width less horizontal padding, so measuring depends on a finished
        // layout; buildCollapsedText runs from onDraw, which comes after layout.
        return new StaticLayout(text, getPaint(), getWidth()
                - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
                this.lineSpacingMultiplier, this.lineSpacingExtra, false);
    }

    /**
     * Setting fullText again fires onTextChanged, which flags a rebuild; the next onDraw, now in
     * state 2, shows the whole text.
     */
    public void onClick(View v) {
        if (this.state == 1) {
            this.state = 2;
            setMaxLines(100);
        }

        setText(this.fullText);
    }

    private static final String EXPAND_LABEL = "  展开";
    private static final String COLLAPSE_LABEL = "  收起";

    private CharSequence createSpannable(String text) {
        String label = this.state == 1 ? EXPAND_LABEL : COLLAPSE_LABEL;

        SpannableString spannable = new SpannableString(text);
        // The span runs from the label to the end, so only the label is tappable and drawn in the
        // span color.
        spannable.setSpan(this.expandSpan, text.indexOf(label),
                text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }
}
