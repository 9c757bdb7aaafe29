/*
 * Routes each ReportEntity by the current mode: send it now, cache it, send it only on Wi-Fi, or
 * skip it, and cache it instead when sending throws. It also builds the common report parameter
 * string.
 */
package com.pribelio.common.report;

import android.content.Context;
import android.os.Build;

import com.pribelio.common.entity.ReportEntity;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.common.utils.Tools;

import java.util.Locale;

public class ReportSender2
{
	protected ReportSender scheduler;
	protected Context context;
	private int mode;//1:send 2:cache 3:send on Wi-Fi, else cache 8888:skip

	private final String reportKey;
	
	ReportSender2(String reportKey,ReportSender scheduler, int mode)
	{
		this.scheduler = scheduler;
		this.context = BasePribeLioApp.getInstance();
		this.mode = mode;
		this.reportKey = reportKey;
	}
    public String getFormattedChannelId() {
        return formatInt(BasePribeLioApp.getInstance().getUserUin());
    }
    public String formatInt(int value) {
        return value + "";
    }
    /**
     * Example: version 2.1, model X1, location home and ts 1000 give
     * appversion=2.1,device=X1,ostype=android,title=home,ts=1000,channel_id= followed by
     * BasePribeLioApp.umengChannel.
     */
    String buildReportParams(String location,long ts){
        String version = Tools.getVersionName(BasePribeLioApp.getInstance());
        String model = Build.MODEL;
        return String.format(Locale.CHINA,"appversion=%s,device=%s,ostype=android,title=%s,ts=%s,channel_id=%s",version,model,location,ts, BasePribeLioApp.umengChannel);

    }
	public void report(ReportEntity params)
	{
		try
		{
			// Read once so the branch cannot change mid-call; any mode other than 1, 2, 3 or 8888
			// falls through every branch and the report is dropped.
			int mode = getMode();
			if (mode != 8888)
			{
				if (mode == 1)
				{
					scheduler.sendReports(reportKey, params);
				} 
				else if (mode == 2)
				{
					scheduler.cacheReports(reportKey, params);
				} 
				else if (mode == 3)
				{
						if (NetWorkUtil.isWifiAvailable(BasePribeLioApp.getInstance()))
						{
							scheduler.sendReports(reportKey, params);
						} 
						else
						{
							scheduler.cacheReports(reportKey, params);
						}
				 }
			     }
		} catch (Exception e)
		{
			// Any exception from the send or Wi-Fi path retries the report as a cache write; if
			// that also throws, both traces print and the report is lost.
			e.printStackTrace();
			try
			{
				scheduler.cacheReports(reportKey, params);
			} catch (Exception e2)
			{
				e2.printStackTrace();
			}
		}
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}
	public int getMode()
	{
		return this.mode;
	}
}
