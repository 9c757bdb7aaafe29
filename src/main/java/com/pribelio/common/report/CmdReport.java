/*
 * Reports one command per call as a GAUGE entity whose metric is the command string, with value 0
 * and step 86400 (24*60*60).
 */
package com.pribelio.common.report;

import com.pribelio.common.entity.ReportEntity;

public class CmdReport extends ReportSender2 {
    public CmdReport(ReportSender sender) {
        super("cmd_report", sender, 2);
    }

    public void recordCommand(String command) {
        long nowTime = System.currentTimeMillis();
        ReportEntity reportEntity = new ReportEntity();
        reportEntity.setEndpoint(getFormattedChannelId());
        reportEntity.setMetric(command);
        // 时间戳
        reportEntity.setTimestamp(nowTime);
        // 数值
        reportEntity.setValue(0);
        // 报告周期
        reportEntity.setStep(24 * 60 * 60);
        // 数据类型
        reportEntity.setCounterType("GAUGE");

        // Passes "cmd" as the first buildReportParams argument together with the entity's own
        // nowTime, so tags and timestamp agree.
        String tags = buildReportParams("cmd", nowTime);

        reportEntity.setTags(tags);

        report(reportEntity);
    }
}
