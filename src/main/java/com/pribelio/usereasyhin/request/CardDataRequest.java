/*
 * Builds a card data request and returns the reply's "data" string. Callers set the type, and for
 * type 2 also the card id and page index, before the packet is built. onPacket writes those fields
 * and parserResponse returns the data string.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;

public class CardDataRequest extends Request {
    /**
     * The type decides which fields go out. For example, type 2 with card 7 and page 3 sends type,
     * card_id and page_index, while type 1 sends only type.
     */
    private int type;
    private int cardId;
    private int pageIndex;

    public CardDataRequest() {
        super(EHApp.getInstance());
        setCmdId(274);
    }

    /**
     * onPacket reads these fields only when the packet is built, so the setters must run before
     * then; any field left unset is sent as 0.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        buff.putInt("type", type);
        // card_id and page_index are only sent for type 2
        if (type == 2) {
            buff.putInt("card_id", cardId);
            buff.putInt("page_index", pageIndex);
        }
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseData(buff);
    }

    public String parseData(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return buff.getString("data");
    }
}
