/*
 * Serializable set of reporting switches: four public boolean strategies and several public int
 * report fields, where setCacheReportStrategy parses a pipe-separated string into the four
 * booleans.
 */
package com.pribelio.usereasyhin.entity;

import com.pribelio.common.utils.EHUtils;

import java.io.Serializable;

public class ReportStrategy implements Serializable{

    public static final int STRATEGY_REAL_TIME = 1;
    public static final int STRATEGY_CACHE = 2;
    public static final int STRATEGY_WIFI = 3;

    /**
     * Open and network-change reporting start on, interval and count reporting start off, until a
     * cached string overrides them.
     */
    public boolean openStrategyEnable = true;//默认上报
    public boolean networkChangingStrategyEnable = true;
    public boolean intervalStrategyEnable;
    public boolean countStrategyEnable;

    public int reportOpen;
    public int reportActivity;
    public int reportPage;
    public int reportCmd;
    public int reportClick;
    public int reportLocation;
    public int reportGrayUser;
    public int reportLogin;
    private String cacheReportStrategy;

    public void setCacheReportStrategy(String cacheReportStrategy) {
        this.cacheReportStrategy = cacheReportStrategy;

        // A null or empty string is still stored but leaves all four switches as they were.
        if (EHUtils.isNullOrEmpty(cacheReportStrategy)) {
            return;
        }

        try {
            // Example: "1|0|1|0" sets open on, network-change off, interval on and count off; any
            // part that is not exactly "1" means off.
            String[] parts = cacheReportStrategy.split("\\|");

            this.openStrategyEnable = parts[0].equals("1");
            this.networkChangingStrategyEnable = parts[1].equals("1");
            this.intervalStrategyEnable = parts[2].equals("1");
            this.countStrategyEnable = parts[3].equals("1");

        } catch (Exception e) {
            // Fewer than four parts throws partway, after the earlier switches are set, so "0|1"
            // turns open off and network-change on and leaves the other two unchanged.
            e.printStackTrace();
        }
    }
}
