/*
 * Fetches the chat messages between the signed-in user and one partner (command 357) and converts
 * them into ChatMsg objects. Callers set the user id, partner id, starting message id and whether
 * the fetcher is a doctor. onPacket sends these as user_id, friend_id, msg_id and user_type.
 * parserResponse walks msg_list entry by entry, and each ChatMsg can then be written to a Parcel
 * field by field.
 */
package com.pribelio.common.protocol;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class ChatMsgFetchRequest extends Request<ArrayList<ChatMsgFetchRequest.ChatMsg>> {
    private String userId;
    /**
     * Sent as msg_id; if it is never set it goes out as 0.
     */
    private long startMsgId;
    private String friendId;
    private boolean doctorMode;
    public ChatMsgFetchRequest(Context mContext) {
        super(mContext);
        setCmdId(357);
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public long getStartMsgId() {
        return startMsgId;
    }
    public void setStartMsgId(long startMsgId) {
        this.startMsgId = startMsgId;
    }

    /**
     * The uin of the chat partner whose messages are fetched.
     */
    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    /**
     * True when the signed-in user is a doctor, so the partner is a patient.
     */
    public void setFetcherType(boolean doctorMode) {
        this.doctorMode = doctorMode;
    }

    @Override
    public int onPacket(PacketBuff packetBuff) {
        packetBuff.putString("user_id", this.userId);
        packetBuff.putLong("msg_id", this.startMsgId);
        packetBuff.putString("friend_id", this.friendId);
        // The boolean is flattened to 1 for doctor mode and 0 otherwise.
        packetBuff.putInt("user_type", this.doctorMode ? 1 : 0);
        return 0;
    }

    @Override
    public ArrayList<ChatMsg> parserResponse(PacketBuff packetBuff)
            throws ErrorResponse, InvalidProtocolBufferException {
        ArrayList<ChatMsg> msgList = new ArrayList<ChatMsg>();
        ProtocolEntityArray array = packetBuff.getEntityArray("msg_list");
        int count = array.length();
        // Looked up once before the loop and reused for every message body.
        Charset charset = Charset.forName("UTF-8");
        for (int i = 0; i < count; i++) {
            ProtocolEntity entity;
            // A protocol error inside one entry is printed and only that entry is skipped, so
            // later entries still load; because the message is added last, no half-filled ChatMsg
            // reaches the list.
            try {
                entity = array.get(i);
                ChatMsg msg = new ChatMsg();
                msg.setSheet_id(entity.getLong("sheet_id"));
                msg.setId(entity.getLong("msg_id"));
                msg.setType(entity.getInt("msg_type"));
                // The body arrives as raw bytes and is decoded as UTF-8; Charset.decode replaces
                // malformed sequences rather than throwing.
                byte[] contentBytes = entity.getBytes("msg_content");
                msg.setContent(charset.decode(ByteBuffer.wrap(contentBytes)).toString());
                msg.setDirect(entity.getInt("msg_direct"));
                msg.setCreateTime(entity.getString("create_time"));
                msg.setDoctorName(entity.getString("doctor_name"));
                msg.setDoctorPhotoUrl(entity.getString("doctor_headimg"));
                msg.setDoctorId(entity.getInt("doctor_id"));
                msgList.add(msg);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        return msgList;
    }

    /**
     * One message as parsed, plus voiceDuration and dep_id. parserResponse never sets these two,
     * so they stay null and 0 unless a setter is called.
     */
    public static class ChatMsg implements Parcelable {
        /**
         * Values for type; the parser copies msg_type unchanged, so numbers outside these three
         * can also appear.
         */
        public static final int TYPE_TEXT = 1;
        public static final int TYPE_PIC = 2;
        public static final int TYPE_VOICE = 3;
        /**
         * Values for direct, copied unchanged from msg_direct.
         */
        public static final int DIRECT_DOC_TO_PATIENT = 1;
        public static final int DIRECT_PATIENT_TO_DOC= 2;
        long sheet_id;
        long id;
        int type;
        String content;
        int direct;
        String createTime;
        String voiceDuration;
        String doctorName;
        int doctorId;
        String doctorPhotoUrl;
        int dep_id;
        public void setSheet_id(long sheet_id) {
            this.sheet_id = sheet_id;
        }

        public long getSheet_id() {
            return sheet_id;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getDirect() {
            return direct;
        }

        public void setDirect(int direct) {
            this.direct = direct;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getVoiceDuration() {
            return voiceDuration;
        }

        public void setVoiceDuration(String voiceDuration) {
            this.voiceDuration = voiceDuration;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }
        
        public int getDoctorId() {
            return doctorId;
        }
        public void setDoctorId(int doctorId) {
            this.doctorId = doctorId;
        }

        public String getDoctorPhotoUrl() {
            return doctorPhotoUrl;
        }

        public void setDoctorPhotoUrl(String doctorPhotoUrl) {
            this.doctorPhotoUrl = doctorPhotoUrl;
        }

        public int getDep_id() {
            return dep_id;
        }
        public void setDep_id(int dep_id) {
            this.dep_id = dep_id;
        }

        /**
         * The Creator rebuilds a ChatMsg from a Parcel and has to read the fields in exactly the
         * order writeToParcel writes them.
         */
        public static final Parcelable.Creator<ChatMsg> CREATOR = new ChatMsgCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all eleven fields in declaration order. A new field has to be added here and read
         * at the same position by the Creator, or every later field shifts.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flag) {
            parcel.writeLong(sheet_id);
            parcel.writeLong(id);
            parcel.writeInt(type);
            parcel.writeString(content);
            parcel.writeInt(direct);
            parcel.writeString(createTime);
            parcel.writeString(voiceDuration);
            parcel.writeString(doctorName);
            parcel.writeInt(doctorId);
            parcel.writeString(doctorPhotoUrl);
            parcel.writeInt(dep_id);
        }
        
    }

}
