/*
 * Reports a login keyed by user rather than channel: the endpoint is the user id formatted by
 * formatInt, and the metric is the device token.
 */
package com.pribelio.common.report;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.entity.ReportEntity;
import com.pribelio.common.ui.BasePribeLioApp;

/**
 * 登录上报
 */
public class LoginReport extends ReportSender2 {

    public LoginReport(ReportSender sender) {
        super("login_report",sender, 1);
    }

    public void recordLogin(int userId ) {
        try {
            long nowTime = System.currentTimeMillis();
            // Tags are built from the same nowTime that becomes the entity timestamp.
            String tags = this.buildReportParams("Login",nowTime);
            ReportEntity entity = new ReportEntity();
            entity.setEndpoint(this.formatInt(userId));
            entity.setValue(0);
            entity.setStep(24 * 60 * 60);
            entity.setMetric(BasePribeLioApp.getInstance().getDeviceToken());
            entity.setTimestamp(nowTime);
            entity.setCounterType("GAUGE");
            entity.setTags(tags);
            this.report(entity);
        } catch (Exception e) {
            LogUtils.e("reportLogin fail, userId:" + userId);
            e.printStackTrace();
        }
    }

}
