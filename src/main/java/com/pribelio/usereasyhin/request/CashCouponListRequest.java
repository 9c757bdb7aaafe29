/*
 * Requests a page of cash coupons under command 444 and parses the list array into CashCoupon
 * objects. Type, coupon type and page come through the constructor. Business price and order type
 * are optional setters whose default of -1 means not set, and onPacket uses those sentinels to
 * decide which fields to write. The Context comes from EHApp.getInstance(), so callers need none.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.CashCoupon;

import java.util.ArrayList;
import java.util.List;

public class CashCouponListRequest extends Request {

    private int type;
    private int pageIndex;
    /**
     * -1 marks the price as unset, and any other value, including 0, is sent.
     */
    private int businessPrice = -1;
    /**
     * -1 selects the coupon_type branch in onPacket. Setting any other value makes order_type
     * replace coupon_type on the wire, so the two are never sent together.
     */
    private int orderType = -1;
    private int couponType;

    public CashCouponListRequest(int type,int couponType, int pageIndex) {
        super(EHApp.getInstance());
        this.setCmdId(444);
        this.type = type;
        this.couponType = couponType;
        this.pageIndex = pageIndex;
    }

    /**
     * 设置业务价格
     */
    public void setBusinessPrice(int businessPrice) {
        this.businessPrice = businessPrice;
    }

    @Override
    public int onPacket(PacketBuff out) {
        out.putInt("type", type);
        out.putInt("page_index", pageIndex);
        // Example: with businessPrice left at -1 and orderType set to 2, the packet holds type,
        // page_index and order_type 2, with no business_price and no coupon_type.
        if(businessPrice != -1) {
            out.putInt("business_price", businessPrice);
        }
        if(orderType != -1) {
            out.putInt("order_type", orderType);
        } else {
            out.putInt("coupon_type", couponType);
        }
        return 0;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    @Override
    public Object parserResponse(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        return parseCashCoupons(in);
    }

    public List<CashCoupon> parseCashCoupons(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        List<CashCoupon> cashCouponList = new ArrayList<>();
        ProtocolEntityArray entityArray = in.getEntityArray("list");
        int count = entityArray.length();
        // count is read once before the loop. Each element becomes one CashCoupon in array order,
        // and an empty array returns an empty list.
        for(int i = 0; i < count; i++) {
            ProtocolEntity entity = entityArray.get(i);
            CashCoupon cashCoupon = new CashCoupon();
            cashCoupon.setCashCouponId(entity.getLong("cash_coupon_id"));
            cashCoupon.setMoney(entity.getInt("money"));
            cashCoupon.setStatus(entity.getInt("status"));
            cashCoupon.setValidTime(entity.getLong("valid_time"));
            cashCoupon.setOwner(entity.getString("owner"));
            cashCoupon.setCouponType(entity.getInt("coupon_type"));
            cashCoupon.setCouponTypeName(entity.getString("coupon_type_name"));
            cashCoupon.setOwnerHeadUrl(entity.getString("owner_head_url"));
            cashCoupon.setCouponSubType(entity.getInt("coupon_subtype"));
            cashCoupon.setDiscount(entity.getInt("discount"));//折扣
            cashCoupon.setExperienceMoney(entity.getInt("experience_money"));//体验金
            cashCouponList.add(cashCoupon);
        }
        return cashCouponList;
    }
}
