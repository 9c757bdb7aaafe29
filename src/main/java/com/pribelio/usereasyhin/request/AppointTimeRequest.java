/*
 * Asks for a doctor's appointment schedule under command 228 and parses the reply into an
 * AppointTime holding the server's current time, a unit duration and two lists of time slots.
 * setDoctorId and setServerType must be called before onPacket, which writes both as ints.
 * parseAppointTime then reads the scalar fields and hands each of the two entity arrays to
 * parseTimeList, which builds one TimeEntity per element in array order.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.entity.AppointTime;

import java.util.ArrayList;
import java.util.List;

public class AppointTimeRequest extends Request {

    private int doctorId;
    private int serverType;

    public AppointTimeRequest(Context context) {
        super(context);
        this.setCmdId(228);
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    @Override
    public int onPacket(PacketBuff out) {
        out.putInt("server_type", serverType);
        out.putInt("doctor_id", doctorId);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        return parseAppointTime(in);
    }


    public AppointTime parseAppointTime(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        AppointTime appointTime = new AppointTime();
        appointTime.setCurrentTime(in.getLong("current_time"));
        // The key is spelled uint_duration, and the reply must use that exact key for the value to
        // be read.
        appointTime.setUnitDuration(in.getLong("uint_duration"));
        ProtocolEntityArray availableEntity = in.getEntityArray("available_time_list");
        ProtocolEntityArray usedEntity = in.getEntityArray("used_time_list");
        appointTime.setAvailableTimeList(parseTimeList(availableEntity));
        appointTime.setUsedTimeList(parseTimeList(usedEntity));
        return appointTime;
    }

    /**
     * Returns a new list even when the array has zero elements, so an empty array leaves the slot
     * list on AppointTime empty rather than null.
     */
    private List<AppointTime.TimeEntity> parseTimeList(ProtocolEntityArray entityArray) throws InvalidProtocolBufferException {
        List<AppointTime.TimeEntity> timeList = new ArrayList<>();
        for (int i = 0; i < entityArray.length(); i++) {
            ProtocolEntity entity = entityArray.get(i);
            // TimeEntity is an inner class, so a fresh AppointTime is created here only to serve
            // as its enclosing instance. It is not the object returned by parseAppointTime.
            AppointTime appointTime = new AppointTime();
            AppointTime.TimeEntity timeEntity = appointTime.new TimeEntity();
            timeEntity.setEndTime(entity.getString("end_time"));
            timeEntity.setServerType(entity.getInt("server_type"));
            timeEntity.setStartTime(entity.getString("start_time"));
            timeList.add(timeEntity);
        }
        return timeList;
    }
}
