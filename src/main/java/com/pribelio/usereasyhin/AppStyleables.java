package com.pribelio.usereasyhin;

/**
 * Attribute sets of the app's custom views, and the names of request codes for event labels.
 */
public final class AppStyleables {

    /**
     * Each view reads its TypedArray by position, in the order its declare-styleable lists the
     * attributes (res/values/attrs.xml).
     */
    public static final class StyleableIds {
        /** interval, duration, text size, text color, single line, gravity */
        public static final int[] MarqueeViewStyle = R.styleable.MarqueeViewStyle;
        /** show more, title, show icon, gray block type, horizontal padding, pager height */
        public static final int[] StarDoctorView = R.styleable.StarDoctorView;
        /** dot drawable, dot spacing, track offset */
        public static final int[] IndicatorView = R.styleable.IndicatorView;
        /** collapsed lines, animation duration, fade alpha */
        public static final int[] ExpandableTextViewLayout = R.styleable.ExpandableTextViewLayout;
    }

    /**
     * Read by EventTracker through reflection as fallback event names; its public int fields
     * are the names.
     */
    public static final class RequestCodes {
    }
}
