/*
 * Binds cash coupons to ticket-shaped rows. Each getView call reuses or inflates a row and decides
 * from the coupon's status whether to show a group header. It then formats the face value from the
 * sub type and colors the ticket from the type through applyTicketStyle. A coupon whose sub type
 * or type is not recognized is redrawn by bindUnknownCoupon in gray with placeholder text.
 * setSelectedCouponId marks one coupon by id and redraws the list.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.CashCoupon;
import com.pribelio.usereasyhin.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CashCouponAdapter extends ObjectListAdapter<CashCoupon> {
    /**
     * One formatter per adapter, reused for every row, prints validity times as year-month-day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    //default value 0
    private long selectedCouponId;

    public CashCouponAdapter(@NonNull Context context, List<CashCoupon> objects) {
        super(context, objects);
    }

    /**
     * getView compares this id with each coupon's getCashCouponId, and the redraw moves the
     * selection mark. An id that matches no coupon hides the mark on every row.
     */
    public void setSelectedCouponId(long selectedCouponId) {
        this.selectedCouponId = selectedCouponId;
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CashCouponViewHolder viewHolder;
        // Rows are recycled: a new row keeps its holder as the tag and a reused row gets it back.
        // Every view set below must therefore be set on every path, or it keeps an earlier
        // coupon's value.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_use_cash_coupon, null);
            viewHolder = new CashCouponViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CashCouponViewHolder) convertView.getTag();
        }

        CashCoupon model = getItem(position);
        // A header shows on the first row and on any row whose status is not 1 that follows a row
        // with status 1. For statuses 1,1,2,3, headers appear at rows 0 (valid) and 2 (invalid),
        // and rows 1 and 3 hide theirs.
        if (position == 0 || !(model.getStatus() == 1 || getItem(position - 1).getStatus() != 1)) {
            viewHolder.statusLayout.setVisibility(View.VISIBLE);
            if (model.getStatus() == 1) {
                viewHolder.statusText.setText("有效现金券");
            } else {
                viewHolder.statusText.setText("无效现金券");
            }
        } else {
            viewHolder.statusLayout.setVisibility(View.GONE);
        }

        viewHolder.ticketNameText.setText(model.getCouponTypeName());
        applyPriceSizing(viewHolder.moneyText, 0.5f);

        // The validity value is read as milliseconds by Date.
        String validTime = context.getString(R.string.valid_time) + " " + dateFormat.format(new Date(model.getValidTime()));
        viewHolder.validTimeText.setText(validTime);

        viewHolder.ownerText.setText(model.getOwner());
        viewHolder.rightView.setTag(model);
        int couponType = model.getCouponType();
        String iconName = "";
        int couponSubType = model.getCouponSubType();

        // Status 1 counts as valid. Status 2 is shown as used and any other value as expired.
        boolean isValid = model.getStatus() == 1;
        if (isValid) {
            viewHolder.statusDescText.setText("立即使用");
            UiUtils.setTextViewDrawable(context, viewHolder.statusDescText, R.drawable.icon_use_ticket,1);
        } else {
            // Removes the icon that a valid row puts on this text, since the row may be recycled
            // from one.
            viewHolder.statusDescText.setCompoundDrawables(null, null, null, null);
            if (model.getStatus() == 2) {
                viewHolder.statusDescText.setText("已使用");
            } else {
                viewHolder.statusDescText.setText("已过期");
            }
        }
        // The sub type sets both the value text and the icon suffix used later to build a drawable
        // name. An unknown sub type leaves iconName empty, which skips the type coloring below.
        if (couponSubType == 0) {
            iconName = "di";

            // Amounts are in cents. A whole-yuan amount such as 500 gets only its "元" shrunk. Any
            // other amount, such as 1250, is shrunk from its decimal point onward.
            int money = model.getMoney();
            String moneyText = StringUtils.centsToYuan(money) + "元";
            viewHolder.moneyText.setText(moneyText);

            //判断money是否能被100整除
            if (money % 100 == 0) {
                applySuffixSizing(viewHolder.moneyText, 0.5f, "元");
            } else {
                applyPriceSizing(viewHolder.moneyText, 0.5f);
            }
        } else if (couponSubType == 1) {
            iconName = "zhe";

            // The discount is stored in tenths. 80 gives "8折" with the sign shrunk. 85 goes
            // through the double division to give "8.5折", which is shrunk from the point.
            int money = model.getExperienceMoney();
            //判断money是否能被10整除
            if (money % 10 == 0) {
                String moneyText = (money / 10) + "折";
                viewHolder.moneyText.setText(moneyText);
                applySuffixSizing(viewHolder.moneyText, 0.5f, "折");
            } else {
                String moneyText = money * 1.0 / 10 + "折";
                viewHolder.moneyText.setText(moneyText);
                applyPriceSizing(viewHolder.moneyText, 0.5f);
            }
        } else if (couponSubType == 2) {
            iconName = "ti";

            // The same cents rule as the first sub type applies, using the experience amount.
            int money = model.getExperienceMoney();
            String moneyText = StringUtils.centsToYuan(money) + "元";
            viewHolder.moneyText.setText(moneyText);
            //根据金额是否能够被100整除，来判断
            if (money % 100 == 0) {
                applySuffixSizing(viewHolder.moneyText, 0.5f, "元");
            } else {
                applyPriceSizing(viewHolder.moneyText, 0.5f);
            }
        } else if (couponSubType == 3) {
            iconName = "mian";

            // This text has no ".", so applyPriceSizing only sets the 35sp size and adds no span.
            viewHolder.moneyText.setText("免费");
            applyPriceSizing(viewHolder.moneyText, 0.5f);
        } else {
            //不识别的优惠券
            bindUnknownCoupon(viewHolder, isValid);
        }

        // couponType picks the color set. The type icon is looked up by name, so type 1 with sub
        // type 1 looks for "ic_red_zhe". An unknown sub type keeps the unknown styling set above.
        if (iconName.isEmpty()) {
            //不识别的优惠券，已在上面设置
        } else if (couponType == 0) {
            iconName = "ic_green_" + iconName;
            // getIdentifier returns 0 when the app package has no drawable with that name.
            int ivLeftDrawableId = R.drawable.bg_ticket_left_green, ivRightDrawableId = R.drawable.bg_ticket_right_green, ivTypeDrawableId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            int textColor = ContextCompat.getColor(context, R.color.eh_green);
            // The icon beside the coupon name depends on validity as well as on the type.
            int typeTextIconRes = isValid ? R.drawable.ic_quick : R.drawable.icon_quick_nor;
            applyTicketStyle(viewHolder, isValid,
                    ivLeftDrawableId, ivRightDrawableId, ivTypeDrawableId,
                    textColor, typeTextIconRes);
        } else if (couponType == 1) {
            iconName = "ic_red_" + iconName;
            int ivLeftDrawableId = R.drawable.bg_ticket_left_red, ivRightDrawableId = R.drawable.bg_ticket_right_red, ivTypeDrawableId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            int textColor = ContextCompat.getColor(context, R.color.eh_red);
            int typeTextIconRes = isValid ? R.drawable.icon_free_sel : R.drawable.icon_free_nor;
            applyTicketStyle(viewHolder, isValid,
                    ivLeftDrawableId, ivRightDrawableId, ivTypeDrawableId,
                    textColor, typeTextIconRes);
        } else if (couponType == 3) {
            iconName = "ic_yellow_" + iconName;
            int ivLeftDrawableId = R.drawable.bg_ticket_left_yellow, ivRightDrawableId = R.drawable.bg_ticket_right_yellow, ivTypeDrawableId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            int textColor = ContextCompat.getColor(context, R.color.eh_yellow);
            int typeTextIconRes = isValid ? R.drawable.ic_phone : R.drawable.icon_tel_nor;
            applyTicketStyle(viewHolder, isValid,
                    ivLeftDrawableId, ivRightDrawableId, ivTypeDrawableId,
                    textColor, typeTextIconRes);
        } else if (couponType == 4) {
            // Type 4 uses the same green set as type 0 and differs only in the name icon.
            iconName = "ic_green_" + iconName;
            int ivLeftDrawableId = R.drawable.bg_ticket_left_green, ivRightDrawableId = R.drawable.bg_ticket_right_green, ivTypeDrawableId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            int textColor = ContextCompat.getColor(context, R.color.eh_green);
            int typeTextIconRes = isValid ? R.drawable.ic_live_green : R.drawable.ic_live_gray;
            applyTicketStyle(viewHolder, isValid,
                    ivLeftDrawableId, ivRightDrawableId, ivTypeDrawableId,
                    textColor, typeTextIconRes);
        } else {
            //不识别的优惠券
            bindUnknownCoupon(viewHolder, isValid);
        }

        // selectedCouponId starts at 0, so before any selection only a coupon whose id is 0 shows
        // the mark.
        if (selectedCouponId == model.getCashCouponId()) {
            viewHolder.ticketView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ticketView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 不识别的优惠券
     */
    private void bindUnknownCoupon(CashCouponViewHolder viewHolder, boolean isValid) {
        // Overwrites the value, name, validity and status text that getView set earlier, so it
        // must run after them. getView calls it for an unknown sub type and again for an unknown
        // type.
        viewHolder.moneyText.setText("?元");
        applySuffixSizing(viewHolder.moneyText, 0.5f, "元");

        viewHolder.ticketNameText.setText("不识别的优惠券");
        viewHolder.validTimeText.setText("请更新至最新版本");
        viewHolder.statusDescText.setCompoundDrawables(null, null, null, null);
        viewHolder.statusDescText.setText("");

        // Gray is also passed as the valid-state set, so valid and invalid unrecognized coupons
        // look the same.
        int ivLeftDrawableId = R.drawable.bg_ticket_left_gray, ivRightDrawableId = R.drawable.bg_ticket_right_gray, ivTypeDrawableId = R.color.transparent;
        int textColor = ContextCompat.getColor(context, R.color.eh_dark_gray);
        int typeTextIconRes = R.color.transparent;
        applyTicketStyle(viewHolder, isValid,
                ivLeftDrawableId, ivRightDrawableId, ivTypeDrawableId,
                textColor, typeTextIconRes);

        // This must run after applyTicketStyle, which attaches typeTextIconRes to the ticket name.
        viewHolder.ticketNameText.setCompoundDrawables(null, null, null, null);
    }


    /**
     * 设置票种状态
     */
    private void applyTicketStyle(CashCouponViewHolder viewHolder,
                                  boolean isValid,
                                  int ivLeftDrawableId,
                                  int ivRightDrawableId,
                                  int ivTypeDrawableId,
                                  int textColor,
                                  int typeTextIconRes) {
        // An invalid coupon ignores the passed backgrounds, icon and color and is always drawn
        // gray.
        if (isValid) {
            viewHolder.leftView.setBackgroundResource(ivLeftDrawableId);
            viewHolder.rightView.setBackgroundResource(ivRightDrawableId);
        } else {
            viewHolder.leftView.setBackgroundResource(R.drawable.bg_ticket_left_gray);
            viewHolder.rightView.setBackgroundResource(R.drawable.bg_ticket_right_gray);
        }

        if (isValid) {
            viewHolder.typeIconView.setImageResource(ivTypeDrawableId);
        } else {
            viewHolder.typeIconView.setImageResource(R.color.transparent);
        }

        if (isValid) {
            viewHolder.ticketNameText.setTextColor(textColor);
            viewHolder.validTimeText.setTextColor(textColor);
        } else {
            viewHolder.ticketNameText.setTextColor(ContextCompat.getColor(context, R.color.eh_dark_gray));
            viewHolder.validTimeText.setTextColor(ContextCompat.getColor(context, R.color.eh_dark_gray));
        }
        // Runs in both states, so the icon beside the name always follows typeTextIconRes.
        UiUtils.setTextViewDrawable(context, viewHolder.ticketNameText, typeTextIconRes, 2);
    }

    /**
     * This shrinks from the first "." to the end, so "12.50元" renders ".50元" at the given scale.
     */
    private void applyPriceSizing(TextView textView, float scale) {
        applySuffixSizing(textView, scale, ".");
    }

    /**
     * The text is read back from the view, so set it before calling this. If the suffix is
     * present, the size is 38sp and everything from its first occurrence is scaled by scale, so with
     * 0.5 "5元" draws "元" at 19sp. Otherwise the size is 35sp with no span.
     */
    private void applySuffixSizing(TextView textView, float scale, String suffix) {
        // Only the first occurrence of the suffix starts the span. SPAN_EXCLUSIVE_INCLUSIVE makes
        // it run to the end of the text.
        String text = textView.getText().toString();
        if (text.contains(suffix)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(scale);
            int beginIndex = text.indexOf(suffix);
            builder.setSpan(sizeSpan, beginIndex, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(builder);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        }
    }


    /**
     * Caches the row's views once per inflated layout, so recycled rows skip findViewById.
     */
    class CashCouponViewHolder {
        private ViewGroup statusLayout;
        private TextView moneyText;
        private TextView validTimeText;
        private TextView ownerText;
        private TextView statusText;
        private TextView statusDescText;

        private ImageView leftView;
        private ImageView rightView;

        private ImageView typeIconView;
        private TextView ticketNameText;

        private ImageView ticketView;

        public CashCouponViewHolder(View rootView) {
            statusLayout = (ViewGroup) rootView.findViewById(R.id.layout_status);
            moneyText = (TextView) rootView.findViewById(R.id.text_money);
            validTimeText = (TextView) rootView.findViewById(R.id.text_valid_time);
            ownerText = (TextView) rootView.findViewById(R.id.text_owner);
            statusText = (TextView) rootView.findViewById(R.id.text_status);
            statusDescText = (TextView) rootView.findViewById(R.id.text_status_desc);

            ticketView = (ImageView) rootView.findViewById(R.id.img_ticket);

            leftView = (ImageView) rootView.findViewById(R.id.iv_left);
            rightView = (ImageView) rootView.findViewById(R.id.iv_right);

            ticketNameText = (TextView) rootView.findViewById(R.id.text_ticket_name);
            typeIconView = (ImageView) rootView.findViewById(R.id.iv_type_icon);
        }
    }
}
