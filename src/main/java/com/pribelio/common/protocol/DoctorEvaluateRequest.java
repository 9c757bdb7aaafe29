/*
 * Sends an evaluation of one doctor for one sheet and returns the reminder text the server sends
 * back. Callers fill the fields through the setters before the request is packed. onPacket then
 * copies them into the writer, and parserResponse reads back a single string.
 */
package com.pribelio.common.protocol;

import android.content.Context;

public class DoctorEvaluateRequest extends Request<String> {

	private long sheetId;// sheet_id  long  引导单号
	private int doctorId;// doctor_id int 医生id
	private String comment;// comment string 评论内容
	private String tagList;//String TagList 评价标签的主键，用英文逗号隔开
	private int generalAppraise;//2所有的选中为普通，1所有的未选中为差评

	public DoctorEvaluateRequest(Context context) {
		super(context);
		setCmdId(368);
	}

	@Override
	public int onPacket(PacketBuff writer) {
		writer.putLong("sheet_id", sheetId);
		writer.putInt("doctor_id", doctorId);
		// Always written as 3; no setter changes it.
		writer.putInt("is_praise", 3);
		// A null comment or tag list is left out of the packet. PacketBuff.putString passes to
		// KVPacketWrapper.putString, which skips null values.
		writer.putString("comment", comment);
		writer.putString("tag_list", tagList);//String TagList 评价标签的主键，用英文逗号隔开
		writer.putInt("general_appraise", generalAppraise);//2所有的选中为普通，1所有的未选中为差评
		return 0;
	}

	@Override
	public String parserResponse(PacketBuff reader) throws ErrorResponse, InvalidProtocolBufferException {
		return reader.getString("warm_reminder");   // 提示语
	}

	public void setSheetId(long sheetId) {
		this.sheetId = sheetId;
	}

	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public String getComment() {
		return comment;
	}
	
	public int getDoctorId() {
		return doctorId;
	}

	public void setTagList(String tagList) {
		this.tagList = tagList;
	}

	public void setGeneralAppraise(int generalAppraise) {
		this.generalAppraise = generalAppraise;
	}
}
