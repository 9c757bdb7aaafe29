/*
 * Creates a consultation order under command 229 from a doctor id, a booking number, start and end
 * times and the consulter's details, and parses the reply into an EHOrder through
 * ProtocolParser.parseOrder. Every field is filled by its own setter and read only in onPacket, so
 * each setter whose value the packet needs must run before the packet is built. Unset ints go out
 * as 0 and unset strings as null, except the avatar.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.entity.EHOrder;

public class CreateConsultOrderRequest extends Request {

    private int doctorId;
    private String myNumber;
    private String startTime;
    private String endTime;

    private String consulterName;
    private String consulterAvatar;
    private String consulterDate;
    private int consulterAge;
    private int consulterGender;
    private int consulterType;
    private int consulterId;

    public CreateConsultOrderRequest(Context context) {
        super(context);
        this.setCmdId(229);
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public void setMyNumber(String myNumber) {
        this.myNumber = myNumber;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setConsulterId(int consulterId) {
        this.consulterId = consulterId;
    }

    public void setConsulterName(String consulterName) {
        this.consulterName = consulterName;
    }

    public void setConsulterAvatar(String consulterAvatar) {
        this.consulterAvatar = consulterAvatar;
    }

    public void setConsulterDate(String consulterDate) {
        this.consulterDate = consulterDate;
    }

    public void setConsulterGender(int consulterGender) {
        this.consulterGender = consulterGender;
    }

    public void setConsulterAge(int consulterAge) {
        this.consulterAge = consulterAge;
    }

    public void setConsulterType(int consulterType) {
        this.consulterType = consulterType;
    }

    @Override
    public int onPacket(PacketBuff out) {
        out.putInt("doctor_id", doctorId);
        out.putString("my_number", myNumber);
        out.putString("start_time", startTime);
        out.putString("end_time", endTime);
        out.putString("consulter_name", consulterName);
        // The avatar is the only string given a fallback: a null value is replaced with an empty
        // string. The replacement is stored back in the field, so a later onPacket call on the
        // same request also sends the empty string.
        if (this.consulterAvatar == null) {
            this.consulterAvatar = "";
        }
        out.putString("consulter_avatar", consulterAvatar);
        out.putString("consulter_date", consulterDate);
        out.putInt("consulter_age", consulterAge);
        out.putInt("consulter_gender", consulterGender);
        out.putInt("consulter_type", consulterType);
        out.putInt("consulter_id", consulterId);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        return parseOrder(in);
    }

    /**
     * Reads the order from the top level of the reply. OrderPayStateRequest runs the same parser
     * on its own reply.
     */
    public EHOrder parseOrder(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        return ProtocolParser.parseOrder(in);
    }
}
