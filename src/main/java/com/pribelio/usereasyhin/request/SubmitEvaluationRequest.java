/*
 * Submits an evaluation of a doctor for a conversation with command 399 and returns the reply's
 * warm_reminder string. The setters fill the conversation id, doctor uin, comment, praise flag,
 * the rec_speed, medical_level and service_attitude values and a tag list; onPacket sends all
 * eight in a fixed order whatever order they were set in.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;

public class SubmitEvaluationRequest extends Request {

    /**
     * Returns the string from getWarmReminder typed as Object.
     */
    @Override
    public Object parserResponse(PacketBuff packetBuff) throws ErrorResponse, InvalidProtocolBufferException {
        return getWarmReminder(packetBuff);
    }
    /**
     * Unset fields are sent as 0 for numbers and null for the two strings.
     */
    private long conversationId;
    private int doctorUin;
    private String comment;
    private int isPraise;
    private int recSpeed;
    private int medicalLevel;
    private int serviceAttitude;
    private String tagList;

    /**
     * Takes no Context; the application singleton is passed to the base class.
     */
    public SubmitEvaluationRequest() {
        super(EHApp.getInstance());
        setCmdId(399);
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setDoctorUin(int doctorUin) {
        this.doctorUin = doctorUin;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setMedicalLevel(int medicalLevel) {
        this.medicalLevel = medicalLevel;
    }

    public void setRecSpeed(int recSpeed) {
        this.recSpeed = recSpeed;
    }

    public void setServiceAttitude(int serviceAttitude) {
        this.serviceAttitude = serviceAttitude;
    }
    public void setTagList(String tagList){
        this.tagList = tagList;
    }

    @Override
    public int onPacket(PacketBuff packetBuff) {
        packetBuff.putLong("conversation_id", conversationId);
        packetBuff.putInt("doctor_uin", doctorUin);
        packetBuff.putString("comment", comment);
        packetBuff.putInt("is_praise", isPraise);
        packetBuff.putInt("rec_speed", recSpeed);
        packetBuff.putInt("medical_level", medicalLevel);
        packetBuff.putInt("service_attitude", serviceAttitude);
        packetBuff.putString("tag_list", tagList);
        return 0;
    }

    /**
     * Returns only the warm_reminder text; no other reply field is read.
     */
    public String getWarmReminder(PacketBuff packetBuff) throws ErrorResponse, InvalidProtocolBufferException {
        return packetBuff.getString("warm_reminder");
    }
}
