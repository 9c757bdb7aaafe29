package com.pribelio.common.utils;

import com.pribelio.common.ui.BasePribeLioApp;

/**
 * dp to pixel conversion with the display density of the running app.
 */
public class DensityUtil {

    /**
     * Rounds to the nearest pixel: 10dp at density 2.0 gives 20 and 0.5dp at 3.0 gives 2.
     */
    public static int dip2px(float dpValue) {
        float scale = BasePribeLioApp.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
