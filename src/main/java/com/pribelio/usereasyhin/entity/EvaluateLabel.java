/*
 * Gson-mapped evaluation tag: tag_type fills isGood and tag_content fills text, while the
 * transient isSelected, which Gson skips, holds screen selection state only.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 标签评价
 */
public class EvaluateLabel {
    /**
     * Named values for isGood; the field is a plain JSON int, so any other number is stored
     * unchanged.
     */
    public static final int GOOD = 1;
    public static final int BAD = 2;

    //    "tag_type": 0,	    标签类型
    //    "tag_content": ""     标签内容
    @SerializedName("tag_type")
    public int isGood;

    @SerializedName("tag_content")
    public String text;

    /**
     * 界面显示相关
     */
    public transient boolean isSelected;

    public EvaluateLabel() {
        // gson使用
    }

    public EvaluateLabel(int isGood, String text) {
        this.isGood = isGood;
        this.text = text;
    }
}
