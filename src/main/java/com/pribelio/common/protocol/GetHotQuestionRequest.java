/*
 * Requests recommended questions for a tag and sub-tag, and maps the reply's hot_question_list
 * array to HotQuestion objects. Setters fill the user, tag, sub-tag, update type and weight fields
 * before onPacket writes them. parserResponse copies each entry's fields and splits its
 * comma-separated symptom_tag string into a list of tags.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import com.pribelio.common.entity.HotQuestion;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 获取推荐问题请求
 */
public class GetHotQuestionRequest extends Request<List<HotQuestion>> {

    /**
     * Sent as-is under user_id; the numeric fields below default to 0 when unset.
     */
    private String userId;
    private int tagId;
    private int subTabId;
    private int updateType;
    private long weight;
    public GetHotQuestionRequest(Context context) {
        super(context);
        setCmdId(345);
    }

    @Override
    public int onPacket(PacketBuff request) {
        request.putString("user_id", userId);
        // tagId goes out as father_tag_id and subTabId as tag_id, so the setter names do not match
        // the wire keys.
        request.putInt("father_tag_id", tagId);
        request.putInt("tag_id", subTabId);
        request.putInt("update_type", updateType);
        // Sent under the same weight_num key that each returned question carries and stores
        // through setWeight.
        request.putLong("weight_num", weight);
        return 0;
    }

    @Override
    public List<HotQuestion> parserResponse(PacketBuff response) throws ErrorResponse, InvalidProtocolBufferException {
        ProtocolEntityArray questionList = response.getEntityArray("hot_question_list");
        List<HotQuestion> data = new ArrayList<HotQuestion>(questionList.length());
        final int length = questionList.length();
        for (int i = 0; i < length; ++i) {
            ProtocolEntity questionEntity = questionList.get(i);
            HotQuestion question = new HotQuestion();
            question.setId(questionEntity.getInt("hot_question_id"));
            question.setQuestion(questionEntity.getString("hot_question"));
            question.setDoctorId(questionEntity.getInt("doctor_id"));
            question.setDoctorName(questionEntity.getString("doctor_name"));
            question.setDoctorHeadImg(questionEntity.getString("doctor_headimg"));
            question.setDoctorAddress(questionEntity.getString("doctor_addr"));
            question.setWeight(questionEntity.getLong("weight_num"));
            question.setQuestionDetail(questionEntity.getString("question_detail"));
            //加载症状标签
            String tags = questionEntity.getString("symptom_tag");
            // Tokens are split on commas only, and StringTokenizer drops empty tokens. So
            // "fever,,cough," gives [fever, cough], an empty string gives an empty list, and
            // spaces around a tag are kept.
            StringTokenizer stringTokenizer = new StringTokenizer(tags, ",");
            question.setSymptomTags(new ArrayList<String>(stringTokenizer.countTokens()));
            while (stringTokenizer.hasMoreElements()) {
                question.getSymptomTags().add(stringTokenizer.nextToken());
            }
            data.add(question);
        }
        return data;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setSubTabId(int subTabId) {
        this.subTabId = subTabId;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

}
