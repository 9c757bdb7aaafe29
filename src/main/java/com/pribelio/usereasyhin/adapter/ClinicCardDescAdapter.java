/*
 * Lists the transactions of a clinic card, one row per entry showing its type, amount, time and
 * remaining balance. The inflater is created once in the constructor. Rows are inflated against
 * the parent with attachToRoot false, so the layout's params apply without attaching the row
 * twice.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.ClinicCardDescEntity;

import java.util.List;

public class ClinicCardDescAdapter extends ObjectListAdapter<ClinicCardDescEntity> {

    private LayoutInflater inflater;

    public ClinicCardDescAdapter(Context context, List<ClinicCardDescEntity> list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardDescViewHolder holder ;
        if (null==convertView){
            convertView = inflater.inflate(R.layout.item_clinic_card_desc, parent,false);
            holder = new CardDescViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (CardDescViewHolder) convertView.getTag();
        }
        bindView(position,holder);
        return convertView ;
    }

    private void bindView(int position, CardDescViewHolder holder){
        ClinicCardDescEntity entity = getItem(position);
        // The balance is prefixed with a fixed label and the yuan sign.
        holder.balance.setText("卡内余额：￥"+entity.getBalance());
        holder.time.setText(entity.getCreateTime());
        holder.currentPrice.setText(entity.getMoney());
        StringBuffer stringBuffer = new StringBuffer();
        String  transaction =  entity.getTransaction();
        String from  ;
        // The channel source picks a prefix: 1 for the clinic, 2 for the app, and any other value
        // adds none. For example, source 2 with transaction text T displays "(app) T".
        switch (entity.getChannelSource()){
            case 1:
                from = "(诊所) ";
                break;
            case 2:
                from = "(app) ";
                break;
            default:
                from = "";
                break;
        }
        // The StringBuffer is passed straight to setText as a CharSequence.
        holder.type.setText(stringBuffer.append(from).append(transaction));
    }

    private class CardDescViewHolder {
        TextView type ;
        TextView currentPrice;
        TextView time ;
        TextView balance ;
        CardDescViewHolder(View rootView){
            this.type = (TextView) rootView.findViewById(R.id.type);
            this.currentPrice = (TextView) rootView.findViewById(R.id.current_price);
            this.time = (TextView) rootView.findViewById(R.id.time);
            this.balance = (TextView) rootView.findViewById(R.id.balance);
        }
    }
}
