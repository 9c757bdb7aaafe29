/*
 * Callback reporting a selected position or a deletion by position.
 */
package com.pribelio.usereasyhin.callback;

/**
 * 每一项数据的状态监听
 */
public interface PositionListener {
    void onPositionSelected(int position);
    void delete(int position);
}
