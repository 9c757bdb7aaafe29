/*
 * Lists the question tags of a category by name. A tap closes the drop-down and passes the tag's
 * position to the select listener. The optional state listener hears when it opens and closes, and
 * setSelectedPosition marks the tag that is currently shown.
 */
package com.pribelio.usereasyhin.popup;

import android.content.Context;

import com.pribelio.common.entity.QuestionSubTag;

import java.util.List;

/**
 * Drop-down of the question tags of a hot-question category; a tap selects that tag's page.
 */
public class TagPopup extends BasePopup<QuestionSubTag> {

    private OnStateListener onStateListener;
    private OnSelectListener onSelectListener;

    public TagPopup(Context context, List<QuestionSubTag> tags) {
        super(context, tags);
    }

    public void setTags(List<QuestionSubTag> tags) {
        setItems(tags);
    }

    public void setSelectedPosition(int position) {
        // Marks the row at this position as the tag currently shown.
        setSelected(position);
    }

    public void setOnStateListener(OnStateListener onStateListener) {
        this.onStateListener = onStateListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected String nameOf(QuestionSubTag item) {
        return item.getName();
    }

    @Override
    protected void onItemClicked(int position) {
        // Closes before selecting, so the state listener hears of the close before the tag's page
        // is selected.
        dismiss();
        if (onSelectListener != null) {
            onSelectListener.selectPage(position);
        }
    }

    @Override
    protected void onShown() {
        if (onStateListener != null) {
            onStateListener.onTagPopupOpened();
        }
    }

    @Override
    protected void onDismissed() {
        if (onStateListener != null) {
            onStateListener.onTagPopupClosed();
        }
    }

    public interface OnStateListener {
        void onTagPopupOpened();

        void onTagPopupClosed();
    }

    public interface OnSelectListener {
        void selectPage(int position);
    }
}
