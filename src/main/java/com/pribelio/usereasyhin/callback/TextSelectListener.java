/*
 * Single-method callback delivering a chosen text string to its listener.
 */
package com.pribelio.usereasyhin.callback;

/**
 * 输入文本被选择列表监听
 */
public interface TextSelectListener {
    void onTextSelected(String text);
}
