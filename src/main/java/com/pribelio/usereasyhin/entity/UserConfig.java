/*
 * Per-user settings read from a JSON string; initFromJson either parses the string or falls back
 * to a default instance. Fields are public and read directly by callers.
 */
package com.pribelio.usereasyhin.entity;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.google.gson.annotations.SerializedName;

public class UserConfig {
    @SerializedName("giveCashCouponImageUrl")
    public String giveCashCouponImageUrl;
    @SerializedName("type")
    public int type;  // 0 正常用户，1 从未使用过的新用户，2 从未使用的非新用户
    @SerializedName("giveCashCouponState")
    public int giveCashCouponState; // 0 不显示，1 显示
    @SerializedName("currentPeriodId")
    public int currentPeriodId;   // 第几期活动
    public String currentPeriodName;  // 第几期活动名称（第几期）
    @SerializedName("homePatientId")
    public int homePatientId;   // 首页病例id
    @SerializedName("showBabyBirthDialogDate")
    public String showBabyBirthDialogDate = "";
    // 获取UserConfig
    public static UserConfig initFromJson(String json) throws Exception {
        // An empty input, as judged by EHUtils.isNotEmpty, returns a fresh default instance
        // without parsing; otherwise the result comes from JsonUtils.fromJson, and any exception
        // it throws propagates to the caller.
        return EHUtils.isNotEmpty(json) ? JsonUtils.fromJson(json,UserConfig.class)
                :new UserConfig();
    }
}
