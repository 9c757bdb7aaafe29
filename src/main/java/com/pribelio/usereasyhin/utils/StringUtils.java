/*
 * Helpers for turning cents into yuan strings, parsing numbers with fallback defaults, looking up
 * a query parameter, checking names, phone numbers and JSON, and small TextView and
 * string-splitting tasks. removeCountryCode and firstToken each reuse a static StringBuilder
 * across calls.
 */
package com.pribelio.usereasyhin.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

    /**
     * Used by removeCountryCode and firstToken respectively, each created on first use and emptied
     * at the start of every call.
     */
    static StringBuilder mobileBuilder = null;
    static StringBuilder trimBuilder = null;
    // 将分变为元，用0占位，保证两位小数
    public static String centsToYuan(int cents) {
        // Whole yuan skip DecimalFormat, so 300 gives "3.00". Otherwise 1234 becomes 12.34 and
        // gives "12.34", and -150 gives "-1.50" because -150 % 100 is -50.
        if(cents % 100 == 0){
            return String.valueOf(cents / 100) + ".00";
        }else{
            DecimalFormat format = new DecimalFormat("0.00");
            return format.format(cents / (1.0 * 100));
        }
    }

    /**
     * 处理double小数点后保留一位(不用0去占位)
     * @param amount
     * @return
     */
    public static double formatDecimal(String amount) {
        // Rounds to one decimal with DecimalFormat's default HALF_EVEN mode, then parses back.
        // "12.36" gives 12.4, and "0.25" formats as ".2" and so gives 0.2. Text that
        // Double.valueOf cannot parse throws.
        double amountDouble = Double.valueOf(amount);
        DecimalFormat format = new DecimalFormat("#.0");
        return Double.valueOf(format.format(amountDouble));
    }

    // 将分变为元，按指定格式输出
    public static String formatCents(int cents, String pattern) {
        // Zero returns "0" whatever the pattern; other values are divided by 100 first, so 1234
        // with "0.00" gives "12.34".
        if(cents == 0){
            return "0";
        }else{
            DecimalFormat format = new DecimalFormat(pattern);
            return format.format(cents / (1.0 * 100));
        }
    }

    /**
     * Null, empty or unparsable text, including values beyond the long range, returns the given
     * default.
     */
    public static long parseLongOrDefault(String text, long value) {
        if (!TextUtils.isEmpty(text)) {
            try {
                value = Long.parseLong(text);
            } catch (Exception ignored) {}
        }
        return value;
    }

    public static int parseIntOrDefault(String text, int value) {
        return parseIntWithRadix(text, value, 10);
    }

    /**
     * Same fallback rules as parseLongOrDefault. For example, "ff" with radix 16 gives 255, and
     * "ff" with radix 10 gives the default.
     */
    public static int parseIntWithRadix(String text, int value, int radix) {
        if (!TextUtils.isEmpty(text)) {
            try {
                value = Integer.parseInt(text, radix);
            } catch (Exception ignored) {}
        }
        return value;
    }

    /**
     * There is no empty check: null makes parseDouble throw, which is caught, so null and "" both
     * return the default.
     */
    public static double parseDoubleOrDefault(String text, double value) {
        try {
            value = Double.parseDouble(text);
        } catch (Exception ignored) {}
        return value;
    }

    //处理字符串的参数问题
    public static String getQueryParam(String url, String key) {
        try {
            if (url == null || url.length() == 0) {
                return null;
            }
            // Without a '?', indexOf gives -1, so the whole URL is searched as the query.
            String queryStr = url.substring(url.indexOf("?") + 1, url.length());
            //将参数以&分隔出来
            String[] datas = queryStr.split("&");
            for (String data : datas) {
                LogUtils.debug("dev","string:"+data);
                //将参数分隔出值和键
                String[] childDatas = data.split("=");
                if(childDatas.length > 1){
                    if(key.equals(childDatas[0])){
                        return childDatas[1].trim();
                    }
                }
            }
        } catch (Exception e) {
            // A null key throws inside equals and ends up here, returning null.
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public static boolean isValidName(String name) {
        if (name == null) {
            return false;
        }
        // Accepts only ASCII letters and the CJK range U+4E00 to U+9FA5, with at least one
        // character; spaces and digits fail.
        Pattern p = Pattern.compile("^[a-zA-Z\u4E00-\u9FA5]+$");
        return p.matcher(name).matches();
    }

    public static void setSizeSpan(TextView tv, float percent, int start) {
        String str = tv.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(percent);
        // Scales the text from start to the end; EXCLUSIVE_INCLUSIVE makes text inserted later at
        // the end take the same size. A start outside 0..length throws, and earlier spans on tv
        // are replaced because the builder starts from plain text.
        builder.setSpan(relativeSizeSpan, start, str.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(builder);
    }

    public static boolean isPhoneNumber(String phone) {
        // Checks length only, so any 11-character string passes, digits or not.
        return !TextUtils.isEmpty(phone) && phone.length() == 11;
    }

    public static boolean isJson(String text){
        boolean isJson = false;
        if(!TextUtils.isEmpty(text)){
            try {
                // Only a JSON object counts: an array such as "[1]" makes the constructor throw,
                // so it returns false.
                new JSONObject(text);
                isJson = true;
            } catch (JSONException e) {
                isJson = false;
            }
        }
        return isJson;
    }

    /**
     * 有就显示,没有就隐藏
     * @param tv
     * @param str
     */
    public static void setTextOrHide(TextView tv, String str){
        if(!EHUtils.isNullOrEmpty(str)){
            tv.setVisibility(View.VISIBLE);
            tv.setText(str);
        }else{
            // GONE, so the hidden view takes no layout space.
            tv.setVisibility(View.GONE);
        }
    }

    // 截取中文的逗号
    public static String[] splitByComma(String str){
        // Only the full-width comma U+FF0C splits; an ASCII ',' stays inside the pieces.
        return str.split("\uff0c");
    }

    /**
     * 删除第一个字符
     */
    public static String dropFirstChar(String str){
        return str == null || str.isEmpty() ? "" : str.substring(1);
    }

    /**
     * 截取电话号码 去掉区号(如"+86")
     */
    public static String removeCountryCode(String phone){
        // Reuses one static builder, cleared on every call. "+86 123 4567" gives "1234567", "+852
        // 6123 4567" gives "61234567" and "" gives "".
        if(mobileBuilder != null){
            mobileBuilder.delete(0, mobileBuilder.length());
        }
        if(mobileBuilder == null){
            mobileBuilder = new StringBuilder();
        }
        String mobile = "";
        // Splits on '+' followed by digits and keeps the last piece, so "12+3 45" gives "45". A
        // number without a '+' just loses its spaces.
        String[] datas = phone.split("\\+\\d+");
        // A string that is only a code, such as "+86", leaves no pieces once trailing empty
        // strings are dropped.
        if(datas.length == 0){
            mobile = "";
        }else{
            mobileBuilder.append(datas[datas.length - 1].replace(" ",""));
            mobile = mobileBuilder.toString();
        }
        return mobile;
    }

    /**
     * 获取第一个token字符串(去掉空格后)
     */
    public static String firstToken(String str){
        if(trimBuilder != null){
            trimBuilder.delete(0, trimBuilder.length());
        }
        if(trimBuilder == null){
            trimBuilder = new StringBuilder();
        }
        String trimStr = "";
        // The class [\s+] matches a single whitespace or a literal '+', so "ab+cd ef" gives "ab".
        // A leading separator yields an empty first piece and so returns "", as does a string made
        // only of separators.
        String[] strings = str.split("[\\s+]");
        if(strings.length == 0){
            trimStr = "";
        }else{
            trimBuilder.append(strings[0]);
            trimStr = trimBuilder.toString();
        }
        return trimStr;
    }
}
