/*
 * Links a conversation to an order under command 206. The conversation id, order number and type
 * are fixed at construction and written as three fields. The reply parses to a Boolean that does
 * not depend on its content.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;

/**
 * 提交会话对应的订单
 */
public class ConversationOrderRequest extends Request {

    private long conversationId;
    private String orderNumber;
    private int type;

    public ConversationOrderRequest(long conversationId, String orderNumber, int type) {
        super(EHApp.getInstance());
        setCmdId(206);
        this.conversationId = conversationId;
        this.orderNumber = orderNumber;
        this.type = type;
    }

    @Override
    public int onPacket(PacketBuff output) {
        output.putLong("conversation_id", conversationId);
        output.putString("order_number", orderNumber);
        // type is sent as is; no range is checked here.
        output.putInt("type", type);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        return parseSuccess(input);
    }



    public Boolean parseSuccess(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        // The reply is not read, so every reply that reaches parsing gives true.
        return true;
    }
}
