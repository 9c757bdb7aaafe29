/*
 * Asks the server, under command 234, for the accounts related to one user and turns the reply
 * into an AccountAboutListEntity. The caller sets the user uin before the packet is built, since
 * onPacket writes whatever value the field holds at that moment. parserResponse hands the reply
 * buffer to parseAccountList, which copies the mobile number and each entry of the account list.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.entity.AccountAboutListEntity;
import com.pribelio.usereasyhin.entity.AccountAboutListEntity.AccountListInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountAboutRequest extends Request {
	/**
	 * Stays 0 unless setUserUin is called before onPacket.
	 */
	private int userUin;

	@Override
	public Object parserResponse(PacketBuff buff) throws ErrorResponse,
			InvalidProtocolBufferException {
		return parseAccountList(buff);
	}

	public AccountAboutRequest(Context context) {
		super(context);
		this.setCmdId(234);
	}

	public void setUserUin(int userUin) {
		this.userUin = userUin;
	}

	@Override
	public int onPacket(PacketBuff buff) {
		buff.putInt("user_uin", userUin);
		return 0;
	}

	public AccountAboutListEntity parseAccountList(PacketBuff buff)
			throws ErrorResponse, InvalidProtocolBufferException {
		AccountAboutListEntity accountAboutListEntity = new AccountAboutListEntity();
		accountAboutListEntity.setMobileNum(buff.getString("mobile_num"));
		List<AccountListInfo> accountList = new ArrayList<AccountListInfo>();
		ProtocolEntityArray entityArray = buff.getEntityArray("account_list");

		// An empty account_list leaves the returned list empty but still set on the entity.
		for (int i = 0, len = entityArray.length(); i < len; i++) {
			ProtocolEntity item = entityArray.get(i);
			AccountAboutListEntity accountAboutListEntity2 = new AccountAboutListEntity();
			// AccountListInfo is an inner class, so each entry is created through a fresh
			// AccountAboutListEntity of its own rather than the one that is returned.
			AccountListInfo accountListInfo = accountAboutListEntity2.new AccountListInfo();
			// The uin is sent as an int but read back here as a long.
			accountListInfo.setUserUin(item.getLong("user_uin"));
			accountListInfo.setAccountType(item.getInt("account_type"));
			accountListInfo.setUserName(item.getString("user_name"));
			accountList.add(accountListInfo);
		}

		accountAboutListEntity.setAccountList(accountList);
		return accountAboutListEntity;
	}

}
