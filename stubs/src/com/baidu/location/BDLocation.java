// Stand-in for the Baidu location SDK's BDLocation (not served by any registry).
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String cityCode;

    public BDLocation(double latitude, double longitude, String cityCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.cityCode = cityCode;
    }

    /** Latitude. */
    public double getLatitude() {
        return latitude;
    }

    /** Longitude. */
    public double getLongitude() {
        return longitude;
    }

    /** City code. */
    public String getCityCode() {
        return cityCode;
    }
}
