/*
 * Creates a consultation with a doctor under command 439 and returns the resulting order parsed by
 * ProtocolParser.parseOrder. Setters supply the patient details, the doctor and department ids,
 * the first message as UTF-8 bytes, problem and symptom text, and a Consulter whose avatar, name
 * and id are copied into the packet. onPacket reads consulter without a null check, so
 * setConsulter must be called first or packing throws NullPointerException. The picture list is
 * the only field left out of the packet when it is empty.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.Consulter;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.utils.PathTracker;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public class CreateConsultRequest extends Request {

    private String userId;

    //病情图片列表
    private String picList;
    //消息内容
    private byte[] msgContent;
    //医生ID
    private int doctorId;
    //医生免费价格
    private int doctorFreePrice;
    //科室ID
    private int depId;
    //患者类型
    private int patientType;
    //患者性别
    private int gender;
    //患者年龄
    private int age;
    //所属日期
    private String date;

    //文件预查询编号
    private long sheetId;
    //是否来过医院
    private int beenHospital;
    //现在的问题
    private String problem;
    //伴随症状
    private String symptoms;
    //咨询患者信息
    private Consulter consulter;

    public CreateConsultRequest() {
        super(EHApp.getInstance());
        setCmdId(439);
    }

    @Override
    public int onPacket(PacketBuff pb) {
        pb.putString("user_id", userId);
        // When the list is empty, the pic_list key is missing from the packet instead of being
        // sent blank.
        if (EHUtils.isNotEmpty(picList)) {
            pb.putString("pic_list", picList);
        }
        pb.putInt("doctor_id", doctorId);
        pb.putInt("doctor_free_price", doctorFreePrice);
        pb.putInt("dep_id", depId);
        pb.putInt("patient_type", patientType);
        pb.putInt("gender", gender);
        pb.putInt("age", age);
        pb.putString("date", date);
        // Computed at packing time and written as an int here, while ConversationRequest2 writes
        // the same key as a long.
        pb.putInt("question_source", PathTracker.computeCode());
        pb.putBytes("msg_content", msgContent);
        pb.putLong("sheet_id", sheetId);
        pb.putInt("been_hospital", beenHospital);
        pb.putString("problem", problem);
        pb.putString("symptoms", symptoms);
        // consulter must be non-null at this point; these three lines are the only place it is
        // read.
        pb.putString("consulter_avatar", consulter.avatar);
        pb.putString("consulter_name", consulter.name);
        pb.putInt("consulter_id", consulter.id);
        return 0;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPicList(String picList) {
        this.picList = picList;
    }

    public void setMsgContent(String msgContent) {
        // encode needs a non-null string, so setMsgContent(null) throws NullPointerException.
        // Charset.encode returns a heap buffer that starts at position 0, so array() holds the
        // encoded bytes from index 0 to limit. Example: "é" encodes to 2 bytes, limit is 2, and
        // the copy keeps exactly those 2 bytes and drops any spare capacity.
        Charset charset = Charset.forName("UTF-8");
        ByteBuffer buffer = charset.encode(msgContent);

        // the backing array may be longer than the encoded bytes
        this.msgContent = Arrays.copyOf(buffer.array(), buffer.limit());
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorFreePrice(int doctorFreePrice) {
        this.doctorFreePrice = doctorFreePrice;
    }

    public void setDepId(int depId) {
        this.depId = depId;
    }

    public void setPatientType(int patientType) {
        this.patientType = patientType;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSheetId(long sheetId) {
        this.sheetId = sheetId;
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

    public void setConsulter(Consulter consulter) {
        // Stored by reference, and its fields are read only when onPacket runs, so edits made to
        // the Consulter after this call still reach the packet.
        this.consulter = consulter;
    }

    @Override
    public Object parserResponse(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        return parseOrder(pb);
    }

    public EHOrder parseOrder(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        return ProtocolParser.parseOrder(pb);
    }

}
