/*
 * Base OnClickListener that drops clicks UiUtils.isFastClick rejects. Each accepted click's view
 * id is reported through EventTracker before onSafeClick runs.
 */
package com.pribelio.usereasyhin.utils;

import android.view.View;

import com.pribelio.common.utils.UiUtils;

/**
 * 重写点击事件，使用此类替代OnClickListener（监听器）使用
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        if (!UiUtils.isFastClick()) {
            //统计按钮Id
            EventTracker.getInstance().trackProductClickOncePerDay("EHOnClickListener",
                    view.getId(), true);
            onSafeClick(view);
        }
    }

    /**事件逻辑处理*/
    public abstract void onSafeClick(View view);

}
