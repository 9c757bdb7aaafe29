package com.pribelio.usereasyhin.listener;

/**
 * Receives the item picked in a filter window; type names the window.
 */
public interface OnPopupItemSelectedListener {
    void onItemSelected(String type, int position);
}
