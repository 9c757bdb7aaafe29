/*
 * Static helpers used across the app, keeping no state. They cover dp and sp pixel conversion from
 * the display metrics, null-or-empty checks for text, collections and arrays, formatting of
 * durations and prices, appending query parameters to a url, and the hex MD5 of text.
 */
package com.pribelio.common.utils;

import android.content.Context;

import com.pribelio.common.ui.BasePribeLioApp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Locale;

public class EHUtils {

    public static int dipToPx(float dp) {
        // Uses the application instance as the context, so it can be called where no activity is
        // at hand.
        return dipToPx(BasePribeLioApp.getInstance(), dp);
    }

    /**
     * Rounds to the nearest pixel, e.g. 5dp at density 3.0 gives 15.
     */
    public static int dipToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Divides by scaledDensity, which includes the user's font scale, and rounds to the
        // nearest whole value. For example, 42px at a scaled density of 3.0 gives 14.
        return (int) (px / scaledDensity + 0.5f);
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isNullOrEmpty(text);
    }

    public static boolean isListNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isArrayNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }

    /**
     * Formats a duration in milliseconds as "mm:ss", or "HH:mm:ss" from one hour on; 125000 gives
     * "02:05". Negative values count as 0.
     */
    public static String getFormatTime(long millis) {
        // Counts whole seconds only, so 125999 ms becomes 125 s. From one hour on, three fields
        // are used: 3725000 gives 3725 s, which is 1 h, 2 min and 5 s, printed as "01:02:05".
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Cents as yuan with two decimals: 1990 gives "19.90".
     */
    public static String getPriceString(int cents) {
        // Dividing by 100.0 gives a double. Negative cents keep their sign, so -5 gives "-0.05".
        return new DecimalFormat("0.00").format(cents / 100.0);
    }

    /**
     * Appends each "key=value" parameter to the url, with '?' before the first one unless the url
     * already has a query.
     */
    public static String jointUrlParams(String url, String... params) {
        StringBuilder builder = new StringBuilder(url);
        // Any '?' already in the url counts as an existing query. In that case the first parameter
        // is joined with '&' unless the url already ends in '?' or '&'. For example, ("a?x=1",
        // "b=2") gives "a?x=1&b=2", and ("a", "b=2", "c=3") gives "a?b=2&c=3".
        boolean hasQuery = url.indexOf('?') >= 0;
        for (String param : params) {
            // Null or empty parameters are skipped and add no separator.
            if (param == null || param.length() == 0) {
                continue;
            }
            if (!hasQuery) {
                builder.append('?');
                hasQuery = true;
            } else if (builder.charAt(builder.length() - 1) != '?' && builder.charAt(builder.length() - 1) != '&') {
                builder.append('&');
            }
            builder.append(param);
        }
        return builder.toString();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of the text.
     */
    public static String getMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xff gives the unsigned value 0 to 255, so each byte prints as
                // exactly two hex digits; -1 prints as "ff".
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown unchecked, since every Java platform must
            // provide MD5 and UTF-8. Null text throws before the digest is computed.
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
