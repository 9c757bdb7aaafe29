/*
 * Maps one body group from JSON through Gson, pairing a name and an image URL with its list of
 * case entries. The annotations fix the JSON keys, so the Java fields can be renamed without
 * changing what is read.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EncyclopediaAccidentListEntity implements Serializable{

    @SerializedName("body_name")
    private String bodyName;

    @SerializedName("click_image")
    private String clickImage;


    /**
     * Java serialization of this object succeeds only if every element in the list is serializable
     * at runtime; otherwise writeObject throws NotSerializableException.
     */
    @SerializedName("case_data")
    private List<EncyclopediaAccidentEntity> caseData;

    public String getBodyName() {
        return bodyName;
    }

    public void setBodyName(String bodyName) {
        this.bodyName = bodyName;
    }

    public String getClickImage() {
        return clickImage;
    }

    public void setClickImage(String clickImage) {
        this.clickImage = clickImage;
    }

    public List<EncyclopediaAccidentEntity> getCaseData() {
        return caseData;
    }

    public void setCaseData(List<EncyclopediaAccidentEntity> caseData) {
        this.caseData = caseData;
    }
}
