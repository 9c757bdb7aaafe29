/*
 * Fetches a user's plan consultation records, sending the user id together with a last response
 * time, and converts each returned record into a PlanConsult. Most record fields are read with
 * keys taken from PlanConsultDao column names, so the reply keys and the column names are the same
 * strings. "msg_content" instead holds a JSON string that is unpacked into the message fields.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.database.PlanConsult;
import com.pribelio.usereasyhin.database.PlanConsultDao;
import com.pribelio.usereasyhin.entity.PlanConsultResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 图文问诊列表
 */
public class PlanConsultListRequest extends Request {
    private String userId;
    /**
     * Sent as record_last_rsp_time. The 0 default is always overwritten by the constructor with
     * the caller's value.
     */
    private long recordLastRspTime = 0L;
    public PlanConsultListRequest(Context context, String userId, long recordLastRspTime) {
        super(context);
        setCmdId(269);
        this.userId = userId;
        this.recordLastRspTime = recordLastRspTime;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        buff.putString("user_id", userId);
        buff.putLong("record_last_rsp_time", recordLastRspTime);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseConsultResult(buff);
    }
    public PlanConsultResult parseConsultResult(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException{
        PlanConsultResult result = new PlanConsultResult();
        // record_cnt is stored as reported and is never checked against the number of entries in
        // record_list.
        result.setRecordCnt(buff.getInt("record_cnt"));
        ProtocolEntityArray entityArray = buff.getEntityArray("record_list");
        // Presized to the entry count, so an empty record_list gives an empty list.
        List<PlanConsult> mList = new ArrayList<>(entityArray.length());

        ProtocolEntity entity;
        PlanConsult consult;
        for(int length = entityArray.length(),i=0;i<length;i++){
            entity = entityArray.get(i);
            consult = new PlanConsult();
            // Keys come from PlanConsultDao column names, so renaming a column there also changes
            // the key read from the reply.
            consult.setPrice(entity.getInt(PlanConsultDao.Properties.Price.columnName));
            consult.setMsgDirect(entity.getInt(PlanConsultDao.Properties.MsgDirect.columnName));
            // msg_content is a JSON string whose root holds msg_type and a nested msg_content
            // object. A null or empty string skips the whole block and leaves the message fields
            // at their PlanConsult defaults.
            String msgContent = entity.getString("msg_content");
            if (!TextUtils.isEmpty(msgContent)) {
                // Any parse failure is caught and printed, and the record is still added with
                // whatever fields were set before the failure. This includes a missing nested
                // msg_content, where objContent is null. Example: the root {"msg_type":1} sets msg
                // type 1, then the first optInt on the null objContent throws, leaving type, text
                // and the rest unset.
                try {
                    LogUtils.d("msgContent-->" + msgContent);
                    JSONObject objectRoot = new JSONObject(msgContent);
                    consult.setMsgType(objectRoot.optInt("msg_type"));
                    JSONObject objContent = objectRoot.optJSONObject("msg_content");
                    consult.setType(objContent.optInt("type"));
                    consult.setText(objContent.optString("text"));
                    consult.setPics(objContent.optString("pics"));
                    consult.setVoiceDuration(objContent.optInt("voice_duration"));
                    consult.setVoiceUrl(objContent.optString("voice_url"));
                    consult.setContentType(objContent.optInt("content_type"));
                    consult.setFromContentJson(objContent.optString("from_content_json"));
                    consult.setArticleJson(objContent.optString("article_json"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The remaining fields are read after the JSON block, so they are filled even when
            // msg_content fails to parse.
            consult.setRecordState(entity.getInt(PlanConsultDao.Properties.RecordState.columnName));
            consult.setRecordLastRspTime(entity.getLong(PlanConsultDao.Properties.RecordLastRspTime.columnName));
            consult.setDoctorId(entity.getInt(PlanConsultDao.Properties.DoctorId.columnName));
            consult.setDoctorName(entity.getString(PlanConsultDao.Properties.DoctorName.columnName));
            consult.setDoctorAddr(entity.getString(PlanConsultDao.Properties.DoctorAddr.columnName));
            consult.setDoctorDep(entity.getString(PlanConsultDao.Properties.DoctorDep.columnName));
            consult.setDoctorHeadimg(entity.getString(PlanConsultDao.Properties.DoctorHeadimg.columnName));
            consult.setLeftCount(entity.getInt(PlanConsultDao.Properties.LeftCount.columnName));
            consult.setIsCanAsk(entity.getInt(PlanConsultDao.Properties.IsCanAsk.columnName));
            consult.setTotalCount(entity.getInt(PlanConsultDao.Properties.TotalCount.columnName));
            consult.setCanNotContent(entity.getString(PlanConsultDao.Properties.CanNotContent.columnName));
            consult.setIsNeedAccept(entity.getInt(PlanConsultDao.Properties.IsNeedAccept.columnName));
            mList.add(consult);
        }
        result.setRecordList(mList);
        return result;
    }
}
