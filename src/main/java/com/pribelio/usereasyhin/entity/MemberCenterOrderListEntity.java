/*
 * Parses one page of membership orders, an HttpCommonEntity whose order_list is null when the key
 * is absent.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the membership orders.
 */
public class MemberCenterOrderListEntity extends HttpCommonEntity {
    @SerializedName("order_list")
    private List<MemberCenterOrderEntity> orderList;

    public List<MemberCenterOrderEntity> getOrderList() {
        return orderList;
    }
}
