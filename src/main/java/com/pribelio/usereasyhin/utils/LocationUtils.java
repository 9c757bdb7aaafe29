package com.pribelio.usereasyhin.utils;

import android.content.Context;

import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.entity.CityEntity;

/**
 * The city the device was last located in (stored by CityLocator), if it is in the city list.
 */
public class LocationUtils {

    public static CityEntity getLocatedCity(Context context) {
        int cityId = SharePreferenceUtil.getInt(context, "key_location_city_code", -1);
        for (CityEntity city : BannerManager.getInstance().getCityList()) {
            if (city.getCityId() == cityId) {
                return city;
            }
        }
        return null;
    }
}
