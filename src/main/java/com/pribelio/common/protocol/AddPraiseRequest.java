/*
 * Works like the negative-comment request but under command 333. onPacket writes the stored user
 * id and hot question id, and parserResponse turns ret and ret_msg into a CommonResult.
 */
package com.pribelio.common.protocol;

import android.content.Context;

/**
 * Command 333 praises a hot question.
 */
public class AddPraiseRequest extends Request<RegisterRequest.CommonResult> {
    private String userId;
    private int hotQuestionId;

    public AddPraiseRequest(Context context) {
        super(context);
        setCmdId(333);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setHotQuestionId(int hotQuestionId) {
        this.hotQuestionId = hotQuestionId;
    }

    /**
     * Returns 0 in every case; unset fields are still written, as null or 0.
     */
    @Override
    public int onPacket(PacketBuff buff) {
        buff.putString("user_id", userId);
        buff.putInt("hot_question_id", hotQuestionId);
        return 0;
    }

    @Override
    public RegisterRequest.CommonResult parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        RegisterRequest.CommonResult result = new RegisterRequest.CommonResult();
        result.setRet(buff.getInt("ret"));
        result.setMsg(buff.getString("ret_msg"));
        return result;
    }
}
