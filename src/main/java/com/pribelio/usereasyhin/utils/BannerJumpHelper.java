package com.pribelio.usereasyhin.utils;

import android.app.Activity;

import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.entity.Banner;

/**
 * Opens a tapped banner: an app link goes to the router, any other link to a web page.
 */
public class BannerJumpHelper {

    public static void jump(Activity activity, Banner banner) {
        if (!UrlRouter.handleUrlWithFlag(activity, banner.getLink(), false)) {
            WebViewActivity.start(activity, "详情", banner.getLink());
        }
    }
}
