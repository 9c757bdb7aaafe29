/*
 * Callback passing a changed string value together with its position index.
 */
package com.pribelio.usereasyhin.callback;

public interface ValueChangeListener {
    void onValueChanged(String value,int position);
}
