/*
 * Reports the outcome of one request only when NetUtils.checkNetWork passes. The entry goes to
 * ReportManager's command reporter and is also passed to b.a under a key picked by request type.
 * Any exception is printed and ignored.
 */
package com.pribelio.common.utils;

import android.text.TextUtils;

import com.b.a.b;
import com.pribelio.common.entity.RequestReportEntity;
import com.pribelio.common.report.ReportManager;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.net.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestReportUtil {
    private final static String REQUEST_REPORT_KEY_C = "request_connect_server_c";
    private final static String REQUEST_REPORT_KEY_PHP = "request_connect_server_php";
    public static void report(RequestReportEntity entity) {
        if (entity == null) {
            return;
        }
        if (!NetUtils.checkNetWork(BasePribeLioApp.getInstance())){
            return;
        }

        try {
            Map map = new HashMap();
            String cmd = entity.getCmd();
            if(!TextUtils.isEmpty(cmd) && cmd.contains("?")){
                // Strips the query part from the entity's own cmd, so the caller's entity keeps
                // the shortened value.
                entity.setCmd(cmd.substring(0,cmd.indexOf("?")));
            }
            String key = entity.getRequestType()==0?REQUEST_REPORT_KEY_C:REQUEST_REPORT_KEY_PHP;
            // The value is cmd, an underscore, then result. For example, cmd "user/login?x=1" with
            // result 1 becomes "user/login_1", stored under request_connect_server_c when
            // requestType is 0 and under request_connect_server_php otherwise.
            map.put(key, entity.getCmd() + "_" + entity.getResult());
            ReportManager.getCmdReporter().recordCommand((String) map.get(key));
            b.a(BasePribeLioApp.getInstance(), key, map, entity.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
