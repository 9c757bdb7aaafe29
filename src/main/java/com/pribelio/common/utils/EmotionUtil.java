package com.pribelio.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The 100 emoticons of the chat input: emoticon n (1 to 100) is written in text as
 * emotion_strs[n - 1], "[em1]" to "[em100]", and drawn from the asset qq/n.png.
 */
public class EmotionUtil {

    private static final int EMOTION_COUNT = 100;

    public static final String[] emotion_strs = new String[EMOTION_COUNT];

    private static final Pattern EMOTION_PATTERN = Pattern.compile("\\[em([1-9][0-9]?|100)\\]");

    static {
        for (int i = 0; i < EMOTION_COUNT; i++) {
            emotion_strs[i] = "[em" + (i + 1) + "]";
        }
    }

    /**
     * The start and end of the last emoticon code in the text, or {0, 0} when it holds none.
     * "ab[em3]" gives {2, 7}.
     */
    public static int[] matchString(String text) {
        int[] range = new int[]{0, 0};
        if (text == null) {
            return range;
        }
        Matcher matcher = EMOTION_PATTERN.matcher(text);
        while (matcher.find()) {
            range[0] = matcher.start();
            range[1] = matcher.end();
        }
        return range;
    }

    /**
     * The text with every emoticon code shown as its picture; a code whose picture is missing
     * stays as text.
     */
    public static SpannableString transferToSpannable(Context context, String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (text == null) {
            return spannable;
        }
        Matcher matcher = EMOTION_PATTERN.matcher(text);
        while (matcher.find()) {
            Bitmap bitmap = loadEmotion(context, Integer.parseInt(matcher.group(1)));
            if (bitmap != null) {
                spannable.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    private static Bitmap loadEmotion(Context context, int index) {
        InputStream in = null;
        try {
            in = context.getAssets().open("qq/" + index + ".png");
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
