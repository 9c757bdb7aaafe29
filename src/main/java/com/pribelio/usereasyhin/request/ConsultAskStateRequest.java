/*
 * Asks under command 256 whether a consult sheet, fixed by the id given to the constructor, can
 * take further questions, and parses the reply into a ConsultAskStateEntity. The request body is
 * the sheet_id long alone. The reply is read as six top-level ints: a can-ask flag, total and
 * remaining counts, a new-version flag and two reply-related values.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.entity.ConsultAskStateEntity;

public class ConsultAskStateRequest extends Request {

    private long sheetId;

    public ConsultAskStateRequest(Context context, long sheetId) {
        super(context);
        this.setCmdId(256);
        this.sheetId = sheetId;
    }

    @Override
    public int onPacket(PacketBuff out) {
        out.putLong("sheet_id", this.sheetId);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        return parseConsultAskState(in);
    }

    /**
     * Unlike parserResponse, it declares only InvalidProtocolBufferException, since none of the
     * reads it makes are declared to throw ErrorResponse.
     */
    public ConsultAskStateEntity parseConsultAskState(PacketBuff in) throws InvalidProtocolBufferException {
        ConsultAskStateEntity consultAskStateEntity = new ConsultAskStateEntity();
        consultAskStateEntity.setCanAsk(in.getInt("is_can_ask"));
        consultAskStateEntity.setTotalCount(in.getInt("total_count"));
        consultAskStateEntity.setLeftCount(in.getInt("left_count"));
        consultAskStateEntity.setNewVersion(in.getInt("is_new_user_version"));
        consultAskStateEntity.setAnswer_reply_status(in.getInt("answer_reply_status"));
        consultAskStateEntity.setAdd_reply_count(in.getInt("add_reply_count"));
        return consultAskStateEntity;
    }

}
