/*
 * Tracks a path of string segments for the current user and order, and joins them into one url tag
 * whenever it flushes. Nothing is recorded until userId is set: every mutator checks it. A flush
 * that resets clears userId, orderId and the path, so later calls are ignored until userId is
 * assigned again. startOrder and replaceLastSegment flush without resetting, payOrder and
 * appendStep flush and then reset, and pushSegment lets the caller choose.
 */
package com.pribelio.common.report;

import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.entity.ReportEntity;

import java.util.ArrayList;
import java.util.List;

public class OperateActiveReport extends ReportSender2 {
    /**
     * User ID and Order ID
     */
    public String userId; public String orderId= "0"; public boolean pendingFlush = false;
    /**
     * Segments are joined with no separator, so "a", "b" and "13x" flush as "ab13x".
     */
    private List<String> pathParts = new ArrayList<String>();

    public OperateActiveReport(ReportSender sender){
        super("operate_active",sender, 1);
    }

    public void startOrder(String orderIdd) {
        if (hasUserId()) {
            orderId = orderIdd;
            // An empty segment leaves the joined path unchanged but still triggers a flush that
            // carries the new orderId.
            pathParts.add("");
            flushReport();
        }
    }

    public void payOrder(String orderIdd) {
        if (hasUserId()) {
            orderId = orderIdd;
            // Appends the fixed "12" segment, reports the full path with this orderId, then clears
            // all state including userId.
            pathParts.add("12");
            flushPath(true);
        }
    }

    public void appendStep(String str) {
        if (hasUserId()) {
            // The step text gets a fixed "13" prefix, so "x" becomes "13x". The flush that follows
            // also clears the user.
            pathParts.add("13" + str);
            flushPath(true);
        }
    }

    public void pushPath(String path) {
        pushSegment(path,false);
    }

    public void pushSegment(String path, boolean flush) {
        if (hasUserId()) {
            pathParts.add(path);
            flushPath(flush);
        }
    }

    /**
     * If the path is empty, the new segment is simply added.
     */
    public void replaceLastSegment(String lastSegment) {
        if (hasUserId()) {
            if (pathParts.size() > 0) {
                pathParts.remove(pathParts.size() - 1);
            }

            pathParts.add(lastSegment);
            flushReport();
        }
    }

    public void popSegment() {
        // Removes the last segment without reporting.
        if (hasUserId() && pathParts.size() > 0) {
            pathParts.remove(pathParts.size() - 1);
        }
    }

    public void reset() {
        userId = null;
        orderId = "0";
        pathParts.clear();
    }

    private boolean hasUserId() {
        return !TextUtils.isEmpty(userId);
    }

    private void flushReport() {
        flushPath(false);
    }

    private void flushPath(boolean reset) {
        try {
            if (pathParts == null || pathParts.size() == 0) {
                return;
            }
            if (!hasUserId()) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0, size = pathParts.size(); i < size; i++) {
                sb.append(pathParts.get(i));
            }
            String path = sb.toString();
            LogUtils.d("report path-->"+path);
            // The reset runs only after report returns; if report throws, the catch skips the
            // reset and the path is kept.
            report(buildReport(path));

            if (reset) {
                reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ReportEntity buildReport(String path) throws Exception {
        ReportEntity reportEntity = new ReportEntity();
        long currentTime = System.currentTimeMillis();
        reportEntity.setEndpoint(getFormattedChannelId());
        reportEntity.setMetric(userId);
        reportEntity.setTimestamp(currentTime);
        reportEntity.setValue(0);
        reportEntity.setStep(24 * 60 * 60);
        reportEntity.setCounterType("GAUGE");
        String tags = buildReportParams("yyactivity",currentTime);
        // Appended directly after the built parameter string; orderId is "0" when no order was
        // started.
        tags += "url="+path+",orderid="+orderId;
        reportEntity.setTags(tags);
        return reportEntity;
    }
}
