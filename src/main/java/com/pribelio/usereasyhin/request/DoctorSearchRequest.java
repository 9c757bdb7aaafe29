/*
 * Searches doctors by keyword, one page at a time. The constructor takes the keyword, page index
 * and search type, and onPacket writes these three fields. parserResponse returns parseDoctors,
 * which turns the reply's "doctor_list" into Doctor objects in reply order.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;

import java.util.ArrayList;
import java.util.List;

public class DoctorSearchRequest extends Request {

    private String keyword;
    private int pageIndex;
    private int searchType;

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseDoctors(buff);
    }

    /**
     * All inputs are fixed at construction and the class has no setters, so fetching another page
     * needs a new request.
     */
    public DoctorSearchRequest(Context ctx, String keyword, int pageIndex, int searchType) {
        super(ctx);
        setCmdId(0xee);

        this.keyword = keyword;
        this.pageIndex = pageIndex;
        this.searchType = searchType;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        buff.putString("keyword", keyword);
        buff.putInt("page_index", pageIndex);
        buff.putInt("search_type", searchType);

        return 0;
    }

    public List<Doctor> parseDoctors(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {

        ProtocolEntityArray array = buff.getEntityArray("doctor_list");
        // The list is given the array length as its initial capacity, so a reply with 20 doctors
        // fills it without regrowing.
        List<Doctor> doctors = new ArrayList<Doctor>(array.length());

        int len = array.length();
        for (int i = 0; i < len; i++) {
            ProtocolEntity entity = array.get(i);
            Doctor doctor = new Doctor();

            // Each reply key maps onto one Doctor setter. SearchSuggestRequest reads the same set
            // of keys for each of its suggestion lists.
            doctor.setUin(entity.getInt("user_uin"));
            doctor.setDepartmentId(entity.getInt("doctor_dep_id"));
            doctor.setUserId(entity.getString("user_id"));
            doctor.setName(entity.getString("user_name"));
            doctor.setTitle(entity.getString("doctor_title"));
            doctor.setAvatar(entity.getString("doctor_headimg"));
            doctor.setDesc(entity.getString("doctor_desc"));
            doctor.setDepartment(entity.getString("doctor_dep"));
            doctor.setAddress(entity.getString("doctor_addr"));
            doctor.setSpecialty(entity.getString("doctor_specialty"));
            doctor.setPraiseRate(entity.getString("doctor_praise_rate"));
            doctor.setState(entity.getInt("state"));
            doctor.setSummary(entity.getString("doctor_summary"));

            doctor.setScore(entity.getString("doctor_score"));
            doctor.setPlatformTitle(entity.getString("doctor_platform_title"));

            doctors.add(doctor);
        }

        return doctors;
    }


}
