/*
 * Holds one baby's profile as a mutable record that can be copied field by field or passed between
 * Android components as a Parcelable. writeToParcel and the protected Parcel constructor must
 * write and read the same fields in the same order and with the same types, because a Parcel
 * carries no field names. CREATOR is the hook the platform uses to rebuild a Baby from a Parcel,
 * and it hands the work to that constructor.
 */
package com.pribelio.usereasyhin.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 宝宝的基本数据信息
 */
public class Baby implements Parcelable {
    /**
     * Boxed so it can be null, which is why writeToParcel stores it with writeValue rather than
     * writeLong.
     */
    private Long id;
    private int babyId;
    private String name;
    private String babyAge;
    private int isDefault;
    private int allergyState;
    // Empty until written, as the server keeps it: the 有过敏史 choice reads its length.
    private String allergy = "";
    private String birthday;
    private int gender;
    private String avatarUrl;
    private String clinicPatientId;
    private String clinicBabyName;

    public Baby() {
    }

    /**
     * Takes every field from the source through its getters; a null source throws
     * NullPointerException at the first call. Strings are immutable, so setters on the copy never
     * change the source.
     */
    public Baby(Baby baby) {
        this.id = baby.getId();
        this.babyId = baby.getBabyId();
        this.name = baby.getName();
        this.babyAge = baby.getBabyAge();
        this.isDefault = baby.getIsDefault();
        this.allergyState = baby.getAllergyState();
        // Takes the source's value as it is, so a source whose allergy was set to null gives null
        // here, not the empty default.
        this.allergy = baby.getAllergy();
        this.birthday = baby.getBirthday();
        this.gender = baby.getGender();
        this.avatarUrl = baby.getAvatarUrl();
        this.clinicPatientId = baby.getClinicPatientId();
        this.clinicBabyName = baby.getClinicBabyName();
    }

    /**
     * Only id is set; allergy keeps its empty default, the other references stay null and the ints
     * 0.
     */
    public Baby(Long id) {
        this.id = id;
    }

    /**
     * Unlike the id-only constructor, a null allergy argument here replaces the empty default.
     */
    public Baby(Long id, int babyId, String name, String babyAge, int isDefault, int allergyState, String allergy, String birthday, int gender, String avatarUrl, String clinicPatientId, String clinicBabyName) {
        this.id = id;
        this.babyId = babyId;
        this.name = name;
        this.babyAge = babyAge;
        this.isDefault = isDefault;
        this.allergyState = allergyState;
        this.allergy = allergy;
        this.birthday = birthday;
        this.gender = gender;
        this.avatarUrl = avatarUrl;
        this.clinicPatientId = clinicPatientId;
        this.clinicBabyName = clinicBabyName;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getAllergyState() {
        return allergyState;
    }

    public void setAllergyState(int allergyState) {
        this.allergyState = allergyState;
    }

    public String getAllergy() {
        return allergy;
    }

    public void setAllergy(String allergy) {
        this.allergy = allergy;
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

    public String getClinicPatientId() {
        return clinicPatientId;
    }

    public void setClinicPatientId(String clinicPatientId) {
        this.clinicPatientId = clinicPatientId;
    }

    public String getClinicBabyName() {
        return clinicBabyName;
    }

    public void setClinicBabyName(String clinicBabyName) {
        this.clinicBabyName = clinicBabyName;
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so a null id is recorded and comes back as null
        // from readValue.
        dest.writeValue(this.id);
        dest.writeInt(this.babyId);
        dest.writeString(this.name);
        dest.writeString(this.babyAge);
        dest.writeInt(this.isDefault);
        dest.writeInt(this.allergyState);
        dest.writeString(this.allergy);
        dest.writeString(this.birthday);
        dest.writeInt(this.gender);
        dest.writeString(this.avatarUrl);
        // clinicBabyName is written before clinicPatientId, the reverse of the field order; the
        // Parcel constructor reads them in this same order, and changing only one side would swap
        // the two values.
        dest.writeString(this.clinicBabyName);
        dest.writeString(this.clinicPatientId);
    }

    protected Baby(Parcel in) {
        // readValue returns Object, hence the cast; the class loader lets it resolve the tagged
        // type.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.babyId = in.readInt();
        this.name = in.readString();
        this.babyAge = in.readString();
        this.isDefault = in.readInt();
        this.allergyState = in.readInt();
        this.allergy = in.readString();
        this.birthday = in.readString();
        this.gender = in.readInt();
        this.avatarUrl = in.readString();
        this.clinicBabyName = in.readString();
        this.clinicPatientId = in.readString();
    }

    /**
     * The platform calls newArray when a Parcel holds an array of Baby; every slot starts null.
     */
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
