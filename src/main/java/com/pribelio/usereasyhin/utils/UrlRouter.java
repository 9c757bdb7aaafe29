/*
 * Turns URLs into in-app navigation. Web addresses are passed to FileDownloadHelper, while URLs in
 * the app's own scheme are parsed for query parameters. The pageindex parameter picks a home tab
 * and sub-tab, some values also start an activity or switch the patient type, and the result is
 * posted on EventBus as a HomeTabMenu. The method returns false for empty URLs and for other
 * schemes.
 */
package com.pribelio.usereasyhin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pribelio.common.report.ReportManager;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.activity.DepartmentDoctorActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.MoreFreeDoctorActivity;
import com.pribelio.usereasyhin.activity.NewMemberCenterActivity;
import com.pribelio.usereasyhin.event.HomeTabMenu;

import de.greenrobot.event.EventBus;

public class UrlRouter {

    public static String currentUrl;

    /**
     * Reads the pageindex query parameter as an int, falling back to 0 through parseIntOrDefault;
     * 0 routes to tab 0.
     */
    public static int getPageIndex(String url) {
        return StringUtils.parseIntOrDefault(StringUtils.getQueryParam(url, "pageindex"), 0);
    }

    /**
     * Parses department_id the same way; the value is used by the department doctor pages for
     * pageindex 12 and 13.
     */
    public static int getDepartmentId(String url) {
        return StringUtils.parseIntOrDefault(StringUtils.getQueryParam(url, "department_id"), 0);
    }

    public static String getDepartmentName(String url) {
        return StringUtils.getQueryParam(url, "department_name");
    }

    public static boolean handleUrl(Context context, String url) {
        return handleUrlWithFlag(context, url, true);
    }
    /**
     * Builds a URL in the app's own scheme with pageIndex appended as pageindex, so it follows the
     * same routing as any other URL in that scheme.
     */
    public static boolean openResumePage(Context context,int pageIndex) {
        String url = "easyhinresume1797://web?url=http://dev.api.example/p/webapp/event/20151216/index.html"+"&pageindex="+pageIndex;
        return handleUrlWithFlag(context, url, true);
    }

    /**
     * tab starts at 2, and pageindex values 1, 4, 5 and 9 keep that value. Every case that goes on
     * to post the event assigns subTab first.
     */
    public static boolean handleUrlWithFlag(Context context, String url, boolean isFromHomePage) {
        int tab = 2;
        int subTab;

        LogUtils.debug("dev","url:"+url);
        if (!TextUtils.isEmpty(url)) {
            // Any URL starting with http, including https, goes to FileDownloadHelper, and its
            // return value becomes the result.
            if (url.startsWith("http") || url.startsWith("https")) {
                return FileDownloadHelper.openOrDownloadFile(context, url);
            } else if(url.startsWith("easyhinresume1797")){
                int pageIndex = getPageIndex(url);
                int department_id = getDepartmentId(url);
                String department_name = getDepartmentName(url);
                LogUtils.debug("dev","department_id:"+department_id+",,department_name:"+department_name);
                HomeTabMenu homeTabMenu = new HomeTabMenu();
                // A non-empty taskid resets the login reporter and stores taskid as its userId
                // before any navigation happens.
                String taskid = StringUtils.getQueryParam(url, "taskid");
                if(!TextUtils.isEmpty(taskid)){
                    ReportManager.getLoginReporter().reset();
                    ReportManager.getLoginReporter().userId = taskid;
                }
                switch (pageIndex) {
                    case 0:
                        tab = 0;
                        subTab = -1;
                        break;
                    case 1:
                        subTab = 1;
                        homeTabMenu.label = StringUtils.getQueryParam(url, "patient_type");
                        homeTabMenu.extra = StringUtils.getQueryParam(url, "department_id");
                        // Switches the patient type only when patient_type is present and differs
                        // from the current type, with the label parsed using 1 as the fallback.
                        // Example: label "2" while the current type is 1 calls togglePatientType,
                        // while label "1" leaves the type alone.
                        if (!TextUtils.isEmpty(homeTabMenu.label) && PatientTypeUtil.getPatientType() != StringUtils.parseIntOrDefault(homeTabMenu.label, 1)) {
                            PatientTypeUtil.togglePatientType();
                        }
                        break;
                    case 2:
                        tab = 4;
                        subTab = 2;
                        break;
                    case 3:
                        tab = 4;
                        subTab = 3;
                        break;
                    case 4:
                        subTab = 1;
                        break;
                    case 5:
                        subTab = 1;
                        homeTabMenu.label = StringUtils.getQueryParam(url, "patient_type");
                        homeTabMenu.extra = StringUtils.getQueryParam(url, "department_id");
                        if (!TextUtils.isEmpty(homeTabMenu.label) && PatientTypeUtil.getPatientType() != StringUtils.parseIntOrDefault(homeTabMenu.label, 1)) {
                            PatientTypeUtil.togglePatientType();
                        }
                        break;
                    case 7://会员卡页面
                        // The stored key_jonin_me value decides the target. A value of 1 or 2
                        // opens tab 4, sub-tab 7. A value of 3 or 4 starts NewMemberCenterActivity
                        // and returns to tab 0. Any other value goes to tab 0.
                        if(SharePreferenceUtil.getLong(context, "key_jonin_me") == 2){
                            tab = 4;
                            subTab = 7;
                            LogUtils.debug("dev","PAGE_INDEX_VIP_CARD--2---tab:"+tab);
                        }else  if(SharePreferenceUtil.getLong(context, "key_jonin_me") == 1){
                            tab = 4;
                            subTab = 7;
                            LogUtils.debug("dev","PAGE_INDEX_VIP_CARD---1--tab:"+tab);
                        }else if(SharePreferenceUtil.getLong(context, "key_jonin_me") == 3 ||SharePreferenceUtil.getLong(context, "key_jonin_me") == 4){
                            tab = 0;
                            subTab = -1;
                            Intent intentMember = new Intent(context, NewMemberCenterActivity.class);
                            context.startActivity(intentMember);
                            LogUtils.debug("dev","PAGE_INDEX_VIP_CARD---3---4"+tab);
                        }else{
                            tab = 0;
                            subTab = -1;
                        }
                        break;
                    case 8:
                        tab = 3;
                        subTab = 8;
                        break;
                    case 9:
                        subTab = 9;
                        homeTabMenu.label = StringUtils.getQueryParam(url, "patient_type");
                        homeTabMenu.extra = StringUtils.getQueryParam(url, "department_id");
                        if (!TextUtils.isEmpty(homeTabMenu.label) && PatientTypeUtil.getPatientType() != StringUtils.parseIntOrDefault(homeTabMenu.label, 1)) {
                            PatientTypeUtil.togglePatientType();
                        }
                        break;
                    case 10:
                        // For pageindex 10 and 11, context must be an Activity, or this cast
                        // throws ClassCastException.
                        MoreFreeDoctorActivity.start((Activity) context,1001,1,false);
                        tab = 1;
                        subTab = -1;
                        break;
                    case 11:
                        MoreFreeDoctorActivity.start((Activity) context,1001,2,false);
                        tab = 1;
                        subTab = -1;
                        break;
                    case 12:
                        // Passes department_id and department_name from the URL; a missing id
                        // arrives here as 0.
                        DepartmentDoctorActivity.start(context,0,department_id,department_name,null);
                        tab = 1;
                        subTab = -1;
                        break;
                    case 13:
                        DepartmentDoctorActivity.start(context,1,department_id,department_name,null);
                        tab = 1;
                        subTab = -1;
                        break;
                    case 14:
                        tab = 1;
                        subTab = 14;
                        break;
                    case 15:
                        tab = 3;
                        subTab = 15;
                        break;
                    // Unknown pageindex values return before any activity is popped or any event
                    // is posted.
                    default:
                        return true;//其他页面不做处理
                }
                // Activities above HomePageActivity are closed unless the target is tab 4 and the
                // call did not come from the home page.
                if (tab != 4 || isFromHomePage) {
                    ActivityManager.getInstance().popOtherActivity(HomePageActivity.class);
                }
                //发送事件
                homeTabMenu.changeTab = tab;
                homeTabMenu.subTab = subTab;
                LogUtils.debug("dev", "urlParse:" + homeTabMenu);
                // The event is posted last, so it carries the tab, the sub-tab and any label and
                // extra set by the cases above. Example: pageindex=3 posts changeTab 4 and subTab
                // 3.
                EventBus.getDefault().post(homeTabMenu);
                return true;
            }
        }
        return false;
    }
}
