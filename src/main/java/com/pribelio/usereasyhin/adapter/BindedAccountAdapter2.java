/*
 * Feeds a list of bound accounts into an adapter view, one avatar-and-name cell per entity, with
 * one cell drawn as selected. getView reuses the AccountViewHolder kept in the recycled view's tag
 * and hands each row to bindView. bindView gives the selected cell a red avatar border and a
 * selected name, and sends clicks on other cells to the PositionListener. A click never changes
 * the selection here; only setSelectedPosition does, and it redraws every cell.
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

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.callback.PositionListener;
import com.pribelio.usereasyhin.entity.BindedAccountEntity;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 绑定的账号
 */

public class BindedAccountAdapter2 extends BaseAdapter {

    private Context context;
    private List<BindedAccountEntity> accounts;
    /**
     * Starts at 0, so the first account is drawn selected until setSelectedPosition is called.
     */
    private int selectedPosition;

    public BindedAccountAdapter2(Context context, List<BindedAccountEntity> accounts) {
        this.context = context;
        // The list is kept by reference and getCount reads its size on each call, so outside
        // changes show after notifyDataSetChanged.
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        AccountViewHolder holder ;
        if (null==convertView){
            // This is the same cell layout that ClinicHeadAdapter uses. Inflating without a parent
            // means the layout's own root layout params are not applied.
            convertView = mInflater.inflate(R.layout.item_clinic_headbean, null);
            holder = new AccountViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (AccountViewHolder)convertView.getTag();
        }
        LogUtils.debug("xu","getView:数据-----"+accounts.get(position).getUserName());
        bindView(holder,accounts.get(position),position);
        return convertView;
    }

    private void bindView(AccountViewHolder holder,BindedAccountEntity entity,final int position){
        if(null!=entity){
            // The unread dot is always hidden for accounts. It is reset on every bind because a
            // recycled cell may still show it.
            holder.redPoint.setVisibility(View.GONE);
            // A new listener is made on each bind so that a recycled cell reports the row it shows
            // now, not the row it was first built for.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null!=listener){
                        // selectedPosition is read at click time, so tapping the cell that is
                        // already selected does nothing.
                        if(position!=selectedPosition){
                            listener.onPositionSelected(position);
                        }
                    }
                }
            });
            // For example, with selectedPosition 2, row 2 gets the red border and every other row
            // gets white.
            int selectColor = selectedPosition==position? ContextCompat.getColor(this.context, R.color.eh_red): ContextCompat.getColor(this.context, R.color.white);
            holder.avatar.setBorderColor(selectColor);
            ImageLoader.loadBabyImage(holder.avatar,entity.getHeadImg());
            holder.name.setText(entity.getUserName());
            holder.name.setSelected(position==selectedPosition);
        }
    }


    public static class AccountViewHolder {
        CircleImageView avatar;
        TextView name;
        TextView redPoint;
        LinearLayout itemLayout;
        public AccountViewHolder(View convertView){
            avatar = (CircleImageView) convertView.findViewById(R.id.iv_image);
            name = (TextView) convertView.findViewById(R.id.tv_name);
            redPoint = (TextView) convertView.findViewById(R.id.redPoint_tv);
            itemLayout = (LinearLayout) convertView.findViewById(R.id.itemlayout);
        }
    }

    /**
     * There is no bounds check; a position outside the list leaves no cell highlighted.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    private PositionListener listener ;
    public void setListener(PositionListener listener){
        this.listener = listener;
    }
}
