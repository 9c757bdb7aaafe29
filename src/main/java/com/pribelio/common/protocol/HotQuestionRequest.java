/*
 * Pages through hot questions under command 323. The caller sets the user, the tag, the anchor
 * question id and the direction, and parserResponse turns each hot_question_list row into a
 * HotQuestionEntry. Each entry carries the question, its doctor, a weight, a detail link, a praise
 * count and its symptom tags, which are split out of one comma-separated string.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import com.pribelio.common.entity.HotQuestion;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Command 323 pages through the hot questions of one tag by question id: update_type 1 asks for
 * the questions newer than hot_question_id, 2 for the older ones.
 */
public class HotQuestionRequest extends Request<ArrayList<HotQuestionRequest.HotQuestionEntry>> {
    /**
     * Sent as user_id together with the tag and paging fields; unset values go out as null or 0.
     */
    private String user_id;
    private int hot_question_id;
    private int tag_id;
    private int update_type;

    public HotQuestionRequest(Context context) {
        super(context);
        setCmdId(323);
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setHot_question_id(int hot_question_id) {
        this.hot_question_id = hot_question_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        buff.putString("user_id", user_id);
        buff.putInt("hot_question_id", hot_question_id);
        buff.putInt("tag_id", tag_id);
        buff.putInt("update_type", update_type);
        return 0;
    }

    @Override
    public ArrayList<HotQuestionEntry> parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        ProtocolEntityArray array = buff.getEntityArray("hot_question_list");
        int count = array.length();
        // Sized to the row count; an empty hot_question_list yields an empty list.
        ArrayList<HotQuestionEntry> entries = new ArrayList<HotQuestionEntry>(count);
        for (int i = 0; i < count; i++) {
            ProtocolEntity entity = array.get(i);
            HotQuestionEntry entry = new HotQuestionEntry();
            entry.setId(entity.getInt("hot_question_id"));
            entry.setQuestion(entity.getString("hot_question"));
            entry.setDoctorId(entity.getInt("doctor_id"));
            entry.setDoctorName(entity.getString("doctor_name"));
            entry.setDoctorHeadImg(entity.getString("doctor_headimg"));
            entry.setDoctorAddress(entity.getString("doctor_addr"));
            entry.setWeight(entity.getLong("weight_num"));
            entry.setQuestionDetail(entity.getString("question_detail"));
            // good_cnt becomes the praise count kept by the HotQuestionEntry subclass.
            entry.setPraiseCount(entity.getInt("good_cnt"));
            // StringTokenizer drops empty pieces, so "fever,,cough," yields ["fever", "cough"] and
            // an empty string yields an empty list.
            StringTokenizer tokenizer = new StringTokenizer(entity.getString("symptom_tag"), ",");
            // countTokens sizes the list before the tokens are read and does not advance the
            // tokenizer.
            ArrayList<String> tags = new ArrayList<String>(tokenizer.countTokens());
            while (tokenizer.hasMoreTokens()) {
                tags.add(tokenizer.nextToken());
            }
            entry.setSymptomTags(tags);
            entries.add(entry);
        }
        return entries;
    }

    /**
     * A hot question of the full list, with how many users praised its answer.
     */
    public static class HotQuestionEntry extends HotQuestion {
        /**
         * Fixes the serialized form's version number for this subclass.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Filled from good_cnt; 0 when never set.
         */
        private int praiseCount;

        public int getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }
    }
}
