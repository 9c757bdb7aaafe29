/*
 * Reports a crash for this device: the metric is the device token from the app instance, and the
 * error text goes into a content tag.
 */
package com.pribelio.common.report;

import com.pribelio.common.entity.ReportEntity;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.EHUtils;

public class CrashRateReport extends ReportSender2 {


    public CrashRateReport(ReportSender sender) {
        super("CrashRate", sender, 2);
    }

    public void recordCrash(String error) {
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

        String tags = buildReportParams("CrashRate", nowTime);

        // Commas are stripped first because the tags are joined with commas; error must not be
        // null. The MD5 of the stripped text is then appended, so "boom" becomes "boom" followed
        // by its hash.
        error = error.replaceAll(",", "");
        error = error + "" + EHUtils.getMD5(error);
        tags = tags + ", content="+error;

        reportEntity.setTags(tags);

        report(reportEntity);
    }
}
