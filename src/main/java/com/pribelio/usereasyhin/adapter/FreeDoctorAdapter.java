/*
 * Binds FreeDoctor items to adapter_more_free_doctor rows showing name, titles, specialty,
 * address, rating, department, avatar and a tip with the count of remaining free questions. Clicks
 * on the ask button go to an OnAskClickListener. Each bind puts the row's FreeDoctor in that
 * button's tag, so the listener can read it from the clicked view.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.FreeDoctor;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.List;

/**
 * 慢性问问题的免费医生列表的adapter
 */
public class FreeDoctorAdapter extends ObjectListAdapter<FreeDoctor> {


    /**
     * Passed to each holder when its row is inflated. setOnAskClickListener must be called before
     * the list first draws, because rows that already exist keep the listener they were built
     * with.
     */
    private OnAskClickListener listener;

    public FreeDoctorAdapter(@NonNull Context context, List<FreeDoctor> objects) {
        super(context, objects);
    }

    public void setOnAskClickListener(OnAskClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FreeDoctorViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_more_free_doctor, null);
            holder = new FreeDoctorViewHolder(convertView, listener);
            convertView.setTag(holder);
        } else {
            holder = (FreeDoctorViewHolder) convertView.getTag();
        }
        // 加载数据
        FreeDoctor freeDoctor = getItem(position);
        // 医生姓名
        holder.nameView.setText(freeDoctor.getDocName());

        // 医生title
        String title = freeDoctor.getDocTitle();
        if (!TextUtils.isEmpty(title)) {
            holder.titleView.setText(title);
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the title's space, so the layout does not shift
            // between doctors with and without a title; the rating below does the same.
            holder.titleView.setVisibility(View.INVISIBLE);
        }

        // 医生平台的头衔
        String subTitle = freeDoctor.getDocPlatformTitle();
        if (!TextUtils.isEmpty(subTitle)) {
            holder.subtitleView.setText(subTitle);
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }

        // 医生擅长
        String specialty = freeDoctor.getDocSpecialty();
        // A null or empty specialty shows the fixed "暂无" text instead of hiding the line.
        if (EHUtils.isNullOrEmpty(specialty)) {
            specialty = "擅长: 暂无";
        } else {
            specialty = "擅长: " + specialty;
        }
        holder.descView.setText(specialty);

        // 地址
        String address = freeDoctor.getDocAddress();
        if (!TextUtils.isEmpty(address)) {
            holder.addressView.setText(address);
            holder.addressView.setVisibility(View.VISIBLE);
        } else {
            holder.addressView.setVisibility(View.GONE);
        }

        // 医生好评
        String goodRate = freeDoctor.getDocRate();
        if (!TextUtils.isEmpty(goodRate)) {
            goodRate = "好评 " + goodRate;
            holder.goodRateView.setText(goodRate);
            holder.goodRateView.setVisibility(View.VISIBLE);
        } else {
            holder.goodRateView.setVisibility(View.INVISIBLE);
        }

        // 科室信息
        String departmentStr = freeDoctor.getDocDep();
        if (!TextUtils.isEmpty(departmentStr)) {
            holder.departmentView.setText(departmentStr);
            holder.departmentView.setVisibility(View.VISIBLE);
        } else {
            holder.departmentView.setVisibility(View.GONE);
        }

        //医生头像
        ImageLoader.loadDoctorImage(holder.avatarView, freeDoctor.getDocHeadImg());

        //剩余免费提问个数
        String possibleFreeTipStr;
        // With a positive count the text is the resource title, the count and " 个". At zero or
        // below, the title's last three characters are cut off and "已抢完" is appended.
        if (freeDoctor.getRestFreeNum() > 0) {
            possibleFreeTipStr = context.getString(R.string.rest_free_ques_title)
                    + freeDoctor.getRestFreeNum() + " 个";
        } else {
            String tip = context.getString(R.string.rest_free_ques_title);
            possibleFreeTipStr = tip.substring(0,tip.length() - 3) + "已抢完";
        }
        SpannableString residueNumText = new SpannableString(possibleFreeTipStr);
        // The red span starts at the fixed index 7 and runs to the end, so the built text must be
        // at least seven characters long for setSpan to accept it.
        residueNumText.setSpan(new ForegroundColorSpan(
                ContextCompat.getColor(context, R.color.eh_red))
                , 7, residueNumText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.residueOrderView.setText(residueNumText);

        // 提问按钮
        holder.askButton.setTag(freeDoctor);
        return convertView;
    }

    private static class FreeDoctorViewHolder {
        TextView nameView;
        TextView titleView;
        TextView descView;
        ImageView avatarView;
        TextView addressView;
        TextView goodRateView;
        TextView subtitleView;
        TextView residueOrderView;
        TextView askButton;
        TextView departmentView;

        public FreeDoctorViewHolder(View view, final OnAskClickListener listener) {
            nameView = (TextView) view.findViewById(R.id.text_name);
            titleView = (TextView) view.findViewById(R.id.text_title);
            descView = (TextView) view.findViewById(R.id.text_desc);
            avatarView = (ImageView) view.findViewById(R.id.img_avatar);
            addressView = (TextView) view.findViewById(R.id.text_address);
            goodRateView = (TextView) view.findViewById(R.id.text_good_rate);
            subtitleView = (TextView) view.findViewById(R.id.text_title2);
            residueOrderView = (TextView) view.findViewById(R.id.residue_order);
            askButton = (TextView) view.findViewById(R.id.ask_btn);
            // The listener is checked for null at click time, so a holder built before any
            // listener was set simply ignores taps.
            askButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onAskClick(v);
                    }
                }
            });
            departmentView = (TextView) view.findViewById(R.id.text_department);
        }
    }

    /**
     * Receives the clicked ask button; its tag holds that row's FreeDoctor.
     */
    public interface OnAskClickListener {
        void onAskClick(View v);
    }
}
