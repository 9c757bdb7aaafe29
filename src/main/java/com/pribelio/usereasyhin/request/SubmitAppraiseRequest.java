/*
 * Submits a rating of a doctor for one help sheet with command 222: the setters fill the sheet id,
 * doctor id, comment, tag list and overall rating, onPacket sends them, and the reply's ret code
 * and ret_msg come back as a RegisterRequest.CommonResult.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;

/**
 * 功能简述:评价医生 222
 */
public class SubmitAppraiseRequest extends Request {

    /**
     * Returns the CommonResult from getCommonResult typed as Object, so callers cast it back.
     */
    @Override
    public Object parserResponse(PacketBuff packetBuff) throws ErrorResponse, InvalidProtocolBufferException {
        return getCommonResult(packetBuff);
    }

    private long sheetId; // 求助单Id
    private int doctorId; // 医生Id
    private String comment; // 评论内容
    private String tagList; // 评价标签
    private int generalAppraise; // 总体评价

    /**
     * Only sets the command id; any field not set before sending goes out as 0 or null.
     */
    public SubmitAppraiseRequest(Context context) {
        super(context);
        setCmdId(222);
    }

    @Override
    public int onPacket(PacketBuff packetBuff) {
        packetBuff.putLong("sheet_id", sheetId);
        packetBuff.putInt("doctor_id", doctorId);
        packetBuff.putString("comment", comment);
        packetBuff.putString("tag_list", tagList);
        packetBuff.putInt("general_appraise", generalAppraise);
        return 0;
    }

    /**
     * Reads just ret and ret_msg; ret is copied as is and not checked here.
     */
    public RegisterRequest.CommonResult getCommonResult(PacketBuff packetBuff)
            throws Request.ErrorResponse, InvalidProtocolBufferException {
        RegisterRequest.CommonResult result = new RegisterRequest.CommonResult();
        result.setRet(packetBuff.getInt("ret"));
        result.setMsg(packetBuff.getString("ret_msg"));
        return result;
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

    public void setTagList(String tagList) {
        this.tagList = tagList;
    }

    public void setGeneralAppraise(int generalAppraise) {
        this.generalAppraise = generalAppraise;
    }
}
