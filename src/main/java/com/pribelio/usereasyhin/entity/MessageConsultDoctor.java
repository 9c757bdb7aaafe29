/*
 * Holds one department of the message consult. Nothing is annotated for Gson, so a request fills
 * it through the setters, and each field stays null or 0 until its setter runs.
 */
package com.pribelio.usereasyhin.entity;

import java.util.List;

/**
 * A department of the message consult, filled by MessageDepartmentsRequest (257).
 */
public class MessageConsultDoctor {
    private int departmentId;
    private String departmentName;
    private String departmentDesc;
    private int onlineCount;
    /**
     * The setter stores the given list itself and the getter returns that same object. A change
     * made through either is therefore visible through both.
     */
    private List<String> docAvatar;

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDepartmentDesc() {
        return departmentDesc;
    }

    public void setDepartmentDesc(String departmentDesc) {
        this.departmentDesc = departmentDesc;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public List<String> getDocAvatar() {
        return docAvatar;
    }

    public void setDocAvatar(List<String> docAvatar) {
        this.docAvatar = docAvatar;
    }
}
