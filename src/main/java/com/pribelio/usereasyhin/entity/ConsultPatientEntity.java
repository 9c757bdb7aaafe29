package com.pribelio.usereasyhin.entity;

import com.pribelio.common.utils.SerializeUtils;
import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.manager.BabyManager;
import com.pribelio.usereasyhin.manager.UserManager;

import java.io.Serializable;
import java.util.List;

/**
 * Snapshot of the mother's details and one baby's details for a consultation, copied from
 * UserManager and BabyManager when the object is built.
 */
public class ConsultPatientEntity implements Serializable {

    /**
     * Fixed id, so stored serialized copies are not rejected only because the class was
     * recompiled.
     */
    private static final long serialVersionUID = 1L;

    /**
     * File of the copy kept by save and read by load.
     */
    private static final String FILE_NAME = "consult_patient";

    private String mMomName;
    private int mMomAge;
    private String mMomExpectedDate;
    private String mMomAvatar;

    private String mBabyName;
    private String mBabyAvatar;
    private String mBabyBirthday;
    /**
     * This default is kept when there are no babies, because loadBabyDataAt then leaves
     * the baby fields unchanged.
     */
    private int mBabyGender = 1;

    /**
     * Private constructor; use getInstance, which fills in the defaults.
     */
    private ConsultPatientEntity() {

    }

    private void initMomDataFromUser() {
        // Without personal info, the mother fields stay null or 0.
        if (UserManager.hasPersonalInfo()) {
            mMomAvatar = UserManager.getPersonalInfo().getHeadUrl();
            mMomAge = UserManager.getPersonalInfo().getAge();
            mMomExpectedDate = UserManager.getPersonalInfo().getExpectedDay();
            mMomName = UserManager.getPersonalInfo().getClientName();
        }
    }

    /**
     * @param position 传入位置，获取宝宝的数据
     */
    public void loadBabyDataAt(int position) {
        // When the list is not empty, position must be a valid index. An empty list leaves all
        // baby fields as they were.
        List<Baby> babies = BabyManager.getBabies();
        if (babies.size() > 0) {
            Baby baby = babies.get(position);
            mBabyName = baby.getName();
            mBabyAvatar = baby.getAvatarUrl();
            mBabyBirthday = baby.getBirthday();
            mBabyGender = baby.getGender();
        }
    }

    /**
     * 返回本地的宝宝的集合大小
     *
     * @return 宝宝集合 size
     */
    public int getBabyDataSize() {
        return BabyManager.getBabies().size();
    }

    public boolean isBabyListEmpty() {
        List<Baby> babies = BabyManager.getBabies();
        return babies == null || babies.size() <= 0;
    }

    /**
     * Builds a new object on every call; no instance is shared. The first baby and the current
     * user are used as defaults.
     */
    public static ConsultPatientEntity getInstance() {
        ConsultPatientEntity entity = new ConsultPatientEntity();
        //默认宝宝和妈妈
        entity.loadBabyDataAt(0);
        entity.initMomDataFromUser();

        return entity;
    }

    public int getMomAge() {
        return mMomAge;
    }

    public void setMomAge(int momAge) {
        mMomAge = momAge;
    }

    public String getMomExpectedDate() {
        return mMomExpectedDate;
    }

    public void setMomExpectedDate(String momExpectedDate) {
        mMomExpectedDate = momExpectedDate;
    }

    public String getMomAvatar() {
        return mMomAvatar;
    }

    public void setMomAvatar(String momAvatar) {
        mMomAvatar = momAvatar;
    }

    public String getBabyName() {
        return mBabyName;
    }

    public void setBabyName(String babyName) {
        mBabyName = babyName;
    }

    public String getBabyAvatar() {
        return mBabyAvatar;
    }

    public void setBabyAvatar(String babyAvatar) {
        mBabyAvatar = babyAvatar;
    }

    public String getBabyBirthday() {
        return mBabyBirthday;
    }

    public void setBabyBirthday(String babyBirthday) {
        mBabyBirthday = babyBirthday;
    }

    public int getBabyGender() {
        return mBabyGender;
    }

    public void setBabyGender(int babyGender) {
        mBabyGender = babyGender;
    }

    /**
     * The saved copy, or a fresh getInstance() when none was saved.
     */
    public static ConsultPatientEntity load() {
        ConsultPatientEntity entity = SerializeUtils.readSerializeFileToData(FILE_NAME);
        return entity != null ? entity : getInstance();
    }

    public static void save(ConsultPatientEntity entity) {
        try {
            SerializeUtils.saveSerializeDataToFile(FILE_NAME, entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getBirthDate() {
        return mBabyBirthday;
    }

    public void setBirthDate(String birthDate) {
        mBabyBirthday = birthDate;
    }

    public String getPregnancyDate() {
        return mMomExpectedDate;
    }

    public void setPregnancyDate(String pregnancyDate) {
        mMomExpectedDate = pregnancyDate;
    }

    public int getBabySex() {
        return mBabyGender;
    }

    public void setBabySex(int babySex) {
        mBabyGender = babySex;
    }

    public int getMotherAge() {
        return mMomAge;
    }

    public void setMotherAge(int motherAge) {
        mMomAge = motherAge;
    }

    /**
     * The question form (QuestionActivity) checks and sends the patient by type: for the mother
     * (type 2) the age as patient status and the expected day as birthday, for the baby the sex as
     * pregnant status and the birthday as due date, in the order setPatientInfo(type, sex, age,
     * date) that the consult form uses too.
     */
    public int getPatientStatus() {
        return mMomAge;
    }

    public String getBirthday() {
        return mMomExpectedDate;
    }

    public int getPregnantStatus() {
        return mBabyGender;
    }

    public String getDueDate() {
        return mBabyBirthday;
    }

    public String getMomName() {
        // Falls back to the current user's name when no name was set or loaded.
        if (mMomName == null) {
            mMomName = UserManager.getPersonalInfo().getClientName();
        }
        return mMomName;
    }

    public void setMomName(String momName) {
        mMomName = momName;
    }

}
