/*
 * Reports one share of a knowledge article. The caller fills in the user id, share type, article
 * id and article type through the setters, and onPacket writes them under the server's field
 * names. parserResponse then copies the returned status and message into a CommonResult.
 */
package com.pribelio.common.protocol;

import android.content.Context;

/**
 * Command 322 counts a share of an article to a share platform.
 */
public class ShareKnowledgeRequest extends Request<RegisterRequest.CommonResult> {
    private String userId;
    private int shareType;
    private int knowledgeId;
    private int knowledgeArticleType;

    public ShareKnowledgeRequest(Context context) {
        super(context);
        setCmdId(322);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setKnowledgeId(int knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public void setKnowledgeArticleType(int knowledgeArticleType) {
        this.knowledgeArticleType = knowledgeArticleType;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        // Any field left unset goes out as its default: null for the user id and 0 for the three
        // ints. All four setters should therefore run before the request is sent.
        buff.putString("user_id", userId);
        buff.putInt("share_type", shareType);
        // The article id and article type are written as "knowledge_id" and "knowledge_type", the
        // same names the praise request uses.
        buff.putInt("knowledge_id", knowledgeId);
        buff.putInt("knowledge_type", knowledgeArticleType);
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
