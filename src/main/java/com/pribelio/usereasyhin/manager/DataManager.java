package com.pribelio.usereasyhin.manager;

import com.google.gson.Gson;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.usereasyhin.entity.CityEntity;
import com.pribelio.usereasyhin.entity.EmergencyPatientWrap;
import com.pribelio.usereasyhin.utils.DataCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * Loaders for the shared data of the older doctor list: each hands its result to the callback
 * once it is read from the config files, and nothing on failure.
 */
public class DataManager {

    public interface Loader<T> {
        void load(DataCallback<T> callback);
    }

    /** The fast consult departments for mothers and babies. */
    public static Loader<EmergencyPatientWrap> emergencyPatient() {
        return new Loader<EmergencyPatientWrap>() {
            @Override
            public void load(final DataCallback<EmergencyPatientWrap> callback) {
                ConfigFileManager.getBaseData().subscribe(new EHSingleObserve<String>() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            String wrap = new JSONObject(json).optString("emergency_patient", null);
                            callback.onResult(new Gson().fromJson(wrap, EmergencyPatientWrap.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
    }

    public static Loader<List<CityEntity>> cities() {
        return new Loader<List<CityEntity>>() {
            @Override
            public void load(final DataCallback<List<CityEntity>> callback) {
                ConfigFileManager.getCityList().subscribe(new EHSingleObserve<List<CityEntity>>() {
                    @Override
                    public void onSuccess(List<CityEntity> cities) {
                        callback.onResult(cities);
                    }
                });
            }
        };
    }
}
