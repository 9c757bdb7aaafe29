/*
 * Reports a longitude/latitude pair for this device as two extra tags after the built report
 * parameters.
 */
package com.pribelio.common.report;

import com.pribelio.common.entity.ReportEntity;
import com.pribelio.common.ui.BasePribeLioApp;

public class LocationReport extends ReportSender2 {
    public LocationReport(ReportSender sender) {
        super("report_location",sender, 2);
    }

    public void recordLocation(double longitude , double latitude) {
        // Any exception while building or reporting is caught and printed, so callers never see
        // one.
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

            String tags = buildReportParams("",nowTime);

            // Doubles use Java's default formatting, so 121.5 and 31.25 give ", longitude=121.5,
            // latitude=31.25".
            tags = tags+ ", longitude="+longitude+", latitude="+latitude;

            reportEntity.setTags(tags);

            report(reportEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
