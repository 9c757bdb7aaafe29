/*
 * Binds Comment entities to rows of the item_activity_comment layout, caching each row's views in
 * a CommentHolder kept on the row tag so recycled rows skip the lookups. Each bind sets the name,
 * hands the expandable layout a value from the comment plus the shared state map and position,
 * formats the update time and loads the image view.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.entity.Comment;
import com.pribelio.common.utils.DensityUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.view.ExpandableTextViewLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommentAdapter extends ObjectListAdapter<Comment> {

    /**
     * Year, month and day with Chinese unit characters, then 24-hour hours and minutes.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
    /**
     * 15 dp converted to pixels once, used as the first row's top padding.
     */
    private int topPadding = DensityUtil.dip2px(15.0F);
    /**
     * One map for the whole adapter, passed to every row with its position, so state is keyed by
     * list position rather than held in a recycled view.
     */
    private final SparseBooleanArray expandedStates = new SparseBooleanArray();

    public CommentAdapter(@NonNull Context context, List<Comment> comments) {
        super(context, comments);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentHolder holder;
        // A null convertView means a new row to inflate and cache; otherwise the holder comes from
        // the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_activity_comment, null);
            holder = new CommentHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }
        Comment comment = getItem(position);
        holder.nameText.setText(comment.getUserName());
        holder.contentLayout.bind(comment.getAvatar(), expandedStates, position);
        // getUpdateTime is read as milliseconds since the epoch, as Date(long) expects.
        holder.dateText.setText(dateFormat.format(new Date(comment.getUpdateTime())));

        // only the first item gets a top padding
        convertView.setPadding(0, position == 0 ? topPadding : 0, 0, 0);

        ImageLoader.loadImage(holder.avatarView, comment.getContent());
        return convertView;
    }

    private static class CommentHolder {
        ImageView avatarView;
        TextView nameText;
        ExpandableTextViewLayout contentLayout;
        TextView dateText;

        public CommentHolder(View root) {
            avatarView = (ImageView) root.findViewById(R.id.img_avatar);
            nameText = (TextView) root.findViewById(R.id.text_name);
            contentLayout = (ExpandableTextViewLayout) root.findViewById(R.id.layout_expandable);
            dateText = (TextView) root.findViewById(R.id.text_date);
        }
    }

}
