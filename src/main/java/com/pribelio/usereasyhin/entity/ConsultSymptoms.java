/*
 * Gson model for one symptom item; its public fields are filled from the keys department_name,
 * description and symptoms.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * @des 慢病咨询 - 症状列表
 */
public class ConsultSymptoms {

    @SerializedName("department_name") public String departmentName; //显示内容
    @SerializedName("description") public String description;
    @SerializedName("symptoms") public String symptoms;   //具体内容传到服务器
}
