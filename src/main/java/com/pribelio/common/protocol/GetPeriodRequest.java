/*
 * Fetches the list of periods under command 324. The request carries no parameters, and each row
 * of period_list becomes a Period in reply order.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import com.pribelio.common.entity.Period;

import java.util.ArrayList;
import java.util.List;

/**
 * Command 324 lists the periods (stages of pregnancy and of the baby) in display order.
 */
public class GetPeriodRequest extends Request<List<Period>> {

    public GetPeriodRequest(Context context) {
        super(context);
        setCmdId(324);
    }

    @Override
    public int onPacket(PacketBuff buff) {
        // No fields are written, and 0 is returned as in the other requests.
        return 0;
    }

    @Override
    public List<Period> parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        ProtocolEntityArray array = buff.getEntityArray("period_list");
        int count = array.length();
        List<Period> periods = new ArrayList<Period>(count);
        for (int i = 0; i < count; i++) {
            ProtocolEntity entity = array.get(i);
            Period period = new Period();
            // The row's period_id is stored through setSequence, so the Period keeps the server id
            // as its sequence value.
            period.setSequence(entity.getInt("period_id"));
            period.setLabel(entity.getString("period_name"));
            periods.add(period);
        }
        return periods;
    }
}
