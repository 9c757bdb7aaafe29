/*
 * Fetches the detail of one consultation sheet under command 382. The sheet id fixed at
 * construction is sent. Every record in the reply's record_list is mapped onto a Consult: doctor,
 * patient, order and reply fields. Only the first Consult is returned, or null when the list is
 * empty.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.database.Consult;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取具体订单详情，无记录时返回null
 */
public class ConsultDetailRequest extends Request {
    /**
     * Sent as a long under sheet_id; there is no setter, so it cannot change after construction.
     */
    private long sheetId;

    public ConsultDetailRequest(Context context, long sheetId) {
        super(context);
        setCmdId(382);
        this.sheetId = sheetId;
    }

    @Override
    public int onPacket(PacketBuff output) {
        output.putLong("sheet_id", sheetId);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        return this.parseConsult(input);
    }

    public Consult parseConsult(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException{
        List<Consult> consultList = new ArrayList<>();

        // All records are parsed into consultList even though only the first is returned, so each
        // record must parse without throwing.
        ProtocolEntityArray entities = input.getEntityArray("record_list");
        int count = entities.length();
        // UTF-8 is used to turn the raw msg_content bytes into text; the other string fields come
        // from getString directly.
        Charset charset = Charset.forName("UTF-8");
        for (int i = 0; i < count; i++) {
            ProtocolEntity entity = entities.get(i);

            Consult consult = new Consult();
            consult.setConsultId(entity.getLong("sheet_id"));
            // msg_content arrives as bytes rather than a string, so it is wrapped in a ByteBuffer
            // and decoded with the UTF-8 charset.
            consult.setMessageContent(charset.decode(ByteBuffer.wrap(entity.getBytes("msg_content"))).toString());
            consult.setSymptomList(entity.getString("symp_list"));
            consult.setImageList(entity.getString("pic_list"));
            consult.setCreateTime(entity.getString("create_time"));
            consult.setConsultState(entity.getInt("record_state"));

            // The last reply time is read as a long, while create_time is read as a string, so the
            // two times use different types on Consult.
            consult.setLastReplyTime(entity.getLong("record_last_rsp_time"));
            consult.setLastReplyContent(entity.getString("doctor_resp"));
            consult.setDoctorId(entity.getInt("doctor_id"));
            consult.setDoctorName(entity.getString("doctor_name"));

            consult.setDoctorAddress(entity.getString("doctor_addr"));
            consult.setDoctorAvatar(entity.getString("doctor_headimg"));
            consult.setDoctorAnalysis(entity.getString("doctor_analysis"));
            consult.setDoctorSuggest(entity.getString("doctor_advice"));
            consult.setDoctorPraiseRate(entity.getString("doctor_praise_rate"));

            consult.setIsComment(entity.getInt("is_comment"));
            consult.setFeedbackResource(entity.getString("feedback_resource"));

            // patient_type, gender and age are all copied as raw ints, with no check of which
            // apply to the patient type.
            consult.setPatientType(entity.getInt("patient_type"));
            consult.setBabyGender(entity.getInt("gender"));
            consult.setMomAge(entity.getInt("age"));

            consult.setPatientDate(entity.getString("date_description"));
            consult.setIsCanReply(entity.getInt("is_can_reply"));
            consult.setDoctorDepartment(entity.getString("doctor_dep"));//科室

            consult.setOrderNumber(entity.getString("order_number"));//长订单号
            consult.setReferralInfo(entity.getString("referral_info"));

            consult.setBeenHospital(entity.getInt("been_hospital"));
            consult.setSymptoms(entity.getString("symptoms"));//宝宝症状
            consult.setProblem(entity.getString("problem"));//想要咨询的问题

            consult.setConsulterAvatar(entity.getString("consulter_avatar"));//患者头像
            consult.setConsulterName(entity.getString("consulter_name"));//患者姓名
            consult.setConsulterId(entity.getInt("consulter_id"));//患者id

            consultList.add(consult);
        }
        // With records A and B, A is returned and B is discarded; with no records, null is
        // returned.
        return consultList.isEmpty() ? null : consultList.get(0);
    }
}
