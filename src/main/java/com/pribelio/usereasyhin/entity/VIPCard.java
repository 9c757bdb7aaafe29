/*
 * Snapshot of a user's VIP membership: a state code, a start and expiry time, and two maps from an
 * Integer key to Service entries that carry a service type, a cycle and a remaining count. Service
 * sorts by type, so collections of entries can be put in type order. Both the card and Service are
 * Serializable so they can be serialized together.
 */
package com.pribelio.usereasyhin.entity;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.HashMap;

public class VIPCard implements Serializable {
    /**
     * The type codes are not in numeric order as declared: QUICK is 2 and TEL is 3. Code that
     * compares Service.type should use these constants rather than assuming the declaration order.
     */
    public static final int VIP_CARD_TYPE_FREE = 1; //体验卡
    public static final int VIP_CARD_TYPE_TEL = 3; // 电话卡
    public static final int VIP_CARD_TYPE_QUICK = 2; //即时
    public static final int VIP_CARD_CYCLE_WEEK = 1; // 一周周期

    // vip 状态：0 非会员  1 有效会员  2 无效会员
    public static final int VIP_STATE_NO_VIP = 0;
    public static final int VIP_STATE_VIP = 1;
    public static final int VIP_STATE_VIP_INVALIDATE = 2;

    /**
     * Holds one of the VIP_STATE_ values above.
     */
    private int vipState;

    private long startTime; // 开始日期
    private long expirationTime; // 到期时间

    /**
     * Both map getters return the stored HashMap itself, so changes made through a returned map
     * affect this card.
     */
    private HashMap<Integer, Service> map;

    private HashMap<Integer, Service> limitMap;

    private String limitTime;


    public int getVipState() {
        return vipState;
    }

    public void setVipState(int vipState) {
        this.vipState = vipState;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public HashMap<Integer, Service> getMap() {
        return map;
    }

    public void setMap(HashMap<Integer, Service> map) {
        this.map = map;
    }

    public HashMap<Integer, VIPCard.Service> getLimitMap() {
        return limitMap;
    }

    public void setLimitMap(HashMap<Integer, VIPCard.Service> limitMap) {
        this.limitMap = limitMap;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(String limitTime) {
        this.limitTime = limitTime;
    }

    /**
     * Orders services by type only; cycle and remain play no part in the comparison.
     */
    public static class Service implements Serializable, Comparable<Service>{
        public int type;
        public int cycle; // 服务周期（0 长期，1 周)
        public int remain; // 剩余数量

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCycle() {
            return cycle;
        }

        public void setCycle(int cycle) {
            this.cycle = cycle;
        }

        public int getRemain() {
            return remain;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }

        @Override
        public int compareTo(@NonNull Service service) {
            // Uses explicit comparisons instead of subtraction, so the result is always -1, 0 or
            // 1. For example, sorting entries of type 3, 1 and 2 gives the order 1, 2, 3, and two
            // entries with the same type compare as 0 even when their remain values differ.
            return type < service.type ? -1 : type > service.type ? 1 : 0;
        }
    }
}
