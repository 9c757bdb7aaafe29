/*
 * Fetches the account types bound to a user. The caller sets the user uin, and onPacket writes it
 * as the request's only field. parserResponse then hands the reply to parseResult, which turns the
 * "account_list" array into an AccountBindListEntity.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.entity.AccountBindListEntity;

import java.util.ArrayList;
import java.util.List;

public class AccountBindListRequest extends Request {

    /**
     * Stays 0 until setUserUin is called; onPacket sends whatever value it holds when the packet
     * is built.
     */
    private int userUin;

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseResult(buff);
    }


    public AccountBindListRequest(Context ctx) {
        super(ctx);
        setCmdId(0xf7);
    }

    public void setUserUin(int uin) {
        userUin = uin;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        buff.putInt("user_uin", userUin);
        return 0;
    }

    /**
     * Only the "type" of each entry is copied, so every AccountBindEntity carries a type and
     * nothing else. The stored count is the array length, so a reply with three entries gives a
     * count of 3 and a three-item list.
     */
    public AccountBindListEntity parseResult(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        AccountBindListEntity accountEntitys = new AccountBindListEntity();
        buff.getInt("account_cnt");
        List<AccountBindListEntity.AccountBindEntity> accounts = new ArrayList<AccountBindListEntity.AccountBindEntity>();
        ProtocolEntityArray array = buff.getEntityArray("account_list");
        int len = array.length();
        accountEntitys.setAccountCnt(len);
        for (int i = 0; i < len; i++) {
            ProtocolEntity entity = array.get(i);
            AccountBindListEntity accountEntity = new AccountBindListEntity();
            // AccountBindEntity is an inner class, so each one has to be created from an enclosing
            // AccountBindListEntity instance.
            AccountBindListEntity.AccountBindEntity accountBindEntity = accountEntity.new AccountBindEntity();
            accountBindEntity.setType(entity.getInt("type"));
            accounts.add(accountBindEntity);
        }
        accountEntitys.setAccountList(accounts);
        return accountEntitys;
    }

}
