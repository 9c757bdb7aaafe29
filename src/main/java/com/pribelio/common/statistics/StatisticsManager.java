package com.pribelio.common.statistics;

import com.pribelio.common.report.PageReport;
import com.pribelio.common.report.ReportManager;

/**
 * Page statistics for screens that name their page by a numeric page id rather than by class.
 */
public class StatisticsManager {

    private static StatisticsManager sInstance;

    private String currentPage;

    public static synchronized StatisticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new StatisticsManager();
        }
        return sInstance;
    }

    private StatisticsManager() {
    }

    /**
     * Reports that the page was entered and keeps it as the current page.
     */
    public synchronized void onPageStart(String pageId) {
        currentPage = pageId;
        PageReport reporter = ReportManager.getLocationReporter();
        reporter.recordPage("page_" + pageId);
    }

    /**
     * Reports that the current page was left; nothing is current until the next onPageStart.
     */
    public synchronized void onPageEnd() {
        if (currentPage != null) {
            ReportManager.getLocationReporter().recordPageExit("page_" + currentPage);
            currentPage = null;
        }
    }
}
