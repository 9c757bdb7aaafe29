/*
 * Reports app launches as GAUGE entities keyed by the device token, and also makes a separate
 * active-user call that runs only when the network check passes.
 */
package com.pribelio.common.report;

import com.pribelio.common.entity.ReportEntity;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.net.NetUtils;

public class OpenReport extends ReportSender2{

    public OpenReport(ReportSender sender) {
        super("open_report", sender, 1);
    }

    public void reportActiveUser() {
        if (NetUtils.checkNetWork(BasePribeLioApp.getInstance())) {
            // Passes the app instance and the fixed "login_active_user" string; offline, nothing
            // is called.
            com.b.a.b.a(BasePribeLioApp.getInstance(), "login_active_user");
        }
    }

    public void reportLaunch() {
        // Any failure while building or reporting the launch entry is caught and printed.
        try {
            long nowTime = System.currentTimeMillis();
            ReportEntity reportEntity = new ReportEntity();
            reportEntity.setEndpoint(getFormattedChannelId());
            reportEntity.setMetric(BasePribeLioApp.getInstance().getDeviceToken());
            // 时间戳
            reportEntity.setTimestamp(nowTime);

            // 数值
            reportEntity.setValue(0);

            // 报告周期
            reportEntity.setStep(24 * 60 * 60);

            // 数据类型
            reportEntity.setCounterType("GAUGE");

            // "LaunchCnt" goes in as the first buildReportParams argument, with the same nowTime
            // as the entity.
            String tags = buildReportParams("LaunchCnt",nowTime);

            reportEntity.setTags(tags);

            report(reportEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
