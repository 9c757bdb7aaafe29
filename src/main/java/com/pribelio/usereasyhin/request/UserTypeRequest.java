/*
 * Sends a user uin and a type under command 248 and returns the type value from the reply. Both
 * fields come from setters and default to 0.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;

public class UserTypeRequest extends Request {

    //用户uin
    private int userUin;
    //类型
    private int type;

    public void setUserUin(int userUin) {
        this.userUin = userUin;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UserTypeRequest(Context context) {
        super(context);
        setCmdId(248);
    }

    @Override
    public int onPacket(PacketBuff pb) {
        pb.putInt("user_uin", userUin);
        pb.putInt("type", type);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        return parseResult(pb);
    }

    public Integer parseResult(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        // Returns the type reported by the server, which can differ from the one sent; nothing
        // here compares the two.
        return pb.getInt("type");
    }
}
