/*
 * Serializable record of one case, filled by Gson from snake_case keys: the user's question and
 * profile, the doctor's answer and profile, a link and raw dialogue text. Every field is a String,
 * including age and dates, so no parsing or validation happens here. The dia_text value is kept
 * unparsed in diaText_json. DiaText describes a type and text pair with its own key mapping.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiseaseCase implements Serializable {
    @SerializedName("user_question")
    private String userQuestion;
    @SerializedName("doctor_answer")
    private String doctorAnswer;
    /**
     * The doctor_headimg key lands in a field named doctorHeading, reached through
     * getDoctorHeading and setDoctorHeading.
     */
    @SerializedName("doctor_headimg")
    private String doctorHeading;
    @SerializedName("url")
    private String url;

    /**
     * Holds dia_text exactly as received. getDiaText and setDiaText read and write this field
     * despite the differing name, and nothing in this class splits it into DiaText objects.
     */
    @SerializedName("dia_text")
    private String diaText_json;
    @SerializedName("nickname")
    private String nickName;

    @SerializedName("example_type")
    private String exampleType;//	案例类型

    /**
     * Age arrives as a string, so any numeric check or arithmetic must parse it first.
     */
    @SerializedName("user_age")
    private String userAge;//	用户年龄
    @SerializedName("user_date")
    private String userDate;//	就诊时间（年月日）
    @SerializedName("user_day")
    private String userDay;//	就诊时间（就诊天数）
    /**
     * The annotation sits before the trailing comment but still applies to the userSex field on
     * the next line.
     */
    @SerializedName("user_sex")//	用户性别
    private String userSex;

    @SerializedName("time_name")
    private String timeName;//疾病持续时间

    @SerializedName("doctor_title")
    private String doctorTitle;
    @SerializedName("doctor_name")
    private String doctorName;
    @SerializedName("doctor_dep")
    private String doctorDep;

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getExampleType() {
        return exampleType;
    }

    public String getUserAge() {
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public String getUserDate() {
        return userDate;
    }

    public void setUserDate(String userDate) {
        this.userDate = userDate;
    }

    public String getUserDay() {
        return userDay;
    }

    public void setUserDay(String userDay) {
        this.userDay = userDay;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getTimeName() {
        return timeName;
    }

    public void setTimeName(String timeName) {
        this.timeName = timeName;
    }


    public String getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public String getDoctorDep() {
        return doctorDep;
    }

    public void setDoctorDep(String doctorDep) {
        this.doctorDep = doctorDep;
    }


    public void setExampleType(String exampleType) {
        this.exampleType = exampleType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDiaText() {
        return diaText_json;
    }

    public void setDiaText(String diaText) {
        this.diaText_json = diaText;
    }

    /**
     * Type and text pair with its own keys; as a non-static inner class, each instance is created
     * through an enclosing DiseaseCase.
     */
    public class DiaText implements Serializable {
        @SerializedName("type")
        private String type;
        @SerializedName("text")
        private String text;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserQuestion() {
        return userQuestion;
    }

    public void setUserQuestion(String userQuestion) {
        this.userQuestion = userQuestion;
    }

    public String getDoctorAnswer() {
        return doctorAnswer;
    }

    public void setDoctorAnswer(String doctorAnswer) {
        this.doctorAnswer = doctorAnswer;
    }

    public String getDoctorHeading() {
        return doctorHeading;
    }

    public void setDoctorHeading(String doctorHeading) {
        this.doctorHeading = doctorHeading;
    }

}
