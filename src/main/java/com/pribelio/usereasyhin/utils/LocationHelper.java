package com.pribelio.usereasyhin.utils;

import android.content.Context;

import com.baidu.location.LocationClientOption;
import com.baidu.location.b_2;
import com.baidu.location.e_2;

public class LocationHelper {
    private e_2 locationClient = null;

    private LocationClientOption clientOption;
    /**
     * A per-instance lock shared by the constructor, startLocation() and stopLocation().
     */
    private Object lock = new Object();

    public LocationHelper(Context context) {
        synchronized (lock) {
            if (locationClient == null) {
                locationClient = new e_2(context);
                locationClient.a(getDefaultOption());
            }
        }
    }

    /**
     * A null listener is rejected and false is returned. Otherwise the listener is passed on and
     * true is returned.
     */
    public boolean registerLocationListener(b_2 locationListener) {
        boolean result = false;
        if (locationListener != null) {
            locationClient.b(locationListener);
            result = true;
        }
        return result;
    }

    /**
     * Built on the first call and cached. Later calls return the same instance, including any
     * changes made to it by callers.
     */
    public LocationClientOption getDefaultOption() {
        if (clientOption == null) {
            clientOption = new LocationClientOption();
            clientOption.a(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
            clientOption.a("bd09ll");//设置返回坐标类型为百度经纬度坐标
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
            // A null check is kept under the lock. The constructor always sets the client.
            if (locationClient != null) {
                if (!locationClient.b()) {
                    locationClient.c();
                }
            }
        }
    }

    public void stopLocation() {
        synchronized (lock) {
            if (locationClient != null) {
                if (locationClient.b()) {
                    locationClient.d();
                }
            }
        }
    }


}
