/*
 * Builds one of two doctor-list requests and parses the doctor_list reply into Doctor objects. The
 * constructor chooses command 304 or 353 from getMyDoctorList, and onPacket sends the weight
 * cursor and update type only for 353. onPacket reads the fields as they stand, so setUserId (and,
 * for 353, setDoctorWeight and setUpadteType) must run before the packet is built.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import java.util.ArrayList;

/**
 * <p>获取医生列表封装的请求request</p>
 */
public class DoctorListRequest extends Request<ArrayList<Doctor>> {

    /**
     * Stays null until setUserId is called; unlike the other requests here, nothing fills it from
     * the application object.
     */
    private String userId;
    private long doctorWeight;
    private int upadteType;
    private final boolean getMyDoctorList;

    public DoctorListRequest(Context context, boolean getMyDoctorList) {
        super(context);
        this.getMyDoctorList = getMyDoctorList;
        if(getMyDoctorList)
            setCmdId(304);
        else
            setCmdId(353);
    }

    @Override
    public int onPacket(PacketBuff request) {
        request.putString("user_id",userId);
        if(!getMyDoctorList) {
            // Sent under doctor_weight_id, the same key from which parserResponse reads each
            // returned doctor's weight.
            request.putLong("doctor_weight_id",doctorWeight);
            request.putInt("update_type", upadteType);
        }
        return 0;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDoctorWeight(long doctorWeight) {
        this.doctorWeight = doctorWeight;
    }

    public void setUpadteType(int upadteType) {
        this.upadteType = upadteType;
    }

    @Override
    public ArrayList<Doctor> parserResponse(PacketBuff response) throws Request.ErrorResponse, InvalidProtocolBufferException {
        ArrayList<Doctor> doctorArrayList = new ArrayList<Doctor>();
            Doctor nurse = null;
            ProtocolEntityArray entityArray = response.getEntityArray("doctor_list");
            int size = entityArray.length();
            ProtocolEntity entity;
            for (int i = 0; i < size; i++) {
                entity = entityArray.get(i);
                Doctor doctor = new Doctor();
                doctor.setUin(entity.getInt("user_uin"));
                doctor.setUser_name(entity.getString("user_name"));
                doctor.setUser_id(entity.getString("user_id"));
                doctor.setDoctor_title(entity.getString("doctor_title"));
                doctor.setDoctor_headimg(entity.getString("doctor_headimg"));
                doctor.setDoctor_desc(entity.getString("doctor_desc"));
                doctor.setDoctor_type(entity.getInt("doctor_type"));
                doctor.setDoctor_summary(entity.getString("doctor_summary"));
                doctor.setDoctor_dep(entity.getString("doctor_dep"));
                doctor.setDoctor_addr(entity.getString("doctor_addr"));
                doctor.setDoctor_specialty(entity.getString("doctor_specialty"));
                doctor.setDoctor_column_id(entity.getInt("doctor_column_id"));
                doctor.setDoctor_weight(entity.getLong("doctor_weight_id"));
                doctor.setDoctor_dep_id(entity.getInt("doctor_dep_id"));
                // 只保留最后一个护士，放在列表末尾
                if (entity.getInt("doctor_type") == 2) {
                    nurse = doctor;
                }else {
                    doctorArrayList.add(doctor);
                }
            }
            if (nurse != null) {
                doctorArrayList.add(nurse);
            }
        return doctorArrayList;
    }
}
