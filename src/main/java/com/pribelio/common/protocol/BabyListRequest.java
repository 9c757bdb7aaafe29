/*
 * Asks for the babies linked to a user (command 331) and turns the reply into BabyEntity objects.
 * Only user_id is sent, so setUserId has to be called before the request goes out. parserResponse
 * walks the baby_list array in order and copies each entry's fields into a new BabyEntity, which
 * is Serializable.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

public class BabyListRequest extends Request<ArrayList<BabyListRequest.BabyEntity>>{

    private String userId;

    public BabyListRequest(Context mContext) {
        super(mContext);
        setCmdId(331);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    @Override
    public int onPacket(PacketBuff packetBuff) {
        packetBuff.putString("user_id", this.userId);
        return 0;
    }

    @Override
    public ArrayList<BabyEntity> parserResponse(PacketBuff packetBuff) throws Request.ErrorResponse, InvalidProtocolBufferException {
        // An empty baby_list yields an empty list, and entries keep the order the server sent them
        // in.
        ArrayList<BabyEntity> arrayList = new ArrayList<BabyEntity>();
        ProtocolEntityArray array= packetBuff.getEntityArray("baby_list");
        int count = array.length();
        for (int i = 0; i < count; i++) {
            ProtocolEntity entity = array.get(i);
            BabyEntity baby = new BabyEntity();
            baby.setBabyId(entity.getInt("baby_id"));
            baby.setBabyName(entity.getString("baby_name"));
            // The single birthday field holds baby_birth as sent; AddBabyRequest.setRequestEntity
            // splits it back into expected_birth or baby_birth by birthState.
            baby.setBirthday(entity.getString("baby_birth"));
            // The server's baby_gender value is stored as birthState, matching AddBabyRequest,
            // which sends birthState back under baby_gender.
            baby.setBirthState(entity.getInt("baby_gender"));
            baby.setBabyPhoto(entity.getString("baby_headimg_url"));
            baby.setIsDefault(entity.getInt("is_default"));
            baby.setBabyAge(entity.getString("baby_age"));
            arrayList.add(baby);
        }
        return arrayList;
    }

    /**
     * Holds one baby as read from the server or as entered for AddBabyRequest.setRequestEntity.
     * parserResponse never fills userId, and babyAge and isDefault are set only by parsing or
     * their setters, never by the constructors.
     */
    public static class BabyEntity implements Serializable {

        private String userId;
        private int babyId;
        private String babyName;
        private int birthState; // 1 -- 在产 0--预产
        private String birthday;
        private String babyPhoto;
        private String babyAge;
        private int isDefault; // 1 -- default ,  0 -- not default 默认宝宝

        public BabyEntity() {
        }

        /**
         * For a baby without an id yet; babyId stays 0.
         */
        public BabyEntity(String babyName, int birthState, String birthday, String babyPhoto) {
            this.babyName = babyName;
            this.birthState = birthState;
            this.birthday = birthday;
            this.babyPhoto = babyPhoto;
        }

        /**
         * Same as above but with a known id, which the edit command sends as baby_id.
         */
        public BabyEntity(int babyId, String babyName, int birthState, String birthday, String babyPhoto) {
            this.babyId = babyId;
            this.babyName = babyName;
            this.birthState = birthState;
            this.birthday = birthday;
            this.babyPhoto = babyPhoto;
        }

        public String getBabyName() {
            return babyName;
        }

        public void setBabyName(String babyName) {
            this.babyName = babyName;
        }

        public int getBirthState() {
            return birthState;
        }

        public void setBirthState(int birthState) {
            this.birthState = birthState;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getBabyPhoto() {
            return babyPhoto;
        }

        public void setBabyPhoto(String babyPhoto) {
            this.babyPhoto = babyPhoto;
        }

        public int getBabyId() {
            return babyId;
        }

        public void setBabyId(int babyId) {
            this.babyId = babyId;
        }

        public String getBabyAge() {
            return babyAge;
        }

        public void setBabyAge(String babyAge) {
            this.babyAge = babyAge;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
