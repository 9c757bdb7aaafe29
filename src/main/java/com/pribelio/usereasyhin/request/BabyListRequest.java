/*
 * Asks for a user's list of babies under command 331 and maps each entry of the reply into a Baby.
 * Set the user id before the packet is built. The reply's baby_list array is walked in order, and
 * each entry's fields are copied onto a new Baby. The Babies are collected into a list in the same
 * order.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.utils.LogUtils;

import java.util.ArrayList;

/**
 * 宝宝列表请求
 */
public class BabyListRequest extends Request {

    /**
     * Null until setUserId is called; onPacket writes whatever is held at that moment.
     */
    private String			userId;

    public BabyListRequest(Context context) {
        super(context);

        setCmdId(331);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int onPacket(PacketBuff output) {
        output.putString("user_id", this.userId);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff input)
            throws ErrorResponse, InvalidProtocolBufferException {
        return this.parseBabyList(input);
    }

    public ArrayList<Baby> parseBabyList(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        ArrayList<Baby> list = new ArrayList<>();

        // Each element of baby_list becomes one Baby, so the result has exactly entities.length()
        // items in server order.
        ProtocolEntityArray entities = input.getEntityArray("baby_list");
        int count = entities.length();
        for (int i = 0; i < count; i++) {
            ProtocolEntity entity = entities.get(i);

            Baby baby = new Baby();
            baby.setBabyId(entity.getInt("baby_id"));
            baby.setName(entity.getString("baby_name"));
            baby.setBirthday(entity.getString("baby_birth"));
            baby.setGender(entity.getInt("baby_gender"));
            baby.setAvatarUrl(entity.getString("baby_headimg_url"));

            // is_default, allergy_state and baby_gender are copied as raw ints, with no mapping to
            // other values.
            baby.setIsDefault(entity.getInt("is_default"));
            baby.setBabyAge(entity.getString("baby_age"));
            baby.setAllergy(entity.getString("allergy_desc"));
            baby.setAllergyState(entity.getInt("allergy_state"));

            // The server field clinic_baby_id_list is stored as a single String in the Baby's
            // clinic patient id; it is not split here.
            baby.setClinicPatientId(entity.getString("clinic_baby_id_list"));
            baby.setClinicBabyName(entity.getString("clinic_baby_name"));

            // Reads the two clinic fields a second time only for the debug log; this does not
            // change the Baby.
            LogUtils.debug("xu", "BabyListRequest-----------" + entity.getString("clinic_baby_id_list")  + "--------" + entity.getString("clinic_baby_name"));

            list.add(baby);
        }
        // An empty baby_list gives an empty list, not null.
        return list;
    }

}
