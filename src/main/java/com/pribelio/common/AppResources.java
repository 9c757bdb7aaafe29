/*
 * Collects this package's generated resource ids from R into named constant groups (attributes,
 * booleans, colours, dimensions, drawables, view ids, integers, layouts, strings and styles), plus
 * styleable attribute arrays with their index constants. Each field copies one R value when its
 * nested class is initialized, and nothing changes afterwards, since there are no methods or
 * mutable state apart from the int arrays. The lowercase classes color, drawable, id and layout
 * extend four of the groups, so each of their fields is reachable under two class names. Every
 * Styleable array is paired with index constants that must equal each attribute's position in that
 * array.
 */
package com.pribelio.common;

/**
 * 集中引用各类资源id的常量类
 */
public final class AppResources {
    /**
     * Each field holds the id of an attribute from this package's R.attr, which names the
     * attribute rather than its value; a view gets the value only by resolving it through a theme
     * or a TypedArray. The Styleable arrays further down refer to R.attr directly, not to these
     * fields, so renaming or removing a field here leaves those arrays untouched.
     */
    public static final class AttrRes {
        /** SwipeBackLayout中定义的  */
        public static final int SwipeBackLayoutStyle = R.attr.SwipeBackLayoutStyle;
        /** CircleImageView中定义的  */
        public static final int border_color = R.attr.border_color;
        /**
         * border_width and border_color are also the two entries of Styleable.CircleImageView,
         * where width sits at index 0 and colour at index 1, the reverse of the order in which
         * they are declared here.
         */
        public static final int border_width = R.attr.border_width;
        /** CirclePageIndicator中定义的  */
        public static final int centered = R.attr.centered;
        /**
         * These attributes are seven of the nine entries in Styleable.CirclePageIndicator. The
         * other two, orientation and background, come from the platform's android.R.attr and so
         * have no constant in this group.
         */
        public static final int fillColor = R.attr.fillColor;
        public static final int indicator_radius = R.attr.indicator_radius;
        public static final int pageColor = R.attr.pageColor;
        public static final int snap = R.attr.snap;
        public static final int strokeColor = R.attr.strokeColor;
        /**
         * strokeWidth is a single attribute id shared by two arrays: it sits at index 3 in both
         * Styleable.CirclePageIndicator and Styleable.LinePageIndicator. centered is shared in the
         * same way, but at index 2 in the first array and 1 in the second.
         */
        public static final int strokeWidth = R.attr.strokeWidth;
        /** LinePageIndicator中定义的  */
        public static final int selectedColor = R.attr.selectedColor;
        /**
         * lineWidth and gapWidth appear only in Styleable.LinePageIndicator, as its last two
         * entries at indexes 5 and 6.
         */
        public static final int lineWidth = R.attr.lineWidth;
        /**
         * unselectedColor is index 4 of Styleable.LinePageIndicator. selectedColor, declared just
         * above, is reused by three arrays at three different positions (2 in LinePageIndicator, 3
         * in TitlePageIndicator, 1 in UnderlinePageIndicator), so each read must use the index
         * constant of the array it came from.
         */
        public static final int unselectedColor = R.attr.unselectedColor;
        public static final int gapWidth = R.attr.gapWidth;
        /** RoundedImageView中定义的  */
        public static final int riv_corner_radius = R.attr.riv_corner_radius;
        /**
         * The four per-corner radius attributes follow the general riv_corner_radius, and
         * Styleable.RoundedImageView keeps that layout: the general radius at index 1, then top
         * left, top right, bottom left and bottom right at 2 to 5.
         */
        public static final int riv_corner_radius_top_left = R.attr.riv_corner_radius_top_left;
        public static final int riv_corner_radius_top_right = R.attr.riv_corner_radius_top_right;
        public static final int riv_corner_radius_bottom_left = R.attr.riv_corner_radius_bottom_left;
        public static final int riv_corner_radius_bottom_right = R.attr.riv_corner_radius_bottom_right;
        /**
         * riv_border_width and riv_border_color are separate R.attr ids from border_width and
         * border_color above. The two pairs are never aliased anywhere in this class.
         */
        public static final int riv_border_width = R.attr.riv_border_width;
        public static final int riv_border_color = R.attr.riv_border_color;
        public static final int riv_mutate_background = R.attr.riv_mutate_background;
        public static final int riv_oval = R.attr.riv_oval;
        /**
         * riv_tile_mode and its _x and _y variants are the last three entries of
         * Styleable.RoundedImageView, at indexes 10, 11 and 12.
         */
        public static final int riv_tile_mode = R.attr.riv_tile_mode;
        public static final int riv_tile_mode_x = R.attr.riv_tile_mode_x;
        public static final int riv_tile_mode_y = R.attr.riv_tile_mode_y;
        /** TitlePageIndicator中定义的  */
        public static final int clipPadding = R.attr.clipPadding;
        /**
         * The eleven attributes in this block fill indexes 4 to 14 of Styleable.TitlePageIndicator
         * in exactly the order listed here. selectedColor, declared in the LinePageIndicator
         * block, takes index 3 ahead of them.
         */
        public static final int footerColor = R.attr.footerColor;
        public static final int footerLineHeight = R.attr.footerLineHeight;
        /**
         * IntegerRes holds an integer resource whose name pairs with this attribute. As with every
         * IntegerRes field, the constant is only the id; the number itself comes from
         * Resources.getInteger.
         */
        public static final int footerIndicatorStyle = R.attr.footerIndicatorStyle;
        public static final int footerIndicatorHeight = R.attr.footerIndicatorHeight;
        public static final int footerIndicatorUnderlinePadding = R.attr.footerIndicatorUnderlinePadding;
        public static final int footerPadding = R.attr.footerPadding;
        public static final int linePosition = R.attr.linePosition;
        /**
         * BoolRes.default_title_indicator_selected_bold is the boolean resource whose name matches
         * this attribute. Its true or false value is read with Resources.getBoolean, not taken
         * from the int id.
         */
        public static final int selectedBold = R.attr.selectedBold;
        public static final int titlePadding = R.attr.titlePadding;
        public static final int topPadding = R.attr.topPadding;
        /** UnderlinePageIndicator中定义的  */
        public static final int fades = R.attr.fades;
        /**
         * fadeDelay and fadeLength sit at indexes 3 and 4 of Styleable.UnderlinePageIndicator. The
         * IntegerRes entries named after them are also ids only, so their numbers live in resource
         * files and cannot be seen from this class.
         */
        public static final int fadeDelay = R.attr.fadeDelay;
        public static final int fadeLength = R.attr.fadeLength;
        /** ViewPagerIndicator中定义的  */
        public static final int vpiCirclePageIndicatorStyle = R.attr.vpiCirclePageIndicatorStyle;
        /**
         * The six attributes in this block form Styleable.ViewPagerIndicator in the same order, at
         * indexes 0 to 5, with no platform attribute mixed in.
         */
        public static final int vpiIconPageIndicatorStyle = R.attr.vpiIconPageIndicatorStyle;
        public static final int vpiLinePageIndicatorStyle = R.attr.vpiLinePageIndicatorStyle;
        public static final int vpiTitlePageIndicatorStyle = R.attr.vpiTitlePageIndicatorStyle;
        public static final int vpiTabPageIndicatorStyle = R.attr.vpiTabPageIndicatorStyle;
        public static final int vpiUnderlinePageIndicatorStyle = R.attr.vpiUnderlinePageIndicatorStyle;
        /** 自滑动返回layout中定义的  */
        public static final int shadow_left = R.attr.shadow_left;
        /**
         * shadow_left, shadow_right and shadow_bottom here are attribute ids. DrawableRes2
         * declares drawables with the same three names, and those are different ids because they
         * come from R.drawable rather than R.attr.
         */
        public static final int shadow_right = R.attr.shadow_right;
        public static final int shadow_bottom = R.attr.shadow_bottom;
        /**
         * edge_size and edge_flag open Styleable.SwipeBackLayout at indexes 0 and 1, ahead of the
         * three shadow attributes. That order differs from this block, where the shadows are
         * declared first.
         */
        public static final int edge_size = R.attr.edge_size;
        public static final int edge_flag = R.attr.edge_flag;
    }

    /**
     * Each constant is the id of a boolean resource in R.bool, and Resources.getBoolean(id) yields
     * the actual setting. Testing the int itself would only test the id, which is not the
     * configured value.
     */
    public static final class BoolRes {
        /** CirclePageIndicator中定义的  */
        public static final int default_circle_indicator_centered = R.bool.default_circle_indicator_centered;
        /**
         * The two CirclePageIndicator booleans and the LinePageIndicator one below are distinct
         * resources, even though two of their names end in centered, so each indicator's default
         * can be set on its own.
         */
        public static final int default_circle_indicator_snap = R.bool.default_circle_indicator_snap;
        /** LinePageIndicator中定义的  */
        public static final int default_line_indicator_centered = R.bool.default_line_indicator_centered;
        /** TitlePageIndicator中定义的  */
        public static final int default_title_indicator_selected_bold = R.bool.default_title_indicator_selected_bold;
        /** UnderlinePageIndicator中定义的  */
        public static final int default_underline_indicator_fades = R.bool.default_underline_indicator_fades;
    }

    /**
     * Holds R.color ids; a colour value needs a lookup such as Resources.getColor(id). The class
     * must stay non-final because AppResources.color extends it to expose the same fields under a
     * lowercase name, and making it final would break that subclass.
     */
    public static class ColorRes {
        /** CirclePageIndicator中定义的  */
        public static final int default_circle_indicator_fill_color = R.color.default_circle_indicator_fill_color;
        /**
         * These three defaults pair with the fillColor, pageColor and strokeColor attributes only
         * by name. Nothing in this class links an attribute to its default.
         */
        public static final int default_circle_indicator_page_color = R.color.default_circle_indicator_page_color;
        public static final int default_circle_indicator_stroke_color = R.color.default_circle_indicator_stroke_color;
        /** LinePageIndicator中定义的  */
        public static final int default_line_indicator_selected_color = R.color.default_line_indicator_selected_color;
        public static final int default_line_indicator_unselected_color = R.color.default_line_indicator_unselected_color;
        /** TitlePageIndicator中定义的  */
        public static final int default_title_indicator_footer_color = R.color.default_title_indicator_footer_color;
        /**
         * The footer, selected and text colour defaults belong to the title indicator. Only
         * selectedColor has a matching entry in Styleable.TitlePageIndicator; the text colour slot
         * there is the platform's android.R.attr.textColor at index 1.
         */
        public static final int default_title_indicator_selected_color = R.color.default_title_indicator_selected_color;
        public static final int default_title_indicator_text_color = R.color.default_title_indicator_text_color;
        /** UnderlinePageIndicator中定义的  */
        public static final int default_underline_indicator_selected_color = R.color.default_underline_indicator_selected_color;
        /** 常用颜色  */
        public static final int background = R.color.background;
        public static final int bg_gray = R.color.bg_gray;
        public static final int black = R.color.black;
        /**
         * The black_opacity fields are named for 10, 20, 30, 50, 60, 70, 80 and 90 with no 40 step
         * between them, so code that selects one must name the constant rather than build it from
         * a percentage.
         */
        public static final int black_opacity_10 = R.color.black_opacity_10;
        public static final int black_opacity_20 = R.color.black_opacity_20;
        public static final int black_opacity_30 = R.color.black_opacity_30;
        public static final int black_opacity_50 = R.color.black_opacity_50;
        public static final int black_opacity_60 = R.color.black_opacity_60;
        public static final int black_opacity_70 = R.color.black_opacity_70;
        public static final int black_opacity_80 = R.color.black_opacity_80;
        public static final int black_opacity_90 = R.color.black_opacity_90;
        public static final int dark_gray = R.color.dark_gray;
        public static final int eh_blue = R.color.eh_blue;
        public static final int eh_dark_yellow = R.color.eh_dark_yellow;
        public static final int eh_gray = R.color.eh_gray;
        public static final int eh_red = R.color.eh_red;
        public static final int gray = R.color.gray;
        public static final int invalid_color = R.color.invalid_color;
        public static final int light_gray = R.color.light_gray;
        public static final int main_bg_color = R.color.main_bg_color;
        public static final int main_color = R.color.main_color;
        public static final int main_color_light = R.color.main_color_light;
        public static final int mime_text_color = R.color.mime_text_color;
        public static final int pressed_color = R.color.pressed_color;
        public static final int tab_color_normal = R.color.tab_color_normal;
        public static final int tab_color_select = R.color.tab_color_select;
        public static final int transparent = R.color.transparent;
        public static final int white = R.color.white;
        /**
         * The ten fields from here to the end of the class form five dark and light pairs by name.
         * Like every other field, they are plain ids with no theme selection logic attached.
         */
        public static final int vpi__background_holo_dark = R.color.vpi__background_holo_dark;
        public static final int vpi__background_holo_light = R.color.vpi__background_holo_light;
        public static final int vpi__bright_foreground_disabled_holo_dark = R.color.vpi__bright_foreground_disabled_holo_dark;
        public static final int vpi__bright_foreground_disabled_holo_light = R.color.vpi__bright_foreground_disabled_holo_light;
        public static final int vpi__bright_foreground_holo_dark = R.color.vpi__bright_foreground_holo_dark;
        public static final int vpi__bright_foreground_holo_light = R.color.vpi__bright_foreground_holo_light;
        public static final int vpi__bright_foreground_inverse_holo_dark = R.color.vpi__bright_foreground_inverse_holo_dark;
        public static final int vpi__bright_foreground_inverse_holo_light = R.color.vpi__bright_foreground_inverse_holo_light;
        public static final int vpi__dark_theme = R.color.vpi__dark_theme;
        public static final int vpi__light_theme = R.color.vpi__light_theme;
    }

    /**
     * Values are R.dimen ids. Resources.getDimension returns the size in pixels as a float and
     * getDimensionPixelSize returns a rounded int, and both convert from whatever unit the
     * resource file declares.
     */
    public static final class DimenRes {
        /** CirclePageIndicator中定义的  */
        public static final int default_circle_indicator_radius = R.dimen.default_circle_indicator_radius;
        public static final int default_circle_indicator_stroke_width = R.dimen.default_circle_indicator_stroke_width;
        /** LinePageIndicator中定义的  */
        public static final int default_line_indicator_gap_width = R.dimen.default_line_indicator_gap_width;
        public static final int default_line_indicator_line_width = R.dimen.default_line_indicator_line_width;
        /**
         * default_line_indicator_stroke_width is a separate dimension from
         * default_circle_indicator_stroke_width, even though both indicator arrays list the same
         * strokeWidth attribute. Each default therefore has its own id and can differ.
         */
        public static final int default_line_indicator_stroke_width = R.dimen.default_line_indicator_stroke_width;
        /** TitlePageIndicator中定义的  */
        public static final int default_title_indicator_clip_padding = R.dimen.default_title_indicator_clip_padding;
        public static final int default_title_indicator_footer_indicator_height = R.dimen.default_title_indicator_footer_indicator_height;
        public static final int default_title_indicator_footer_indicator_underline_padding = R.dimen.default_title_indicator_footer_indicator_underline_padding;
        public static final int default_title_indicator_footer_line_height = R.dimen.default_title_indicator_footer_line_height;
        public static final int default_title_indicator_footer_padding = R.dimen.default_title_indicator_footer_padding;
        /**
         * default_title_indicator_text_size has no AttrRes counterpart, because the text size slot
         * in Styleable.TitlePageIndicator is the platform's android.R.attr.textSize at index 0.
         */
        public static final int default_title_indicator_text_size = R.dimen.default_title_indicator_text_size;
        public static final int default_title_indicator_title_padding = R.dimen.default_title_indicator_title_padding;
        public static final int default_title_indicator_top_padding = R.dimen.default_title_indicator_top_padding;
        /** 常用尺寸  */
        public static final int common_retangle_height = R.dimen.common_retangle_height;
        public static final int common_retangle_txsize = R.dimen.common_retangle_txsize;
        public static final int divider_height = R.dimen.divider_height;
        public static final int size_huge = R.dimen.size_huge;
        public static final int size_large = R.dimen.size_large;
        public static final int size_medium = R.dimen.size_medium;
        public static final int size_micro = R.dimen.size_micro;
        public static final int size_small = R.dimen.size_small;
        public static final int size_small_more = R.dimen.size_small_more;
        /**
         * The size_ and text_size_ fields are two independent scales of dimension ids.
         * size_small_more has no text_size_ counterpart, so the two scales cannot be matched one
         * to one.
         */
        public static final int text_size_huge = R.dimen.text_size_huge;
        public static final int text_size_large = R.dimen.text_size_large;
        public static final int text_size_medium = R.dimen.text_size_medium;
        public static final int text_size_micro = R.dimen.text_size_micro;
        public static final int text_size_small = R.dimen.text_size_small;
    }

    /**
     * Holds R.drawable ids. Like ColorRes, the class stays non-final because AppResources.drawable
     * extends it, and the trailing 2 is part of the class name callers must write when they do not
     * use the drawable alias.
     */
    public static class DrawableRes2 {
        /** 常用图片  */
        public static final int selector_send_btn = R.drawable.selector_send_btn;
        /**
         * Fields named selector_, layer_ or shape_ are still plain drawable ids. Whatever kind of
         * drawable the resource file defines, this class stores only its id, and each one is
         * loaded the same way, for example with Resources.getDrawable.
         */
        public static final int selector_list_item = R.drawable.selector_list_item;
        public static final int ic_invisible = R.drawable.ic_invisible;
        public static final int ic_visible = R.drawable.ic_visible;
        /**
         * These three shadow drawables share their names with AttrRes.shadow_left, shadow_right
         * and shadow_bottom. Qualify them with the group name, because statically importing both
         * groups makes the simple names ambiguous and stops compilation where they are used.
         */
        public static final int shadow_left = R.drawable.shadow_left;
        public static final int shadow_right = R.drawable.shadow_right;
        public static final int shape_talking_bg = R.drawable.shape_talking_bg;
        public static final int shadow_bottom = R.drawable.shadow_bottom;
        public static final int img_record_empty = R.drawable.img_record_empty;
        public static final int app_icon = R.drawable.app_icon;
        public static final int bg_loading = R.drawable.bg_loading;
        public static final int bg_tel_department = R.drawable.bg_tel_department;
        public static final int btn_back = R.drawable.btn_back;
        public static final int btn_chat_albumpic = R.drawable.btn_chat_albumpic;
        public static final int btn_chat_takepic = R.drawable.btn_chat_takepic;
        public static final int btn_send_normal = R.drawable.btn_send_normal;
        public static final int btn_voice_press = R.drawable.btn_voice_press;
        public static final int cancel_talk = R.drawable.cancel_talk;
        public static final int chat_audio_btnbg_pressed = R.drawable.chat_audio_btnbg_pressed;
        public static final int chat_bottom_bg = R.drawable.chat_bottom_bg;
        public static final int chat_btn_switch_audio = R.drawable.chat_btn_switch_audio;
        public static final int chat_edit_bg = R.drawable.chat_edit_bg;
        public static final int chat_edittext_bg = R.drawable.chat_edittext_bg;
        public static final int chat_switch_keyboard = R.drawable.chat_switch_keyboard;
        public static final int chat_time_bg = R.drawable.chat_time_bg;
        public static final int drawable_progress = R.drawable.drawable_progress;
        public static final int head_circle_avatar_doctor = R.drawable.head_circle_avatar_doctor;
        public static final int ic_back = R.drawable.ic_back;
        public static final int ic_chat_add_normal = R.drawable.ic_chat_add_normal;
        public static final int ic_emoji_normal = R.drawable.ic_emoji_normal;
        public static final int ic_invite_code = R.drawable.ic_invite_code;
        public static final int ic_msg_resend = R.drawable.ic_msg_resend;
        public static final int ic_new_msg = R.drawable.ic_new_msg;
        public static final int ic_new_voice_msg = R.drawable.ic_new_voice_msg;
        /**
         * The four left and four right voice frames are separate ids numbered 1 to 4. Nothing here
         * makes their values consecutive, so an animation should list each constant rather than
         * add an offset to the first.
         */
        public static final int ic_voice_left1 = R.drawable.ic_voice_left1;
        public static final int ic_voice_left2 = R.drawable.ic_voice_left2;
        public static final int ic_voice_left3 = R.drawable.ic_voice_left3;
        public static final int ic_voice_left4 = R.drawable.ic_voice_left4;
        public static final int ic_voice_right1 = R.drawable.ic_voice_right1;
        public static final int ic_voice_right2 = R.drawable.ic_voice_right2;
        public static final int ic_voice_right3 = R.drawable.ic_voice_right3;
        public static final int ic_voice_right4 = R.drawable.ic_voice_right4;
        public static final int icon_baby_sex = R.drawable.icon_baby_sex;
        public static final int icon_loading = R.drawable.icon_loading;
        public static final int icon_location = R.drawable.icon_location;
        public static final int icon_noconcent = R.drawable.icon_noconcent;
        public static final int icon_plan_ask = R.drawable.icon_plan_ask;
        public static final int icon_voice_left = R.drawable.icon_voice_left;
        public static final int icon_voice_right = R.drawable.icon_voice_right;
        public static final int layer_app_title_bottom_border = R.drawable.layer_app_title_bottom_border;
        public static final int layer_gray_both_border = R.drawable.layer_gray_both_border;
        public static final int layer_gray_bottom_border = R.drawable.layer_gray_bottom_border;
        public static final int layer_gray_left_border = R.drawable.layer_gray_left_border;
        public static final int layer_gray_right_border = R.drawable.layer_gray_right_border;
        public static final int layer_gray_top_border = R.drawable.layer_gray_top_border;
        public static final int left_emergency_speaker = R.drawable.left_emergency_speaker;
        public static final int left_speaker = R.drawable.left_speaker;
        /**
         * Twenty-eight frames, loading_gif_01 to loading_gif_28, each in its own field. Adding to
         * loading_gif_01 relies on an id ordering this class does not guarantee, so collect the
         * constants in an array instead; index i from 0 to 27 then maps to frame i+1, for example
         * i = 9 gives loading_gif_10.
         */
        public static final int loading_gif_01 = R.drawable.loading_gif_01;
        public static final int loading_gif_02 = R.drawable.loading_gif_02;
        public static final int loading_gif_03 = R.drawable.loading_gif_03;
        public static final int loading_gif_04 = R.drawable.loading_gif_04;
        public static final int loading_gif_05 = R.drawable.loading_gif_05;
        public static final int loading_gif_06 = R.drawable.loading_gif_06;
        public static final int loading_gif_07 = R.drawable.loading_gif_07;
        public static final int loading_gif_08 = R.drawable.loading_gif_08;
        public static final int loading_gif_09 = R.drawable.loading_gif_09;
        public static final int loading_gif_10 = R.drawable.loading_gif_10;
        public static final int loading_gif_11 = R.drawable.loading_gif_11;
        public static final int loading_gif_12 = R.drawable.loading_gif_12;
        public static final int loading_gif_13 = R.drawable.loading_gif_13;
        public static final int loading_gif_14 = R.drawable.loading_gif_14;
        public static final int loading_gif_15 = R.drawable.loading_gif_15;
        public static final int loading_gif_16 = R.drawable.loading_gif_16;
        public static final int loading_gif_17 = R.drawable.loading_gif_17;
        public static final int loading_gif_18 = R.drawable.loading_gif_18;
        public static final int loading_gif_19 = R.drawable.loading_gif_19;
        public static final int loading_gif_20 = R.drawable.loading_gif_20;
        public static final int loading_gif_21 = R.drawable.loading_gif_21;
        public static final int loading_gif_22 = R.drawable.loading_gif_22;
        public static final int loading_gif_23 = R.drawable.loading_gif_23;
        public static final int loading_gif_24 = R.drawable.loading_gif_24;
        public static final int loading_gif_25 = R.drawable.loading_gif_25;
        public static final int loading_gif_26 = R.drawable.loading_gif_26;
        public static final int loading_gif_27 = R.drawable.loading_gif_27;
        public static final int loading_gif_28 = R.drawable.loading_gif_28;
        public static final int microphone = R.drawable.microphone;
        /**
         * pic_loading is a separate id from pic_loading1 to pic_loading3, just as pop_voice below
         * is separate from pop_voice1 and pop_voice2, so a sequence made of the numbered fields
         * leaves out the unnumbered one.
         */
        public static final int pic_loading = R.drawable.pic_loading;
        public static final int pic_loading1 = R.drawable.pic_loading1;
        public static final int pic_loading2 = R.drawable.pic_loading2;
        public static final int pic_loading3 = R.drawable.pic_loading3;
        public static final int pop_copy = R.drawable.pop_copy;
        public static final int pop_copy_up = R.drawable.pop_copy_up;
        public static final int pop_voice = R.drawable.pop_voice;
        public static final int pop_voice1 = R.drawable.pop_voice1;
        public static final int pop_voice2 = R.drawable.pop_voice2;
        public static final int progress_loading = R.drawable.progress_loading;
        public static final int progress_refresh_style = R.drawable.progress_refresh_style;
        public static final int right_emergency_speaker = R.drawable.right_emergency_speaker;
        public static final int right_speaker = R.drawable.right_speaker;
        public static final int selector_chat_add = R.drawable.selector_chat_add;
        public static final int selector_chat_albumbtn = R.drawable.selector_chat_albumbtn;
        public static final int selector_chat_audiobtn_bg = R.drawable.selector_chat_audiobtn_bg;
        public static final int selector_chat_takebtn = R.drawable.selector_chat_takebtn;
        public static final int selector_emotion_button = R.drawable.selector_emotion_button;
        public static final int selector_flow_layout_text = R.drawable.selector_flow_layout_text;
        public static final int selector_gray_both_border = R.drawable.selector_gray_both_border;
        public static final int selector_gray_bottom_border = R.drawable.selector_gray_bottom_border;
        public static final int selector_gray_top_border = R.drawable.selector_gray_top_border;
        public static final int selector_menu_item = R.drawable.selector_menu_item;
        public static final int selector_nutrition_more = R.drawable.selector_nutrition_more;
        public static final int selector_rectangle_common = R.drawable.selector_rectangle_common;
        public static final int selector_reload = R.drawable.selector_reload;
        public static final int selector_switch_audio = R.drawable.selector_switch_audio;
        public static final int selector_switch_keyboard = R.drawable.selector_switch_keyboard;
        public static final int send_msg_fail = R.drawable.send_msg_fail;
        public static final int shape_copydata = R.drawable.shape_copydata;
        public static final int shape_home_page = R.drawable.shape_home_page;
        public static final int shape_retangle_common = R.drawable.shape_retangle_common;
        public static final int shape_retangle_common_down = R.drawable.shape_retangle_common_down;
        public static final int shape_white_round_common = R.drawable.shape_white_round_common;
        public static final int splash_loading = R.drawable.splash_loading;
        public static final int to_doctor_detail = R.drawable.to_doctor_detail;
        /**
         * The seven tab drawables are vpi__tab_indicator plus six names combining selected or
         * unselected with focused, pressed or neither. As ids they carry no state logic
         * themselves.
         */
        public static final int vpi__tab_indicator = R.drawable.vpi__tab_indicator;
        public static final int vpi__tab_selected_focused_holo = R.drawable.vpi__tab_selected_focused_holo;
        public static final int vpi__tab_selected_holo = R.drawable.vpi__tab_selected_holo;
        public static final int vpi__tab_selected_pressed_holo = R.drawable.vpi__tab_selected_pressed_holo;
        public static final int vpi__tab_unselected_focused_holo = R.drawable.vpi__tab_unselected_focused_holo;
        public static final int vpi__tab_unselected_holo = R.drawable.vpi__tab_unselected_holo;
        public static final int vpi__tab_unselected_pressed_holo = R.drawable.vpi__tab_unselected_pressed_holo;
    }

    /**
     * Holds R.id values and stays non-final because AppResources.id extends it. Any of these ids
     * can serve as a key for View.setTag(int, Object), which accepts only ids that come from
     * resources, as every field here does.
     */
    public static class IdRes {
        public static final int bottom = R.id.bottom;
        public static final int clamp = R.id.clamp;
        public static final int mirror = R.id.mirror;
        public static final int none = R.id.none;
        public static final int repeat = R.id.repeat;
        public static final int top = R.id.top;
        public static final int left = R.id.left;
        public static final int right = R.id.right;
        public static final int all = R.id.all;
        public static final int triangle = R.id.triangle;
        public static final int underline = R.id.underline;
        public static final int holder_tag = R.id.holder_tag;
        public static final int id_content_type = R.id.id_content_type;
        public static final int id_emotion_bitmap = R.id.id_emotion_bitmap;
        public static final int id_image_url = R.id.id_image_url;
        public static final int image_tag = R.id.image_tag;
        public static final int CLICK_VOICE_TIME_STAMP = R.id.CLICK_VOICE_TIME_STAMP;
        public static final int FRMO_SELF = R.id.FRMO_SELF;
        public static final int UNREAD_VOICE_IMG = R.id.UNREAD_VOICE_IMG;
        public static final int UNREAD_VOICE_STATE = R.id.UNREAD_VOICE_STATE;
        public static final int btn_reload = R.id.btn_reload;
        public static final int btn_talking = R.id.btn_talking;
        public static final int chat_bottom_fragment_host = R.id.chat_bottom_fragment_host;
        public static final int chat_bottom_layout = R.id.chat_bottom_layout;
        public static final int chat_bottom_line = R.id.chat_bottom_line;
        public static final int chat_edit_text = R.id.chat_edit_text;
        public static final int chat_emotion_btn = R.id.chat_emotion_btn;
        public static final int chat_media_album_btn = R.id.chat_media_album_btn;
        public static final int chat_media_takepic_btn = R.id.chat_media_takepic_btn;
        public static final int chat_page_btn_add = R.id.chat_page_btn_add;
        public static final int chat_page_listview = R.id.chat_page_listview;
        public static final int chat_page_sendAndAddRl = R.id.chat_page_sendAndAddRl;
        public static final int chat_page_send_btn = R.id.chat_page_send_btn;
        public static final int chat_switch_btn = R.id.chat_switch_btn;
        public static final int default_loading_iv = R.id.default_loading_iv;
        public static final int default_loading_tv = R.id.default_loading_tv;
        public static final int dialogExit_cancel_tv = R.id.dialogExit_cancel_tv;
        public static final int dialogExit_exit_tv = R.id.dialogExit_exit_tv;
        public static final int emotion_fragment_indicator = R.id.emotion_fragment_indicator;
        public static final int emotion_fragment_viewpager = R.id.emotion_fragment_viewpager;
        public static final int grid_fragment_gridview = R.id.grid_fragment_gridview;
        public static final int img_empty = R.id.img_empty;
        public static final int large_image = R.id.large_image;
        public static final int layout_disconnection = R.id.layout_disconnection;
        /**
         * layout_empty and layout_empty_view are both view ids, and layout_empty_view also names a
         * layout in LayoutRes. The IdRes field identifies a view, while the LayoutRes field is a
         * layout to inflate, and the two values come from different R classes.
         */
        public static final int layout_empty = R.id.layout_empty;
        public static final int layout_empty_view = R.id.layout_empty_view;
        public static final int layout_loading = R.id.layout_loading;
        public static final int layout_white_loading = R.id.layout_white_loading;
        public static final int ll_popupwindow = R.id.ll_popupwindow;
        public static final int progress_header = R.id.progress_header;
        public static final int state_icon = R.id.state_icon;
        public static final int state_txt = R.id.state_txt;
        public static final int swipe = R.id.swipe;
        public static final int text_disconnect_desc = R.id.text_disconnect_desc;
        public static final int text_empty_tips = R.id.text_empty_tips;
        public static final int text_empty_woding = R.id.text_empty_woding;
        public static final int text_empty_wording = R.id.text_empty_wording;
        public static final int title_left_btn = R.id.title_left_btn;
        public static final int title_left_iv = R.id.title_left_iv;
        public static final int title_name_tv = R.id.title_name_tv;
        public static final int title_parentLayout_rl = R.id.title_parentLayout_rl;
        public static final int title_right_btn = R.id.title_right_btn;
        public static final int title_right_iv = R.id.title_right_iv;
        public static final int tv_popu = R.id.tv_popu;
    }

    /**
     * Each constant is an R.integer id, and Resources.getInteger(id) yields the number. Editing
     * the resource files changes orientation, footer style, line position and fade defaults
     * without touching this class.
     */
    public static final class IntegerRes {
        /** CirclePageIndicator中定义的  */
        public static final int default_circle_indicator_orientation = R.integer.default_circle_indicator_orientation;
        /** TitlePageIndicator中定义的  */
        public static final int default_title_indicator_footer_indicator_style = R.integer.default_title_indicator_footer_indicator_style;
        /**
         * default_title_indicator_line_position pairs by name with the linePosition attribute,
         * which sits at index 11 of Styleable.TitlePageIndicator.
         */
        public static final int default_title_indicator_line_position = R.integer.default_title_indicator_line_position;
        /** UnderlinePageIndicator中定义的  */
        public static final int default_underline_indicator_fade_delay = R.integer.default_underline_indicator_fade_delay;
        public static final int default_underline_indicator_fade_length = R.integer.default_underline_indicator_fade_length;
    }

    /**
     * R.layout ids for LayoutInflater.inflate. The class stays non-final because
     * AppResources.layout extends it.
     */
    public static class LayoutRes {
        /** 常用View layout  */
        public static final int dialog_exit = R.layout.dialog_exit;
        public static final int view_state_layout = R.layout.view_state_layout;
        public static final int chat_media_fragment = R.layout.chat_media_fragment;
        public static final int chat_page = R.layout.chat_page;
        public static final int emotion_fragment = R.layout.emotion_fragment;
        public static final int grid_fragment = R.layout.grid_fragment;
        public static final int item_popupwindow = R.layout.item_popupwindow;
        public static final int progress_footer = R.layout.progress_footer;
        public static final int activity_large_img = R.layout.activity_large_img;
        public static final int layout_empty_view = R.layout.layout_empty_view;
        public static final int talk_state_indicator = R.layout.talk_state_indicator;
        public static final int title_layout = R.layout.title_layout;
        /** 自滑动返回layout中定义的  */
        public static final int swipeback_layout = R.layout.swipeback_layout;
    }

    /**
     * R.string ids; the text comes from Context.getString(id), which also formats arguments when
     * the string has placeholders. Unlike ColorRes, this class is final, and AppResources has no
     * lowercase alias for it.
     */
    public static final class StringRes {
        /** 常用字符串  */
        public static final int accout_kickout = R.string.accout_kickout;
        public static final int add = R.string.add;
        public static final int cancel = R.string.cancel;
        public static final int check_new_version = R.string.check_new_version;
        public static final int collect = R.string.collect;
        public static final int confirm = R.string.confirm;
        public static final int exit_login = R.string.exit_login;
        public static final int feedback = R.string.feedback;
        public static final int login = R.string.login;
        public static final int logout = R.string.logout;
        /**
         * network_other_error, network_server_error and network_timeout are three separate
         * messages. This class stores only their ids, so choosing the right one for a failure is
         * up to the caller.
         */
        public static final int network_other_error = R.string.network_other_error;
        public static final int network_server_error = R.string.network_server_error;
        public static final int network_timeout = R.string.network_timeout;
        public static final int start_use = R.string.start_use;
        public static final int baby_gender_boy = R.string.baby_gender_boy;
        public static final int baby_gender_girl = R.string.baby_gender_girl;
        public static final int boy_baby = R.string.boy_baby;
        public static final int cm = R.string.cm;
        public static final int day = R.string.day;
        public static final int girl_baby = R.string.girl_baby;
        public static final int height = R.string.height;
        public static final int kg = R.string.kg;
        public static final int month = R.string.month;
        public static final int please_select = R.string.please_select;
        public static final int submit = R.string.submit;
        public static final int unborn = R.string.unborn;
        public static final int weight = R.string.weight;
        public static final int year = R.string.year;
        public static final int about_us = R.string.about_us;
        public static final int app_name = R.string.app_name;
        /**
         * been_kick_out_hint and accout_kickout, declared above, are distinct string ids. Each
         * needs its own entry in every translated strings file, or the default-locale text is
         * used.
         */
        public static final int been_kick_out_hint = R.string.been_kick_out_hint;
        public static final int bind_his = R.string.bind_his;
        public static final int city = R.string.city;
        public static final int click_refresh = R.string.click_refresh;
        public static final int common_desc = R.string.common_desc;
        public static final int detail = R.string.detail;
        public static final int disconnection_hint = R.string.disconnection_hint;
        public static final int empty_content = R.string.empty_content;
        public static final int empty_content_hint = R.string.empty_content_hint;
        public static final int empty_password = R.string.empty_password;
        public static final int empty_user_name = R.string.empty_user_name;
        /**
         * The four errcode_ strings are independent ids. Mapping a numeric error code to one of
         * them is left entirely to the caller.
         */
        public static final int errcode_cancel = R.string.errcode_cancel;
        public static final int errcode_deny = R.string.errcode_deny;
        public static final int errcode_success = R.string.errcode_success;
        public static final int errcode_unknown = R.string.errcode_unknown;
        public static final int flip_up_tip = R.string.flip_up_tip;
        public static final int head_portrait = R.string.head_portrait;
        public static final int network_exception = R.string.network_exception;
        public static final int password = R.string.password;
        public static final int personal_info = R.string.personal_info;
        public static final int phone_number = R.string.phone_number;
        public static final int photo = R.string.photo;
        public static final int press_talk = R.string.press_talk;
        public static final int province = R.string.province;
        public static final int record_time = R.string.record_time;
        public static final int region = R.string.region;
        public static final int register = R.string.register;
        public static final int register_by_phone = R.string.register_by_phone;
        public static final int release_tip = R.string.release_tip;
        public static final int reload = R.string.reload;
        public static final int repeat_password = R.string.repeat_password;
        public static final int save = R.string.save;
        public static final int select_from_album = R.string.select_from_album;
        public static final int select_photo = R.string.select_photo;
        public static final int send = R.string.send;
        public static final int share_qq = R.string.share_qq;
        public static final int share_sina_weibo = R.string.share_sina_weibo;
        public static final int share_we_chat = R.string.share_we_chat;
        public static final int share_we_chat_moments = R.string.share_we_chat_moments;
        public static final int stop_talk = R.string.stop_talk;
        public static final int tab_me = R.string.tab_me;
        public static final int tab_member = R.string.tab_member;
        public static final int tab_zixun = R.string.tab_zixun;
        public static final int take_photo = R.string.take_photo;
        public static final int talk = R.string.talk;
        public static final int upload_failure = R.string.upload_failure;
        public static final int user_head_portrait = R.string.user_head_portrait;
        public static final int user_nick_name = R.string.user_nick_name;
        public static final int validatephone = R.string.validatephone;
        public static final int verify_code = R.string.verify_code;
        public static final int your_name = R.string.your_name;
    }

    /** The names the code reads these groups by. */
    public static final class color extends ColorRes {}
    /**
     * AppResources.drawable.app_icon and AppResources.DrawableRes2.app_icon are the same static
     * field, reached through two class names, because Java lets a subclass name qualify an
     * inherited static.
     */
    public static final class drawable extends DrawableRes2 {}
    /**
     * Inside AppResources, every R.id reference is qualified by R, so this nested id class never
     * captures those lookups.
     */
    public static final class id extends IdRes {}
    /**
     * A field added to LayoutRes is visible through AppResources.layout as well, with no separate
     * edit needed in the alias.
     */
    public static final class layout extends LayoutRes {}

    /**
     * Holds R.style ids, applied for example as the theme argument of a Dialog or as a view's
     * default style, not read as values.
     */
    public static final class Style {
        public static final int TextAppearance_TabPageIndicator = R.style.TextAppearance_TabPageIndicator;
        public static final int Theme_PageIndicatorDefaults = R.style.Theme_PageIndicatorDefaults;
        public static final int Widget = R.style.Widget;
        public static final int Widget_IconPageIndicator = R.style.Widget_IconPageIndicator;
        public static final int Widget_TabPageIndicator = R.style.Widget_TabPageIndicator;
        /**
         * Style.SwipeBackLayout is a style id, Styleable.SwipeBackLayout an attribute array and
         * AttrRes.SwipeBackLayoutStyle an attribute id. These are three different kinds of value
         * despite their overlapping names.
         */
        public static final int SwipeBackLayout = R.style.SwipeBackLayout;
        public static final int no_title_dialog = R.style.no_title_dialog;
        public static final int takepic_dialog_style = R.style.takepic_dialog_style;
    }

    /**
     * Each int[] lists attribute ids to pass to obtainStyledAttributes, and each following int is
     * a position in that array, used to read the matching value from the returned TypedArray. Each
     * index must equal its entry's position, so inserting, removing or reordering an entry without
     * renumbering every later constant makes reads return another attribute's value.
     */
    public static final class Styleable {
        /** CircleImageView中定义的  */
        public static final int[] CircleImageView = { R.attr.border_width, R.attr.border_color };
        /**
         * For example, with the array {border_width, border_color}, getDimensionPixelSize(0,
         * fallback) reads border_width and getColor(1, fallback) reads border_color.
         */
        public static final int CircleImageView_border_width = 0;
        public static final int CircleImageView_border_color = 1;
        /** CirclePageIndicator中定义的  */
        public static final int[] CirclePageIndicator = { android.R.attr.orientation, android.R.attr.background, R.attr.centered,
                R.attr.strokeWidth, R.attr.fillColor, R.attr.pageColor, R.attr.indicator_radius, R.attr.snap, R.attr.strokeColor };

        /**
         * Entries from android.R.attr are platform attributes, and their index constants carry an
         * android_ prefix: here orientation at 0 and background at 1, ahead of the seven package
         * attributes at 2 to 8.
         */
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_strokeWidth = 3;
        /**
         * Reading the fill colour: R.attr.fillColor is the fifth element of the array, so the
         * TypedArray holds it at position 4, and getColor(CirclePageIndicator_fillColor, fallback)
         * uses index 4.
         */
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_indicator_radius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        /** LinePageIndicator中定义的  */
        public static final int[] LinePageIndicator = {  android.R.attr.background, R.attr.centered,
                R.attr.selectedColor, R.attr.strokeWidth, R.attr.unselectedColor, R.attr.lineWidth, R.attr.gapWidth };

        /**
         * Seven entries, so the valid indexes are 0 to 6. Background comes first here but second
         * in CirclePageIndicator, so the two android_background constants differ: 0 here and 1
         * there.
         */
        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_centered = 1;
        public static final int LinePageIndicator_selectedColor = 2;
        public static final int LinePageIndicator_strokeWidth = 3;
        public static final int LinePageIndicator_unselectedColor = 4;
        public static final int LinePageIndicator_lineWidth = 5;
        public static final int LinePageIndicator_gapWidth = 6;
        /** RoundedImageView中定义的  */
        public static final int[] RoundedImageView = { android.R.attr.scaleType,
                R.attr.riv_corner_radius,
                R.attr.riv_corner_radius_top_left,
                R.attr.riv_corner_radius_top_right,
                R.attr.riv_corner_radius_bottom_left,
                R.attr.riv_corner_radius_bottom_right,
                R.attr.riv_border_width,
                R.attr.riv_border_color,
                R.attr.riv_mutate_background,
                R.attr.riv_oval,
                R.attr.riv_tile_mode,
                R.attr.riv_tile_mode_x,
                R.attr.riv_tile_mode_y,
        };
        /**
         * scaleType is the platform attribute at index 0, with the twelve package attributes
         * following at 1 to 12. The trailing comma after the last entry adds no element, leaving
         * thirteen entries.
         */
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_corner_radius = 1;
        public static final int RoundedImageView_riv_corner_radius_top_left = 2;
        public static final int RoundedImageView_riv_corner_radius_top_right = 3;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_border_width = 6;
        public static final int RoundedImageView_riv_border_color = 7;
        public static final int RoundedImageView_riv_mutate_background = 8;
        public static final int RoundedImageView_riv_oval = 9;
        public static final int RoundedImageView_riv_tile_mode = 10;
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        public static final int RoundedImageView_riv_tile_mode_y = 12;
        /** TitlePageIndicator中定义的  */
        public static final int[] TitlePageIndicator = {
                // 必须是三个且顺序为android:textSize，android:textColor,android:background
                android.R.attr.textSize,
                android.R.attr.textColor,
                android.R.attr.background,

                R.attr.selectedColor,
                R.attr.clipPadding,
                R.attr.footerColor,
                R.attr.footerLineHeight,
                R.attr.footerIndicatorStyle,
                R.attr.footerIndicatorHeight,
                R.attr.footerIndicatorUnderlinePadding,
                R.attr.footerPadding,
                R.attr.linePosition,
                R.attr.selectedBold,
                R.attr.titlePadding,
                R.attr.topPadding,};
        /**
         * These three constants hard-code positions 0, 1 and 2 for the platform entries.
         * Reordering those entries without updating them would, for example, read a colour where a
         * text size is expected.
         */
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_background = 2;
        /**
         * selectedColor starts the package attributes at 3, and each later constant is one more
         * than the previous, ending at topPadding = 14 in a fifteen-entry array.
         */
        public static final int TitlePageIndicator_selectedColor = 3;
        public static final int TitlePageIndicator_clipPadding = 4;
        public static final int TitlePageIndicator_footerColor = 5;
        public static final int TitlePageIndicator_footerLineHeight = 6;
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        public static final int TitlePageIndicator_footerPadding = 10;
        public static final int TitlePageIndicator_linePosition = 11;
        public static final int TitlePageIndicator_selectedBold = 12;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;
        /** UnderlinePageIndicator中定义的  */
        public static final int[] UnderlinePageIndicator = { android.R.attr.background, R.attr.selectedColor, R.attr.fades, R.attr.fadeDelay, R.attr.fadeLength };
        /**
         * As in LinePageIndicator, background is the only platform attribute and comes first, so
         * the package entries begin at index 1.
         */
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_selectedColor = 1;
        public static final int UnderlinePageIndicator_fades = 2;
        public static final int UnderlinePageIndicator_fadeDelay = 3;
        public static final int UnderlinePageIndicator_fadeLength = 4;
        /** ViewPagerIndicator中定义的  */
        public static final int[] ViewPagerIndicator = { R.attr.vpiCirclePageIndicatorStyle, R.attr.vpiIconPageIndicatorStyle, R.attr.vpiLinePageIndicatorStyle,
                R.attr.vpiTitlePageIndicatorStyle, R.attr.vpiTabPageIndicatorStyle, R.attr.vpiUnderlinePageIndicatorStyle, };
        /**
         * Only package attributes, so indexes start at 0 and none carries an android_ prefix. The
         * trailing comma again adds no element, leaving six entries, 0 to 5.
         */
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        /** 自滑动返回layout中定义的  */
        public static final int[] SwipeBackLayout = { R.attr.edge_size, R.attr.edge_flag, R.attr.shadow_left, R.attr.shadow_right, R.attr.shadow_bottom, };
        /**
         * These indexes follow the array, which lists edge_size and edge_flag before the three
         * shadows, and not the AttrRes block, where the shadows come first.
         */
        public static final int SwipeBackLayout_edge_size = 0;
        public static final int SwipeBackLayout_edge_flag = 1;
        public static final int SwipeBackLayout_shadow_left = 2;
        public static final int SwipeBackLayout_shadow_right = 3;
        /**
         * shadow_bottom at 4 is the last of five entries. The trailing comma adds nothing, so no
         * index past 4 is valid for this array.
         */
        public static final int SwipeBackLayout_shadow_bottom = 4;
    }
}
