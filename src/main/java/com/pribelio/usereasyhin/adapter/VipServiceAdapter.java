/*
 * Lists the consultation services on a VIP card. Each service's type and remaining count become a
 * name, a quota line and a remaining line, with wording chosen by showRemaining.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.VIPCard;

import java.util.List;

public class VipServiceAdapter extends ObjectListAdapter<VIPCard.Service> {
    // 是否显示为其他字样
    private boolean showRemaining;

    /**
     * Does not refresh the list. The new wording appears the next time getView runs.
     */
    public void setShowRemaining(boolean showRemaining) {
        this.showRemaining = showRemaining;
    }

    public VipServiceAdapter(@NonNull Context context, List<VIPCard.Service> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        VIPCard.Service service = items.get(i);
        String name, cycleText, leftText;
        VipServiceViewHolder serviceViewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_vip_service, viewGroup, false);
            serviceViewHolder = new VipServiceViewHolder(view);
            view.setTag(serviceViewHolder);
        } else {
            serviceViewHolder = (VipServiceViewHolder) view.getTag();
        }
        // For example, type 1 with 3 remaining shows "每周1次" and "本周剩余3次". With showRemaining set
        // it shows "1次" and "剩余3次". Types other than 1 and 2 are treated as phone consultations.
        if (service.getType() == 1) {// 1：图文；2：即时；其他：电话
            name = "图文问诊";
            cycleText = showRemaining ? "1次" : "每周1次";
            leftText = showRemaining ? "剩余" + service.getRemain() + "次" : "本周剩余" + service.getRemain() + "次";
        } else if (service.getType() == 2) {
            name = "即时问诊";
            cycleText = showRemaining ? "1次" : "每月1次";
            leftText = showRemaining ? "剩余" + service.getRemain() + "次" : "本月剩余" + service.getRemain() + "次";
        } else {
            name = "电话问诊";
            cycleText = showRemaining ? "1次" : "每月1次";
            leftText = showRemaining ? "剩余" + service.getRemain() + "次" : "本月剩余" + service.getRemain() + "次";
        }
        serviceViewHolder.nameText.setText(name);
        serviceViewHolder.cycleText.setText(cycleText);
        serviceViewHolder.leftText.setText(leftText);
        return view;
    }

    /**
     * Holds the row's three text views so recycled rows skip findViewById.
     */
    static class VipServiceViewHolder {
        private TextView nameText;
        private TextView cycleText;
        private TextView leftText;

        public VipServiceViewHolder(View rootView) {
            nameText = (TextView) rootView.findViewById(R.id.service_name);
            cycleText = (TextView) rootView.findViewById(R.id.service_cycle);
            leftText = (TextView) rootView.findViewById(R.id.service_left);
        }
    }
}
