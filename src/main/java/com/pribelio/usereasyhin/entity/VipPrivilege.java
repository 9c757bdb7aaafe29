/*
 * VIP privilege flags kept as int codes with named constants for the values that callers compare
 * against.
 */
package com.pribelio.usereasyhin.entity;

public class VipPrivilege {
    /**
     * These values are for comparing against isVipEnable.
     */
    public static final int VIP_ENABLE = 1;
    public static final int VIP_UNENABLE = 0;

    /**
     * Compared against hasRequestPrivilege; no constant is defined here for the not-requested
     * value.
     */
    public static final int HAS_REQUEST_PRIVILEGE_YES = 1;   // 已经申请了专属权限
    private int isVipEnable;
    private int hasPrivilege; // 0 没有专属权限 1 刚开通
    private int hasRequestPrivilege;

    public int getHasPrivilege() {
        return hasPrivilege;
    }

    public void setHasPrivilege(int hasPrivilege) {
        this.hasPrivilege = hasPrivilege;
    }

    public int getIsVipEnable() {
        return isVipEnable;
    }

    public void setIsVipEnable(int isVipEnable) {
        this.isVipEnable = isVipEnable;
    }

    public int getHasRequestPrivilege() {
        return hasRequestPrivilege;
    }

    public void setHasRequestPrivilege(int hasRequestPrivilege) {
        this.hasRequestPrivilege = hasRequestPrivilege;
    }
}
