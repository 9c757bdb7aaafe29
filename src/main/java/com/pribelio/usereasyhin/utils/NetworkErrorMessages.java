/*
 * Maps a numeric network error code to a user-facing message from the app's string resources.
 */
package com.pribelio.usereasyhin.utils;

import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;

/**
 * 网络错误消息
 */

public class NetworkErrorMessages {
    /**
     * Codes 1000 and 1001 share one message. Any code outside 1000 to 1004 gets a fixed Chinese
     * fallback string instead of a resource, so it is not localized.
     */
    public static String getErrorMessage(int errorCode) {
        String result;
        switch (errorCode) {
            case 1000:
                result = EHApp.getInstance().getString(R.string.network_exception);
                break;
            case 1001:
                result = EHApp.getInstance().getString(R.string.network_exception);
                break;
            case 1002:
                result = EHApp.getInstance().getString(R.string.network_timeout);
                break;
            case 1003:
                result = EHApp.getInstance().getString(R.string.network_server_error);
                break;
            case 1004:
                result = EHApp.getInstance().getString(R.string.network_other_error);
                break;
            default:
                result = "未知错误";
        }
        return result;
    }
}
