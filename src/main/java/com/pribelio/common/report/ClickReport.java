/*
 * Reports button clicks, one GAUGE entity per call, through the inherited report call, optionally
 * with one extra tag string.
 */
package com.pribelio.common.report;

import com.pribelio.common.entity.ReportEntity;

public class ClickReport extends ReportSender2 {
    public ClickReport(ReportSender sender) {
        super("click_report",sender, 2);
    }

    /**
     * Builds one entity: endpoint from the formatted channel id, metric the click name, value 0,
     * step 86400 (24*60*60), and tags from buildReportParams with an empty first argument and the
     * same timestamp as the entity.
     */
    public void recordClick(String click) {
        long nowTime = System.currentTimeMillis();
        ReportEntity reportEntity = new ReportEntity();
        reportEntity.setEndpoint(getFormattedChannelId());
        // 按钮名称
        reportEntity.setMetric(click);
        // 时间戳
        reportEntity.setTimestamp(nowTime);
        // 数值
        reportEntity.setValue(0);
        // 报告周期
        reportEntity.setStep(24 * 60 * 60);
        // 数据类型
        reportEntity.setCounterType("GAUGE");

        String tags = buildReportParams("", nowTime);

        reportEntity.setTags(tags);

        report(reportEntity);
    }

    public void recordClickDetail(String click,String detail) {
        long nowTime = System.currentTimeMillis();
        ReportEntity reportEntity = new ReportEntity();
        reportEntity.setEndpoint(getFormattedChannelId());
        // 按钮名称
        reportEntity.setMetric(click);
        // 时间戳
        reportEntity.setTimestamp(nowTime);
        // 数值
        reportEntity.setValue(0);
        // 报告周期
        reportEntity.setStep(24 * 60 * 60);
        // 数据类型
        reportEntity.setCounterType("GAUGE");

        String tags = buildReportParams("", nowTime);

        // detail is appended verbatim after a comma, without any escaping.
        tags += "," + detail;

        reportEntity.setTags(tags);

        report(reportEntity);
    }
}
