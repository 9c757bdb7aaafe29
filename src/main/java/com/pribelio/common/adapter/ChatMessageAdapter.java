/*
 * Binds rows from a cursor on the chat table to views built in code. Each row is one LinearLayout
 * holding a resend icon, a text view and a picture view, reached through a RowHolder tag. bindView
 * chooses by msg_type: 2 shows the picture, 3 shows a play label that plays the voice clip, and
 * any other value shows text converted by EmotionUtil. The AudioPlayer given to the constructor is
 * used for playback and stopped in release. setScrolling holds back picture loading while the list
 * flings, and onContentChanged requeries the same cursor.
 */
package com.pribelio.common.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.common.AppResources;
import com.pribelio.common.audio.AudioPlayer;
import com.pribelio.common.upload.UploadTools;
import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.EmotionUtil;
import com.pribelio.common.utils.ImageLoaderUtils;
import com.pribelio.common.utils.net.RemoteFileDownload;

/**
 * Rows of the chat table (see MessageDbHelper): text with emoticons, pictures and voice clips,
 * the user's own messages on the right. A failed own message shows a resend button that hands the
 * message back to the screen's {@link SendResultListener}.
 */
public class ChatMessageAdapter extends CursorAdapter {

    /**
     * Implemented by the Context passed to the constructor. If the Context doesn't implement it,
     * resend buttons never show.
     */
    public interface SendResultListener {
        void onSendResult(int cmd, String msgContent, long timeStamp);
    }

    private final AudioPlayer player;
    private final SendResultListener sendResultListener;
    /**
     * True while the list is flung; bindView then skips loading pictures.
     */
    private boolean scrolling;

    public ChatMessageAdapter(Context context, Cursor cursor, boolean autoRequery, AudioPlayer player) {
        super(context, cursor, autoRequery);
        this.player = player;
        // A context that doesn't implement the interface leaves this null, which hides every
        // resend button in bindView.
        this.sendResultListener = context instanceof SendResultListener ? (SendResultListener) context : null;
    }

    /**
     * While the list is flung, pictures are not loaded; they load when it comes to rest.
     */
    public void setScrolling(boolean scrolling) {
        boolean wasScrolling = this.scrolling;
        this.scrolling = scrolling;
        // Only the change from scrolling to rest triggers a refresh, so rows bound during the
        // fling are bound again and load their pictures.
        if (wasScrolling && !scrolling) {
            notifyDataSetChanged();
        }
    }

    /**
     * Stops playback and closes the cursor.
     */
    public void release() {
        if (player.isPlaying()) {
            player.stop();
        }
        // Swapping in a null cursor lets CursorAdapter close the old one; the adapter shows no
        // rows afterwards.
        changeCursor(null);
    }

    /**
     * A row saved, acknowledged or received in the chat table shows at once: the cursor is run
     * again when the table changes.
     */
    @Override
    protected void onContentChanged() {
        Cursor cursor = getCursor();
        // A null or already closed cursor, such as after release, is left alone instead of being
        // requeried.
        if (cursor != null && !cursor.isClosed()) {
            cursor.requery();
        }
    }

    /**
     * Holds the three child views so that bindView doesn't look them up on each bind.
     */
    private static class RowHolder {
        LinearLayout row;
        TextView text;
        ImageView picture;
        ImageView resend;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        RowHolder holder = new RowHolder();
        // The padding is 10dp converted to pixels; rows get half of it at the top and bottom.
        int padding = DensityUtil.dip2px(10);
        holder.row = new LinearLayout(context);
        holder.row.setOrientation(LinearLayout.HORIZONTAL);
        holder.row.setPadding(padding, padding / 2, padding, padding / 2);
        holder.resend = new ImageView(context);
        holder.resend.setImageResource(AppResources.drawable.ic_msg_resend);
        holder.text = new TextView(context);
        holder.text.setPadding(padding, padding, padding, padding);
        holder.picture = new ImageView(context);
        holder.picture.setAdjustViewBounds(true);
        // With adjustViewBounds, the 150dp limit on each side scales pictures down while keeping
        // their aspect ratio.
        holder.picture.setMaxWidth(DensityUtil.dip2px(150));
        holder.picture.setMaxHeight(DensityUtil.dip2px(150));
        // The order of adding puts the resend icon left of the message, also for the user's own
        // right-aligned rows.
        holder.row.addView(holder.resend);
        holder.row.addView(holder.text);
        holder.row.addView(holder.picture);
        holder.row.setTag(holder);
        return holder.row;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        RowHolder holder = (RowHolder) view.getTag();
        // Columns are found by name, so the query that backs this cursor must include msg_type,
        // msg_str, ts, from_self and is_send_ok, plus voice_duration for voice rows.
        final int type = cursor.getInt(cursor.getColumnIndex("msg_type"));
        final String content = cursor.getString(cursor.getColumnIndex("msg_str"));
        final long timeStamp = cursor.getLong(cursor.getColumnIndex("ts"));
        boolean fromSelf = cursor.getInt(cursor.getColumnIndex("from_self")) == 1;
        int sendState = cursor.getInt(cursor.getColumnIndex("is_send_ok"));

        holder.row.setGravity(fromSelf ? Gravity.RIGHT : Gravity.LEFT);
        // Row views are recycled, so the click listener of an earlier voice row is cleared before
        // this row is bound.
        holder.text.setOnClickListener(null);
        if (type == 2) {
            holder.text.setVisibility(View.GONE);
            holder.picture.setVisibility(View.VISIBLE);
            if (!scrolling) {
                ImageLoaderUtils.loaderImage(content, holder.picture);
            }
        } else if (type == 3) {
            holder.picture.setVisibility(View.GONE);
            holder.text.setVisibility(View.VISIBLE);
            String duration = cursor.getString(cursor.getColumnIndex("voice_duration"));
            // A null or empty duration shows only the play symbol; otherwise the symbol is
            // followed by a space and the stored duration.
            holder.text.setText(TextUtils.isEmpty(duration) ? "\u25B6" : "\u25B6 " + duration);
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVoice(content);
                }
            });
        } else {
            holder.picture.setVisibility(View.GONE);
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(EmotionUtil.transferToSpannable(context, content));
        }

        // The value 2 in is_send_ok is the one UploadResultListener writes when an upload fails.
        // Only the user's own rows with that value offer a resend.
        if (fromSelf && sendState == 2 && sendResultListener != null) {
            holder.resend.setVisibility(View.VISIBLE);
            holder.resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's type, content and timestamp are captured when the row is bound,
                    // and the type is passed as the cmd argument.
                    sendResultListener.onSendResult(type, content, timeStamp);
                }
            });
        } else {
            // The listener is cleared so that a recycled view doesn't keep an earlier row's resend
            // action.
            holder.resend.setVisibility(View.GONE);
            holder.resend.setOnClickListener(null);
        }
    }

    /**
     * Plays the local copy of a voice message; a second tap while it plays stops it.
     */
    private void playVoice(String content) {
        if (player.isPlaying()) {
            player.stop();
            return;
        }
        // The stored content is resolved through UploadTools.findRemoteUrl with the voice fetcher
        // type; a null result plays nothing.
        String path = UploadTools.findRemoteUrl(content, RemoteFileDownload.FETCHER_TYPE_VOICE);
        if (path != null) {
            player.play(path, null);
        }
    }
}
