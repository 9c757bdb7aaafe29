/*
 * Fetches a department's price under command 232 by sending dep_id, which is set through setDepId
 * before the packet is built. It reads the reply's price and price_mark ints from the top level
 * into a FreePrice. An unset department id is sent as 0.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.entity.FreePrice;

public class FreePriceRequest extends Request {
    private int depId;

    @Override
    public Object parserResponse(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        return parseFreePrice(in);
    }

    public FreePriceRequest(Context context) {
        super(context);
        this.setCmdId(232);
    }

    @Override
    public int onPacket(PacketBuff out) {
        out.putInt("dep_id", depId);
        return 0;
    }

    public void setDepId(int depId) {
        this.depId = depId;
    }


    public FreePrice parseFreePrice(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        FreePrice freePrice = new FreePrice();
        freePrice.setPrice(in.getInt("price"));
        freePrice.setPriceMark(in.getInt("price_mark"));
        return freePrice;
    }
}
