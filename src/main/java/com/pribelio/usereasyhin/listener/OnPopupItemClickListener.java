package com.pribelio.usereasyhin.listener;

/**
 * Receives the item picked in a filter popup; tag names the popup.
 */
public interface OnPopupItemClickListener {
    void onPopupItemClick(String tag, int position);
}
