/*
 * Builds and parses the request that opens a new consultation. The constructor takes a referral
 * sheet id, record type and message content, and setPatientInfo, setDepAndPics and setSymptomInfo
 * fill in the rest. onPacket writes the common fields, then either the department and patient
 * fields (any type but 3) or the file and voice fields (type 3), then the symptom and consulter
 * fields for every type. parseResult reuses ConsultMessageRequest's result type and reads the
 * message id, create time, doctor details for types 1 and 2, and the message list.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.Tools;
import com.pribelio.usereasyhin.database.ConsultMessage;
import com.pribelio.usereasyhin.utils.PathTracker;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * 提交一个新的咨询
 */

public class SubmitConsultRequest extends Request {
    /**
     * Written as the first field of the packet, "referral_sheet_id".
     */
    int referralSheetId;
    String userId;
    int recordType;
    String msgContent;


    int beenHospital;
    String symptoms;
    String problem;
    String consulterName;
    String consulterAvatar;
    int consulterId;


    String picList;
    int depId;
    int patientType;
    int gender;
    int age;
    String date;

    // record_type 为3时
    int msgType = 1;
    long sheetId;

    String fileUrl;

    /**
     * When non-null and the record type is 3, onPacket also sends "occur_period" with the value 2.
     */
    String startTime;
    long voiceDuration;

    @Override
    public Object parserResponse(PacketBuff buff) throws Request.ErrorResponse, InvalidProtocolBufferException {
        return parseResult(buff);
    }

    /**
     * Command 443. The user id comes from the application object, so the application context must
     * be a BasePribeLioApp or the cast throws.
     */
    public SubmitConsultRequest(Context context,int referralSheetId,int recordType,String msgContent) {
        super(context);
        setCmdId(443);
        BasePribeLioApp app = (BasePribeLioApp) context.getApplicationContext();
        this.referralSheetId = referralSheetId;
        this.userId = app.getLoginUserId();
        this.recordType = recordType;
        this.msgContent = msgContent;
    }

    public void setPatientInfo(int patientType, int gender, int age, String date) {
        this.patientType = patientType;
        this.gender = gender;
        this.age = age;
        this.date = date;
    }

    public void setDepAndPics(int depId, String picList) {
        this.depId = depId;
        this.picList = picList;
    }

    /**
     * Unlike ConsultMessageRequest, which takes a Consulter object, this takes the consulter as
     * three separate values. onPacket sends all six values for every record type, whatever they
     * hold.
     */
    public void setSymptomInfo(int beenHospital, String symptoms, String problem,
                                      String consulterName, String consulterAvatar, int consulterId) {
        this.beenHospital = beenHospital;
        this.symptoms = symptoms;
        this.problem = problem;
        this.consulterName = consulterName;
        this.consulterAvatar = consulterAvatar;
        this.consulterId = consulterId;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        buff.putInt("referral_sheet_id",referralSheetId);
        buff.putString("user_id",userId);
        buff.putInt("record_type",recordType);
        // question_source is written before the content check, so it is present even when the
        // method returns early; ConsultMessageRequest writes it only after the check.
        buff.putInt("question_source", PathTracker.computeCode());

        Charset charset = Charset.forName("UTF-8");
        // Content is sent as UTF-8 bytes. Null or empty content reports failure through the fail
        // listener, when one is set, and returns 0 before any record-type, symptom or consulter
        // field is written.
        if (!EHUtils.isNullOrEmpty(msgContent)) {
            buff.putBytes("msg_content", msgContent.getBytes(charset));
        } else {
            if (getFailListener() != null)
                getFailListener().onFailure(0, 0, 0, "不能发送空的消息");

            return 0;
        }

        // For record type 3 the department, picture and patient fields are left out; for any other
        // type the file and voice fields are left out.
        if (recordType != 3) {
                buff.putInt("dep_id",depId);
                if (picList != null)
                    buff.putString("pic_list",picList);

                buff.putInt("patient_type",patientType);
                buff.putInt("gender",gender);
                buff.putInt("age",age);
                // A null date is sent as an empty string and stays empty in the field afterwards.
                date = (date == null) ? "" : date;
                buff.putString("date",date);
        } else {
                buff.putInt("msg_type",msgType);
                if (fileUrl != null) {
                    buff.putString("file_url", fileUrl);
                }
                if (startTime != null) {
                    buff.putString("start_time", startTime);
                    buff.putInt("occur_period", 2);
                }
                if (voiceDuration > 0) {
                    buff.putLong("voice_duration", voiceDuration);
                }
        }
        // These symptom and consulter fields sit outside the record-type branch, so they are sent
        // for type 3 as well.
        buff.putInt("been_hospital",beenHospital);
        buff.putString("symptoms",symptoms);
        buff.putString("problem",problem);
        buff.putString("consulter_avatar",consulterAvatar);
        buff.putString("consulter_name",consulterName);
        buff.putInt("consulter_id",consulterId);


        return 0;
    }

    /**
     * Reads the same reply shape as ConsultMessageRequest.parseResult, but leaves the result's
     * content unset and does not read "is_withdraw" for each message.
     */
    public ConsultMessageRequest.ConsultMessageResult parseResult(PacketBuff buff) throws
            Request.ErrorResponse, InvalidProtocolBufferException {
        ConsultMessageRequest.ConsultMessageResult result = new ConsultMessageRequest.ConsultMessageResult();
        result.setMsgId(buff.getLong("msg_id"));
        result.setSheetId(sheetId);
        result.setCreateTime(buff.getString("create_time"));
        if (recordType == 1 || recordType == 2) {
            result.setLastResponseTime(buff.getLong("record_last_rsp_time"));
            result.setDoctorId(buff.getInt("doctor_id"));
            result.setDoctorName(buff.getString("doctor_name"));
            result.setDoctorAvatar(buff.getString("doctor_headimg"));
            result.setDoctorAddr(buff.getString("doctor_addr"));
            result.setPraiseRate(buff.getString("doctor_praise_rate"));
            result.setDateDescription(buff.getString("date_description"));

            result.setDoctorDep(buff.getString("doctor_dep"));
        }

        // The list is attached to the result before it is filled, so an empty "msg_list" yields an
        // empty list rather than null.
        ArrayList<ConsultMessage> messages = new ArrayList<>();
        result.setMessages(messages);
        ProtocolEntityArray array = buff.getEntityArray("msg_list");
        int lSize = array.length();
        for(int i=0;i<lSize;i++) {
            // An entry that fails to parse is printed and skipped, and the loop goes on with the
            // next entry; two good entries out of three give a two-item list.
            try {
                ProtocolEntity eEntity = array.get(i);
                ConsultMessage eMessage = new ConsultMessage();
                eMessage.setConsultId(eEntity.getLong("sheet_id"));
                eMessage.setMessageId(eEntity.getLong("msg_id"));
                eMessage.setMessageType(eEntity.getInt("msg_type"));
                eMessage.setContentType(eEntity.getInt("content_type"));
                try {
                    // Content bytes are decoded as UTF-8, the charset onPacket uses for outgoing
                    // content; an unsupported charset leaves an empty string.
                    eMessage.setMessageContent(new String(eEntity.getBytes("msg_content"),"UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    eMessage.setMessageContent("");

                }
                eMessage.setMessageDirect(eEntity.getInt("msg_direct"));

                eMessage.setTime(Tools.getMsgTime(eEntity.getString("create_time")));
                eMessage.setDoctorName(eEntity.getString("doctor_name"));
                eMessage.setDoctorAvatar(eEntity.getString("doctor_headimg"));

                messages.add(eMessage);

            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }


        return result;
    }

}
