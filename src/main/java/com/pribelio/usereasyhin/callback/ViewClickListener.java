package com.pribelio.usereasyhin.callback;

import android.view.View;

/**
 *      Item及其内部控件点击处理
 */
public interface ViewClickListener {
    /**
     * 处理View点击
     * @param clickId 点击控件id
     * @param item View实例
     */
    void onViewClick(int clickId, View item);
}
