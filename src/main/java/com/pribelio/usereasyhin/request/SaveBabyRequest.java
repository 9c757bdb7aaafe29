/*
 * Saves a baby's profile, either as a new baby (command 330) or as an update (command 332). The
 * constructor's flag picks which. Fields come from setters or from fillFromBaby. onPacket writes
 * them, adding baby_id only for an update and each birth date only when it is set. The reply fills
 * a new Baby with only its age, id and allergy state.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.utils.LogUtils;

/**
 * 保存宝宝资料
 *
 */
public class SaveBabyRequest extends Request {

    private String		userId;
    /**
     * The only public field; onPacket sends it only when the command is 332.
     */
    public int			babyId;
    private int 		babyGender;
    private String 		babyName;
    private String 		expectedBirth;
    private String 		babyBirth;
    private String 		babyHeadimgUrl;
    private String		allergyDesc;
    private int			allergyState;
    private String 		clinicBabyIdList;
    private String 		clinicBabyName;

    /**
     * isUpdate only chooses the command id; onPacket later reads that id to decide whether to send
     * baby_id.
     */
    public SaveBabyRequest(Context context, boolean isUpdate) {
        super(context);
        if(isUpdate) {
            setCmdId(332);
        } else {
            setCmdId(330);
        }
    }

    /**
     * Copies every sendable field from a Baby. Gender picks which birth field is set, and allergy
     * state picks whether the description is kept.
     */
    public void fillFromBaby(String userId, Baby baby) {
        setUserId(userId);
        setBabyId(baby.getBabyId());
        setBabyGender(baby.getGender());
        setBabyName(baby.getName());
        setHeadimg(baby.getAvatarUrl());
        // Gender 0 stores the birthday as the expected birth; any other gender stores it as the
        // baby birth. The other field keeps whatever value it already had, which is null on a
        // fresh request.
        if(baby.getGender() ==0){
            setExpectedBirth(baby.getBirthday());

        } else {
            setBabyBirth(baby.getBirthday());
        }
        // The allergy description is kept only when allergyState is 1; for state 0 or 2 it is
        // replaced by an empty string.
        if(baby.getAllergyState() ==1){
            setAllergyDesc(baby.getAllergy());
        } else {
            setAllergyDesc("");
        }
        setAllergyState(baby.getAllergyState());
        setClinicBabyName(baby.getClinicBabyName());
        setClinicBabyIdList(baby.getClinicPatientId());

    }
    @Override
    public int onPacket(PacketBuff output) {
        output.putString("user_id", this.userId);
        output.putInt("baby_gender", this.babyGender);	//宝宝性别，0表示准宝宝
        output.putString("baby_name", this.babyName);//宝宝名字
        // Checks the command id rather than a separate flag, so a request built with isUpdate true
        // always sends baby_id, even when it is 0.
        if(this.getCmdId() == 332) {
            output.putInt("baby_id", this.babyId);
        }
        // Each birth field is written only when non-null, so after fillFromBaby on a fresh request
        // exactly one of the two is sent.
        if(expectedBirth != null) {
            output.putString("expected_birth", this.expectedBirth);
        }
        if(babyBirth != null) {
            output.putString("baby_birth", this.babyBirth);//宝宝生日
        }
        // A null avatar url is replaced by an empty string and stored back in the field, so the
        // key is always sent.
        if(babyHeadimgUrl == null) {
            babyHeadimgUrl = "";
        }
        output.putString("baby_headimg_url", babyHeadimgUrl);
        // The clinic fields and the allergy description are written without a null check, unlike
        // the birth fields.
        output.putString("clinic_baby_id_list", clinicBabyIdList);
        output.putString("clinic_baby_name", clinicBabyName);
        output.putString("allergy_desc", allergyDesc);
        output.putInt("allergy_state", allergyState);
        LogUtils.debug("xu", "allergyState--" + allergyState + ",,,,allergy:" + allergyDesc + "---clinicbabyIdList:" + clinicBabyIdList + "----clinicBabyName:" + clinicBabyName);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff input)
            throws ErrorResponse, InvalidProtocolBufferException {
        return this.parseBaby(input);
    }


    /**
     * 返回添加的baby,主要获取id
     */
    public Baby parseBaby(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        // Only age, id and allergy state are filled in. All other Baby fields keep their defaults.
        Baby baby = new Baby();
        // The id in the reply is the one a newly added baby gets; copy it onto the caller's Baby
        // if it is needed.
        baby.setBabyAge(input.getString("baby_age"));
        baby.setBabyId(input.getInt("baby_id"));
        baby.setAllergyState(input.getInt("allergy_state"));
        return baby;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBabyGender(int babyGender) {
        this.babyGender = babyGender;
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

    public void setHeadimg(String headimg) {
        this.babyHeadimgUrl = headimg;
    }
    public void setBabyId(int babyId) {
        this.babyId = babyId;
    }

    public void setAllergyDesc(String allergyDesc) {
        this.allergyDesc = allergyDesc;
    }

    public void setAllergyState(int allergyState) {
        this.allergyState = allergyState;
    }
    public void setClinicBabyIdList(String clinicBabyIdList) {
        this.clinicBabyIdList = clinicBabyIdList;
    }

    public void setClinicBabyName(String clinicBabyName) {
        this.clinicBabyName = clinicBabyName;
    }
}
