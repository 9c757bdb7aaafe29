/*
 * Fills a list of consultation orders with the doctor's avatar, name, titles and department, the
 * original and paid amounts, a status button and a time line whose content depends on the mode
 * fixed at construction. getView reuses rows through ConsumeViewHolder. bindStatus then chooses
 * the button's text, color, padding and enabled state from the appeal and phone status, styling it
 * through applyActionButton. The listener from setClickListener is attached only when a row is
 * first inflated, so it must be set before rows are created. The button is tagged with its Consume
 * so the listener knows which order was tapped.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.Tools;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.Consume;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.StringUtils;

import java.util.List;

public class ConsumeAdapter extends ObjectListAdapter<Consume> {
    /**
     * Selects the row layout: 0 shows the consult date and duration, 1 shows the appointment or
     * creation time, 2 shows the phone status instead of the amount, and 3 hides the status
     * button. There is no setter, so the value never changes after construction.
     */
    private int mode;
    private View.OnClickListener clickListener;
    /**
     * The 5 dp top padding, converted to pixels once, is applied only to the first row.
     */
    private int topPadding = DensityUtil.dip2px(5.0F);

    public ConsumeAdapter(@NonNull Context context, List<Consume> list, int mode) {
        super(context, list);
        this.mode = mode;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is nothing to recycle; a recycled row's holder
        // comes back from its tag, so findViewById runs once per row view.
        ConsumeViewHolder mHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_consume_list, null);
            mHolder = new ConsumeViewHolder(convertView, clickListener);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ConsumeViewHolder) convertView.getTag();
        }
        Consume consume = getItem(position);
        Doctor doctor = consume.getDoctor();
        ImageLoader.loadDoctorImage(mHolder.avatar, doctor.getAvatar());
        mHolder.nameText.setText(doctor.getName());
        StringUtils.setTextOrHide(mHolder.titleText, doctor.getTitle());
        StringUtils.setTextOrHide(mHolder.platformTitleText, doctor.getPlatformTitle());
        mHolder.departmentText.setText(doctor.getDepartment());
        // Money values are in cents and shown in yuan with a "元" suffix, both the original amount
        // and the amount actually paid.
        String amount = StringUtils.centsToYuan(consume.getMoney()) + "元";
        mHolder.amountText.setText(amount);
        String payMoney = StringUtils.centsToYuan(consume.getPayMoney()) + "元";
        mHolder.payMoneyText.setText(payMoney);
        //折扣价和原价格区别
        if (consume.getPayMoney() < consume.getMoney()) { //加删除线
            // For example, money 5000 and payMoney 3000 strikes through the original amount. The
            // flags are changed bitwise so other paint flags survive, and the else branch is
            // needed because a recycled row may still carry the strike.
            mHolder.amountText.getPaint().setFlags(mHolder.amountText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mHolder.amountText.getPaint().setFlags(mHolder.amountText.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);//设置默认无删除线
        }
        //状态按钮
        mHolder.statusButton.setTag(consume);
        bindStatus(consume, mHolder.statusButton);
        if (position == 0)
            convertView.setPadding(0, topPadding, 0, 0);
        else
            convertView.setPadding(0, 0, 0, 0);
        // Visibility changes made in modes 2 and 3 are never reversed in the other cases. Rows
        // still stay consistent because every row of one adapter uses the same mode.
        switch (mode) {
            case 0:
                mHolder.consultTimeText.setText(formatConsultTime(consume.getConsultTime(), consume));
                mHolder.timeText.setVisibility(View.GONE);
                break;
            case 1:
                mHolder.consultTimeText.setText(formatTimeLabel(consume));
                mHolder.timeText.setVisibility(View.GONE);
                break;
            case 2:
                mHolder.consultTimeText.setText(formatTimeLabel(consume));
                mHolder.amountText.setVisibility(View.INVISIBLE);//隐藏费用
                mHolder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mHolder.timeText.setText(consume.getTelStatusString());
                // Phone statuses 2, 3, 4 and 5 are shown dark gray, 1 green, and any other value,
                // such as 0, red.
                if (consume.getTelStatus() == 3 || consume.getTelStatus() == 5 || consume.getTelStatus() == 4 || consume.getTelStatus() == 2) {
                    mHolder.timeText.setTextColor(ContextCompat.getColor(context, R.color.eh_dark_gray));
                } else if (consume.getTelStatus() == 1) {
                    mHolder.timeText.setTextColor(ContextCompat.getColor(context, R.color.eh_green));
                } else {
                    mHolder.timeText.setTextColor(ContextCompat.getColor(context, R.color.eh_red));
                }
                break;
            case 3:
                mHolder.statusButton.setVisibility(View.GONE);
                mHolder.consultTimeText.setText(formatTimeLabel(consume));
                break;
        }
        return convertView;
    }

    /**
     * 格式化咨询日期和咨询时长
     */
    private String formatConsultTime(long startTime, Consume consume) {
        StringBuilder builder = new StringBuilder();
        builder.append("咨询时间: ");
        builder.append(Tools.getMsgTime(consume.getCreateTime(), "yyyy/MM/dd"));
        builder.append("  ");
        long minutes = (startTime / 60000);
        long seconds = ((startTime - minutes * 60000) / 1000);
        builder.append(minutes);
        builder.append("分钟");
        builder.append(seconds);
        builder.append("秒");
        return builder.toString();
    }

    /**
     * 根据是否为预约单，区分「预约时间」和「发起时间」
     */
    private String formatTimeLabel(Consume consume) {
        StringBuilder builder = new StringBuilder();
        // Only isAppointment == 1 counts as an appointment; every other value falls back to the
        // creation time.
        if (consume.getIsAppointment() == 1) {
            builder.append("预约时间：");
            builder.append(Tools.getMsgTime(consume.getAppointmentTime(), "yyyy/MM/dd HH:mm"));
        } else {
            builder.append("发起时间：");
            builder.append(Tools.getMsgTime(consume.getCreateTime(), "yyyy/MM/dd HH:mm"));
        }
        return builder.toString();
    }

    /**
     * Holds the row's views so a recycled row is rebound without looking them up again.
     */
    static class ConsumeViewHolder {
        ImageView avatar;
        TextView nameText;
        TextView titleText;
        TextView consultTimeText;
        TextView payMoneyText;
        TextView amountText;
        /**
         * 申诉按钮
         */
        TextView statusButton;
        TextView departmentText;
        TextView platformTitleText;
        /**
         * 电话状态文字
         */
        TextView timeText;


        public ConsumeViewHolder(View convertView, View.OnClickListener clickListener) {
            avatar = (ImageView) convertView.findViewById(R.id.img_doctor_avatar);
            nameText = (TextView) convertView.findViewById(R.id.text_doctor_name);
            timeText = (TextView) convertView.findViewById(R.id.text_time);
            titleText = (TextView) convertView.findViewById(R.id.text_doctor_title);
            consultTimeText = (TextView) convertView.findViewById(R.id.text_consult_time);
            payMoneyText = (TextView) convertView.findViewById(R.id.text_pay_money);
            amountText = (TextView) convertView.findViewById(R.id.text_amount);
            statusButton = (TextView) convertView.findViewById(R.id.text_status);
            departmentText = (TextView) convertView.findViewById(R.id.text_department);
            platformTitleText = (TextView) convertView.findViewById(R.id.text_platform_title);
            // Attached once per inflated row, so changing the listener later does not reach rows
            // that already exist.
            statusButton.setOnClickListener(clickListener);
        }
    }

    /**
     * 绑定申诉按钮
     */
    protected void bindStatus(Consume consume, TextView statusButton) {
        if (consume.getAppealStatus() == 1) {
            if (mode != 2) {
                applyActionButton(statusButton, "申请退款", R.color.eh_red, R.drawable.selector_appeal_button, true, true);
            } else {
                if (consume.getTelStatus() == 2) {
                    applyActionButton(statusButton, "申请退款", R.color.eh_red, R.drawable.selector_appeal_button, true, true);
                } else {
                    applyActionButton(statusButton, "联系客服", R.color.eh_red, R.drawable.selector_appeal_button, true, true);
                }
            }
        } else if (consume.getAppealStatus() == 3) {
            if (consume.getAppealStep().contains("已退款")) {
                applyActionButton(statusButton, "已退款", R.color.eh_blue, 0, false, false);
            } else {
                if (consume.getAppealStep().contains("申诉被驳回")) {
                    applyActionButton(statusButton, "已驳回", R.color.eh_red, 0, false, false);
                } else {
                    applyActionButton(statusButton, "申请退款中", R.color.eh_dark_gray, 0, false, false);
                }
            }
        } else if (consume.getAppealStatus() == 2) {
            applyActionButton(statusButton, "超过3天申请退款期", R.color.eh_dark_gray, 0, false, false);
        } else if (consume.getAppealStatus() == 5) {
            applyActionButton(statusButton, "申请退款中", R.color.eh_dark_gray, 0, false, false);
        } else if (consume.getAppealStatus() == 4) {
            applyActionButton(statusButton, "已退款", R.color.eh_blue, 0, false, false);
        }

        // Runs after the appeal branch, so for appointments with phone status 2, 0 or 4 this label
        // is the one that shows.
        if (consume.getIsAppointment() == 1) {
            if (consume.getTelStatus() == 2) {
                applyActionButton(statusButton, "申请退款", R.color.eh_red, R.drawable.selector_appeal_button, true, true);
            } else if (consume.getTelStatus() == 0) {
                applyActionButton(statusButton, "联系客服", R.color.eh_red, R.drawable.selector_appeal_button, true, true);
            } else if (consume.getTelStatus() == 4) {
                applyActionButton(statusButton, "已退款", R.color.eh_blue, 0, false, false);
            }
        }
    }

    /**
     * 统一设置申诉按钮样式
     */
    private void applyActionButton(TextView statusButton, String text, int textColor, int background, boolean enablePadding, boolean enable) {
        statusButton.setText(text);
        statusButton.setTextColor(ContextCompat.getColor(context, textColor));
        statusButton.setBackgroundResource(background);
        if (enablePadding) {
            statusButton.setPadding(EHUtils.dipToPx(context, 10), 0, EHUtils.dipToPx(context, 10), 0);
        } else {
            statusButton.setPadding(0, 0, 0, 0);
        }
        statusButton.setEnabled(enable);
    }
}
