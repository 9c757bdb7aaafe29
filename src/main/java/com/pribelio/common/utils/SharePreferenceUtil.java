/*
 * Reads and writes a single private SharedPreferences file, named by PRIBELIO, through static
 * helpers that use the key constants declared here. Each call opens the file from the Context it
 * is given. With a null Context the getters return their defaults (false, "", 0 or an empty set)
 * and the writers do nothing. Writers save with apply(). clearAllWithOutUserId drops four keys in
 * one edit and leaves USER_ID and all other keys in place.
 */
package com.pribelio.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SharePreferenceUtil{
    /**
     * All helpers open this one file in MODE_PRIVATE. Data is stored under these string values, so
     * changing this name or any key's value leaves data saved under the old name unread, and the
     * getters then return defaults.
     */
    private static final String PRIBELIO = "pribelio";
    /**
     * USER_UIN, SESSION_NUM1, SESSION_NUM2 and PERSONAL_INFO are the keys clearAllWithOutUserId
     * removes.
     */
    public static final String USER_UIN = "user_uin";
    /**
     * Unlike the keys around it, this one is kept by clearAllWithOutUserId.
     */
    public static final String USER_ID = "user_id";
    public static final String SESSION_NUM1 = "session_num1";
    public static final String SESSION_NUM2 = "session_num2";
    public static final String PERSONAL_INFO = "personal_info";
    //是否需要验证手机号码
    public static final String KEY_VALIDATE_PHONE = "validate_phone";
    //联系人电话
    public static final String KEY_CHECKED_PHONE = "key_checked_phone";
    //保存‘联系电话首次请求时间’的key
    public static final String KEY_CHECK_PHONE_TIME = "key_check_phone_time";
    //是否从个人中心医生页进入的预约
    public static final String KEY_FROM_DOCTOR="key_from_doctor";
    //是否从问诊页跳入购买
    public static final String KEY_HEALTH_JONIN = "key_health_join";
    //问诊医生id
    public static final String KEY_HEALTH_VISTOR_ID = "key_health_versitor_id";
    //推送标记
    public static final String KEY_DEVICE_TOKEN = "device_token";
    //是否显示悬浮窗
    public static final String KEY_IS_SHOW_SUSPENSION = "key_is_show_suspension";
    //悬浮窗数据
    public static final String KEY_SUSPENSION_DB = "key_suspension_db";
    //欢迎页面后更新周期的key
    public static final String KEY_UPDATE_PERIOD="update_period";
    //是否第一次进入程序
    public static final String KEY_SHOW_WELCOME_PAGER = "is_show_welcome_pager_4.1";
    //是否第一次显示‘点赞’动画的Key
    public static final String KEY_PRAISE_LIST = "praise_list";
    //今天是否已显示过的key
    public static final String KEY_TODAY = "key_today";
    //是否第一次进入首页
    public static final String KEY_HOME_GUIDE = "home_guide_new_6_0";
    //是否第一次进入问诊页
    public static final String KEY_CONSULT_MENU_GUIDE = "key_consult_menu_guide";
    //是否显示过引导页
    public static final String KEY_HAS_SHOW_GUIDE_PAGE = "key_has_show_guide_page";
    //是否需要重新登录的Key(从FindPassWordActivity跳转过去时，重置为true)
    public static final String KEY_IS_RELOAD_LOGIN = "key_is_reload_login";
    //是否需要将默认跳转到问诊页打开(找回密码页和切换帐号页会重置为不需要跳转到问诊页)
    public static final String KEY_IS_SHOW_HOME_CONSULT_MLAYOUT = "key_is_home_consult_mlayout";
    //从让AppointActivity知道是否显示多点执业的提示框，显示了就缓存
    public static final String KEY_IS_KNOWN_APPOINT_RULE = "key_known_rule";
    //我的问诊列表页(他人的)知道下架规则的key
    public static final String KEY_IS_KNOWN_FROM_HEALTH_ASK = "know_from_health_ask";
    //是否绑定第三方
    public static final String KEY_IS_BIND_HIS = "key_is_bind_his";
    //求闪退前医生查询列表moudle索引
    public static final String KEY_MLAYOUT_DOCTOR_LIST = "key_mlayout_doctor_list";
    //求闪退前识药宝典moudle索引
    public static final String KEY_MLAYOUT_ENCYCLOPEDIA = "key_mlayout_encyclopedia";
    //求闪退用户中心moudle索引
    public static final String KEY_MLAYOUT_MEMBER_CENTER = "key_mlayout_member_center";
    //扫码获取的Id集合
    public static final String SCAN_ID_SET = "scan_id_set";
    //修改帐号提示语和功能需要提示
    public static final String KEY_UPDATE_ACCOUNT_TIPS = "key_update_account_tips";
    public static final String KEY_UPDATE_ACCOUNT_TIPS_IS_OPEN = "key_update_account_tips_is_open";
    //当前修改关键信息的用户类型，如果是治疗医生就是治疗医生，如果是会员和会员去哪就是会员（0:患者或会员) ， （1:超级医生）
    public static final String KEY_PATIENT_TYPE = "key_patient_type";
    //启动页的key
    public static final String KEY_SPLASH_DATA = "key_splash_data";
    /**
     * 获取SharedPreferences
     * @param context
     * @return
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        // Null only for a null context; every helper below checks for that before use.
        return context == null ? null : context.getSharedPreferences(PRIBELIO, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // False for a null context or a missing key.
        return context != null && getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // With a null context this returns defValue.
        return sharedPreferences == null ? defValue : sharedPreferences.getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean val) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, val);
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so no success result comes back.
            editor.apply();
        }
    }

    public static void putString(Context context, String key, String val) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, val);
            editor.apply();
        }
    }

    public static String getString(Context context, String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // A missing key and a null context both give "", so an absent value looks like a stored
        // empty string. A key holding another type makes SharedPreferences throw
        // ClassCastException.
        return sharedPreferences == null ? "" : sharedPreferences.getString(key, "");
    }

    public static void putInt(Context context, String key, int val) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(key, val);
            editor.apply();
        }
    }

    public static int getInt(Context context, String key) {
        // Defaults to 0, so a stored 0 and a missing key read alike.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences == null ? defValue : sharedPreferences.getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long val) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(key, val);
            editor.apply();
        }
    }

    public static long getLong(Context context, String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // The same 0 default applies for a missing key or a null context.
        return sharedPreferences == null ? 0 : sharedPreferences.getLong(key, 0);
    }

    public static void putStringSet(Context context, String key, Set<String> val) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The given set replaces whatever set was stored under the key.
            editor.putStringSet(key, val);

            editor.apply();
        }
    }

    public static Set<String> getStringSet(Context context, String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // A null context yields a new empty HashSet. Otherwise the set can be the one
        // SharedPreferences keeps, so a caller copies it before changing it.
        return sharedPreferences == null ? new HashSet<String>() : sharedPreferences.getStringSet(key, new HashSet<String>());
    }

    public static void remove(Context context, String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Removing a key that is not there has no effect.
            editor.remove(key);
            editor.apply();
        }
    }

    /**
     * 清除登录信息（保留用户ID）
     */
    public static void clearAllWithOutUserId(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(USER_UIN);
            editor.remove(SESSION_NUM1);
            editor.remove(SESSION_NUM2);
            editor.remove(PERSONAL_INFO);
            // One editor and one apply, so the four removals take effect together.
            editor.apply();
        }
    }

    /**
     * 保存到set集合中
     * @param context
     * @param addKey 添加的键
     * @param spKey 添加到的SpKet
     */
    public static void addStringToSet(Context context,String addKey,String spKey){
        // 复制一份，SharedPreferences返回的集合不能直接修改
        Set<String> scanIdSet = new HashSet<String>(getStringSet(context, spKey));
        // HashSet ignores a duplicate, e.g. adding "a" to {"a"} leaves {"a"}, though the set is
        // still written back.
        scanIdSet.add(addKey);
        // With a null context the read gives an empty set and this write does nothing, so nothing
        // is stored.
        SharePreferenceUtil.putStringSet(context,spKey,scanIdSet);
    }
}
