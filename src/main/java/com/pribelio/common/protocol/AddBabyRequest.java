/*
 * Builds the packet that adds a baby (command 330) or edits one (command 332) for a user, and
 * reads the baby's id and age back from the reply. Callers fill the fields through the setters or
 * setRequestEntity before the request is sent. onPacket then writes them under fixed keys, and
 * parserResponse turns the reply into a BabyInfo.
 */
package com.pribelio.common.protocol;

import android.content.Context;

public class AddBabyRequest extends Request<AddBabyRequest.BabyInfo> {

    private String userId;
    private int babySex;
    private String expectedBirth;
    private String babyBirth;
    private String babyName;
    private String babyHeadUrl;

    public int babyId;

    /**
     * isEdit picks the command id, and onPacket later checks that id to decide whether baby_id is
     * sent.
     */
    public AddBabyRequest(Context mContext, boolean isEdit) {
        super(mContext);
        if (isEdit) {
            setCmdId(332);
        } else {
            setCmdId(330);
        }

    }

    /**
     * Copies a BabyEntity into the request. The entity's birth state is used both as the gender
     * value and to choose the birth field: 0 sets expectedBirth, and any other value sets
     * babyBirth. Only one of the two is set here, so a value set earlier on the same request for
     * the other one stays and is also sent.
     */
    public void setRequestEntity(String userId, BabyListRequest.BabyEntity babyEntity) {
        setUserId(userId);
        setBabyId(babyEntity.getBabyId());
        setBabySex(babyEntity.getBirthState());
        setBabyName(babyEntity.getBabyName());
        setBabyHeadUrl(babyEntity.getBabyPhoto());
        if (babyEntity.getBirthState() == 0) {
            setExpectedBirth(babyEntity.getBirthday());
        } else {
            setBabyBirth(babyEntity.getBirthday());
        }
    }

    @Override
    public int onPacket(PacketBuff packetBuff) {
        packetBuff.putString("user_id", this.userId);
        packetBuff.putInt("baby_gender", this.babySex);
        packetBuff.putString("baby_name", this.babyName);
        // only the update command carries the baby id
        if(getCmdId() == 332) {
            packetBuff.putInt("baby_id", this.babyId);
        }
        // Null birth fields are left out of the packet rather than written.
        if (this.expectedBirth != null) {
            packetBuff.putString("expected_birth", this.expectedBirth);
        }
        if (this.babyBirth != null) {
            packetBuff.putString("baby_birth", this.babyBirth);
        }
        // A null head URL is replaced on the field itself, so the key is always written and the
        // request keeps the replaced value afterwards.
        if (this.babyHeadUrl == null) {
            this.babyHeadUrl = "";
        }
        packetBuff.putString("baby_headimg_url", this.babyHeadUrl);
        return 0;
    }

    @Override
    public BabyInfo parserResponse(PacketBuff packetBuff) throws Request.ErrorResponse, InvalidProtocolBufferException {
        BabyInfo info = new BabyInfo();
        info.setAge(packetBuff.getString("baby_age"));
        info.setBabyId(packetBuff.getInt("baby_id"));
        return info;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBabySex(int babySex) {
        this.babySex = babySex;
    }

    public void setExpectedBirth(String expectedBirth) {
        this.expectedBirth = expectedBirth;
    }

    public void setBabyBirth(String babyBirth) {
        this.babyBirth = babyBirth;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public void setBabyHeadUrl(String babyHeadUrl) {
        this.babyHeadUrl = babyHeadUrl;
    }

    public void setBabyId(int babyId) {
        this.babyId = babyId;
    }

    public static class BabyInfo {
       String age;
       int babyId;

        public int getBabyId() {
            return babyId;
        }

        public void setBabyId(int babyId) {
            this.babyId = babyId;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }
    }
}
