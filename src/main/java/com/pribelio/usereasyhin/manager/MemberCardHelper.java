/*
 * Works out whether the user holds a service card and formats a greeting line for a TextView.
 * loadMemberCardStatus first runs a blocking VIP-type request on the io scheduler. If that result
 * already has hasServiceCard == 1, it is emitted at once. Otherwise a GET for page 1 of the card
 * list is queued, and hasServiceCard is set to 1 when that list comes back non-empty with errCode
 * 0. The Single always delivers on the Android main thread. showWelcome uses getDisplayName, which
 * may open the login screen when no personal info is stored.
 */
package com.pribelio.usereasyhin.manager;

import android.app.Activity;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.MyMemberShipCard;
import com.pribelio.usereasyhin.request.VipTypeRequest;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class MemberCardHelper {

    public static io.reactivex.Single<VipTypeRequest.VipTypeResult> loadMemberCardStatus() {


        return io.reactivex.Single.create(new io.reactivex.SingleOnSubscribe<VipTypeRequest.VipTypeResult>() {
            @Override
            public void subscribe(final io.reactivex.SingleEmitter<VipTypeRequest.VipTypeResult> emitter) throws Exception {
                try {

                    //vip判断
                    VipTypeRequest request = new VipTypeRequest(EHApp.getInstance());

                    // syncSubmit blocks the calling thread, which is why the Single subscribes on
                    // Schedulers.io(); the cast assumes the request returns a VipTypeResult.
                    final VipTypeRequest.VipTypeResult result = (VipTypeRequest.VipTypeResult) request.syncSubmit();

                    // A card already reported by the VIP-type response needs no second request.
                    if(result.hasServiceCard == 1){
                        emitter.onSuccess(result);

                        return;
                    }

                    Map<String, String> params = new HashMap<>();
                    // The session key goes through SessionUtils.encode before it enters the query
                    // string.
                    params.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
                    params.put("page_index", "1");
                    params.put("type", "0");

                    //处理GET请求
                    String url = ApiUrls.cardListUrl + "?" + HttpUtils.joinParams(params);

                    // The Volley request completes after subscribe has returned, so the emitter is
                    // captured by both listeners and signalled from there.
                    ApiRequest apiRequest = new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            parseResponse(s);
                        }

                        private void parseResponse(String response) {
                            //解析返回结果
                            try {
                                HttpDataPackage<MyMemberShipCard> dataPackage = JsonUtils.fromJson(response,
                                        new TypeToken<HttpDataPackage<MyMemberShipCard>>() {
                                        });
                                // A null package, a nonzero errCode, or a null or empty order list
                                // all leave hasServiceCard unchanged, so the caller gets the first
                                // request's result as it was.
                                if (dataPackage == null) {
                                } else {
                                    if (dataPackage.getResult() != null && dataPackage.getResult().getErrCode() == 0) {
                                        if (dataPackage.getResult().getOrderList() != null && dataPackage.getResult().getOrderList().size() > 0) {
                                            // This mutates the same result object that the
                                            // VIP-type request returned.
                                            result.hasServiceCard = 1;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A parse failure is only logged; the result is still emitted
                                // below, so a bad body never errors the Single.
                                e.printStackTrace();
                            }
                            emitter.onSuccess(result);
                        }

                    }, new ApiRequest.ErrorListener() {
                        @Override
                        public void onError(int errorCode) {
                            // Network errors are treated the same way: the Single succeeds with
                            // the unchanged first result, and errorCode is ignored.
                            emitter.onSuccess(result);
                        }
                    });

                    // Adding the request to the app's queue is what starts it; without this step
                    // the emitter would never be signalled.
                    EHApp.getInstance().getRequestQueue().add(apiRequest);
                } catch (Exception e) {
                    // Only failures in the synchronous part reach the error path here, such as the
                    // VIP-type request or building the URL.
                    EmitterUtils.failIfNotDisposed(emitter, e);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());


    }

    /**
     * Returns silently if activity, result or tv is null. Otherwise the greeting ends in "，欢迎您"
     * when showWelcome is true and "，您好" when it is false. Example: vipType 2, name "abc" and
     * showWelcome false give "亲爱的小禾超级会员abc，您好".
     */
    public static void showWelcome(Activity activity,VipTypeRequest.VipTypeResult result,TextView tv,boolean showWelcome){
        if(activity == null || result == null || tv == null){
            return;
        }

        String name = getDisplayName(activity);

        String greeting = "";

        // vipType 1 and 2 get member prefixes; any other value, including 0, gets the plain
        // greeting.
        switch (result.vipType) {

            case 1:
                greeting = "亲爱的小禾会员"+name;
                break;
            case 2:
                greeting = "亲爱的小禾超级会员"+name;
                break;
            default:
                greeting = "亲爱的"+name;
                break;
        }

        tv.setText(greeting+(showWelcome?"，欢迎您":"，您好"));

    }

    /**
     * With no personal info stored, this opens login when activity is non-null and returns "", so
     * the greeting still renders without a name. Longer names are cut to their first seven
     * characters plus "..."; a 10-character name becomes 7 characters followed by "...".
     */
    private static String getDisplayName(Activity activity){
        if (!UserManager.hasPersonalInfo()) {
            if (activity != null) {
                UserManager.goToLogin(activity);
            }
            return "";
        }

        String name = UserManager.getPersonalInfo().getClientName();

        // getClientName must not return null here, or length() throws.
        if (name.length() > 7) {
            name = (name).substring(0, 7)+ "...";
        }
        return name;
    }
}
