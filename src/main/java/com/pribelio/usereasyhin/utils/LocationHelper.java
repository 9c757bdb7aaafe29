/*
 * Wraps a Baidu LocationClient. The constructor creates it with the cached default options,
 * callers register BDLocationListener callbacks, and startLocation and stopLocation toggle it.
 * Starting and stopping check the client's current state under a per-instance lock, so repeated
 * calls do nothing extra.
 */
package com.pribelio.usereasyhin.utils;

import android.content.Context;

import com.baidu.location.LocationClientOption;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

public class LocationHelper {
    private LocationClient locationClient = null;

    private LocationClientOption clientOption;
    /**
     * The lock belongs to each instance, so it serializes start and stop on one helper but not
     * across helpers.
     */
    private Object lock = new Object();

    public LocationHelper(Context context) {
        // The field is always null at this point, so each helper builds its own client.
        synchronized (lock) {
            if (locationClient == null) {
                locationClient = new LocationClient(context);
                locationClient.setLocOption(getDefaultOption());
            }
        }
    }

    public boolean registerLocationListener(BDLocationListener locationListener) {
        boolean result = false;
        // A null listener is ignored and reported as false.
        if (locationListener != null) {
            locationClient.registerLocationListener(locationListener);
            result = true;
        }
        return result;
    }

    public LocationClientOption getDefaultOption() {
        // Built on the first call and reused, so the constructor and later callers share one
        // options object.
        if (clientOption == null) {
            clientOption = new LocationClientOption();
            clientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
            clientOption.setCoorType("bd09ll");//设置返回坐标类型为百度经纬度坐标
            clientOption.a(true);
            clientOption.d(false);
            clientOption.c(false);
            clientOption.b(false);
            clientOption.h(false);
            clientOption.d(false);
            clientOption.f(false);
            clientOption.g(false);
            clientOption.e(false);
        }
        return clientOption;
    }

    public void startLocation() {
        synchronized (lock) {
            if (locationClient != null) {
                // start is skipped when the client is already running, and stop below is skipped
                // when it is not.
                if (!locationClient.isStarted()) {
                    locationClient.start();
                }
            }
        }
    }

    public void stopLocation() {
        synchronized (lock) {
            if (locationClient != null) {
                if (locationClient.isStarted()) {
                    locationClient.stop();
                }
            }
        }
    }


}
