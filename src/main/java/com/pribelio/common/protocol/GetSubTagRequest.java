/*
 * Sends a parent tag id under command 326 and returns the child tags, each with its id and name.
 * They come wrapped in a Result holder rather than as a bare list.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import com.pribelio.common.entity.QuestionSubTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Command 326 lists the second-level tags under one hot question tag.
 */
public class GetSubTagRequest extends Request<GetSubTagRequest.Result> {
    /**
     * Sent as father_tag_id; stays 0 if setParentId is never called.
     */
    private int parentId;

    public GetSubTagRequest(Context context) {
        super(context);
        setCmdId(326);
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        buff.putInt("father_tag_id", parentId);
        return 0;
    }

    @Override
    public Result parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        Result result = new Result();
        ProtocolEntityArray array = buff.getEntityArray("tag_list");
        int count = array.length();
        // The list is created before the loop, so subTags is empty rather than null when tag_list
        // has no rows.
        result.subTags = new ArrayList<QuestionSubTag>(count);
        for (int i = 0; i < count; i++) {
            ProtocolEntity entity = array.get(i);
            QuestionSubTag tag = new QuestionSubTag();
            tag.setId(entity.getInt("tag_id"));
            tag.setName(entity.getString("tag_name"));
            result.subTags.add(tag);
        }
        return result;
    }

    public static class Result {
        /**
         * Filled only by parserResponse; a Result built elsewhere starts with null here.
         */
        public List<QuestionSubTag> subTags;
    }
}
