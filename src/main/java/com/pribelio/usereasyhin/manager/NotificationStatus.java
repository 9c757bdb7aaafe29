/*
 * Tracks which notification badges are pending by fetching a status bitmask from the server,
 * storing one boolean per flag in shared preferences and posting an integer event for each set
 * flag so listeners can refresh. clearNotification sends a flag value back to the server and, once
 * it succeeds, resets the matching preference and reposts that flag's event. The has* getters only
 * read stored preferences, so they reflect the last fetch or clear. A separate path compares the
 * newest system message id with the one saved by updateLastSystemMsg; both use the
 * key_last_system_msg preference.
 */
package com.pribelio.usereasyhin.manager;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.request.SetStatusRequest;
import com.pribelio.usereasyhin.request.UserStatusRequest;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.RequestManager;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationStatus {
    public static void fetchNotificationStatus(final Context context) {
        UserStatusRequest request = new UserStatusRequest(context);
        request.registerListener(0, new Request.SuccessResponseListener<Integer>() {
            @Override
            public void onSuccess(int requestCode, Integer response) {
                handleSuccess(requestCode, response);
            }

            private void handleSuccess(int requestCode, Integer response) {
                LogUtils.d("response-->" + response);
                // Zero or negative statuses change nothing. For positive values a set bit only
                // ever turns a flag on, so a flag already stored as true stays true until
                // clearNotification resets it.
                if (response > 0) {
                    // each bit of the status value, from the lowest, flags one kind of notification
                    String buffer = Integer.toBinaryString(response);
                    // toBinaryString puts the highest bit first, so status[length-1] is bit 0 and
                    // status[length-k] is bit k-1. For example, 5 gives "101" and status {1,0,1}:
                    // the balance flag (bit 0) is set and 63 is posted (bit 2), while the coupon
                    // flag (bit 1) is not.
                    int[] status = new int[buffer.length()];
                    for (int i = 0; i < status.length; i++) {
                        status[i] = Integer.parseInt("" + buffer.charAt(i));
                    }
                    if(status[status.length-1] == 1) {
                        SharePreferenceUtil.putBoolean(context, "myBalanceNotification", true);
                        EventBus.getDefault().post(24);
                    }
                    // The length checks keep the index in range when the value has fewer bits,
                    // such as 1, which gives a one-element array.
                    if(status.length>1 && status[status.length-2] == 1) {
                        SharePreferenceUtil.putBoolean(context, "cashCouponNotification", true);
                        EventBus.getDefault().post(25);
                    }
                    // Bit 2 only posts its event and stores no preference.
                    if(status.length>2 && status[status.length-3] == 1) {
                        EventBus.getDefault().post(63);
                    }
                    if(status.length>3 && status[status.length-4] == 1) {
                        LogUtils.d("course notification");
                        SharePreferenceUtil.putBoolean(context, "liveCourseNotification", true);
                        EventBus.getDefault().post(64);
                    }
                    if(status.length>4 && status[status.length-5] == 1) {
                        LogUtils.d("plan consult notification");
                        SharePreferenceUtil.putBoolean(context, "planConsultNotification", true);
                        EventBus.getDefault().post(66);
                    }
                }
            }
        },
                new Request.FailResponseListener() {
                    // A failure is only logged and no preference changes.
                    @Override
                    public void onFailure(int requestCode, int type, int errorCode, String message) {
                        LogUtils.d("error" + type);
                    }
                });
        request.submit();
    }

    public static boolean hasBalanceNotification(Context context) {
        return SharePreferenceUtil.getBoolean(context, "myBalanceNotification");
    }

    public static boolean hasCashCouponNotification(Context context) {
        return SharePreferenceUtil.getBoolean(context, "cashCouponNotification");
    }

    /**
     * The feedback and health checks read counters written elsewhere; any nonzero count means
     * messages are pending.
     */
    public static boolean hasFeedbackMessages(Context context) {
        return SharePreferenceUtil.getInt(context, "feedback.meesage.count") != 0;
    }

    public static boolean hasHealthMessages(Context context) {
        return SharePreferenceUtil.getInt(context, "health.message.count") != 0;
    }

    public static boolean hasLiveCourseNotification(Context context) {
        return SharePreferenceUtil.getBoolean(context, "liveCourseNotification");
    }

    /**
     * type carries a flag's bit value: 1, 2 and 8 match bits 0, 1 and 3, which
     * fetchNotificationStatus uses for balance, coupon and live course. Local state changes only
     * after the server confirms. Other types are still sent but change nothing locally, and no
     * failure listener is registered.
     */
    public static void clearNotification(final Context context, final int type) {
        SetStatusRequest request = new SetStatusRequest(context);
        request.setStatusIndex(type);
        request.registerListener(0,
                new Request.SuccessResponseListener<RegisterRequest.CommonResult>() {
                    @Override
                    public void onSuccess(int requestCode, RegisterRequest.CommonResult response) {
                        handleSuccess(requestCode, response);
                    }

                    private void handleSuccess(int requestCode, RegisterRequest.CommonResult response) {
                        if(type == 1) {
                            SharePreferenceUtil.putBoolean(context, "myBalanceNotification", false);
                            EventBus.getDefault().post(24);
                        } else if(type == 2) {
                            SharePreferenceUtil.putBoolean(context, "cashCouponNotification", false);
                            EventBus.getDefault().post(25);
                        } else if (type == 8) {
                            SharePreferenceUtil.putBoolean(context, "liveCourseNotification", false);
                            EventBus.getDefault().post(64);

                        }
                    }
                },
                null);
        request.submit();
    }

    public static void checkSystemMessage(final Context context) {
        // Only page 0 is requested, and only the first entry of result.system_msg is examined.
        String url = ApiUrls.systemMsgUrl + "?page=0";
        ApiRequest request = new ApiRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    private void handleResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject result = jsonObject.optJSONObject("result");
                            JSONArray jsonArray = result.optJSONArray("system_msg");
                            // A missing result or array, an empty array or malformed JSON all
                            // throw here or above, and the catch swallows them, so no event is
                            // posted.
                            JSONObject firstMessage = jsonArray.getJSONObject(0);
                            String system_msg_id = firstMessage.optString("system_msg_id");
                            if(!TextUtils.isEmpty(system_msg_id)) {
                                // Event 26 fires on every check until updateLastSystemMsg stores
                                // this same id.
                                if(!system_msg_id.equals(SharePreferenceUtil.getString(context, "key_last_system_msg"))) {
                                    EventBus.getDefault().post(26);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                null);
        RequestManager.getInstance(context).addRequest(request);
    }

    public static void updateLastSystemMsg(Context context, String msg) {
        // The id is stored and 27 is posted only when the id changes, so repeated calls with the
        // same id do nothing.
        if(!SharePreferenceUtil.getString(context, "key_last_system_msg").equals(msg)) {
            SharePreferenceUtil.putString(context, "key_last_system_msg", msg);
            EventBus.getDefault().post(27);
        }
    }

}
