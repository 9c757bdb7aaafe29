/*
 * Three calls keyed by one name: post now, append to a cache, and post that cache; in
 * LooperReportSender the name is also the cache file name.
 */
package com.pribelio.common.report;

import com.pribelio.common.entity.ReportEntity;

/**
 * 上报功能接口
 */
public interface ReportSender {
    void sendReports(String filePath,ReportEntity... entities) throws Exception;
    void cacheReports(String filePath, ReportEntity... entities) throws Exception;
    void sendCachedReports(String filePath) throws Exception;
}
