/*
 * Lazily loads the province and city lists from the bundled asset json/pribelio_city.json into two
 * static caches. The first call to getProvinceNames or getCities runs loadCityData, which fills
 * provinceNames in file order and maps each province name to its CityEntity list. Later calls
 * reuse the cache while provinceNames is non-null.
 */
package com.pribelio.usereasyhin.utils;

import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.CityEntity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityDataLoader {

    private static String[] provinceNames;
    private static HashMap<String, List<CityEntity>> cityMap;

    public static String[] getProvinceNames() {
        if (provinceNames == null) {
            loadCityData();
        }
        return provinceNames;
    }

    public static List<CityEntity> getCities(String provinceName) {
        if (provinceNames == null) {
            loadCityData();
        }
        if (cityMap.containsKey(provinceName))
            return cityMap.get(provinceName);
        // An unknown province name yields an immutable empty list rather than null.
        return Collections.emptyList();
    }

    private static void loadCityData() {
        try {
            InputStream in = EHApp.getInstance().getAssets().open("json/pribelio_city.json");
            // The whole asset is read in a single call sized by available().
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            String result = new String(buffer, 0, buffer.length);
            in.close();
            JSONObject jsonObject = new JSONObject(result + "");
            JSONArray jsonArray = jsonObject.getJSONArray("province_list");
            int provinceSize = jsonArray.length();
            provinceNames = new String[provinceSize];
            cityMap = new HashMap<>(provinceSize);
            for (int i = 0; i < provinceSize; i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                JSONArray cityArray = objJson.getJSONArray("city_list");
                List<CityEntity> cities = new ArrayList<>(cityArray.length());
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject subCity = cityArray.getJSONObject(j);
                    cities.add(new CityEntity(subCity.getInt("city_id"), subCity.optString("city_name")));
                }
                // A repeated province name keeps its own array slot but replaces the earlier map
                // entry.
                String provinceName = objJson.optString("province_name");
                provinceNames[i] = provinceName;
                cityMap.put(provinceName, cities);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
