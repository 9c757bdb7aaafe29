/*
 * Requests the patient period with an empty body and returns a PatientPeriod built by
 * ProtocolParser.parsePatientPeriod. The EHApp instance serves as the base Request's context.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.PatientPeriod;

public class PatientPeriodRequest extends Request
{
    public PatientPeriodRequest(){
        super(EHApp.getInstance());
        setCmdId(209);
    }

    @Override
    public int onPacket(PacketBuff buff) {
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return parsePatientPeriod(buff);
    }

    /**
     * Public, so callers can parse a buffer directly without going through parserResponse.
     */
    public PatientPeriod parsePatientPeriod(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return ProtocolParser.parsePatientPeriod(buff);
    }
}
