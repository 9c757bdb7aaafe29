/*
 * Fetches the user's health plan and combines it with a VIP check to decide whether to offer the
 * health program. createHealthProgramObservable wraps a Volley GET of healthPlanListUrl in an
 * RxJava Single. It sends the encoded session key and succeeds only with a parsed entity whose
 * errCode is 0. checkHealthPrivilege zips that Single with VipHelper.isVipEnabled(0), stores both
 * results in the HealthProgramManager singleton and emits the decision.
 */
package com.pribelio.usereasyhin.utils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.HealthProgramEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.manager.EmitterUtils;
import com.pribelio.usereasyhin.manager.HealthProgramManager;
import com.pribelio.usereasyhin.manager.VipHelper;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class HealthProgramRepository {
    /**
     * Nothing is sent until subscription, and each subscription issues its own request.
     */
    private static io.reactivex.Single<HealthProgramEntity> createHealthProgramObservable() {
        return io.reactivex.Single.create(new io.reactivex.SingleOnSubscribe<HealthProgramEntity>() {
            @Override
            public void subscribe(final io.reactivex.SingleEmitter<HealthProgramEntity> emitter) throws Exception {
                try {
                    // The session key is encoded before it goes into the query string built by
                    // HttpUtils.joinParams; the '?' is added here because healthPlanListUrl has
                    // none.
                    Map<String, String> params = new HashMap<>();
                    params.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
                    String healthPlanListUrl = ApiUrls.healthPlanListUrl + "?" + HttpUtils.joinParams(params);
                    ApiRequest apiRequest = new ApiRequest(Request.Method.GET, healthPlanListUrl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            handleResponse(response);
                        }

                        public void handleResponse(String response) {
                            HttpDataPackage<HealthProgramEntity> packageData = (HttpDataPackage<HealthProgramEntity>)
                                    JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<HealthProgramEntity>>() {
                                    });
                            // The entity reaches the emitter only when the response parses and
                            // errCode is 0. Otherwise the emitter receives an error.
                            if (packageData != null && packageData.getResult() != null && packageData.getResult().getErrCode() == 0) {
                                HealthProgramEntity entity = packageData.getResult();
                                emitter.onSuccess(entity);
                            } else {
                                EmitterUtils.failIfNotDisposed(emitter, new Exception("Health plan response invalid or errCode non-zero"));
                            }
                        }
                    }, new ApiRequest.ErrorListener() {
                        // The emitter receives an error carrying the error code on a network
                        // error.
                        @Override
                        public void onError(int errorCode) {
                            EmitterUtils.failIfNotDisposed(emitter, new Exception("Health plan request failed: " + errorCode));
                        }
                    });
                    // Adding to the app's request queue starts the call; the emitter is completed
                    // later from the listeners, not from this method.
                    EHApp.getInstance().getRequestQueue().add(apiRequest);
                } catch (Exception ex) {
                    // Exceptions while building or queuing the request also reach the emitter as
                    // errors.
                    EmitterUtils.failIfNotDisposed(emitter, ex);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static io.reactivex.Single<Boolean> checkHealthPrivilege() {
        // zip waits for both Singles and fails as soon as either fails, so the manager is updated
        // only when the VIP check and the plan request both succeed.
        return io.reactivex.Single.zip(VipHelper.isVipEnabled(0), createHealthProgramObservable(), new io.reactivex.functions.BiFunction<Boolean, HealthProgramEntity, Boolean>() {
            @Override
            public Boolean apply(Boolean hasPrivileges, HealthProgramEntity entity) throws Exception {
                com.apkfuns.logutils.LogUtils.d("hasPrivileges-->" + hasPrivileges);
                if (entity != null) {
                    com.apkfuns.logutils.LogUtils.d("UserState-->" + entity.getUserState());
                }
                // The manager receives the raw VIP flag and entity before the decision is
                // computed, so other code can read them even when the result is false.
                HealthProgramManager.getInstance().setEnabled(hasPrivileges);
                HealthProgramManager.getInstance().setProgram(entity);
                // The result is true only when the user lacks VIP privileges, an entity exists and
                // its user state is not 1. For example, no privileges with user state 0 gives
                // true, while privileges present or user state 1 gives false.
                return hasPrivileges || entity == null || entity.getUserState() == 1 ? false : true;
            }
        });
    }

}
