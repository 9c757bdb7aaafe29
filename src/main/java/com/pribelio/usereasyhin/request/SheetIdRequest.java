/*
 * Sends an order number together with a sheet id. Returns the reply's "sheet_id" long, boxed as
 * Long so it fits parserResponse's Object result.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;

public class SheetIdRequest extends Request {
    private String orderNumber;
    private long sheetId;
    /**
     * Both values are stored without checks and written unchanged by onPacket, including a sheet
     * id of 0.
     */
    public SheetIdRequest(String orderNumber,long sheetId){
        super(EHApp.getInstance());
        setCmdId(437);
        this.orderNumber = orderNumber;
        this.sheetId = sheetId;
    }
    @Override
    public int onPacket(PacketBuff buff) {
        buff.putString("order_number",orderNumber);
        buff.putLong("sheet_id",sheetId);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseSheetId(buff);
    }
    public Long parseSheetId(PacketBuff buff) throws ErrorResponse,InvalidProtocolBufferException{
        return buff.getLong("sheet_id");
    }
}
