/*
 * Maps one JSON object onto plain fields. Play status, consult and join flags, and attendance and
 * communication counts are ints. Remaining time, begin time, cover image, cover detail URL and
 * consult prompt are strings. Implementing Serializable lets the whole object be written with Java
 * serialization, for example as an Intent extra.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveTelecastBean implements Serializable {
    /**
     * playStatus, isConsult and isJoin are int codes whose values are not defined in this class.
     * Each is 0 when its key is absent from the JSON.
     */
    @SerializedName("play_status")
    private int playStatus;
    @SerializedName("is_consult")
    private int isConsult;
    @SerializedName("is_join")
    private int isJoin;
    /**
     * remainingTime and beginTime are kept exactly as sent. Nothing converts them, so the caller
     * must parse them before doing any time arithmetic.
     */
    @SerializedName("remaining_time")
    private String remainingTime;
    @SerializedName("begin_time")
    private String beginTime;
    /**
     * Both counts are ints. A JSON number beyond Integer.MAX_VALUE makes Gson fail the whole parse
     * instead of wrapping.
     */
    @SerializedName("attendance_count")
    private int attendanceCount;
    @SerializedName("communication_count")
    private int communicationCount;
    @SerializedName("cover_img")
    private String coverImg;
    @SerializedName("cover_detail_url")
    private String coverDetailUrl;
    @SerializedName("consult_prompt_content")
    private String consultPromptContent;

    public int getAttendanceCount() {
        return attendanceCount;
    }

    public void setAttendanceCount(int attendanceCount) {
        this.attendanceCount = attendanceCount;
    }

    public int getCommunicationCount() {
        return communicationCount;
    }

    public void setCommunicationCount(int communicationCount) {
        this.communicationCount = communicationCount;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getCoverDetailUrl() {
        return coverDetailUrl;
    }

    public void setCoverDetailUrl(String coverDetailUrl) {
        this.coverDetailUrl = coverDetailUrl;
    }

    public int getIsConsult() {
        return isConsult;
    }

    public void setIsConsult(int isConsult) {
        this.isConsult = isConsult;
    }

    public String getConsultPromptContent() {
        return consultPromptContent;
    }

    public void setConsultPromptContent(String consultPromptContent) {
        this.consultPromptContent = consultPromptContent;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }
}
