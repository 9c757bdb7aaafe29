/*
 * Lists the sub-columns of a special column by name. A tap closes the drop-down and hands the
 * position to the select listener. The state listener is told when the drop-down opens and closes.
 * Both listeners are optional and are set after construction.
 */
package com.pribelio.usereasyhin.popup;

import android.content.Context;

import com.pribelio.usereasyhin.entity.SpecialSub;

import java.util.List;

/**
 * Drop-down of the sub-columns of a special column; a tap selects that sub-column's page.
 */
public class SpecialSubPopup extends BasePopup<SpecialSub> {

    private OnStateListener onStateListener;
    private OnSelectListener onSelectListener;

    public SpecialSubPopup(Context context, List<SpecialSub> subs) {
        super(context, subs);
    }

    public void setSubs(List<SpecialSub> subs) {
        setItems(subs);
    }

    public void setOnStateListener(OnStateListener onStateListener) {
        this.onStateListener = onStateListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected String nameOf(SpecialSub item) {
        return item.getName();
    }

    @Override
    protected void onItemClicked(int position) {
        // Closes before selecting, so onDismissed reports the close before the page changes.
        dismiss();
        if (onSelectListener != null) {
            onSelectListener.selectPage(position);
        }
    }

    @Override
    protected void onShown() {
        // Only the state listener is notified here; with none set, opening has no effect outside
        // the popup.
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
