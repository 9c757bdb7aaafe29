/*
 * Pages through doctors under command 259, filtered by consult type, department and city and
 * ordered by a sort type, and returns them as a list of Doctor. Callers configure the request
 * through the setters and must do so before onPacket runs, since it writes the five fields as they
 * stand then. parseDoctors walks doctor_list and builds one Doctor per entry, logging the price
 * and original price of each.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DoctorListRequest extends Request {
	/**
	 * Filters left unset are sent as 0.
	 */
	private int consultType;
	private int departmentId;
	private int cityId;
	private int sortType;
	/**
	 * Paging starts at 1 unless setPageIndex changes it.
	 */
	private int pageIndex = 1;

	@Override
	public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
		return parseDoctors(buff);
	}
	public DoctorListRequest(Context context) {
		super(context);
		setCmdId(259);
	}
	public void setConsultType(int consultType) {
		this.consultType = consultType;
	}
	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}
	public void setPageIndex(int page) {
		this.pageIndex = page;
	}
	public void setCityId(int cityId){
		this.cityId = cityId;
	}
	public void setSortType(int sortType){
		this.sortType = sortType;
	}
	@Override
	public int onPacket(PacketBuff buff) {
		buff.putInt("consult_type", consultType);
		buff.putInt("department_id", departmentId);
		buff.putInt("city_id", cityId);
		buff.putInt("page_index", pageIndex);
		buff.putInt("sort_type", sortType);
		return 0;
	}
	
	public List<Doctor> parseDoctors(PacketBuff buff)throws ErrorResponse, InvalidProtocolBufferException {
		List<Doctor> list = new ArrayList<Doctor>();
		ProtocolEntityArray doctorEntities = buff.getEntityArray("doctor_list");
		int length = doctorEntities.length();
		// Only the loop is guarded: a failure reading doctor_list or its length still throws
		// before the loop starts, while any exception inside the loop is printed and the doctors
		// built so far are returned.
		try {
			for (int i = 0; i < length; i++) {
				Doctor doctor = new Doctor();
				ProtocolEntity entity = doctorEntities.get(i);
				doctor.setUin(entity.getInt("user_uin"));
				doctor.setDepartmentId(entity.getInt("doctor_dep_id"));
				doctor.setUserId(entity.getString("user_id"));
				doctor.setName(entity.getString("user_name"));

				doctor.setTitle(entity.getString("doctor_title"));
				doctor.setAvatar(entity.getString("doctor_headimg"));
				doctor.setSummary(entity.getString("doctor_summary"));
				doctor.setDesc(entity.getString("doctor_desc"));
				doctor.setDepartment(entity.getString("doctor_dep"));
				
				doctor.setAddress(entity.getString("doctor_addr"));
				doctor.setSpecialty(entity.getString("doctor_specialty"));
				doctor.setPraiseRate(entity.getString("doctor_praise_rate"));
				doctor.setState(entity.getInt("state"));

				doctor.setScore(entity.getString("doctor_score"));
				doctor.setPlatformTitle(entity.getString("doctor_platform_title"));
				doctor.setRecommendCause(entity.getString("recommend_cause"));
				doctor.setIsStarDoctor(entity.getInt("is_star_doctor"));
				
				doctor.setDoctorAddrLevel(entity.getString("doctor_addr_level"));
				doctor.setPrice(entity.getInt("price"));
				doctor.setPriceDetails(entity.getString("price_details"));
				doctor.setExpectReplyTime(entity.getString("expect_reply_time"));
				
				doctor.setIsQuickTextOnline(entity.getInt("is_quick_text_online"));
				doctor.setIsQuickTelOnline(entity.getInt("is_quick_tel_online"));
				doctor.setServiceTime(entity.getInt("service_time"));
				
				// Price and original price are both ints; the debug line below reads them a second
				// time from the entity.
				doctor.setOriginPrice(entity.getInt("original_price"));
				LogUtils.debug("dev", "优惠:"+entity.getInt("price")+"/原价:"+entity.getInt("original_price"));
				list.add(doctor);
			}

		} catch (Exception e) {
			// A failure on the third of five entries returns a list of two; the failing entry and
			// all after it are dropped.
			e.printStackTrace();
			return list;
		}

		return list;
	}
}
