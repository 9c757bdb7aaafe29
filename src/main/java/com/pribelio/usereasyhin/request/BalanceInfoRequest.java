/*
 * Fetches one page of balance data under command 210. The request carries only page_index, and the
 * reply becomes a BalanceInfoEntity with an int balance and the cash-out records found in the list
 * array. Set the page with setPageIndex before the packet is written, because an unset page goes
 * out as 0.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.entity.BalanceInfoEntity;
import com.pribelio.usereasyhin.entity.CashOutRecordEntity;

import java.util.ArrayList;

public class BalanceInfoRequest extends Request {

    private int pageIndex;

    @Override
    public Object parserResponse(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        return parseBalanceInfo(in);
    }

    public BalanceInfoRequest(Context context) {
        super(context);
        this.setCmdId(210);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public int onPacket(PacketBuff out) {
        out.putInt("page_index", pageIndex);
        return 0;
    }

    public BalanceInfoEntity parseBalanceInfo(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        BalanceInfoEntity balanceInfoEntity = new BalanceInfoEntity();
        balanceInfoEntity.setBalance(in.getInt("balance"));
        // Each element of list becomes one CashOutRecordEntity, added in the array's order. An
        // empty array yields an empty record list rather than null, so a successful parse gives
        // the entity a list to iterate. A failure reading any record's field throws out of the
        // method, and no partial entity is returned.
        ArrayList<CashOutRecordEntity> recordEntityList = new ArrayList<>();
        ProtocolEntityArray recordEntityListEntity = in.getEntityArray("list");
        for (int i = 0; i < recordEntityListEntity.length(); i++) {
            ProtocolEntity recordEntity = recordEntityListEntity.get(i);
            CashOutRecordEntity cashOutRecordEntity = new CashOutRecordEntity();
            cashOutRecordEntity.setWithdrawId(recordEntity.getLong("withdraw_id"));
            cashOutRecordEntity.setLastTime(recordEntity.getLong("last_time"));
            cashOutRecordEntity.setStatus(recordEntity.getInt("status"));
            cashOutRecordEntity.setMoney(recordEntity.getInt("money"));
            recordEntityList.add(cashOutRecordEntity);
        }
        balanceInfoEntity.setRecordEntityList(recordEntityList);
        return balanceInfoEntity;
    }
}
