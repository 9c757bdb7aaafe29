package com.pribelio.usereasyhin.utils;

import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.usereasyhin.entity.CityEntity;

/**
 * Locates the device and reports the city of the list it is in; a city not in the list is not
 * reported.
 */
public class CityLocationManager {

    private static final CityLocationManager INSTANCE = new CityLocationManager();

    public static CityLocationManager getInstance() {
        return INSTANCE;
    }

    public void locate(final DataCallback<CityEntity> callback) {
        CityLocator.locate();
        CityLocator.getCurrentCity().subscribe(new EHSingleObserve<CityEntity>() {
            @Override
            public void onSuccess(CityEntity city) {
                if (city.getCityId() != -1) {
                    callback.onResult(city);
                }
            }
        });
    }
}
