/*
 * Builds the rows for the membership card list. Each row shows the card image, an optional card
 * number, a set of service views built on every bind, and a ticket mark on the card whose number
 * matches selectedCardNumber. Service views are inflated per detail type: online, offline
 * (activated or not) and cooperation. When a card has no details, a single contact-service view is
 * shown instead. All interactive service views share one external clickListener and carry their
 * data in view tags, either a phone string or the MemberShipCard.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.MemberShipCard;
import com.pribelio.usereasyhin.entity.MemberShipCardDetail;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.List;

/**
 * 我的会员卡页面：适配器
 */
public class MemberCardAdapter extends ObjectListAdapter<MemberShipCard> {

    /**
     * Read when service views are built, so it must be set before the list binds; views built
     * earlier keep whatever listener was set at that time.
     */
    private View.OnClickListener clickListener;

    /**
     * getView calls equals on this, so it is expected to be non-null; the empty default marks no
     * card.
     */
    private String selectedCardNumber = "";

    public MemberCardAdapter(@NonNull Context context, List<MemberShipCard> items) {
        super(context, items);
    }

    /**
     * Rebinds all rows so the ticket mark moves to the newly matching card.
     */
    public void setSelectedCardNumber(String cardNumber) {
        this.selectedCardNumber = cardNumber;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_vip_card, parent, false);
            holder = new CardViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }

        MemberShipCard membershipCard = (MemberShipCard) getItems().get(position);
        //加载会员卡图片
        ImageLoader.loadImage(holder.cardImage, membershipCard.getCardImage(), R.mipmap.img_card_default);

        if (!EHUtils.isNullOrEmpty(membershipCard.getCardNumber())) {
            holder.cardNumberView.setVisibility(View.VISIBLE);
            // Cards with class type 1 show the number as is; other types get an "A" prefix, for
            // example number 123 with type 2 shows "卡号: A123".
            String prefix = membershipCard.getCardClassType() == 1 ? "" : "A";
            holder.cardNumberView.setText("卡号: " + prefix + membershipCard.getCardNumber());
        } else {
            holder.cardNumberView.setVisibility(View.GONE);
        }

        //添加各个服务内容
        bindServices(holder, membershipCard);

        String cardNumber =  membershipCard.getCardNumber();
        // The empty check keeps cards without a number from matching the default empty selection.
        if (!TextUtils.isEmpty(cardNumber) && selectedCardNumber.equals(cardNumber)) {
            holder.ticketImage.setVisibility(View.VISIBLE);
        } else {
            holder.ticketImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Recycled rows still hold the views from their previous card, so they are cleared before
     * rebuilding; without this, service views would pile up.
     */
    private void bindServices(CardViewHolder holder, MemberShipCard membershipCard) {
        List<MemberShipCardDetail> cardDetails = membershipCard.getCardValidityAmount();
        if (holder.serviceDescriptionLayout.getChildCount() > 0) {
            holder.serviceDescriptionLayout.removeAllViews();
        }

        // A null or empty detail list falls back to one contact-service view using the card's
        // custom phone.
        if (cardDetails == null || cardDetails.isEmpty()) {
            holder.serviceDescriptionLayout.addView(createContactServiceView(membershipCard.getCustomPhone()));
        } else {
            for (MemberShipCardDetail detail : cardDetails) {
                addServiceView(membershipCard, detail,holder.serviceDescriptionLayout);
            }
        }
    }

    private void addServiceView(MemberShipCard membershipCard, MemberShipCardDetail detail, LinearLayout serviceDescriptionLayout) {
        // Types 1, 2 and 3 map to online, offline and cooperation views; any other type adds
        // nothing.
        switch (detail.getType()) {
            case 1:
                serviceDescriptionLayout.addView(createOnlineServiceView(detail));
                break;
            case 2:
                serviceDescriptionLayout.addView(createOfflineServiceView(membershipCard, detail));
                break;
            case 3:
                serviceDescriptionLayout.addView(createCooperationServiceView(detail));
                break;
            default: break;
        }
    }

    @NonNull
    private View createCooperationServiceView(MemberShipCardDetail detail) {
        View onlineServiceView = View.inflate(context, R.layout.view_coopreation_service, null);
        TextView textTypeDescription = (TextView) onlineServiceView.findViewById(R.id.text_type_desc);
        TextView textContactService = (TextView) onlineServiceView.findViewById(R.id.text_contact_service);

        textTypeDescription.setText(detail.getTypeDesc());
        // The phone number travels in the tag, so the shared listener reads it from the clicked
        // view.
        textContactService.setTag(detail.getCustomPhone());
        textContactService.setOnClickListener(clickListener);
        return onlineServiceView;
    }

    @NonNull
    private View createOfflineServiceView(MemberShipCard membershipCard, MemberShipCardDetail detail) {
        View serviceView = View.inflate(context, R.layout.view_offline_service, null);
        TextView textTypeDescription = (TextView) serviceView.findViewById(R.id.text_type_desc);
        TextView textAmount = (TextView) serviceView.findViewById(R.id.text_amount);
        View activateLayout = serviceView.findViewById(R.id.layout_activate);
        TextView textOfflineAuthority = (TextView) serviceView.findViewById(R.id.text_offline_authority);
        TextView textSelfActivate = (TextView) serviceView.findViewById(R.id.text_self_activate);

        // Status 0 means not activated: the activate buttons are shown and the amount is hidden.
        // Both buttons carry the whole card in their tag.
        if (detail.getStatus() == 0) {
            //未激活状态
            textTypeDescription.setText(detail.getTypeDesc());
            textTypeDescription.setGravity(Gravity.CENTER_VERTICAL);

            activateLayout.setVisibility(View.VISIBLE);
            textAmount.setVisibility(View.GONE);

            textOfflineAuthority.setTag(membershipCard);
            textSelfActivate.setTag(membershipCard);
            textOfflineAuthority.setOnClickListener(clickListener);
            textSelfActivate.setOnClickListener(clickListener);
        } else {
            //已经激活的，直接显示
            textTypeDescription.setText(detail.getTypeDesc() + "(已激活)");
            textTypeDescription.setGravity(Gravity.TOP);
            activateLayout.setVisibility(View.GONE);
            textAmount.setVisibility(View.VISIBLE);
            // isValidate 1 shows only the validity text. Otherwise, serviceCycle 0 means a
            // remaining count ("剩5次" highlights index 1, the 5) and any other cycle means a daily
            // count ("每天5次" highlights index 2).
            if (detail.getIsValidate() == 1) {
                textAmount.setText(detail.getValidateTime());
            } else if (detail.getServiceCycle() == 0) {
                highlightAmount("剩" + detail.getAmount() + "次\n" + detail.getValidateTime(), 1, textAmount);
            } else {
                highlightAmount("每天" + detail.getAmount() + "次\n" + detail.getValidateTime(), 2, textAmount);
            }
        }
        return serviceView;
    }

    @NonNull
    private View createOnlineServiceView(MemberShipCardDetail detail) {
        View serviceView = View.inflate(context, R.layout.view_online_service, null);
        TextView textTypeDescription = (TextView) serviceView.findViewById(R.id.text_type_desc);
        textTypeDescription.setText(detail.getTypeDesc());
        TextView textAmount = (TextView) serviceView.findViewById(R.id.text_amount);
        // The online texts put spaces around the amount, so the indexes shift: "剩 5 次" highlights
        // index 2 and "每天 5 次" highlights index 3, both the 5.
        if (detail.getIsValidate() == 1) {
            textAmount.setText(detail.getValidateTime());
        } else if (detail.getServiceCycle() == 0) {
            highlightAmount("剩 " + detail.getAmount() + " 次\n" + detail.getValidateTime(), 2, textAmount);
        } else {
            highlightAmount("每天 " + detail.getAmount() + " 次\n" + detail.getValidateTime(), 3, textAmount);
        }
        return serviceView;
    }

    /**
     * Colours exactly one character, [start, start + 1), red; the source must be longer than start
     * or setSpan throws.
     */
    private void highlightAmount(String source, int start, TextView textAmount) {
        SpannableString spannableString = new SpannableString(source);
        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FF0000")),
                start, start + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textAmount.setText(spannableString);
    }

    /**
     * Reuses the cooperation layout but takes the description from a string resource and tags the
     * card's custom phone for the shared listener.
     */
    private View createContactServiceView(String phone) {
        //需求：在没有服务内容列表的时候，默认显示：联系服务商
        View defaultItem = View.inflate(context, R.layout.view_coopreation_service, null);
        TextView typeDescription = (TextView) defaultItem.findViewById(R.id.text_type_desc);
        TextView textService = (TextView) defaultItem.findViewById(R.id.text_contact_service);

        typeDescription.setText(context.getResources().getText(R.string.card_contact_service));
        textService.setTag(phone);
        textService.setOnClickListener(clickListener);
        return defaultItem;
    }

    private static class CardViewHolder {
        private ImageView cardImage;
        private LinearLayout serviceDescriptionLayout;
        private TextView cardNumberView;
        private ImageView ticketImage;

        public CardViewHolder(View view) {
            cardImage = (ImageView) view.findViewById(R.id.img_card);
            serviceDescriptionLayout = (LinearLayout) view.findViewById(R.id.card_service_description_layout);
            cardNumberView = (TextView) view.findViewById(R.id.tv_card_number);
            ticketImage = (ImageView) view.findViewById(R.id.img_ticket);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
