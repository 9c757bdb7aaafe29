/*
 * Fetches a user's diagnosis records with command 359 and turns the reply into a list of
 * Parcelable records. The constructor reads the user's uin and login id from the application
 * object and stores them with a time cursor and an update type. onPacket writes the id, the cursor
 * and the type into the outgoing packet. parserResponse reads each entry of the reply's
 * record_list into a DiagnosisEntity, stamping every entity with the uin captured at construction
 * rather than one read from the reply. DiagnosisEntity can be written to and rebuilt from a
 * Parcel, and its two Parcel methods must keep the same field order.
 */
package com.pribelio.common.protocol;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pribelio.common.ui.BasePribeLioApp;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * 获取历史诊断信息
 */
public class DiagnosisListRequest extends Request<ArrayList<DiagnosisListRequest.DiagnosisEntity>> {
    /**
     * Kept only to stamp onto each parsed entity; onPacket never sends it.
     */
    private final int userUin;
    private String userId;
    /**
     * Cursor sent as record_last_rsp_time; each returned entity also carries its own value under
     * the same key name.
     */
    private long record_last_rsp_time;
    /**
     * Intended values for update_type; the constructor accepts any int and onPacket sends it
     * unchanged.
     */
    public static final int TYPE_UPDATE = 1;
    public static final int TYPE_HISTORY = 2;
    /** 1.更新  2.历史 **/
    private int update_type;

    /**
     * Uses command id 359. The context's application context must be a BasePribeLioApp, or the cast
     * throws ClassCastException.
     */
    public DiagnosisListRequest(Context context, long record_last_rsp_time, int update_type) {
        super(context);
        setCmdId(359);
        BasePribeLioApp app = ((BasePribeLioApp)context.getApplicationContext());
        // Both ids are read once here, so a later change in the application's login state does not
        // alter a request that is already built.
        userUin = app.getUserUin();
        userId = app.getLoginUserId();
        this.record_last_rsp_time = record_last_rsp_time;
        this.update_type = update_type;
    }

    @Override
    public int onPacket(PacketBuff request) {
        // Writes the three fields in this order under fixed key names; the method returns 0 in
        // every case.
        request.putString("user_id", userId);
        request.putLong("record_last_rsp_time", record_last_rsp_time);
        request.putInt("update_type", update_type);
        return 0;
    }

    @Override
    public ArrayList<DiagnosisEntity> parserResponse(PacketBuff response) throws Request.ErrorResponse, InvalidProtocolBufferException {
        // When record_list has zero entries the result is an empty list, not null; otherwise
        // entries keep their index order from the reply.
        ArrayList<DiagnosisEntity> list = new ArrayList<DiagnosisEntity>();
            ProtocolEntityArray array = response.getEntityArray("record_list");
            int count = array.length();
            DiagnosisEntity entity;
            // msg_content arrives as raw bytes and is decoded as UTF-8, the same charset
            // SendMsgRequest uses to encode it; Charset.decode replaces malformed bytes instead of
            // throwing.
            Charset charset = Charset.forName("UTF-8");
            for(int i = 0 ; i < count; i ++) {
                ProtocolEntity pEntity = array.get(i);
                entity = new DiagnosisEntity();
                // Comes from the request, not the response. unread_num and is_click_suggest are
                // not set here and stay 0; reply is 1 once the doctor has answered (doctor_resp).
                entity.setUser_uin(userUin);
                entity.setSheet_id(pEntity.getLong("sheet_id"));
                entity.setMsg_content(charset.decode(ByteBuffer.wrap(pEntity.getBytes("msg_content"))).toString());
                entity.setSymp_list(pEntity.getString("symp_list"));
                entity.setPic_list(pEntity.getString("pic_list"));
                entity.setCreate_time(pEntity.getString("create_time"));
                entity.setRecord_state(pEntity.getInt("record_state"));
                entity.setRecord_last_rsp_time(pEntity.getLong("record_last_rsp_time"));
                entity.setDoctor_resp(pEntity.getString("doctor_resp"));
                // TextUtils.isEmpty treats both null and "" as empty, so either one gives reply 0;
                // a doctor_resp of "ok" gives 1.
                entity.setReply(TextUtils.isEmpty(entity.getDoctor_resp()) ? 0 : 1);
                entity.setDoctor_id(pEntity.getInt("doctor_id"));
                entity.setDoctor_name(pEntity.getString("doctor_name"));
                entity.setDoctor_addr(pEntity.getString("doctor_addr"));
                entity.setDoctor_headimg(pEntity.getString("doctor_headimg"));
                entity.setDoctor_analysis(pEntity.getString("doctor_analysis"));
                entity.setDoctor_advice(pEntity.getString("doctor_advice"));
                list.add(entity);
            }
        return list;
    }

    /**
     * One diagnosis record; the fields are package-private so that CREATOR can assign them
     * directly.
     */
    public static class DiagnosisEntity implements Parcelable {
        int user_uin;
        long sheet_id;
        int unread_num;
        int reply;
        String msg_content;
        String symp_list;
        String pic_list;
        String create_time;
        int record_state;
        long record_last_rsp_time;
        String doctor_resp;
        int doctor_id;
        String doctor_name;
        String doctor_addr;
        String doctor_headimg;
        String doctor_analysis;
        String doctor_advice;
        int is_click_suggest;

        public int getUser_uin() {
            return user_uin;
        }

        public void setUser_uin(int user_uin) {
            this.user_uin = user_uin;
        }

        public long getSheet_id() {
            return sheet_id;
        }

        public void setSheet_id(long sheet_id) {
            this.sheet_id = sheet_id;
        }

        public int getUnread_num() {
            return unread_num;
        }

        public void setUnread_num(int unread_num) {
            this.unread_num = unread_num;
        }

        public int getReply() {
            return reply;
        }

        public void setReply(int reply) {
            this.reply = reply;
        }

        public String getMsg_content() {
            return msg_content;
        }

        public void setMsg_content(String msg_content) {
            this.msg_content = msg_content;
        }

        public String getSymp_list() {
            return symp_list;
        }

        public void setSymp_list(String symp_list) {
            this.symp_list = symp_list;
        }

        public String getPic_list() {
            return pic_list;
        }

        public void setPic_list(String pic_list) {
            this.pic_list = pic_list;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getRecord_state() {
            return record_state;
        }

        public void setRecord_state(int record_state) {
            this.record_state = record_state;
        }

        public long getRecord_last_rsp_time() {
            return record_last_rsp_time;
        }

        public void setRecord_last_rsp_time(long record_last_rsp_time) {
            this.record_last_rsp_time = record_last_rsp_time;
        }

        public String getDoctor_resp() {
            return doctor_resp;
        }

        public void setDoctor_resp(String doctor_resp) {
            this.doctor_resp = doctor_resp;
        }

        public int getDoctor_id() {
            return doctor_id;
        }

        public void setDoctor_id(int doctor_id) {
            this.doctor_id = doctor_id;
        }

        public String getDoctor_addr() {
            return doctor_addr;
        }

        public void setDoctor_addr(String doctor_addr) {
            this.doctor_addr = doctor_addr;
        }

        public String getDoctor_name() {
            return doctor_name;
        }

        public void setDoctor_name(String doctor_name) {
            this.doctor_name = doctor_name;
        }

        public String getDoctor_headimg() {
            return doctor_headimg;
        }

        public void setDoctor_headimg(String doctor_headimg) {
            this.doctor_headimg = doctor_headimg;
        }

        public String getDoctor_analysis() {
            return doctor_analysis;
        }

        public void setDoctor_analysis(String doctor_analysis) {
            this.doctor_analysis = doctor_analysis;
        }

        public String getDoctor_advice() {
            return doctor_advice;
        }

        public void setDoctor_advice(String doctor_advice) {
            this.doctor_advice = doctor_advice;
        }

        public int getIs_click_suggest() {
            return is_click_suggest;
        }

        public void setIs_click_suggest(int is_click_suggest) {
            this.is_click_suggest = is_click_suggest;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(user_uin);
            dest.writeLong(sheet_id);
            dest.writeInt(unread_num);
            dest.writeInt(reply);
            dest.writeString(msg_content);
            dest.writeString(symp_list);
            dest.writeString(pic_list);
            dest.writeString(create_time);
            dest.writeInt(record_state);
            dest.writeLong(record_last_rsp_time);
            dest.writeString(doctor_resp);
            dest.writeInt(doctor_id);
            dest.writeString(doctor_name);
            dest.writeString(doctor_addr);
            dest.writeString(doctor_headimg);
            dest.writeString(doctor_analysis);
            dest.writeString(doctor_advice);
            dest.writeInt(is_click_suggest);
        }

        /**
         * Rebuilds an entity by assigning the package-private fields directly, bypassing the
         * setters.
         */
        public static final Parcelable.Creator<DiagnosisEntity> CREATOR = new Parcelable.Creator<DiagnosisEntity>() {
            @Override
            public DiagnosisEntity createFromParcel(Parcel source) {
                // 读取顺序与 writeToParcel 写入顺序一致
                DiagnosisEntity entity = new DiagnosisEntity();
                entity.user_uin = source.readInt();
                entity.sheet_id = source.readLong();
                entity.unread_num = source.readInt();
                entity.reply = source.readInt();
                entity.msg_content = source.readString();
                entity.symp_list = source.readString();
                entity.pic_list = source.readString();
                entity.create_time = source.readString();
                entity.record_state = source.readInt();
                entity.record_last_rsp_time = source.readLong();
                entity.doctor_resp = source.readString();
                entity.doctor_id = source.readInt();
                entity.doctor_name = source.readString();
                entity.doctor_addr = source.readString();
                entity.doctor_headimg = source.readString();
                entity.doctor_analysis = source.readString();
                entity.doctor_advice = source.readString();
                entity.is_click_suggest = source.readInt();
                return entity;
            }

            @Override
            public DiagnosisEntity[] newArray(int size) {
                return new DiagnosisEntity[size];
            }
        };

        @Override
        public String toString() {
            return "DiagnosisEntity{" +
                    "user_uin=" + user_uin +
                    ", sheet_id=" + sheet_id +
                    ", unread_num=" + unread_num +
                    ", reply=" + reply +
                    ", msg_content='" + msg_content + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", doctor_resp='" + doctor_resp + '\'' +
                    ", record_last_rsp_time=" + record_last_rsp_time +
                    '}';
        }
    }


}
