/*
 * Lists clinic visit bills: clinic name, pay-status tag, visit time, department, a cover picture
 * and the total fee. Views are inflated against the parent and their holders are cached in the
 * view tag. bindView fills the holder from the item, and setPayStatus and setTotalFee handle the
 * status tag and the fee.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.ClinicRecord;
import com.pribelio.usereasyhin.entity.MedicalFeeEntity;
import com.pribelio.usereasyhin.utils.LogUtils;

import java.util.List;

/**
 * 就诊记录界面
 */

public class MedicalBillAdapter extends ObjectListAdapter<ClinicRecord> {

    public MedicalBillAdapter(@NonNull Context context, List<ClinicRecord> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_clinic_bill, parent, false);
            holder = new BillViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BillViewHolder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }

    private void bindView(int position, BillViewHolder holder) {
        // The adapter is typed on ClinicRecord but casts each item to MedicalFeeEntity. The list
        // must therefore hold only MedicalFeeEntity objects, or this line throws
        // ClassCastException.
        MedicalFeeEntity entity = (MedicalFeeEntity) items.get(position);
        holder.address.setText(entity.getSpotName());
        // The status text is only set when a charge status is present, so an empty status leaves
        // the text view blank.
        holder.payStatus.setText("");
        if (EHUtils.isNotEmpty(entity.getChargeStatus())) {
            setPayStatus(holder.payStatus, entity.getChargeStatus());
        }
        holder.time.setText("就诊时间: " + entity.getTime());

        // An empty department is shown as blank text, so a recycled row does not keep the old
        // department.
        holder.department.setText(EHUtils.isNotEmpty(entity.getDepartmentName()) ? entity.getDepartmentName() : "");
        String imgUrl = entity.getF_cover_pic();
        // A null cover URL is replaced before loading so that Glide always receives a string. The
        // placeholder shows while no image has loaded.
        if (null == imgUrl) {
            imgUrl = "";
        }
        // Glide is bound to the application instance, so the load is not tied to the hosting
        // activity's lifecycle.
        Glide.with(EHApp.getInstance()).load(imgUrl).placeholder(R.drawable.default_my_clinic_list).into(holder.doctorAvatar);
        // The fee is written only when present; otherwise it is cleared so recycled rows don't
        // show a stale amount.
        if (EHUtils.isNotEmpty(entity.getTotalFee())) {
            setTotalFee(holder.payMoney, holder.originalPrice, entity);
        } else {
            holder.payMoney.setText("");
        }
    }


    /**
     * Appends the yuan unit to the raw total. For example, a total of "120" is displayed as
     * "120元".
     */
    private void setTotalFee(TextView payMoneyTv, TextView originalTv, MedicalFeeEntity entity) {
        String content = entity.getTotalFee() + "元";
        payMoneyTv.setText(content);
        LogUtils.debug("xu","content:"+content);
    }

    /**
     * The pay status codes map as follows: "1" paid (green), "2" unpaid (red), "3" refunded
     * (gray), "5" cancelled (gray). Any other code leaves the text view as bindView cleared it.
     */
    private void setPayStatus(TextView payStatusTv, String payStatus) {
        if ("1".equals(payStatus)) {
            payStatusTv.setTextColor(ContextCompat.getColor(context, R.color.eh_dark_green));
            payStatusTv.setText("已支付");
        } else if ("2".equals(payStatus)) {
            payStatusTv.setTextColor(ContextCompat.getColor(context, R.color.eh_red));
            payStatusTv.setText("待支付");
        } else if ("3".equals(payStatus)) {
            payStatusTv.setTextColor(ContextCompat.getColor(context, R.color.eh_dark_gray));
            payStatusTv.setText("已退费");
        } else if ("5".equals(payStatus)) {
            payStatusTv.setTextColor(ContextCompat.getColor(context, R.color.eh_dark_gray));
            payStatusTv.setText("已取消");
        }
    }


    /**
     * All lookups, and the strike-through setup, run once per inflated row.
     */
    private static class BillViewHolder {
        private ImageView doctorAvatar;
        private TextView address, payStatus, time, department, payMoney, originalPrice;

        BillViewHolder(View convertView) {
            address = (TextView) convertView.findViewById(R.id.text_clinic_address);
            payStatus = (TextView) convertView.findViewById(R.id.text_pay_status);
            time = (TextView) convertView.findViewById(R.id.text_clinic_time);
            department = (TextView) convertView.findViewById(R.id.text_clinic_department);
            payMoney = (TextView) convertView.findViewById(R.id.text_pay_money);
            originalPrice = (TextView) convertView.findViewById(R.id.text_original_price);
            // The strike-through flag is OR'd onto the paint's existing flags so the other flags
            // are kept. The original-price text draws crossed out.
            originalPrice.getPaint().setAntiAlias(true);
            originalPrice.getPaint().setFlags(originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            doctorAvatar = (ImageView) convertView.findViewById(R.id.img_doctor_avatar);
        }
    }
}
