package com.pribelio.usereasyhin.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 宝宝的基本数据信息
 */
public class Baby implements Parcelable {
    private Long id;
    private int babyId;
    private String phoneNum;
    private String relations;
    private int realName;
    private int contractName;
    private String hasKnowRule;
    private String birthday;
    private int gender;
    private String avatarUrl;
    private String idCard;
    private String birthplace;

    public Baby() {
    }

    public Baby(Baby baby) {
        this.id = baby.getId();
        this.babyId = baby.getBabyId();
        this.phoneNum = baby.getPhoneNum();
        this.relations = baby.getRelations();
        this.realName = baby.getRealName();
        this.contractName = baby.getContractName();
        this.hasKnowRule = baby.getHasKnowRule();
        this.birthday = baby.getBirthday();
    }

    public Baby(Long id) {
        this.id = id;
    }

    public Baby(Long id, int babyId, String phoneNum, String relations, int realName, int contractName, String hasKnowRule, String birthday, int gender, String avatarUrl, String idCard, String birthplace) {
        this.id = id;
        this.babyId = babyId;
        this.phoneNum = phoneNum;
        this.relations = relations;
        this.realName = realName;
        this.contractName = contractName;
        this.hasKnowRule = hasKnowRule;
        this.birthday = birthday;
        this.gender = gender;
        this.avatarUrl = avatarUrl;
        this.idCard = idCard;
        this.birthplace = birthplace;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getBabyId() {
        return babyId;
    }

    public void setBabyId(int babyId) {
        this.babyId = babyId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getRelations() {
        return relations;
    }

    public void setRelations(String relations) {
        this.relations = relations;
    }

    public int getRealName() {
        return realName;
    }

    public void setRealName(int realName) {
        this.realName = realName;
    }

    public int getContractName() {
        return contractName;
    }

    public void setContractName(int contractName) {
        this.contractName = contractName;
    }

    public String getHasKnowRule() {
        return hasKnowRule;
    }

    public void setHasKnowRule(String hasKnowRule) {
        this.hasKnowRule = hasKnowRule;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeInt(this.babyId);
        dest.writeString(this.phoneNum);
        dest.writeString(this.relations);
        dest.writeInt(this.realName);
        dest.writeInt(this.contractName);
        dest.writeString(this.hasKnowRule);
        dest.writeString(this.birthday);
        dest.writeInt(this.gender);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.birthplace);
        dest.writeString(this.idCard);
    }

    protected Baby(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.babyId = in.readInt();
        this.phoneNum = in.readString();
        this.relations = in.readString();
        this.realName = in.readInt();
        this.contractName = in.readInt();
        this.hasKnowRule = in.readString();
        this.birthday = in.readString();
        this.gender = in.readInt();
        this.avatarUrl = in.readString();
        this.birthplace = in.readString();
        this.idCard = in.readString();
    }

    public static final Creator<Baby> CREATOR = new Creator<Baby>() {
        @Override
        public Baby createFromParcel(Parcel source) {
            return new Baby(source);
        }

        @Override
        public Baby[] newArray(int size) {
            return new Baby[size];
        }
    };
}
