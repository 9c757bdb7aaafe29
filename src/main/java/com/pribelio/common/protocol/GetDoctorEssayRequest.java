/*
 * Requests one page of a doctor's articles under command 337 and maps each row of knowledge_list
 * into an EssayEntity reused from the column list request. The caller sets the doctor, the update
 * type and the weight, then gets the entries back in reply order.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Command 337 pages through the articles a doctor wrote. type 1 loads the newest page, 2 the page
 * below weight (the weight of the last article shown).
 */
public class GetDoctorEssayRequest extends Request<List<ColumnListReqeust.EssayEntity>> {
    private int doctorUin;
    private int type;
    private long weight;

    public GetDoctorEssayRequest(Context context) {
        super(context);
        setCmdId(337);
    }

    public void setDoctorUin(int doctorUin) {
        this.doctorUin = doctorUin;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        buff.putInt("doctor_uin", doctorUin);
        buff.putInt("update_type", type);
        buff.putLong("weight_num", weight);
        return 0;
    }

    @Override
    public List<ColumnListReqeust.EssayEntity> parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        ProtocolEntityArray array = buff.getEntityArray("knowledge_list");
        int count = array.length();
        // Sized to the row count; an empty knowledge_list gives an empty list, not null.
        List<ColumnListReqeust.EssayEntity> essays = new ArrayList<ColumnListReqeust.EssayEntity>(count);
        for (int i = 0; i < count; i++) {
            ProtocolEntity pe = array.get(i);
            ColumnListReqeust.EssayEntity essay = new ColumnListReqeust.EssayEntity();
            essay.setId(pe.getInt("knowledge_id"));
            essay.setEssayTitle(pe.getString("knowledge_title"));
            essay.setEssayCreateTime(pe.getString("knowledge_create_time"));
            essay.setSummaryImgUrl(pe.getString("summary_pic"));
            essay.setEssaySummary(pe.getString("knowledge_summary"));
            essay.setEssayUrl(pe.getString("knowledge_addr"));
            // comment_cnt fills the review number and good_cnt the praise number; the read and
            // share counts keep their own names.
            essay.setReviewNum(pe.getInt("comment_cnt"));
            essay.setPraiseNum(pe.getInt("good_cnt"));
            essay.setRead_cnt(pe.getInt("read_cnt"));
            essay.setShare_cnt(pe.getInt("share_cnt"));
            // For example, if the last entry shown has weight 500, the next call sets type 2 and
            // weight 500 to get the articles below it.
            essay.setWeight_num(pe.getLong("weight_num"));
            essays.add(essay);
        }
        return essays;
    }
}
