/*
 * Sends one message with command 356 in one of three record modes and parses the server's
 * acknowledgement. The constructor takes the login user id from the application object and fixes
 * the record type and text. Callers then fill the mode-specific fields through setQuickQuestion,
 * setSelectDoctor, setOrdinaryReply or the single setters before onPacket runs. onPacket branches
 * on recordType to choose which keys to send, and parserResponse branches on it again to decide
 * whether to read doctor details. The reply becomes a MsgAck that carries the server's message id,
 * its create time and any messages returned in msg_list.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import com.pribelio.common.ui.BasePribeLioApp;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * 发送信息
 */
public class SendMsgRequest extends Request<SendMsgRequest.MsgAck> {
    /**
     * Values for recordType. In onPacket, 3 selects the reply branch and every other value takes
     * the question branch; in parserResponse, 1 or 2 cause the doctor details to be read.
     */
    public static final int TYPE_QUICK_QUESTION = 1;
    public static final int TYPE_SELECT_DOCTOR = 2;
    public static final int TYPE_ORDINARY_REPLY = 3;

    /**
     * Zero means no doctor; onPacket leaves doctor_id out of the packet when it is 0.
     */
    int doctor_id;
    int dep_id;
    String symp_id_list;
    String symp_name_list;
    String pic_list;
    int recordType;
    long problemId;
    String userId;
    /**
     * Defaults to 1 and is sent only in the ordinary-reply branch.
     */
    int msgType = 1;
    String fileName;
    String msgContent;
    /**
     * Set by the caller and copied unchanged into MsgAck; onPacket never sends it.
     */
    long timeStamp;
    String start_time; /**发生时间**/

    /**
     * The application context must be a BasePribeLioApp or the cast throws. msgContent must not be
     * null, because onPacket calls getBytes on it.
     */
    public SendMsgRequest(Context context, int recordType, String msgContent) {
        super(context);
        setCmdId(356);
        this.userId = ((BasePribeLioApp)context.getApplicationContext()).getLoginUserId();
        this.recordType = recordType;
        this.msgContent = msgContent;
    }

    /**
     * Leaves doctor_id untouched, so it stays 0 and is not sent unless a setter assigns it.
     */
    public void setQuickQuestion(int dep_id,String symp_id_list,String symp_name_list,String pic_list) {
        this.dep_id = dep_id;
        this.symp_id_list = symp_id_list;
        this.symp_name_list = symp_name_list;
        this.pic_list = pic_list;
    }

    public void setSelectDoctor(int doctor_id, int dep_id,String symp_id_list, String symp_name_list, String pic_list) {
        this.doctor_id = doctor_id;
        this.dep_id = dep_id;
        this.symp_id_list = symp_id_list;
        this.symp_name_list = symp_name_list;
        this.pic_list = pic_list;
    }

    /**
     * onPacket sends problemId as sheet_id and fileName as file_url.
     */
    public void setOrdinaryReply(long problemId, int msgType, String fileName) {
        this.problemId = problemId;
        this.msgType = msgType;
        this.fileName = fileName;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public void setDep_id(int dep_id) {
        this.dep_id = dep_id;
    }

    public void setSymp_id_list(String symp_id_list) {
        this.symp_id_list = symp_id_list;
    }

    public void setSymp_name_list(String symp_name_list) {
        this.symp_name_list = symp_name_list;
    }

    public void setPic_list(String pic_list) {
        this.pic_list = pic_list;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setProblemId(long problemId) {
        this.problemId = problemId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    @Override
    public int onPacket(PacketBuff request) {
        request.putString("user_id", userId);
        request.putInt("record_type", recordType);
        // Encoded as UTF-8 bytes, the same charset that parserResponse here and
        // DiagnosisListRequest use to decode msg_content.
        request.putBytes("msg_content", msgContent.getBytes(Charset.forName("UTF-8")));
        if (recordType == TYPE_ORDINARY_REPLY) {
            request.putLong("sheet_id", problemId);
            request.putInt("msg_type", msgType);
            // A chat with a doctor outside a sheet names the doctor.
            if (doctor_id != 0)
                request.putInt("doctor_id", doctor_id);
            if (null != fileName)
                request.putString("file_url", fileName);
            // Whenever start_time is set, occur_period goes out with it as the fixed value 2.
            if (start_time!=null) {

                request.putString("start_time", start_time);
                /** 发生周期 **/
                request.putInt("occur_period", 2);
            }
        } else {
            if (doctor_id != 0)
                request.putInt("doctor_id", doctor_id);
            request.putInt("dep_id", dep_id);
            request.putString("symp_id_list", symp_id_list);
            // The display names go out under symp_list, the same key name that
            // DiagnosisListRequest reads from each record.
            request.putString("symp_list", symp_name_list);
            if (null != pic_list)
                request.putString("pic_list", pic_list);
        }
        return 0;
    }

    @Override
    public MsgAck parserResponse(PacketBuff response) throws Request.ErrorResponse, InvalidProtocolBufferException {
        MsgAck ack = new MsgAck();
        ack.setMsgId(response.getLong("msg_id"));
        // Copied from this request, not from the response; it is 0 unless setTimeStamp was called.
        ack.setTimeStamp(timeStamp);
        ack.setCreateTime(response.getString("create_time"));
        // Only the two question modes read the doctor fields and record_last_rsp_time; for replies
        // these stay 0 or null in the ack.
        if (recordType == TYPE_QUICK_QUESTION||recordType == TYPE_SELECT_DOCTOR) {
            ack.setRecord_last_rsp_time(response.getLong("record_last_rsp_time"));
            ack.setDoctorId(response.getInt("doctor_id"));
            ack.setDoctorName(response.getString("doctor_name"));
            ack.setDoctorPhotoUrl(response.getString("doctor_headimg"));
            ack.setDoctorAddr(response.getString("doctor_addr"));
        }

        ArrayList<ChatMsgFetchRequest.ChatMsg> msgList = new ArrayList<ChatMsgFetchRequest.ChatMsg>();
        // The list is attached before it is filled, so the ack holds the same object the loop adds
        // to. It stays empty when msg_list has zero entries.
        ack.setMsgList(msgList);
        ProtocolEntityArray array = response.getEntityArray("msg_list");
        int count = array.length();
        Charset charset = Charset.forName("UTF-8");
        for (int i = 0; i < count; i++) {
            // A parse failure in one entry is printed and only that entry is skipped, so later
            // entries are still read. A failure inside getEntityArray happens outside this try and
            // ends the method.
            try {
                ProtocolEntity entity = array.get(i);
                ChatMsgFetchRequest.ChatMsg msg = new ChatMsgFetchRequest.ChatMsg();
                msg.setSheet_id(entity.getLong("sheet_id"));
                msg.setId(entity.getLong("msg_id"));
                msg.setType(entity.getInt("msg_type"));
                msg.setContent(charset.decode(ByteBuffer.wrap(entity.getBytes("msg_content"))).toString());
                msg.setDirect(entity.getInt("msg_direct"));
                msg.setCreateTime(entity.getString("create_time"));
                msg.setDoctorName(entity.getString("doctor_name"));
                msg.setDoctorPhotoUrl(entity.getString("doctor_headimg"));
                msgList.add(msg);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }


        return ack;
    }

    /**
     * Result of one send. The fields are package-private, and parserResponse sets them only
     * through the setters.
     */
    public static class MsgAck {
        long msgId;
        long timeStamp;
        String createTime;
        int doctorId;
        String doctorName;
        String doctorAddr;
        String doctorPhotoUrl;
        long record_last_rsp_time;
        ArrayList<ChatMsgFetchRequest.ChatMsg> msgList;

        public long getMsgId() {
            return msgId;
        }

        public void setMsgId(long msgId) {
            this.msgId = msgId;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(int doctorId) {
            this.doctorId = doctorId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getDoctorAddr() {
            return doctorAddr;
        }

        public void setDoctorAddr(String doctorAddr) {
            this.doctorAddr = doctorAddr;
        }

        public String getDoctorPhotoUrl() {
            return doctorPhotoUrl;
        }

        public void setDoctorPhotoUrl(String doctorPhotoUrl) {
            this.doctorPhotoUrl = doctorPhotoUrl;
        }

        public long getRecord_last_rsp_time() {
            return record_last_rsp_time;
        }

        public void setRecord_last_rsp_time(long record_last_rsp_time) {
            this.record_last_rsp_time = record_last_rsp_time;
        }

        public ArrayList<ChatMsgFetchRequest.ChatMsg> getMsgList() {
            return msgList;
        }

        public void setMsgList(ArrayList<ChatMsgFetchRequest.ChatMsg> msgList) {
            this.msgList = msgList;
        }
    }


}
