/*
 * Shows one image per VIP service description. Each row inflates or reuses a layout and loads the
 * entry's image address into its single ImageView.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.VipListEntity;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.List;

public class VipPrivilegeAdapter extends ObjectListAdapter<VipListEntity.ServiceDesc> {

    public VipPrivilegeAdapter(@NonNull Context context, List<VipListEntity.ServiceDesc> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        VipPrivilegeViewHolder specialViewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_vip_special_privilege, viewGroup, false);
            specialViewHolder = new VipPrivilegeViewHolder(view);
            // The holder is stored under the key R.id.position rather than the plain tag, and is
            // read back with that same key.
            view.setTag(R.id.position, specialViewHolder);
        } else {
            specialViewHolder = (VipPrivilegeViewHolder) view.getTag(R.id.position);
        }
        // items is the list held by the base adapter.
        VipListEntity.ServiceDesc serviceDesc = items.get(i);
        ImageLoader.loadImageDirect(specialViewHolder.imageView, serviceDesc.getImg());
        return view;
    }

    static class VipPrivilegeViewHolder {
        ImageView imageView;

        public VipPrivilegeViewHolder(View rootView) {
            imageView = (ImageView) rootView.findViewById(R.id.img_service_desc);
        }
    }
}
