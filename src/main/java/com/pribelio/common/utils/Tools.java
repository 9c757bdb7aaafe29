package com.pribelio.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pribelio.common.ui.BasePribeLioApp;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Tools {

    private static final String MSG_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Parses a server time "yyyy-MM-dd HH:mm:ss" into milliseconds; a missing or malformed time
     * gives the current time.
     */
    public static long getMsgTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            try {
                return new SimpleDateFormat(MSG_TIME_PATTERN, Locale.CHINA).parse(time).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return System.currentTimeMillis();
    }

    /**
     * Formats a time in milliseconds with the pattern.
     */
    public static String getMsgTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * A voice length in milliseconds as whole seconds, e.g. 3000 gives 3".
     */
    public static String voiceTimeConvertStr(long millis) {
        return (millis / 1000) + "\"";
    }

    /**
     * The length of a recorded voice file in the form of {@link #voiceTimeConvertStr(long)}, or
     * null when it cannot be read.
     */
    public static String voiceDurationTime(String filePath) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? null : voiceTimeConvertStr(Long.parseLong(duration));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String voiceDurationTime(File file) {
        return file == null ? null : voiceDurationTime(file.getAbsolutePath());
    }

    /**
     * An int meta-data value of the application; 0 when it is absent.
     */
    public static int getMetaValue(Context context, String name) {
        Bundle metaData = getMetaData(context);
        return metaData == null ? 0 : metaData.getInt(name, 0);
    }

    public static String getStringMetaValue(Context context, String name) {
        Bundle metaData = getMetaData(context);
        if (metaData == null) {
            return null;
        }
        Object value = metaData.get(name);
        return value == null ? null : String.valueOf(value);
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The version from the VERSION_A to VERSION_D meta-data as "A.B.C.D".
     */
    public static String getAppVersion() {
        int version1 = BasePribeLioApp.version1;
        int version2 = BasePribeLioApp.version2;
        return (version1 >>> 16) + "." + (version1 & 0xffff) + "." + (version2 >>> 16) + "." + (version2 & 0xffff);
    }

    /**
     * The version from the VERSION_A to VERSION_C meta-data as "A.B.C".
     */
    public static String getAppVersionABC(Context context) {
        return getMetaValue(context, "VERSION_A") + "." + getMetaValue(context, "VERSION_B") + "."
                + getMetaValue(context, "VERSION_C");
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The binary digits of the value, most significant first, one element per bit: 5 gives
     * {1, 0, 1} and 0 gives {0}.
     */
    public static byte[] intToByteArray(int value) {
        String bits = Integer.toBinaryString(value);
        byte[] result = new byte[bits.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) (bits.charAt(i) - '0');
        }
        return result;
    }

    /**
     * The four bytes of the value, high byte first.
     */
    public static byte[] intToByteArrayHH(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static String bytes2HexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                builder.append(String.format(Locale.US, "%02X", b & 0xff));
            }
        }
        return builder.toString();
    }

    /**
     * The last path segment of an http(s) url, or null for anything else (such as a local path).
     */
    public static String getUrlLastName(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        int index = url.lastIndexOf('/');
        if (index < 0 || index == url.length() - 1) {
            return null;
        }
        return url.substring(index + 1);
    }

    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    /**
     * The telephony device id where the app may read it, else the Android id.
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = manager == null ? null : manager.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
