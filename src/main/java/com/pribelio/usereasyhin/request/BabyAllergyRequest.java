/*
 * Sends a baby's allergy state and description under command 277 and reports true for any reply
 * that reaches parsing. All three values are fixed in the constructor, so one instance carries one
 * update.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;

public class BabyAllergyRequest extends Request {

    private int babyId;
    private int allergyState;
    private String allergyDesc;

    /**
     * The parameter order differs from the packet order: allergyDesc comes before allergyState
     * here, while onPacket writes the state first.
     */
    public BabyAllergyRequest(Context context,int babyId,String allergyDesc,int allergyState) {
        super(context);

        this.babyId=babyId;
        this.allergyState=allergyState;
        this.allergyDesc=allergyDesc;
        setCmdId(277);
    }
    @Override
    public int onPacket(PacketBuff pb) {
        pb.putInt("baby_id",babyId);
        pb.putInt("allergy_state",allergyState);
        pb.putString("allergy_desc",allergyDesc);


        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        return parseResult(pb);
    }

    public Boolean parseResult(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        // Returns true without reading the packet.
        return true;
    }
}
