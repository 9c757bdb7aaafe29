/*
 * Treats a call as a double click when it comes no more than spaceTime ms (1000 by default) after
 * the previous call; each call, flagged or not, becomes the new reference time.
 */
package com.pribelio.common.utils;

public class NoDoubleClickUtlis {
    private static long lastClickTime;
    private static long spaceTime = 1000;

    public static void initLastClickTime() {
        lastClickTime = 0;
    }

    public static void setSpaceTime(long spaceTime) {
        NoDoubleClickUtlis.spaceTime = spaceTime;
    }

    public synchronized static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick;
        if (currentTime - lastClickTime > spaceTime)
            isClick = false;
        else
            isClick = true;
        lastClickTime = currentTime;
        return isClick;
    }
}
