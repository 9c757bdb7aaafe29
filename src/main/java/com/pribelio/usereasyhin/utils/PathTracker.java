/*
 * Tracks a four-level navigation path in static fields and encodes it as one integer. Each setter
 * stores its level, clears the levels below it, and logs all four together with the code
 * computeCode derives.
 */
package com.pribelio.usereasyhin.utils;

import com.apkfuns.logutils.LogUtils;

public class PathTracker {
    private static int firstPath;
    private static int secondPath;
    private static int thirdPath;
    private static int fourthPath;

    /**
     * Setting a level resets every deeper level to 0.
     */
    public static void setFirstPath(int path) {
        firstPath = path;
        secondPath = 0;
        thirdPath = 0;
        fourthPath = 0;
        LogUtils.e(describePaths());
    }

    public static void setSecondPath(int path) {
        secondPath = path;
        thirdPath = 0;
        fourthPath = 0;
        LogUtils.e(describePaths());
    }

    public static void setThirdPath(int path) {
        thirdPath = path;
        fourthPath = 0;
        LogUtils.e(describePaths());
    }

    public static void setFourthPath(int path) {
        fourthPath = path;
        LogUtils.e(describePaths());
    }

    // Joins the path codes, fourth path first, and parses the result as hex.
    public static int computeCode() {
        // Example: levels 1, 2, 3 and 4 give "4" + "03" + "02" + "01" = "4030201", read as hex
        // 67305985.
        return StringUtils.parseIntWithRadix(fourthPath + getValue(thirdPath) + getValue(secondPath) + getValue(firstPath), 0, 16);
    }

    private static String getValue(int code) {
        String value;
        // Codes up to 15 become two hex digits; larger ones are written in decimal, so 16
        // contributes the digits 1 and 6.
        if (code <= 15) {
            value = "0" + Integer.toHexString(code);
        } else {
            value = String.valueOf(code);
        }
        return value;
    }

    private static String describePaths() {
        return "path1:" + firstPath + ", path2:" + secondPath
                + ", path3:" + thirdPath + ", path4:" + fourthPath + ", value:" + computeCode();
    }
}
