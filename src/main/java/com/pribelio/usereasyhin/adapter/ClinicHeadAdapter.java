/*
 * Shows patient avatars with names as cells, highlighting one selected cell and marking cells that
 * have unread items with a red dot. The dot count adds consult counts from ConsultManager and
 * unread conversations from ConversationManager. For consulter type 2 it also adds the
 * plan-consult store's unread count and a count stored in shared preferences. A click only reports
 * a different position to the ItemSelectListener. The highlight moves only when setSelectPosition
 * is called, which redraws all cells.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.database.ConsultManager;
import com.pribelio.usereasyhin.manager.ConversationManager;
import com.pribelio.usereasyhin.database.DatabaseHelper;
import com.pribelio.usereasyhin.entity.RecordHeadInfoBean;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 诊所患者头像列表adapter
 */

public class ClinicHeadAdapter extends BaseAdapter {

    private Context context;
    private List<RecordHeadInfoBean> items;

    public ClinicHeadAdapter(Context context, List<RecordHeadInfoBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        HeadViewHolder holder;
        if (convertView == null) {
            // This is the same cell layout that BindedAccountAdapter2 uses, inflated without a
            // parent.
            convertView = mInflater.inflate(R.layout.item_clinic_headbean, null);
            holder = new HeadViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeadViewHolder) convertView.getTag();
        }

        final RecordHeadInfoBean headInfoBean = items.get(position);
        // The listener is rebuilt on each bind so a recycled cell reports its current position. A
        // tap on the selected cell is dropped.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemSelectListener) {
                    if (position != selectPosition) {
                        itemSelectListener.onItemSelected(position);
                    }
                }
            }
        });
        LogUtils.debug("xu", "getview-------------psotion:" + position + ",,selectPosition:" + selectPosition);
        holder.name.setText(headInfoBean.getName());
        holder.name.setSelected(position==selectPosition);
        // The selected cell gets the red border and every other cell gets white. Both are set each
        // time because views are recycled.
        int borderColor = selectPosition == position ? ContextCompat.getColor(context, R.color.eh_red) : ContextCompat.getColor(context, R.color.white);
        holder.avatar.setBorderColor(borderColor);
        // Consulter type 1 loads through the baby image loader; every other type uses the general
        // loader.
        if(headInfoBean.getConsulter_type()==1){
            ImageLoader.loadBabyImage(holder.avatar, headInfoBean.getAvatar());
        }else {
            ImageLoader.loadImage(holder.avatar, headInfoBean.getAvatar());
        }
        updateRedPoint(holder.redPoint, headInfoBean);
        return convertView;
    }

    public static class HeadViewHolder {
        CircleImageView avatar;
        TextView name;
        TextView redPoint;
        LinearLayout itemLayout;

        public HeadViewHolder(View convertView) {
            avatar = (CircleImageView) convertView.findViewById(R.id.iv_image);
            name = (TextView) convertView.findViewById(R.id.tv_name);
            redPoint = (TextView) convertView.findViewById(R.id.redPoint_tv);
            itemLayout = (LinearLayout) convertView.findViewById(R.id.itemlayout);
        }
    }


    private void updateRedPoint(TextView redPointTv, RecordHeadInfoBean headInfoBean) {
        // These counts are queried on every getView call, so each redraw recounts all visible
        // cells.
        int consultCount = ConsultManager.sumCountByType(headInfoBean.getConsulter_id(), headInfoBean.getConsulter_type());

        int conversationCount = ConversationManager.sumUnreadByType(headInfoBean.getConsulter_id(), headInfoBean.getConsulter_type());

        int messageCount = 0;

        // Only type 2 adds the extra counts. For example, a type 2 cell with consult 0,
        // conversation 1, plan unread 0 and a stored count of 0 totals 1 and shows the dot. A type
        // 1 cell with zero consults and conversations hides it.
        if (headInfoBean.getConsulter_type() == 2) {
            messageCount = DatabaseHelper.getPlanConsultStore().sumUnreadCount() + SharePreferenceUtil.getInt(context, "health.message.count");

        }
        int count = messageCount + conversationCount + consultCount;
        // Visibility is set both ways because a recycled view may carry the previous cell's dot.
        if (count > 0) {
            redPointTv.setVisibility(View.VISIBLE);
        } else {
            redPointTv.setVisibility(View.GONE);
        }
    }

    /**
     * Defaults to 0, so the first cell starts highlighted.
     */
    private int selectPosition;

    /**
     * Redraws every cell, which also repeats the unread counting for each visible one.
     */
    public void setSelectPosition(int selectPosition) {
        LogUtils.debug("xu", "selectPosition:" + selectPosition);
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    public interface ItemSelectListener {
        void onItemSelected(int position);
    }

    private ItemSelectListener itemSelectListener;

    public void setItemSelectListener(ItemSelectListener listener) {
        itemSelectListener = listener;
    }

}
