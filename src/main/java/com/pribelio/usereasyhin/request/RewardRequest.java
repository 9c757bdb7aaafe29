/*
 * Sends a reward for a consultation and parses the reply. onPacket copies the type, text, amount,
 * doctor id, and consultation type and id from the Reward given to the constructor. parseResult
 * returns the new reward id together with an order that ProtocolParser builds from the reply.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.entity.Reward;

public class RewardRequest extends Request {

    private Reward reward;

    /**
     * Holds the reward id from the reply and the order parsed from the same buffer.
     */
    public static class RewardResult {
        public long rewardId;
        public EHOrder order;
    }

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseResult(buff);
    }

    /**
     * reward must be non-null, because onPacket reads every field from it.
     */
    public RewardRequest(Reward reward) {
        super(EHApp.getInstance());
        setCmdId(0xf0);
        this.reward = reward;
    }

    @Override
    public int onPacket(PacketBuff buff) {

        buff.putInt("reward_type", reward.getRewardType());
        buff.putString("reward_text", reward.getRewardText());
        // The amount is sent as the int that Reward returns, with no scaling applied here.
        buff.putInt("reward_money", reward.getRewardMoney());
        buff.putInt("doctor_id", reward.getDoctorId());
        buff.putInt("interrogation_type", reward.getInterrogationType());
        buff.putLong("interrogation_id", reward.getInterrogationId());

        return 0;
    }

    public RewardResult parseResult(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        RewardResult result = new RewardResult();

        result.rewardId = buff.getLong("reward_id");
        result.order = ProtocolParser.parseOrder(buff);

        return result;
    }


}
