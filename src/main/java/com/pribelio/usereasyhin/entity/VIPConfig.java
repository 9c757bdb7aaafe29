/*
 * Server-side switch for the VIP feature: an on/off flag plus the list of city IDs allowed to open
 * VIP, both mapped from JSON keys.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VIPConfig implements Serializable {
    @SerializedName("vip_switch")
    private int vipSwitch;  //0 表示关闭功能， 1 表示打开功能
    @SerializedName("vip_city")
    private List<Integer> vipCityList; //可以开通VIP的CityID列表

    public int getVipSwitch() {
        return vipSwitch;
    }

    public void setVipSwitch(int vipSwitch) {
        this.vipSwitch = vipSwitch;
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List<Integer> getVipCityList() {
        return vipCityList;
    }

    public void setVipCityList(List<Integer> vipCityList) {
        this.vipCityList = vipCityList;
    }
}
