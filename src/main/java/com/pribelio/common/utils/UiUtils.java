/*
 * Static view helpers: a click throttle, compound drawables, margins and heights in dp, list
 * height for nesting in a scroll view, and resolving a uri to a file path. isFastClick keeps one
 * static timestamp for the whole app, so an accepted click on any screen opens the 500 ms window
 * for every other caller. Sizes in dp are turned into pixels by DensityUtil.dip2px. getPath tries
 * a file uri first, then the external storage and media document providers, then a plain content
 * query, and gives null when none of them applies.
 */
package com.pribelio.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class UiUtils {

    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Elapsed-realtime milliseconds of the last accepted click; 0 means no click has been accepted
     * yet.
     */
    private static long sLastClickTime;

    /**
     * True when called again within 500 ms of the last call that returned false. A call at the
     * same moment belongs to the same click: the base classes and the screens each ask.
     */
    public static synchronized boolean isFastClick() {
        // Elapsed realtime keeps counting regardless of changes to the wall clock, so the interval
        // cannot go negative or jump.
        long now = SystemClock.elapsedRealtime();
        // Accepted at 1000, a call at 1300 gives true and leaves 1000 stored; a call at 1500 gives
        // 1500 - 1000 = 500, not below 500, so it is accepted and 1500 is stored; a second call at
        // 1000 itself is also accepted.
        if (sLastClickTime != 0 && now != sLastClickTime && now - sLastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        // Only accepted calls move the timestamp, so a run of rejected taps does not stretch the
        // window.
        sLastClickTime = now;
        return false;
    }

    /**
     * Puts the drawable beside the text: 0 left, 1 right, 2 top, 3 bottom. Any other position
     * removes the compound drawables.
     */
    public static void setTextViewDrawable(Context context, TextView textView, int resId, int position) {
        Drawable drawable = null;
        // An out-of-range position skips loading and leaves the drawable null, so it reaches the
        // clearing branch below; a resource that yields no drawable clears the same way.
        if (position >= 0 && position <= 3) {
            drawable = ContextCompat.getDrawable(context, resId);
        }
        if (drawable == null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        }
        switch (position) {
            case 0:
                textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                break;
            case 1:
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
            case 2:
                textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                break;
            // Only 0 to 3 get this far, so the default case is position 3, bottom.
            default:
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                break;
        }
    }

    /**
     * Top and bottom drawables are cleared by this call.
     */
    public static void setTextViewLeftAndRightDrawable(Context context, TextView textView, int leftResId, int rightResId) {
        textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, leftResId), null,
                ContextCompat.getDrawable(context, rightResId), null);
    }

    /**
     * Sets one margin in dp: 0 left, 1 top, 2 right, 3 bottom. Views without margin layout
     * params are left as they are.
     */
    public static void setMargin(View view, float dp, int side) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Null params also fail the instanceof test and return here.
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
        int px = DensityUtil.dip2px(dp);
        switch (side) {
            case 0:
                margins.leftMargin = px;
                break;
            case 1:
                margins.topMargin = px;
                break;
            case 2:
                margins.rightMargin = px;
                break;
            case 3:
                margins.bottomMargin = px;
                break;
            // An unknown side returns before setLayoutParams, so nothing is re-laid out.
            default:
                return;
        }
        // Setting the params again is what asks for a new layout; changing the margin fields alone
        // would not show.
        view.setLayoutParams(margins);
    }

    /**
     * Sets the view's height in dp.
     */
    public static void setViewHeight(View view, float dp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet added to a parent has no params, so new ones are made with a full-width
        // width.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(dp));
        } else {
            params.height = DensityUtil.dip2px(dp);
        }
        view.setLayoutParams(params);
    }

    /**
     * Makes a list as high as all its rows and dividers, for a list inside a scroll view.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Rows are measured at most as wide as the list currently is, so wrapped text gets the
        // height it will really have.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built anew without a recycled view, so the cost grows with the row
            // count.
            View item = adapter.getView(i, null, listView);
            // An unspecified height lets each row report its full natural height.
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 40 px with a 2 px divider give 120 + 2 * 2 =
        // 124; an empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * The file system path of a file, media or document uri, or null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document ids have the form "type:value", split on the colon below.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String documentId = DocumentsContract.getDocumentId(uri);
            String[] split = documentId.split(":");
            // An id of "primary:DCIM/a.jpg" gives the external storage directory plus
            // "/DCIM/a.jpg"; other volumes fall through to null.
            if ("com.android.externalstorage.documents".equals(authority) && split.length > 1
                    && "primary".equalsIgnoreCase(split[0])) {
                return android.os.Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                Uri contentUri;
                // An id such as "image:42" is looked up by _id 42; any type other than video or
                // audio is searched among images.
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                return queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the data column is requested; it holds the file path.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // A provider without that column throws here, which the catch below turns into
                // null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on the early return from inside the try as well.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
