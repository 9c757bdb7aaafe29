/*
 * Runs a one-shot location fix that reports the coordinates and stores the located city code in
 * shared preferences, then later matches that stored code against the configured city list. locate
 * only starts the fix. getCurrentCity reads whatever value the last completed fix saved, or -1 if
 * none has.
 */
package com.pribelio.usereasyhin.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.pribelio.common.report.ReportManager;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.CityEntity;
import com.pribelio.usereasyhin.manager.ConfigFileManager;

import java.util.List;

import io.reactivex.functions.Function;

public class CityLocator {

	private static final String KEY_LOCATION_CITY_CODE = "key_location_city_code";

	public static void locate() {
		final Context context = EHApp.getInstance();
		final LocationHelper helper = new LocationHelper(context);
		helper.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation loc) {
				// Stopping on the first callback makes each locate call deliver a single fix.
				helper.stopLocation();
				if (loc != null) {
					reportLocation(loc.getLongitude(), loc.getLatitude());
					saveCityCode(loc.getCityCode());
				}
			}

			private void reportLocation(double longitude, double latitude) {
				ReportManager.getOpenReporter().recordLocation(longitude, latitude);
			}

			private void saveCityCode(String cityCode) {
				int city_id = SharePreferenceUtil.getInt(context, KEY_LOCATION_CITY_CODE, -1);
				// A missing or non-numeric city code is stored as 0, and the write is skipped when
				// the value is unchanged.
				int located_city_id = StringUtils.parseIntOrDefault(cityCode, 0);
				if (city_id != located_city_id) {
					SharePreferenceUtil.putInt(context, KEY_LOCATION_CITY_CODE, located_city_id);
				}
			}
		});
		helper.startLocation();
	}
	
	public static io.reactivex.Single<CityEntity> getCurrentCity() {
		return ConfigFileManager.getCityList().map(new Function<List<CityEntity>, CityEntity>() {
			@Override
			public CityEntity apply(List<CityEntity> cityList) throws Exception {
				int located_city_id = SharePreferenceUtil.getInt(EHApp.getInstance(), KEY_LOCATION_CITY_CODE, -1);
				int size = cityList != null ? cityList.size() : 0;
				for (int i = 0; i < size; ++i) {
					CityEntity cityEntity = cityList.get(i);
					if (located_city_id == cityEntity.getCityId()) {
						return cityEntity;
					}
				}
				
				// No match, including a null list, yields a fresh entity with cityId -1, so
				// callers get a value rather than an error.
				CityEntity cityEntity = new CityEntity();
				cityEntity.cityId = -1;
				return cityEntity;
			}
		});
	}
}
