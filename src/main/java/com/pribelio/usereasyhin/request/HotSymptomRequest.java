/*
 * Requests the hot symptom tag list with command 241 and an empty body, then gathers the tag
 * string of each hot_symptom_list entry into a RecommendTagList.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.entity.RecommendTagList;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门症状标签列表
 * */
public class HotSymptomRequest extends Request {

    @Override
    public Object parserResponse(PacketBuff packetBuff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseHotSymptoms(packetBuff);
    }

    public HotSymptomRequest(Context context) {
        super(context);
        setCmdId(241);
    }

    @Override
    public int onPacket(PacketBuff packetBuff) {
        return 0;
    }

    /**
     * Tags keep the order of the response array, duplicates included; an empty array gives a
     * RecommendTagList holding an empty list rather than null, and a field read that throws on any
     * entry aborts the whole parse.
     */
    public RecommendTagList parseHotSymptoms(PacketBuff packetBuff) throws ErrorResponse, InvalidProtocolBufferException {
        RecommendTagList reply = new RecommendTagList();
        List<String> tagList = new ArrayList<>();
        ProtocolEntityArray entityArray = packetBuff.getEntityArray("hot_symptom_list");
        int length = entityArray.length();
        for(int i = 0; i< length; i++) {
            ProtocolEntity entity = entityArray.get(i);
            tagList.add(entity.getString("tag"));
        }
        reply.setSymptomList(tagList);
        return reply;
    }
}
