/*
 * Builds and parses the request that sends one consultation message to the server. Callers
 * construct it with a record type and content, then use the setters to add patient, department,
 * file or consulter details before it is sent. onPacket writes one set of fields for record type 3
 * and another for every other type. parserResponse passes the reply to parseResult, which combines
 * the reply's message id, create time, optional doctor details and message list with the record id
 * and content held on this request into a ConsultMessageResult.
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
import com.pribelio.usereasyhin.entity.Consulter;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.PathTracker;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * 向服务端发送一条新的医患消息
 */

public class ConsultMessageRequest extends Request {
    /**
     * Sent as "sheet_id" only when the record type is 3; it is set through setFileInfo.
     */
    long sheetId;
    String userId;
    int recordType;
    String content;

    /**
     * Written as "doctor_id" only when it is non-zero, so the default 0 names no doctor.
     */
    int doctorId;

    /**
     * 科室id
     */
    int depId;
    String picList;
    int patientType;
    int gender;
    int age;
    String date;

    int beenHospital;
    String symptoms;
    String problem;

    /**
     * Defaults to 1 and is sent as "msg_type" only for record type 3; setFileInfo replaces it.
     */
    int msgType = 1;

    long recordId;
    String extraJson;
    String fileUrl;
    /**
     * Sent only for record type 3 and only when greater than 0, so the default 0 leaves
     * "voice_duration" out of the packet.
     */
    long voiceDuration;

    private Consulter consulter;
    /**
     * When non-null and the record type is 3, onPacket also sends "occur_period" with the value 2.
     */
    String startTime;

    @Override
    public Object parserResponse(PacketBuff buff) throws Request.ErrorResponse, InvalidProtocolBufferException {
        return parseResult(buff);
    }

    /**
     * Command 356. The user id comes from the application object, so the application context must
     * be a BasePribeLioApp or the cast throws.
     */
    public ConsultMessageRequest(Context context,int recordType,String content) {
        super(context);
        setCmdId(356);
        BasePribeLioApp app = (BasePribeLioApp) context.getApplicationContext();
        this.userId = app.getLoginUserId();
        this.recordType = recordType;
        this.content = content;
    }

    /**
     * These values are sent only when the record type is not 3; a null date is sent as an empty
     * string.
     */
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
     * Unlike setDepAndPics, this also names a doctor, and onPacket sends that id only when it is
     * non-zero.
     */
    public void setDoctorDep(int doctorId,int depId,String picList) {
        this.doctorId = doctorId;
        this.depId = depId;
        this.picList = picList;
    }

    /**
     * The id passed here becomes the "sheet_id" field; all three values are sent only for record
     * type 3.
     */
    public void setFileInfo(long id,int msgType,String fileUrl) {
        this.sheetId = id;
        this.msgType = msgType;
        this.fileUrl = fileUrl;
    }




    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setVoiceDuration(long voiceDuration) {

        this.voiceDuration = voiceDuration;
    }

    public void setBeenHospital(int beenHospital) {
        this.beenHospital = beenHospital;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public void setSymptoms(String symptoms) {
        this.symptoms = symptoms;
    }

    /**
     * For every record type but 3 onPacket sends its avatar, name and id when it is set. Type 3
     * never reads it.
     */
    public void setConsulter(Consulter consulter) {
        this.consulter = consulter;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        // User id and record type are written first, so they are already in the buffer even when
        // the empty-content check below returns early.
        buff.putString("user_id",userId);
        buff.putInt("record_type",recordType);

        // Content travels as UTF-8 bytes rather than as a string field, and parseResult decodes
        // reply messages with the same charset.
        Charset charset = Charset.forName("UTF-8");
        // Null or empty content reports failure through the fail listener, when one is set, and
        // returns 0 before any other field is written.
        if(!EHUtils.isNullOrEmpty(content)) {
            buff.putBytes("msg_content", content.getBytes(charset));
        } else {
            if (getFailListener() != null)
                getFailListener().onFailure(0, 0, 0, "不能发送空的消息");

            return 0;
        }
        // The source code is computed from PathTracker.computeCode() at the moment the packet is
        // built, after the content check has passed.
        buff.putInt("question_source", PathTracker.computeCode());

        // Record type 3 sends the file and voice fields of an existing sheet; every other type
        // sends the department, patient, symptom and consulter fields instead.
        if (recordType != 3) {

                if (doctorId != 0) {
                    buff.putInt("doctor_id",doctorId);
                }

                buff.putInt("dep_id",depId);
                // pic_list is left out when null, and doctor_id above is left out when 0; the
                // other fields in this branch are written as they stand.
                if (picList != null)
                    buff.putString("pic_list",picList);

                buff.putInt("patient_type",patientType);
                buff.putInt("gender",gender);
                buff.putInt("age",age);
                // The normalized value is written back to the field, so after packing the date
                // holds an empty string rather than null.
                date = (date == null) ? "" : date;
                buff.putString("date",date);

                buff.putInt("been_hospital",beenHospital);
                buff.putString("problem",problem);
                buff.putString("symptoms",symptoms);

                // the question form (QuestionActivity) names no consulter
                if (consulter != null) {
                    buff.putString("consulter_avatar",consulter.avatar);
                    buff.putString("consulter_name",consulter.name);
                    buff.putInt("consulter_id",consulter.id);
                }

        } else {
                buff.putLong("sheet_id",sheetId);
                buff.putInt("msg_type",msgType);
                // Each optional field below is left out when unset: a null url, a null start time,
                // or a duration of 0 or less.
                if (fileUrl != null) {
                    buff.putString("file_url",fileUrl);
                }

                if (startTime != null) {
                    buff.putString("start_time",startTime);
                    buff.putInt("occur_period",2);
                }
                if (voiceDuration > 0) {
                    buff.putLong("voice_duration",voiceDuration);
                }


        }

        return 0;
    }

    /**
     * Shared result type that SubmitConsultRequest's parseResult also fills. It holds the reply's
     * message id and create time, the doctor fields for record types 1 and 2, and the parsed
     * message list.
     */
    public static class ConsultMessageResult {
        long msgId;
        String createTime;
        String content;

        ArrayList<ConsultMessage> messages;
        /**
         * Read from "record_last_rsp_time" only for record types 1 and 2, so it stays 0 for any
         * other type.
         */
        long lastResponseTime;

        String doctorName;
        String doctorAddr;
        String doctorAvatar;
        String praiseRate;
        String dateDescription;
        long sheetId;
        String doctorDep;
        int doctorId;

        public long getMsgId() {
            return msgId;
        }

        public void setMsgId(long msgId) {
            this.msgId = msgId;
        }

        public long getSheetId() {
            return sheetId;
        }

        public void setSheetId(long sheetId) {
            this.sheetId = sheetId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getContent() {
            return content;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDoctorId(int doctorId) {
            this.doctorId = doctorId;
        }

        public int getDoctorId() {
            return doctorId;
        }

        public void setLastResponseTime(long lastResponseTime) {
            this.lastResponseTime = lastResponseTime;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorAddr(String doctorAddr) {
            this.doctorAddr = doctorAddr;
        }

        public String getDoctorAddr() {
            return doctorAddr;
        }

        public void setDoctorAvatar(String doctorAvatar) {
            this.doctorAvatar = doctorAvatar;
        }

        public String getDoctorAvatar() {
            return doctorAvatar;
        }

        public void setDateDescription(String dateDescription) {
            this.dateDescription = dateDescription;
        }

        public long getLastResponseTime() {
            return lastResponseTime;
        }

        public void setDoctorDep(String doctorDep) {
            this.doctorDep = doctorDep;
        }

        public ArrayList<ConsultMessage> getMessages() {
            return messages;
        }

        public void setMessages(ArrayList<ConsultMessage> messages) {
            this.messages = messages;
        }

        public String getPraiseRate() {
            return praiseRate;
        }

        public void setPraiseRate(String praiseRate) {
            this.praiseRate = praiseRate;
        }

        public String getDateDescription() {
            return dateDescription;
        }

        public String getDoctorDep() {
            return doctorDep;
        }
    }

    /**
     * The sheet id comes from recordId and the content from the message sent, not from the reply.
     * Doctor details are read only for record types 1 and 2.
     */
    public ConsultMessageResult parseResult(PacketBuff buff) throws Request.ErrorResponse, InvalidProtocolBufferException {
        ConsultMessageResult result = new ConsultMessageResult();

        result.setMsgId(buff.getLong("msg_id"));
        result.setSheetId(recordId);
        // The result has no content setter, so the request's content is assigned straight to the
        // result's package-visible field.
        result.content = content;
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

        // The list is attached to the result before it is filled, so an empty "msg_list" still
        // yields an empty list rather than null.
        ArrayList<ConsultMessage> messages = new ArrayList<>();
        result.setMessages(messages);
        ProtocolEntityArray array = buff.getEntityArray("msg_list");
        int lSize = array.length();
        for(int i=0;i<lSize;i++) {
            // Each entry has its own try, so an entry that fails to parse is printed and skipped
            // while later entries are still read. For example, if the second of three entries
            // fails, the result holds two messages.
            try {
                ProtocolEntity eEntity = array.get(i);
                ConsultMessage eMessage = new ConsultMessage();
                eMessage.setConsultId(eEntity.getLong("sheet_id"));
                eMessage.setMessageId(eEntity.getLong("msg_id"));
                eMessage.setMessageType(eEntity.getInt("msg_type"));
                eMessage.setContentType(eEntity.getInt("content_type"));
                eMessage.setIsWithdraw(eEntity.getInt("is_withdraw"));
                LogUtils.debug("dev","356--parserResponse---is_withdraw:"+eEntity.getInt("is_withdraw"));
                try {
                    // Content arrives as bytes and is decoded as UTF-8; if that charset were
                    // unsupported, the message would keep an empty string instead of failing.
                    eMessage.setMessageContent(new String(eEntity.getBytes("msg_content"),"UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    eMessage.setMessageContent("");

                }
                eMessage.setMessageDirect(eEntity.getInt("msg_direct"));
                // The raw "create_time" string is passed through Tools.getMsgTime before it is
                // stored as the message time.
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
