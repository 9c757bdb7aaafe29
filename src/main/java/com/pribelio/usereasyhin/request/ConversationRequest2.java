/*
 * Opens a conversation with a doctor under command 386. It sends the doctor's uin, a source code
 * from PathTracker, and the consulter's identity and disease details, then parses the reply into a
 * Conversation through ProtocolParser. The doctor uin is fixed at construction and everything else
 * comes from setters, so unset ints go out as 0 and unset strings as null. The avatar is the only
 * field replaced with an empty string when it is missing.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.utils.PathTracker;

public class ConversationRequest2 extends Request {

    /**
     * Set only by the constructor; no setter exists for it.
     */
    private int doctorUin;

    //用户id
    private int consulterId;
    //用户类型
    private int consulterType;
    //用户姓名
    private String consulterName;
    //性别
    private int consulterGender;
    //年龄
    private int consulterAge;
    // 用户头像
    private String consulterAvatar;
    //患者日期
    private String consulterDate;
    //病情图片列表
    private String diseasePicList;
    //病情描述
    private String diseaseDesp;

    public ConversationRequest2(int doctorUin) {
        super(BasePribeLioApp.getInstance());
        setCmdId(386);
        this.doctorUin = doctorUin;
    }

    public void setConsulterId(int consulterId) {
        this.consulterId = consulterId;
    }

    public void setConsulterType(int consulterType) {
        this.consulterType = consulterType;
    }

    public void setConsulterName(String consulterName) {
        this.consulterName = consulterName;
    }

    public void setConsulterGender(int consulterGender) {
        this.consulterGender = consulterGender;
    }

    public void setConsulterAge(int consulterAge) {
        this.consulterAge = consulterAge;
    }

    public void setConsulterAvatar(String consulterAvatar) {
        this.consulterAvatar = consulterAvatar;
    }

    public void setConsulterDate(String consulterDate) {
        this.consulterDate = consulterDate;
    }

    public void setDiseasePicList(String diseasePicList) {
        this.diseasePicList = diseasePicList;
    }

    public void setDiseaseDesp(String diseaseDesp) {
        this.diseaseDesp = diseaseDesp;
    }

    @Override
    public int onPacket(PacketBuff pb) {
        pb.putInt("doctor_uin", doctorUin);
        // Computed when the packet is built, not when the request is created, so it reflects
        // PathTracker's state at send time. It is written as a long here.
        pb.putLong("question_source", PathTracker.computeCode());
        pb.putString("consulter_name", consulterName);
        // This changes the field itself, so once the request has been packed with a null avatar,
        // the avatar stays "" for any later packing of the same instance.
        if (consulterAvatar == null) {
            consulterAvatar = "";
        }
        pb.putInt("consulter_id", consulterId);
        pb.putInt("consulter_type", consulterType);
        pb.putInt("consulter_age", consulterAge);
        pb.putString("consulter_avatar", consulterAvatar);
        pb.putInt("consulter_gender", consulterGender);
        pb.putString("consulter_date", consulterDate);
        pb.putString("disease_pic_list", diseasePicList);
        pb.putString("disease_desp", diseaseDesp);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        return parseConversation(pb);
    }

    public Conversation parseConversation(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        // Delegates to the shared conversation parser, so this request adds no reply handling of
        // its own.
        return ProtocolParser.parseConversation(pb);
    }
}
