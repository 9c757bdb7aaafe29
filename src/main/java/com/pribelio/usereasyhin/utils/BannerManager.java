/*
 * Holds one shared copy of data loaded through ConfigFileManager and tells screens by EventBus
 * string events when each part has arrived. The first getInstance call creates the instance and
 * starts update. That fires three independent loads: the base data parsed by requestBanners, the
 * city list and the fast consult settings. Getters return whatever has arrived so far, so a reader
 * should read again after the matching event.
 */
package com.pribelio.usereasyhin.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.usereasyhin.entity.Banner;
import com.pribelio.usereasyhin.entity.City;
import com.pribelio.usereasyhin.entity.CityEntity;
import com.pribelio.usereasyhin.entity.EmergencyConfig;
import com.pribelio.usereasyhin.entity.EmergencyPatientWrap;
import com.pribelio.usereasyhin.entity.PatientWrap;
import com.pribelio.usereasyhin.entity.Special;
import com.pribelio.usereasyhin.manager.ConfigFileManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * In-memory copy of the data the older screens read without waiting: the banners, special
 * columns and specials, the patient and fast-consult department trees (all from the base data
 * config file), the cities and the fast consult settings. Each load posts an event ("banner",
 * "special_column", "symptom_dep", "city", "emergency_config") when its part has arrived.
 */
public class BannerManager {

    private static BannerManager instance;

    /**
     * Null until the base data has been parsed, unlike the lists below, which start empty.
     */
    private List<Banner> banners;
    private List<Special> specialColumns = new ArrayList<>();
    private List<Special> specials = new ArrayList<>();
    private PatientWrap patientWrap;
    private EmergencyPatientWrap emergencyPatientWrap;
    private List<CityEntity> cityList = new ArrayList<>();
    private EmergencyConfig emergencyConfig;

    /**
     * Synchronized so two threads calling at once cannot create two instances and start the loads
     * twice.
     */
    public static synchronized BannerManager getInstance() {
        if (instance == null) {
            instance = new BannerManager();
            instance.update();
        }
        return instance;
    }

    /** Loads everything again. */
    public void update() {
        requestBanners();
        ConfigFileManager.getCityList().subscribe(new EHSingleObserve<List<CityEntity>>() {
            @Override
            public void onSuccess(List<CityEntity> cities) {
                // The list is replaced, not merged; getCities and LocationUtils read whichever
                // list is current.
                cityList = cities;
                EventBus.getDefault().post("city");
            }
        });
        ConfigFileManager.getEmergencyConfig().subscribe(new EHSingleObserve<EmergencyConfig>() {
            @Override
            public void onSuccess(EmergencyConfig config) {
                emergencyConfig = config;
                EventBus.getDefault().post("emergency_config");
            }
        });
    }

    /** Loads the base data: banners, columns, specials and the department trees. */
    public void requestBanners() {
        ConfigFileManager.getBaseData().subscribe(new EHSingleObserve<String>() {
            @Override
            public void onSuccess(String json) {
                // The fields are set one by one. If a later field fails to parse, the earlier ones
                // keep their new values while no event is posted.
                try {
                    JSONObject data = new JSONObject(json);
                    Gson gson = new Gson();
                    // A missing key falls back to "[]", giving an empty list rather than null.
                    banners = gson.fromJson(data.optString("banner_list", "[]"), new TypeToken<List<Banner>>() {
                    }.getType());
                    specialColumns = gson.fromJson(data.optString("special_column_list", "[]"), new TypeToken<List<Special>>() {
                    }.getType());
                    specials = gson.fromJson(data.optString("special_list", "[]"), new TypeToken<List<Special>>() {
                    }.getType());
                    // Here a missing key gives a null string, and Gson returns null for it, so the
                    // wraps can stay null even after a successful load.
                    patientWrap = gson.fromJson(data.optString("patient", null), PatientWrap.class);
                    emergencyPatientWrap = gson.fromJson(data.optString("emergency_patient", null), EmergencyPatientWrap.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Three events for one load: subscribers to banners, columns and department trees
                // each listen for their own string.
                EventBus.getDefault().post("banner");
                EventBus.getDefault().post("special_column");
                EventBus.getDefault().post("symptom_dep");
            }
        });
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public List<Special> getSpecialColumns() {
        return specialColumns;
    }

    public List<Special> getSpecials() {
        return specials;
    }

    public PatientWrap getPatientWrap() {
        return patientWrap;
    }

    public EmergencyPatientWrap getEmergencyPatientWrap() {
        return emergencyPatientWrap;
    }

    public List<CityEntity> getCityList() {
        return cityList;
    }

    public List<City> getCities() {
        // Builds fresh City objects on each call, copying only id and name; an empty city list
        // gives an empty result.
        List<City> cities = new ArrayList<>(cityList.size());
        for (CityEntity entity : cityList) {
            City city = new City();
            city.id = entity.getCityId();
            city.name = entity.getCityName();
            cities.add(city);
        }
        return cities;
    }

    public EmergencyConfig getEmergencyConfig() {
        return emergencyConfig;
    }
}
