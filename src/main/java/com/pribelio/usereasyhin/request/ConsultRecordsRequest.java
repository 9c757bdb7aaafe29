/*
 * Builds command 359, which sends the logged-in user's id together with a last reply time, an
 * update type and a consulter id and type, and turns the reply's record_list into a list of
 * Consult objects. The user id is captured in the constructor, the other four values come from the
 * caller, and onPacket writes all five when the packet is built. parserResponse hands the reply to
 * getConsultList, which maps each record field by field.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.usereasyhin.database.Consult;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * <br>功能简述:359协议实现(获取咨询记录列表)
 */
public class ConsultRecordsRequest extends Request {
    private String userId;
    /**
     * Sent under record_last_rsp_time, the same key each returned record uses for its last reply
     * time, which getConsultList stores with setLastReplyTime.
     */
    private long recordLastRspTime;
    private int updateType;
    private int consulterType;
    private int consulterId;

    /**
     * Returns the List<Consult> from getConsultList typed as Object, so callers cast it back.
     */
    @Override
    public Object parserResponse(PacketBuff packetBuff) throws ErrorResponse, InvalidProtocolBufferException {
        return getConsultList(packetBuff);
    }


    /**
     * The application context must be a BasePribeLioApp or this throws ClassCastException. The user
     * id is read once here, so a later login change is not picked up.
     */
    public ConsultRecordsRequest(Context context, long recordLastRspTime, int updateType, int consulterId, int consulterType) {
        super(context);
        setCmdId(359);
        userId = ((BasePribeLioApp) context.getApplicationContext()).getLoginUserId();
        this.recordLastRspTime = recordLastRspTime;
        this.updateType = updateType;
        this.consulterType = consulterType;
        // Assignments go by field name, so the argument order (consulterId before consulterType)
        // differs from the field order without mixing the two values up.
        this.consulterId = consulterId;
    }

    @Override
    public int onPacket(PacketBuff packetBuff) {
        packetBuff.putString("user_id", userId);
        packetBuff.putLong("record_last_rsp_time", recordLastRspTime);
        packetBuff.putInt("update_type", updateType);
        packetBuff.putInt("consulter_id", consulterId);
        packetBuff.putInt("consulter_type", consulterType);
        return 0;
    }

    /**
     * Walks record_list in order and creates one Consult per entry, so the list keeps the server's
     * order and is empty when the array has no entries; a failing field read propagates its
     * exception and no partial list is returned.
     */
    public List<Consult> getConsultList(PacketBuff packetBuff) throws ErrorResponse, InvalidProtocolBufferException {
        List<Consult> consultList = new ArrayList<Consult>();
        ProtocolEntityArray entityArray = packetBuff.getEntityArray("record_list");
        int length = entityArray.length();
        // Looked up once before the loop and reused for every record's message body.
        Charset charset = Charset.forName("UTF-8");
        for (int i = 0; i < length; i++) {
            ProtocolEntity entity = entityArray.get(i);
            Consult consult = new Consult();
            consult.setConsultId(entity.getLong("sheet_id"));
            // The message body arrives as raw bytes rather than a string and is decoded as UTF-8
            // here; Charset.decode replaces malformed byte sequences with the replacement
            // character instead of throwing.
            consult.setMessageContent(charset.decode(ByteBuffer.wrap(entity.getBytes("msg_content"))).toString());
            consult.setSymptomList(entity.getString("symp_list"));
            consult.setImageList(entity.getString("pic_list"));
            consult.setCreateTime(entity.getString("create_time"));
            consult.setConsultState(entity.getInt("record_state"));
            consult.setLastReplyTime(entity.getLong("record_last_rsp_time"));
            consult.setLastReplyContent(entity.getString("doctor_resp"));
            consult.setDoctorId(entity.getInt("doctor_id"));
            consult.setDoctorName(entity.getString("doctor_name"));
            consult.setDoctorAddress(entity.getString("doctor_addr"));
            consult.setDoctorAvatar(entity.getString("doctor_headimg"));
            consult.setDoctorAnalysis(entity.getString("doctor_analysis"));
            consult.setDoctorSuggest(entity.getString("doctor_advice"));
            consult.setDoctorDepartment(entity.getString("doctor_dep"));
            consult.setDoctorPraiseRate(entity.getString("doctor_praise_rate"));
            consult.setIsComment(entity.getInt("is_comment"));
            consult.setFeedbackResource(entity.getString("feedback_resource"));
            consult.setPatientType(entity.getInt("patient_type"));
            consult.setBabyGender(entity.getInt("gender"));
            consult.setMomAge(entity.getInt("age"));
            consult.setPatientDate(entity.getString("date_description"));
            consult.setIsCanReply(entity.getInt("is_can_reply"));
            consult.setOrderNumber(entity.getString("order_number"));
            consult.setReferralInfo(entity.getString("referral_info"));
            consult.setDoctorDepartment(entity.getString("doctor_dep"));
            consult.setBeenHospital(entity.getInt("been_hospital"));
            consult.setSymptoms(entity.getString("symptoms"));
            consult.setProblem(entity.getString("problem"));
            consult.setConsulterAvatar(entity.getString("consulter_avatar"));
            consult.setConsulterName(entity.getString("consulter_name"));
            consult.setConsulterId(entity.getInt("consulter_id"));
            consultList.add(consult);
        }
        return consultList;
    }
}
