/*
 * Fetches the reporting strategy with command 459. The request carries no fields, and the reply's
 * report_type_* integers and its cache_report_strategy string are copied into a ReportStrategy.
 */
package com.pribelio.common.protocol;

import com.pribelio.common.entity.ReportStrategy;
import com.pribelio.common.ui.BasePribeLioApp;

public class ReportStrategyRequest extends Request<ReportStrategy> {

    public ReportStrategyRequest() {
        // Uses the application instance as context, so callers can build it without one.
        super(BasePribeLioApp.getInstance());
        setCmdId(459);
    }

    @Override
    public int onPacket(PacketBuff packetBuff) {
        return 0;
    }

    @Override
    public ReportStrategy parserResponse(PacketBuff rsp) throws ErrorResponse, InvalidProtocolBufferException {
        // Each field is filled from the key on its line. An exception from any read leaves the
        // method, so no partly filled strategy is returned.
        ReportStrategy strategy = new ReportStrategy();
        strategy.retryLimit = rsp.getInt("report_type_open");
        strategy.timeoutSec = rsp.getInt("report_type_login");
        strategy.maxSize = rsp.getInt("report_type_location");
        strategy.batchSize = rsp.getInt("report_type_activity");
        strategy.delayMs = rsp.getInt("report_type_page");
        strategy.priority = rsp.getInt("report_type_cmd");
        strategy.level = rsp.getInt("report_type_click");
        strategy.threshold = rsp.getInt("report_type_crash");
        strategy.stepSize = rsp.getInt("report_type_php_error");
        strategy.setFlags(rsp.getString("cache_report_strategy"));
        return strategy;
    }
}
