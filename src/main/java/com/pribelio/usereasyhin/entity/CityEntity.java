/*
 * Gson fills the public fields from "city_id" and "city_name"; the two-argument constructor builds
 * an entry in code, and the getters read the same fields that also stay public.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A city of the city config ("city_id", "city_name").
 */
public class CityEntity {
    @SerializedName("city_id")
    public int cityId;
    @SerializedName("city_name")
    public String cityName;

    public CityEntity() {
    }

    public CityEntity(int cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
