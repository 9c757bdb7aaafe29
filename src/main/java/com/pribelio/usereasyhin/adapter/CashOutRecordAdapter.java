/*
 * Binds withdrawal records to rows with a status line, an optional note, an amount in yuan and a
 * formatted time. Cents become yuan through StringUtils.centsToYuan, and the status code picks the
 * wording and color in showStatus.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.common.utils.DateUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.CashOutRecordEntity;
import com.pribelio.usereasyhin.utils.StringUtils;

import java.util.List;

public class CashOutRecordAdapter extends ObjectListAdapter<CashOutRecordEntity> {

    public CashOutRecordAdapter(@NonNull Context context, List<CashOutRecordEntity> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CashOutViewHolder viewHolder = null;
        if (null == convertView) {
            // The holder is stored in the row's tag so recycled rows skip the view lookups.
            convertView = View.inflate(context, R.layout.item_cash_out_record, null);
            viewHolder = new CashOutViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (CashOutViewHolder) convertView.getTag();
        }
        CashOutRecordEntity cashOutRecordEntity = getItem(position);
        showStatus(viewHolder.statusText, viewHolder.descText, cashOutRecordEntity.getStatus());
        // The amount in cents is converted and prefixed with "￥ ".
        String moneyText = "￥ " + StringUtils.centsToYuan(cashOutRecordEntity.getMoney());
        viewHolder.moneyText.setText(moneyText);
        // The time is passed to DateUtil.parseDate with a year-to-second pattern.
        viewHolder.timeText.setText(DateUtil.parseDate(cashOutRecordEntity.getLastTime(), "yyyy-MM-dd HH:mm:ss"));

        return convertView;
    }

    /**
     * Status 0 and 1 use light black text with no note. Status 2 uses red and adds the note. Any
     * other status leaves both texts empty and keeps whatever text color the recycled row had.
     */
    private void showStatus(TextView statusText, TextView descText, int status) {
        String statusStr = "";
        String descStr = "";
        switch (status) {
            case 0:
                statusStr = "提现中";
                statusText.setTextColor(ContextCompat.getColor(context, R.color.eh_light_black));
                break;
            case 1:
                statusStr = "已转入微信钱包";
                statusText.setTextColor(ContextCompat.getColor(context, R.color.eh_light_black));
                break;
            case 2:
                statusStr = "提现失败";
                descStr = "请联系客服";
                statusText.setTextColor(ContextCompat.getColor(context, R.color.red));
                break;
        }
        statusText.setText(statusStr);
        descText.setText(descStr);
    }

    /**
     * 每项item的ViewHolder
     */
    class CashOutViewHolder {
        TextView statusText;
        TextView timeText;
        TextView moneyText;
        TextView descText;

        public CashOutViewHolder(View itemView) {
            statusText = (TextView) itemView.findViewById(R.id.text_status);
            timeText = (TextView) itemView.findViewById(R.id.text_time);
            moneyText = (TextView) itemView.findViewById(R.id.text_money);
            descText = (TextView) itemView.findViewById(R.id.text_desc);
        }
    }
}
