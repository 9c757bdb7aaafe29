/*
 * Fetches search suggestions for a keyword. The caller sets the keyword, and onPacket sends it as
 * the only field. parseResult reads four arrays (symptom, name, hospital and recommended matches)
 * plus a department name into a SearchDoctorList. All four arrays go through the same
 * parseEntityList helper, so every list holds Doctor objects typed as ValueHolder.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.entity.ValueHolder;
import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.entity.SearchDoctorList;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestRequest extends Request {


    /**
     * Null until setKeyword is called; onPacket sends whatever it holds when the packet is built.
     */
    private String keyword;

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseResult(buff);
    }


    public SearchSuggestRequest(Context ctx) {
        super(ctx);
        setCmdId(0xef);
    }

    public void setKeyword(String key) {
        keyword = key;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        buff.putString("keyword", keyword);

        return 0;
    }

    public SearchDoctorList parseResult(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {

        SearchDoctorList searchDoctorList = new SearchDoctorList();
        // Each array is read under its own key and becomes a separate list on the result, so a
        // doctor that appears in two arrays becomes two separate Doctor objects.
        searchDoctorList.setSymptomList(parseEntityList(buff.getEntityArray("symptom_list")));
        searchDoctorList.setNameList(parseEntityList(buff.getEntityArray("name_list")));
        searchDoctorList.setHospitalList(parseEntityList(buff.getEntityArray("hospital_list")));
        searchDoctorList.setRecommendList(parseEntityList(buff.getEntityArray("recommend_list")));
        searchDoctorList.setDepName(buff.getString("dep_name"));

        return searchDoctorList;
    }

    @NonNull
    private List<ValueHolder> parseEntityList(ProtocolEntityArray array) throws InvalidProtocolBufferException {
        List<ValueHolder> list = new ArrayList<>();
        int len = array.length();
        for (int i = 0; i < len; i++) {
            ProtocolEntity entity = array.get(i);
            Doctor doctor = new Doctor();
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
            doctor.setSummary(entity.getString("doctor_summary"));
            doctor.setPraiseRate(entity.getString("doctor_praise_rate"));

            doctor.setState(entity.getInt("state"));
            doctor.setScore(entity.getString("doctor_score"));
            doctor.setPlatformTitle(entity.getString("doctor_platform_title"));

            list.add(doctor);
        }
        return list;
    }
}
