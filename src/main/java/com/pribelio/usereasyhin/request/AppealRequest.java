/*
 * Builds the appeal request sent under command 201. The constructor takes every value at once, so
 * no setters are needed. onPacket writes them as three string fields and one int field. The reply
 * becomes a Boolean that does not depend on its content.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;

/**
 * 申诉
 */
public class AppealRequest extends Request {

    private String orderNumber;
    private String groundsOfAppeal;//申诉原因
    private String optionalGroundsOfAppeal;//可选申诉原因
    /**
     * Sent as an int under appeal_type; no range is checked here.
     */
    private int appealType;

    public AppealRequest(String orderNumber, String groundsOfAppeal, String optionalGroundsOfAppeal, int appealType) {
        // Takes the app-wide context from EHApp.getInstance(), so this request can be built without
        // a caller's Context.
        super(EHApp.getInstance());
        // The command id is fixed at construction, so every instance is an appeal request.
        setCmdId(201);

        this.orderNumber = orderNumber;
        this.groundsOfAppeal = groundsOfAppeal;
        this.optionalGroundsOfAppeal = optionalGroundsOfAppeal;
        this.appealType = appealType;
    }

    @Override
    public int onPacket(PacketBuff output) {
        output.putString("order_number", orderNumber);
        output.putString("grounds_of_appeal", groundsOfAppeal);
        output.putString("optional_grounds_of_appeal", optionalGroundsOfAppeal);
        output.putInt("appeal_type", appealType);

        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        return parseSuccess(input);
    }

    public Boolean parseSuccess(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        // input is never read, so whenever parsing is reached the result is true regardless of the
        // reply's fields.
        return true;
    }
}
