/*
 * Binds each QuesType to an appeal-reason row in a RecyclerView and reports row taps as the
 * position the row was bound at. A type of 1 draws the row as selected. The adapter is itself the
 * click listener for every row, and it reads the position back from the row's tag.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.pribelio.common.utils.DensityUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.QuesType;

import java.util.List;

public class AppealReasonAdapter2 extends BaseRecyclerAdapter<QuesType> implements View.OnClickListener {

    private OnReasonSelectedListener listener;

    public AppealReasonAdapter2(Context cxt, List<QuesType> data) {
        super(cxt, data);
    }

    @Override
    public int getLayoutRes(int i) {
        return R.layout.appeal_reason_view;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, QuesType item, int position) {
        TextView tv = (TextView) holder.findView(R.id.appeal_str);
        tv.setText(item.getStr());
        // Type 1 means selected: red text, visible check image and the select background. Any
        // other value gets the normal look. Both branches set all three properties because a
        // recycled row would otherwise keep the previous item's styling.
        if (item.getType() == 1) {
            tv.setTextColor(ContextCompat.getColor(context,R.color.eh_red));
            holder.findView(R.id.selected_img).setVisibility(View.VISIBLE);
            holder.findView(R.id.view_layout).setBackgroundResource(R.drawable.appeal_reason_select_bg);
        } else {
            tv.setTextColor(ContextCompat.getColor(context,R.color.eh_light_black));
            holder.findView(R.id.selected_img).setVisibility(View.INVISIBLE);
            holder.findView(R.id.view_layout).setBackgroundResource(R.drawable.appeal_reason_normal_bg);
        }
        // The position is stored as a boxed Integer so onClick can unbox it. It is rewritten on
        // every bind, so a recycled row reports its current position.
        holder.rootView.setTag(position);
        // The row height is reset to the 60dp conversion on every bind, whatever the layout file
        // declares.
        holder.rootView.getLayoutParams().height = DensityUtil.dip2px(60);
        holder.rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set.
        if (listener != null) {
            listener.onReasonSelected((int)v.getTag());
        }
    }

    public void setOnReasonSelectedListener(OnReasonSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnReasonSelectedListener {
        void onReasonSelected(int position);
    }
}
