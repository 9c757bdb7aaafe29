/*
 * Lists doctors for a department page. getView reuses rows through DoctorViewHolder, and bindView
 * fills every field from the row's Doctor. The type fixed at construction switches between a
 * reply-time layout (0) and a quick-consult online-status layout (1), and also decides what a tap
 * on the price area opens. Prices arrive in cents and are shown in yuan with two decimals by
 * formatFee; a differing original price is appended and applyStrikeSpan strikes it through. The
 * price area is enabled only when the doctor can currently be consulted.
 */
package com.pribelio.usereasyhin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.SelectConsultTypeActivity;
import com.pribelio.usereasyhin.utils.ConsultNavigator;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 *  科室主页医生列表
 */
public class DoctorAdapter extends ObjectListAdapter<Doctor> {
    private LayoutInflater inflater;        // LayoutInflater
    /**
     * Only 0 and 1 are handled. Any other value leaves the layouts as inflated or recycled, and a
     * tap does nothing.
     */
    private int type = 0;
    private Resources resources;

    public DoctorAdapter(Context context, List<Doctor> objects, int type) {
        super(context, objects);
        inflater = LayoutInflater.from(context);
        this.type = type;
        resources = context.getResources();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_department_doctor_list, parent, false);
            holder = new DoctorViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DoctorViewHolder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }


    /**
     * Every view state is set on each bind because rows are recycled. An empty avatar shows the
     * default doctor image.
     */
    private void bindView(int position, DoctorViewHolder holder) {
        final Doctor doctor = getItem(position);
        holder.nameText.setText(doctor.getName());
        StringUtils.setTextOrHide(holder.titleText, doctor.getTitle());
        StringUtils.setTextOrHide(holder.platformTitleText, doctor.getPlatformTitle());
        // A missing specialty still shows the label with a "none yet" placeholder, so the line
        // never disappears.
        String special = "";
        if (!EHUtils.isNullOrEmpty(doctor.getSpecialty()))
            special = "擅长："+doctor.getSpecialty();
        else
            special = "擅长：暂无";
        holder.specialText.setText(special);
        // With a level present the address reads as "level |  address"; otherwise setTextOrHide
        // gets the bare address.
        String addrLevel = doctor.getDoctorAddrLevel();
        if (TextUtils.isEmpty(addrLevel))
            StringUtils.setTextOrHide(holder.addressText, doctor.getAddress());
        else
            StringUtils.setTextOrHide(holder.addressText, addrLevel + " |  " + doctor.getAddress());
        ImageLoader.loadDoctorImage(holder.avatarImage, doctor.getAvatar());
        // INVISIBLE rather than GONE keeps the rating's space so the neighbouring views do not
        // shift.
        if (!EHUtils.isNullOrEmpty(doctor.getPraiseRate())) {
            holder.goodRateText.setVisibility(View.VISIBLE);
            holder.goodRateText.setText("好评" + doctor.getPraiseRate());
        } else
            holder.goodRateText.setVisibility(View.INVISIBLE);

        // Each flag is 1 when that quick channel is online. Their sum is at least 1 when either
        // channel is online and 0 when both are offline.
        final int textType = doctor.getIsQuickTextOnline();
        final int telType = doctor.getIsQuickTelOnline();

        if (type == 0) {
            holder.levelTimeLayout.setVisibility(View.VISIBLE);
            holder.quickStateLayout.setVisibility(View.GONE);
            holder.onlineStatusText.setVisibility(View.GONE);
        } else if (type == 1) {
            holder.levelTimeLayout.setVisibility(View.GONE);
            holder.quickStateLayout.setVisibility(View.VISIBLE);
            if ((textType + telType) >= 1)
                holder.onlineStatusText.setVisibility(View.VISIBLE);
            else
                holder.onlineStatusText.setVisibility(View.GONE);
        }

        // This can hide the reply-time layout that type 0 just made visible, when there is no
        // reply time. At night the reply time is followed by a delay note in a second color, built
        // with Html.fromHtml.
        String responseStr = doctor.getExpectReplyTime();
        if (!TextUtils.isEmpty(responseStr) && type == 0) {
            if (ValidationUtils.isNightTime()) {
                String html = "<font color='#FC7662'>" + responseStr + "</font>" + "<font color='#2D3864'>（夜间可能延时）</font>";
                CharSequence cs = Html.fromHtml(html);
                holder.levelTimeText.setText(cs);
            } else {
                holder.levelTimeText.setText(responseStr);
            }
            holder.levelTimeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.levelTimeLayout.setVisibility(View.GONE);
        }

        if (textType == 1)
            holder.quickTextIcon.setImageResource(R.mipmap.icon_quick_text_online);
        else
            holder.quickTextIcon.setImageResource(R.mipmap.icon_quick_text_offline);

        if (telType == 1)
            holder.quickTelIcon.setImageResource(R.mipmap.icon_quick_tel_online);
        else
            holder.quickTelIcon.setImageResource(R.mipmap.icon_quick_tel_offline);

        if (doctor.getIsStarDoctor() == 1)
            holder.starTitleLayout.setVisibility(View.VISIBLE);
        else
            holder.starTitleLayout.setVisibility(View.GONE);

        {
            // The original price is added only when it is nonzero and differs from the price. For
            // example, price 2000 and originPrice 3000 give "￥ 20.00 ￥30.00".
            String originPrice = "";
            if (doctor.getOriginPrice() != 0 && doctor.getOriginPrice() != doctor.getPrice())
                originPrice = " ￥" + formatFee(doctor.getOriginPrice());
            // In quick mode, when both channels are offline, the price is shown gray with an
            // offline note and the price area cannot be tapped.
            if (type == 1 && (textType + telType) == 0) {
                holder.priceButton.setBackgroundResource(R.drawable.shape_dark_gray_empty_5);
                holder.priceButton.setTextColor(resources.getColor(R.color.eh_dark_gray));
                String result = "￥ " + formatFee(doctor.getPrice()) + originPrice + "\n医生当前不在线";
                holder.priceButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                if (!TextUtils.isEmpty(originPrice)) {
                    SpannableString spanString = applyStrikeSpan(result, formatFee(doctor.getOriginPrice()));
                    holder.priceButton.setText(spanString);
                } else {
                    holder.priceButton.setText(result);
                }
                holder.consultStateLayout.setEnabled(false);
            } else {
                LogUtils.debug("sam", "doctor:" + doctor.getState());
                // State 1 means the doctor can take orders: the price is shown red and enabled, at
                // 10 sp when a second line of price details is added and at 14 sp otherwise. Every
                // other state shows the "full today" text and disables the price area.
                switch (doctor.getState()) {
                    case 1:
                        holder.priceButton.setBackgroundResource(R.drawable.shape_red_empty_5);
                        holder.priceButton.setTextColor(resources.getColor(R.color.eh_red));
                        String result = "";
                        if (EHUtils.isNotEmpty(doctor.getPriceDetails())) {
                            result = "￥ " + formatFee(doctor.getPrice()) + originPrice + "\n" + doctor.getPriceDetails();
                            holder.priceButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        } else {
                            result = "￥ " + formatFee(doctor.getPrice()) + originPrice;
                            holder.priceButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        }
                        if (!TextUtils.isEmpty(originPrice)) {
                            SpannableString spanString = applyStrikeSpan(result, formatFee(doctor.getOriginPrice()));
                            holder.priceButton.setText(spanString);
                        } else
                            holder.priceButton.setText(result);
                        // 复用的行可能之前被禁用
                        holder.consultStateLayout.setEnabled(true);
                        break;
                    default:
                        holder.priceButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        holder.priceButton.setBackgroundResource(R.drawable.shape_dark_gray_empty_5);
                        holder.priceButton.setTextColor(resources.getColor(R.color.eh_dark_gray));
                        String price = "今日已满单";
                        holder.priceButton.setText(price);
                        holder.consultStateLayout.setEnabled(false);
                        break;
                }
            }
        }
        // The listener is replaced on every bind so it captures this row's doctor. The context
        // must be an Activity, because both branches cast it, and the double-click guard drops
        // repeated taps.
        holder.consultStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NoDoubleClickUtlis.isDoubleClick())
                    return;
                // Type 0 marks the doctor as opened from a doctor page before handing it to the
                // consult navigator; type 1 passes only the doctor's uin to the consult-type
                // screen.
                if (type == 0) {
                    doctor.setDoctorPage(1);
                    ConsultNavigator.openConsultOrNotice((Activity) context, doctor, null);
                } else if (type == 1) {
                    SelectConsultTypeActivity.start((Activity) context, doctor.getUin());
                }

            }
        });
    }

    private class DoctorViewHolder {
        TextView nameText, titleText, platformTitleText, specialText, levelTimeText, onlineStatusText, goodRateText;
        ImageView avatarImage, quickTextIcon, quickTelIcon;
        TextView addressText, priceButton;
        LinearLayout levelTimeLayout, quickStateLayout;
        FrameLayout starTitleLayout;
        RelativeLayout consultStateLayout;

        DoctorViewHolder(View itemView) {
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            platformTitleText = (TextView) itemView.findViewById(R.id.text_platform_title);
            specialText = (TextView) itemView.findViewById(R.id.text_special);
            titleText = (TextView) itemView.findViewById(R.id.text_title);
            avatarImage = (ImageView) itemView.findViewById(R.id.img_avatar);
            addressText = (TextView) itemView.findViewById(R.id.text_address);
            goodRateText = (TextView) itemView.findViewById(R.id.text_good_rate);
            levelTimeLayout = (LinearLayout) itemView.findViewById(R.id.level_time_layout);
            levelTimeText = (TextView) itemView.findViewById(R.id.level_time_text);
            quickStateLayout = (LinearLayout) itemView.findViewById(R.id.quick_state_layout);
            quickTextIcon = (ImageView) itemView.findViewById(R.id.quick_text_online_img);
            quickTelIcon = (ImageView) itemView.findViewById(R.id.quick_tel_online_img);
            starTitleLayout = (FrameLayout) itemView.findViewById(R.id.text_star_title_layout);
            onlineStatusText = (TextView) itemView.findViewById(R.id.text_online_status);
            priceButton = (TextView) itemView.findViewById(R.id.price_btn);
            consultStateLayout = (RelativeLayout) itemView.findViewById(R.id.consult_state_layout);
        }
    }

    /**
     * Converts cents to yuan with exactly two decimals. For example, 1999 gives "19.99" and 5
     * gives "0.05".
     */
    private String formatFee(int price) {// 格式化为两位小数
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(price / 100.00);
    }

    /**
     * Styles the second "￥" and the original price after it, covering originPrice.length() + 1
     * characters. In "￥ 20.00 ￥30.00" the second "￥" is at index 8, so characters 8 to 13
     * ("￥30.00") get the fixed color, the strike-through and a 24 px size. Text with only one "￥"
     * is returned unstyled.
     */
    private SpannableString applyStrikeSpan(String text, String originPrice) {
        SpannableString spanString = new SpannableString(text);
        int startIndex = text.indexOf("￥");
        int endIndex = text.indexOf("￥", startIndex + 1);
        if (endIndex != -1) {
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#9B9B9B")),
                    endIndex, endIndex + originPrice.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spanString.setSpan(new StrikethroughSpan(),
                    endIndex, endIndex + originPrice.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spanString.setSpan(new AbsoluteSizeSpan(24),
                    endIndex, endIndex + originPrice.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spanString;
    }
}
