/*
 * Single-method callback that hands over a submitted text string.
 */
package com.pribelio.usereasyhin.callback;

public interface TextSubmitListener {
    void onTextSubmitted(String text);
}
