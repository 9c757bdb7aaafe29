/*
 * Gson model of a reply pairing err_code with physical_id; unlike the string ids in
 * SuspensionList, this id is an int, so a non-numeric id in the JSON fails to parse.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

public class SuspensionState {
    @SerializedName("err_code")
    private int errCode;
    @SerializedName("physical_id")
    private int physicalId;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public int getPhysicalId() {
        return physicalId;
    }

    public void setPhysicalId(int physicalId) {
        this.physicalId = physicalId;
    }
}
