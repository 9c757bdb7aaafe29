/*
 * Loads one page of a period's contents under command 325 and turns each content row into a
 * PeriodContent holding two lists of tag questions. parserResponse walks content_list and hands
 * each row's question_list and related_question_list to the same parseQuestions helper.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import com.pribelio.common.entity.PeriodContent;
import com.pribelio.common.entity.TagQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * Command 325 pages through the contents of one period, highest weight first: each call returns
 * the contents below weight (Long.MAX_VALUE for the first page).
 */
public class GetPeriodContentRequest extends Request<List<PeriodContent>> {
    private int periodId;
    /**
     * Defaults to 0 when never set, which is not the Long.MAX_VALUE the first page uses.
     */
    private long weight;

    public GetPeriodContentRequest(Context context) {
        super(context);
        setCmdId(325);
    }

    public void setPeriodId(int periodId) {
        this.periodId = periodId;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        buff.putInt("period_id", periodId);
        buff.putLong("weight_num", weight);
        return 0;
    }

    @Override
    public List<PeriodContent> parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        ProtocolEntityArray array = buff.getEntityArray("content_list");
        int count = array.length();
        List<PeriodContent> contents = new ArrayList<PeriodContent>(count);
        for (int i = 0; i < count; i++) {
            ProtocolEntity entity = array.get(i);
            PeriodContent content = new PeriodContent();
            // Each content is stamped with the period id this request sent, not one read from the
            // row.
            content.setPeriodId(periodId);
            content.setTitle(entity.getString("content_title"));
            content.setCreateTime(entity.getLong("create_time"));
            // For example, if the last content of a page has weight 900, the next call sets weight
            // 900 and gets the contents below it.
            content.setWeight(entity.getLong("weight_num"));
            content.setTagQuestions(parseQuestions(entity.getEntityArray("question_list")));
            content.setRelatedTagQuestions(parseQuestions(entity.getEntityArray("related_question_list")));
            contents.add(content);
        }
        return contents;
    }

    /**
     * Converts one question array into TagQuestion objects in reply order; an empty array gives an
     * empty list. Only the id, the question text and the detail url are read.
     */
    private List<TagQuestion> parseQuestions(ProtocolEntityArray array) throws InvalidProtocolBufferException {
        int count = array.length();
        List<TagQuestion> questions = new ArrayList<TagQuestion>(count);
        for (int i = 0; i < count; i++) {
            ProtocolEntity entity = array.get(i);
            TagQuestion question = new TagQuestion();
            question.setId(entity.getInt("hot_question_id"));
            question.setQuestion(entity.getString("hot_question"));
            question.setUrl(entity.getString("question_detail"));
            questions.add(question);
        }
        return questions;
    }
}
