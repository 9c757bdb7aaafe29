package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A map app entry of a clinic address; mapStyle 1 Google, 2 Baidu, 3 Gaode and Tencent.
 */
public class MapEntity {
    @SerializedName("map_style")
    private int mapStyle;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("destination")
    private String destination;

    public int getMapStyle() {
        return mapStyle;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDestination() {
        return destination;
    }
}
