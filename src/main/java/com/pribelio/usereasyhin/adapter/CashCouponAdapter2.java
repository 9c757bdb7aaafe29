/*
 * Binds CashCoupon items to ticket-shaped rows and handles taps on each row's right-hand button.
 * getView adds a group header where the list passes from valid to non-valid coupons. It formats
 * the amount by couponSubType and picks the colors, icons and click target by couponType, and
 * status 1 marks a coupon valid. Every styling path ends in applyTicketStyle, which greys out
 * non-valid coupons. formatAmountWithSuffix shrinks the tail of the amount text. Unknown subtypes
 * or types fall back to showInvalidCoupon.
 */
package com.pribelio.usereasyhin.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.entity.CashCoupon;
import com.pribelio.usereasyhin.event.HomeTabMenu;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.UrlRouter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * 现金券适配器
 */
public class CashCouponAdapter2 extends ObjectListAdapter<CashCoupon> implements View.OnClickListener {

    /**
     * The valid time goes through new Date(long), so it is read as epoch milliseconds and shown as
     * year-month-day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public CashCouponAdapter2(@NonNull Context context, List<CashCoupon> data) {
        super(context, data);
    }

    /**
     * Binds one coupon. Subtype handling runs before type handling, so an unknown subtype returns
     * early and skips the type styling.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_cash_coupon, null);
            viewHolder = new CouponViewHolder(convertView);
            convertView.setTag(viewHolder);
            // The listener is attached once per inflated row. The tag set on rightImage on each
            // bind tells onClick which coupon the row currently shows.
            viewHolder.rightImage.setOnClickListener(this);
        }else {
            viewHolder = (CouponViewHolder) convertView.getTag();
        }
        CashCoupon item = getItem(position);

        // 分组标题只在第一项和有效/无效分界处显示
        if (position == 0 || (item.getStatus() != 1 && getItem(position - 1).getStatus() == 1)) {
            // The header shows at row 0 and at the first non-valid coupon that follows a valid
            // one, so the list is expected to hold valid coupons first; statuses [1, 1, 2, 3] get
            // headers at rows 0 and 2 only.
            viewHolder.layoutStatus.setVisibility(View.VISIBLE);
            if (item.getStatus() == 1) {
                viewHolder.statusText.setText("有效现金券");
            }else {
                viewHolder.statusText.setText("无效现金券");
            }
        }else {
            viewHolder.layoutStatus.setVisibility(View.GONE);
        }
        viewHolder.ticketNameText.setText(item.getCouponTypeName());
        formatAmount(viewHolder.moneyText, 0.5f);
        // 格式话有效期
        String validTimeText = context.getString(R.string.valid_time) + " " + dateFormat.format(new Date(item.getValidTime()));
        viewHolder.validTimeText.setText(validTimeText);
        viewHolder.ownerText.setText(item.getOwner());
        viewHolder.rightImage.setTag(item);

        // couponType picks the color family, the label icon and the tap action; couponSubType
        // picks how the amount is written and the icon name suffix.
        int couponType = item.getCouponType();
        int couponSubType = item.getCouponSubType();
        boolean isValid = item.getStatus() == 1;
        String couponIconTypeName = "";
        // 设置状态
        if (isValid) {
            // A valid coupon gets a use prompt with an icon. Status 2 reads as used and any other
            // status as expired, and the compound drawables are cleared there because the row may
            // be recycled.
            viewHolder.statusDescText.setText("立即使用");
            UiUtils.setTextViewDrawable(context, viewHolder.statusDescText, R.drawable.icon_use_ticket, 1);
        }else {
            viewHolder.statusDescText.setCompoundDrawables(null, null, null, null);
            if (item.getStatus() == 2) {
                viewHolder.statusDescText.setText("已使用");
            }else {
                viewHolder.statusDescText.setText("已过期");
            }
        }
        // 设置金额和单位的文字提示
        if (0 == couponSubType) {
            // Money is in cents. A whole-yuan amount such as 1500 passes the % 100 test, so only
            // the trailing unit character is shrunk. Otherwise formatAmount shrinks from the
            // decimal point onward, if the text has one.
            int money = item.getMoney();
            viewHolder.moneyText.setText(StringUtils.centsToYuan(money) + "元");
            if (money % 100 == 0) {
                formatAmountWithSuffix(viewHolder.moneyText, 0.5f, "元");
            }else {
                formatAmount(viewHolder.moneyText, 0.5f);
            }
            couponIconTypeName = "di";

        }else if (1 == couponSubType) {
            // experienceMoney counts tenths of the discount figure: 80 gives "8折" with the unit
            // shrunk, and 85 gives 85 * 1.0 / 10 = 8.5, so "8.5折" is shrunk from the ".".
            int experienceMoney = item.getExperienceMoney();
            if (experienceMoney % 10 == 0) {
                String money = experienceMoney / 10 + "折";
                viewHolder.moneyText.setText(money);
                formatAmountWithSuffix(viewHolder.moneyText, 0.5f, "折");
            }else {
                String money = experienceMoney * 1.0 / 10 + "折";
                viewHolder.moneyText.setText(money);
                formatAmount(viewHolder.moneyText, 0.5f);
            }
            couponIconTypeName = "zhe";

        }else if (2 == couponSubType) {
            // Same rule as subtype 0, but the cents come from experienceMoney.
            int experienceMoney = item.getExperienceMoney();
            viewHolder.moneyText.setText(StringUtils.centsToYuan(experienceMoney) + "元");
            if (experienceMoney % 100 == 0) {
                formatAmountWithSuffix(viewHolder.moneyText, 0.5f, "元");
            }else {
                formatAmount(viewHolder.moneyText, 0.5f);
            }
            couponIconTypeName = "ti";

        }else if (3 == couponSubType) {
            // The text has no ".", so formatAmount only sets the size to 35sp.
            couponIconTypeName = "mian";
            viewHolder.moneyText.setText("免费");
            formatAmount(viewHolder.moneyText, 0.5f);

        }else {
            // Unknown subtype: draw the grey placeholder and return, so the couponType styling
            // below cannot overwrite it.
            showInvalidCoupon(viewHolder, isValid);
            return convertView;
        }
        // The type icon name is a color prefix plus the subtype suffix, resolved with
        // getIdentifier; couponType 1 with subtype 1 looks up "ic_red_zhe". Type 4 shares the
        // green look of type 0 but uses its own label icons.
        if (0 == couponType) {
            couponIconTypeName = "ic_green_" + couponIconTypeName;
            applyTicketStyle(viewHolder, isValid, R.drawable.bg_ticket_left_green, R.drawable.bg_ticket_right_green,
                    context.getResources().getIdentifier(couponIconTypeName, "drawable", context.getPackageName()),
                    ContextCompat.getColor(context, R.color.eh_green), isValid ? R.drawable.ic_quick : R.drawable.icon_quick_nor);
        }else if (1 == couponType) {
            couponIconTypeName = "ic_red_" + couponIconTypeName;
            applyTicketStyle(viewHolder, isValid, R.drawable.bg_ticket_left_red, R.drawable.bg_ticket_right_red,
                    context.getResources().getIdentifier(couponIconTypeName, "drawable", context.getPackageName()),
                    ContextCompat.getColor(context, R.color.eh_red), isValid ? R.drawable.icon_free_sel : R.drawable.icon_free_nor);
        }else if (3 == couponType) {
            couponIconTypeName = "ic_yellow_" + couponIconTypeName;
            applyTicketStyle(viewHolder, isValid, R.drawable.bg_ticket_left_yellow, R.drawable.bg_ticket_right_yellow,
                    context.getResources().getIdentifier(couponIconTypeName, "drawable", context.getPackageName()),
                    ContextCompat.getColor(context, R.color.eh_yellow), isValid ? R.drawable.ic_phone : R.drawable.icon_tel_nor);
        }else if (4 == couponType) {
            couponIconTypeName = "ic_green_" + couponIconTypeName;
            applyTicketStyle(viewHolder, isValid, R.drawable.bg_ticket_left_green, R.drawable.bg_ticket_right_green,
                    context.getResources().getIdentifier(couponIconTypeName, "drawable", context.getPackageName()),
                    ContextCompat.getColor(context, R.color.eh_green), isValid ? R.drawable.ic_live_green : R.drawable.ic_live_gray);
        }else {
            // Unknown type: the texts already set above are replaced by the placeholder texts.
            showInvalidCoupon(viewHolder, isValid);
        }
        return convertView;
    }

    /**
     * Writes the placeholder texts, empties the status prompt and greys the ticket. The name's
     * compound drawables are cleared after applyTicketStyle runs, so the transparent label icon it
     * sets does not stay.
     */
    private void showInvalidCoupon(CouponViewHolder viewHolder, boolean isValid) {
        viewHolder.moneyText.setText("?元");
        formatAmountWithSuffix(viewHolder.moneyText, 0.5f, "元");
        viewHolder.ticketNameText.setText("不识别的优惠券");
        viewHolder.validTimeText.setText("请更新至最新版本");
        viewHolder.statusDescText.setCompoundDrawables(null, null, null, null);
        viewHolder.statusDescText.setText("");
        applyTicketStyle(viewHolder, isValid, R.drawable.bg_ticket_left_gray, R.drawable.bg_ticket_right_gray, R.color.transparent,
                ContextCompat.getColor(context, R.color.eh_dark_gray), R.color.transparent);
        viewHolder.ticketNameText.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Valid coupons get the given backgrounds, type icon and text color. Non-valid ones always get
     * grey backgrounds, a transparent icon and dark grey text, whatever the arguments. The label
     * icon is applied in both cases, so callers pass the active or inactive icon themselves.
     */
    private void applyTicketStyle(CouponViewHolder holder, boolean isValid, int bgResLeft, int bgResRight, int typeIconRes, int textColor, int typeTextIconRes) {
        if (isValid) {
            holder.leftImage.setBackgroundResource(bgResLeft);
            holder.rightImage.setBackgroundResource(bgResRight);
        }else {
            holder.leftImage.setBackgroundResource(R.drawable.bg_ticket_left_gray);
            holder.rightImage.setBackgroundResource(R.drawable.bg_ticket_right_gray);
        }
        if (isValid) {
            holder.typeIconImage.setImageResource(typeIconRes);
        }else {
            holder.typeIconImage.setImageResource(R.color.transparent);
        }
        if (isValid) {
            holder.ticketNameText.setTextColor(textColor);
            holder.validTimeText.setTextColor(textColor);
        }else {
            holder.ticketNameText.setTextColor(ContextCompat.getColor(context, R.color.eh_dark_gray));
            holder.validTimeText.setTextColor(ContextCompat.getColor(context, R.color.eh_dark_gray));
        }
        UiUtils.setTextViewDrawable(context, holder.ticketNameText, typeTextIconRes, 2);
    }

    /**
     * Uses "." as the split point, so only the fraction, and any unit after it, is shrunk.
     */
    private void formatAmount(TextView textView, float scale) {
        formatAmountWithSuffix(textView, scale, ".");
    }
    private void formatAmountWithSuffix(TextView textView, float scale, String suffix) {
        // Reads the text already in the view, so it must run after setText.
        String floatText = textView.getText().toString();

        // "12.5" with suffix "." and scale 0.5 shows "12" at 38sp and ".5" at 19sp. Text without
        // the suffix is set to 35sp with no span. The span starts at the first match of the
        // suffix.
        if (floatText.contains(suffix)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
            SpannableStringBuilder builder = new SpannableStringBuilder(floatText);
            builder.setSpan(new RelativeSizeSpan(scale), floatText.indexOf(suffix), floatText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(builder);
        }else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        }
    }

    /**
     * Handles only valid coupons shown from an Activity. Types 0 and 3 post HomeTabMenu(2, 1) and
     * type 1 posts HomeTabMenu(2, 6); each then calls popOtherActivity with HomePageActivity.
     */
    @Override
    public void onClick(View view) {
        CashCoupon coupon = (CashCoupon) view.getTag();
        if (coupon != null) {
            if (coupon.getStatus() == 1) {
                if (context instanceof Activity) {
                    EventTracker.getInstance().trackProductClick("CashCouponAdapter", view.getId());
                    switch (coupon.getCouponType()) {
                        case 0:
                            EventBus.getDefault().post(new HomeTabMenu(2, 1));
                            ActivityManager.getInstance().popOtherActivity(HomePageActivity.class);
                            break;
                        case 1:
                            EventBus.getDefault().post(new HomeTabMenu(2, 6));
                            ActivityManager.getInstance().popOtherActivity(HomePageActivity.class);
                            break;
                        case 3:
                            EventBus.getDefault().post(new HomeTabMenu(2, 1));
                            ActivityManager.getInstance().popOtherActivity(HomePageActivity.class);
                            break;
                        case 4:
                            // Type 4 opens WebViewActivity on UrlRouter.currentUrl and does
                            // nothing while that URL is empty.
                            if (!TextUtils.isEmpty(UrlRouter.currentUrl)) {
                                if (context instanceof Activity) {
                                    WebViewActivity.start((Activity) context, "", UrlRouter.currentUrl);
                                }
                            }
                            break;
                        default:
                            // Any other type shows a toast that asks the user to upgrade.
                            ToastUtils.showToast("您使用的版本过低无法使用该现金券，请您升级到最新版本");
                            break;
                    }
                }
            }
        }

    }

    /**
     * 每项item的ViewHolder
     */
    class CouponViewHolder {
        // 状态文字
        private TextView statusText;
        // 金额文字
        private TextView moneyText;
        // 有效时间文字
        private TextView validTimeText;
        // 选定人文字
        private TextView ownerText;
        // 状态文字
        private TextView statusDescText;
        // 左边有小孔的图片
        private ImageView leftImage;
        // 右边向外的按钮
        private ImageView rightImage;
        // 现金券名字
        private TextView ticketNameText;
        // 现金券类型
        private ImageView typeIconImage;
        // 有效/无效状态标题布局
        private ViewGroup layoutStatus;

        public CouponViewHolder(View itemView) {
            layoutStatus = (ViewGroup) itemView.findViewById(R.id.layout_status);
            moneyText = (TextView) itemView.findViewById(R.id.text_money);
            validTimeText = (TextView) itemView.findViewById(R.id.text_valid_time);
            ownerText = (TextView) itemView.findViewById(R.id.text_owner);
            statusText = (TextView) itemView.findViewById(R.id.text_status);
            statusDescText = (TextView) itemView.findViewById(R.id.text_status_desc);
            leftImage = (ImageView) itemView.findViewById(R.id.iv_left);
            rightImage = (ImageView) itemView.findViewById(R.id.iv_right);
            ticketNameText = (TextView) itemView.findViewById(R.id.text_ticket_name);
            typeIconImage = (ImageView)itemView.findViewById(R.id.iv_type_icon);
        }
    }
}
