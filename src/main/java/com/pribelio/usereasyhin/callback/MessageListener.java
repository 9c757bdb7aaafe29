/*
 * Callback for whole input text changes and for per-position item text changes.
 */
package com.pribelio.usereasyhin.callback;

/**
 * 处理消息输入,选择
 */
public interface MessageListener {
    void onTextChanged(String text);
    void onItemTextChanged(int position,String text);
}
