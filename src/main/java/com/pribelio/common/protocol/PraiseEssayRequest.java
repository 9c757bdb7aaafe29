/*
 * Packs a praise, or the taking back of a praise, of one knowledge article for the logged-in user
 * and reads the reply status into a CommonResult. The direction is fixed when the request is
 * built. The article id and type come from setters that must run before packing; if left unset,
 * both go out as 0.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import com.pribelio.common.ui.BasePribeLioApp;

/**
 * Command 321 praises an article, or takes the praise back.
 */
public class PraiseEssayRequest extends Request<RegisterRequest.CommonResult> {
    private final boolean praise;
    private int essayId;
    private int knowledgeArticleType;

    public PraiseEssayRequest(Context context, boolean praise) {
        super(context);
        setCmdId(338);
        this.praise = praise;
    }

    public void setEssayId(int essayId) {
        this.essayId = essayId;
    }

    public void setKnowledgeArticleType(int knowledgeArticleType) {
        this.knowledgeArticleType = knowledgeArticleType;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        // The user id is read from the app when the packet is built rather than stored in the
        // request, so it names whoever is logged in at packing time.
        buff.putString("user_id", BasePribeLioApp.getInstance().getLoginUserId());
        buff.putInt("knowledge_id", essayId);
        buff.putInt("knowledge_type", knowledgeArticleType);
        // 1 praises, 0 takes the praise back
        buff.putInt("praise", praise ? 1 : 0);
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
