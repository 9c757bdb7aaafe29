/*
 * Sends a reward under command 433, with the reward id fixed at construction. The reply's
 * reward_result becomes a Boolean.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;

/**
 * 打赏
 */
public class RewardRequest2 extends Request {

    private long rewardId;

    public RewardRequest2(long rewardId) {
        super(EHApp.getInstance());
        setCmdId(433);
        this.rewardId = rewardId;
    }

    @Override
    public int onPacket(PacketBuff output) {
        // The reward id is the only field sent.
        output.putLong("reward_id", rewardId);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        return parseSuccess(input);
    }

    public Boolean parseSuccess(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        // Only a reward_result of exactly 1 gives true; 0, 2 or any other value gives false.
        return input.getInt("reward_result") == 1;
    }
}
