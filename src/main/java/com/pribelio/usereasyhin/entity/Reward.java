/*
 * Parcelable value describing a reward given to the doctor who handled a consultation: gift type,
 * text, amount, doctor identity and consultation identity. The Parcel constructor and
 * writeToParcel must use the same field order and types, with the ints and the long first and then
 * the three strings, because a Parcel stores no field names and any mismatch shifts every later
 * value. CREATOR connects the constructor to Android's unmarshalling.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pribelio.common.utils.EHUtils;

/**
 * 赏
 *
 */
public class Reward implements Parcelable {
    /**
     * 礼物类型
     */
    public static final int REWARD_TYPE_CUSTOM = 0;//自定义
    /**
     * The setters do not check these type constants, so any int is accepted.
     */
    public static final int REWARD_TYPE_FLOWER = 1;//红花
    public static final int REWARD_TYPE_FLAG = 2;//锦旗

    /**
     * 问诊类型
     */
    public static final int CONSULT_TYPE_EMERGENCY = 1;//急诊
    public static final int CONSULT_TYPE_FREE = 2;//平台免费
    public static final int CONSULT_TYPE_TEL = 3;//电话付费

    private int mRewardType;//奖赏类型
    private String mRewardText;//奖赏内容
    private int mRewardMoney;//奖赏金额币
    private int mDoctorId;//接诊医生ID

    private int mInterrogationType;//问诊类型
    private long mInterrogationId;//问诊ID

    private String mDoctorName;//接诊医生名字
    private String mDoctorAvatar;//接诊医生头像
    /**
     * Leaves the numbers at 0 and the strings null; getRewardText still returns "" in that state.
     */
    public Reward() {
    }

    /**
     * Reads type, money, doctor id, interrogation type and interrogation id, then text, doctor
     * name and avatar, in exactly the order writeToParcel writes them.
     */
    protected Reward(Parcel in) {
        mRewardType = in.readInt();
        mRewardMoney = in.readInt();
        mDoctorId = in.readInt();
        mInterrogationType = in.readInt();
        mInterrogationId = in.readLong();
        mRewardText = in.readString();
        mDoctorName = in.readString();
        mDoctorAvatar = in.readString();
    }

    /**
     * Used when Parcel or Intent extras rebuild a Reward or an array of them.
     */
    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel in) {
            return new Reward(in);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };

    public void setRewardType(int type) {
        mRewardType = type;
    }

    public int getRewardType() {
        return mRewardType;
    }

    public void setRewardText(String text) {
        mRewardText = text;
    }

    public String getRewardText() {
        // Turns both null and empty text into "", so display code needs no null check; the stored
        // field is not changed.
        return EHUtils.isNullOrEmpty(mRewardText) ? "" : mRewardText;
    }

    public void setRewardMoney(int money) {
        mRewardMoney = money;
    }

    public int getRewardMoney() {
        return mRewardMoney;
    }

    public void setDoctorId(int id) {
        mDoctorId = id;
    }

    public int getDoctorId() {
        return mDoctorId;
    }

    public void setInterrogationType(int type) {
        mInterrogationType = type;
    }

    public int getInterrogationType() {
        return mInterrogationType;
    }

    public void setInterrogationId(long id) {
        mInterrogationId = id;
    }

    public long getInterrogationId() {
        return mInterrogationId;
    }

    /**
     * Unlike getRewardText, the name and avatar getters return null when the value is unset.
     */
    public String getDoctorName() {
        return mDoctorName;
    }

    public void setDoctorName(String doctorName) {
        mDoctorName = doctorName;
    }

    public String getDoctorAvatar() {
        return mDoctorAvatar;
    }

    public void setDoctorAvatar(String doctorAvatar) {
        mDoctorAvatar = doctorAvatar;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor; adding a field means inserting it at
        // the same position in both.
        dest.writeInt(mRewardType);
        dest.writeInt(mRewardMoney);
        dest.writeInt(mDoctorId);
        dest.writeInt(mInterrogationType);
        dest.writeLong(mInterrogationId);
        dest.writeString(mRewardText);
        dest.writeString(mDoctorName);
        dest.writeString(mDoctorAvatar);
    }
}
