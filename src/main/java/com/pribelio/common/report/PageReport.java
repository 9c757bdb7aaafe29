/*
 * Reports page enter and exit events for activities, fragments or named pages. All of them go
 * through sendPageEvent, with jump_type 1 for enter and 2 for exit. Page names come from runtime
 * class simple names, so a subclass reports its own name.
 */
package com.pribelio.common.report;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.entity.ReportEntity;
import com.pribelio.common.ui.BasePribeLioApp;

public class PageReport extends ReportSender2{
    /**
     * Package-private constructor, so only code in this package can create this report.
     */
    PageReport(ReportSender sender) {
        super("PageReport", sender, 2);
    }

    public void recordActivityEnter(Activity activity) {
        String pageName = activity.getClass().getSimpleName();
        sendPageEvent(pageName,1);
    }

    public void recordPage(String pageName) {
        sendPageEvent(pageName,1);
    }

    public void recordPageExit(String pageName) {
        sendPageEvent(pageName,2);
    }

    public void recordActivityExit(Activity activity) {
        String pageName = activity.getClass().getSimpleName();
        sendPageEvent(pageName,2);
    }

    public void recordFragmentEnter(Fragment fragment) {
        recordFragment(fragment, 1);
    }

    public void recordFragmentExit(Fragment fragment) {
        recordFragment(fragment, 2);
    }

    /**
     * When attached, the host activity's simple name is prefixed, e.g.
     * "MainActivity-HomeFragment"; a detached fragment reports just "HomeFragment".
     */
    private void recordFragment(Fragment fragment, int jump_type) {
        String pageName = fragment.getClass().getSimpleName();
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            pageName = activity.getClass().getSimpleName() + "-" + pageName;
        }
        sendPageEvent(pageName, jump_type);
    }

    private void sendPageEvent(String pageName, int jump_type) {
        try {
            String tags;
            long nowTime = System.currentTimeMillis();
            // Unlike the other reports, the page tags come first and the built parameters follow,
            // e.g. "jump_type=1,page_name=Home," and then the buildReportParams output.
            tags = "jump_type=" + jump_type + ",page_name=" + pageName;
            tags = tags + "," + buildReportParams("", nowTime);
            ReportEntity entity = new ReportEntity();
            entity.setEndpoint(getFormattedChannelId());
            entity.setValue(0);
            entity.setStep(24 * 60 * 60);
            entity.setMetric(BasePribeLioApp.getInstance().getDeviceToken());
            entity.setTimestamp(nowTime);
            entity.setCounterType("GAUGE");
            entity.setTags(tags);
            report(entity);
        } catch (Exception e) {
            LogUtils.e("report fail");
            e.printStackTrace();
        }
    }
}
