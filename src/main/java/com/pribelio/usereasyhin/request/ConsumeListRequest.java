/*
 * Requests one page of bill records under command 200, filtered by type and bill type. All three
 * values are fixed by the constructor and written as ints in the order type, bill_type,
 * page_index. Reply parsing is delegated to ProtocolParser.parseConsumeList, which returns the
 * list of Consume objects. The Context comes from EHApp.getInstance().
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.Consume;

import java.util.List;

public class ConsumeListRequest extends Request {

    private int type;
    private int billType;
    private int pageIndex;

    public ConsumeListRequest(int type, int billType, int pageIndex) {
        super(EHApp.getInstance());
        this.setCmdId(200);
        this.type = type;
        this.billType = billType;
        this.pageIndex = pageIndex;
    }

    @Override
    public int onPacket(PacketBuff out) {
        out.putInt("type", type);
        out.putInt("bill_type", billType);
        out.putInt("page_index", pageIndex);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        return parseConsumes(in);
    }

    public List<Consume> parseConsumes(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        return ProtocolParser.parseConsumeList(in);
    }
}
