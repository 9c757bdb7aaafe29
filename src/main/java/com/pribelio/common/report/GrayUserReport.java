/*
 * Sends one GAUGE entity per call, keyed by the device token, with "GrayUser" passed as the first
 * buildReportParams argument.
 */
package com.pribelio.common.report;

import com.pribelio.common.entity.ReportEntity;
import com.pribelio.common.ui.BasePribeLioApp;

public class GrayUserReport extends ReportSender2{
    /**
     * Package-private constructor, so only code in this package can create this report.
     */
    GrayUserReport(ReportSender sender) {
        super("GrayUser", sender, 1);
    }

    /**
     * Nothing is caught here, so any exception from the token lookup or from report reaches the
     * caller.
     */
    public void recordGrayUser() {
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

            String tags = buildReportParams("GrayUser", nowTime);

            reportEntity.setTags(tags);

            report(reportEntity);
    }
}
