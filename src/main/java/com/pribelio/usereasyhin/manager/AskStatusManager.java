package com.pribelio.usereasyhin.manager;

import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.request.UserStatusRequest;

/**
 * Asks the server for one of the user's status values (command 214 with the status type) and
 * hands it to the callback, or -1 when the request fails.
 */
public class AskStatusManager {

    public interface Callback {
        void onResult(int status);
    }

    public static void query(int statusType, final Callback callback) {
        UserStatusRequest request = new UserStatusRequest(EHApp.getInstance2());
        request.setStatusType(statusType);
        request.registerListener(214, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object result) {
                callback.onResult(result == null ? -1 : (Integer) result);
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int type, int errorCode, String message) {
                callback.onResult(-1);
            }
        });
        request.submit();
    }
}
