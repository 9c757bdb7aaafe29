/*
 * Holds one doctor or nurse profile read from the server, with a getter and setter for each field.
 * DoctorListRequest creates each profile with the no-argument constructor and fills it field by
 * field, while the seven-argument constructor sets only the core identity fields. The class is
 * Serializable with a fixed serialVersionUID. Its compareTo orders profiles by doctor_weight,
 * highest first.
 */
package com.pribelio.common.protocol;

import java.io.Serializable;

/**
 * <p>医生实体类</p>
 */
public class Doctor implements Serializable,Comparable<Doctor> {

    /** 医生类型 **/
    public static final int TYPE_DOCTOR = 1;
    /**
     * Values for doctor_type. DoctorListRequest tests for the literal 2, which equals TYPE_NURSE,
     * so changing the constant here alone would not change that test.
     */
    public static final int TYPE_NURSE = 2;

    /** 医生uin **/
    private int uin;

    /** 医生id **/
    private String user_id;

    /** 医生名称 **/
    private String user_name;

    /** 医生头衔 **/
    private String doctor_title;

    /** 医生头像url **/
    private String doctor_headimg;

    /** 医生介绍 **/
    private String doctor_desc;

    private String doctor_summary;
    private String doctor_dep;
    private String doctor_addr;
    private String doctor_specialty;
    private int doctor_column_id;

    public int getDoctor_dep_id() {
        return doctor_dep_id;
    }

    public void setDoctor_dep_id(int doctor_dep_id) {
        this.doctor_dep_id = doctor_dep_id;
    }

    private int doctor_dep_id;

    /** 医生类型，为医生或者为护仕 **/
    private int doctor_type;

    /**
     * DoctorListRequest never sets this field; only setUnreadNum changes it.
     */
    private int unreadNum;

    /**
     * Held fixed so that Java serialization still accepts previously written objects after
     * compatible field changes; removing or retyping fields can still break reading older data.
     */
    private static final long serialVersionUID = 7526595456875532367L;

    public Doctor() {
        super();
    }

    /**
     * Leaves summary, department, address, specialty, column id, department id, weight and unread
     * count at their defaults, null or 0.
     */
    public Doctor(int uin, String user_id, String user_name, String doctor_title,
                  String doctor_headimg, String doctor_desc, int doctor_type) {
        this.uin = uin;
        this.user_id = user_id;
        this.user_name = user_name;
        this.doctor_title = doctor_title;
        this.doctor_headimg = doctor_headimg;
        this.doctor_desc = doctor_desc;
        this.doctor_type = doctor_type;
    }

    public int getUin() {
        return uin;
    }

    public void setUin(int uin) {
        this.uin = uin;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getDoctor_title() {
        return doctor_title;
    }

    public void setDoctor_title(String doctor_title) {
        this.doctor_title = doctor_title;
    }

    public String getDoctor_headimg() {
        return doctor_headimg;
    }

    public void setDoctor_headimg(String doctor_headimg) {
        this.doctor_headimg = doctor_headimg;
    }

    public String getDoctor_desc() {
        return doctor_desc;
    }

    public void setDoctor_desc(String doctor_desc) {
        this.doctor_desc = doctor_desc;
    }

    public int getDoctor_type() {
        return doctor_type;
    }

    public void setDoctor_type(int doctor_type) {
        this.doctor_type = doctor_type;
    }

    public String getDoctor_summary() {
        return doctor_summary;
    }

    public void setDoctor_summary(String doctor_summary) {
        this.doctor_summary = doctor_summary;
    }

    public String getDoctor_dep() {
        return doctor_dep;
    }

    public void setDoctor_dep(String doctor_dep) {
        this.doctor_dep = doctor_dep;
    }

    public String getDoctor_addr() {
        return doctor_addr;
    }

    public void setDoctor_addr(String doctor_addr) {
        this.doctor_addr = doctor_addr;
    }

    public String getDoctor_specialty() {
        return doctor_specialty;
    }

    public void setDoctor_specialty(String doctor_specialty) {
        this.doctor_specialty = doctor_specialty;
    }

    public static int getTypeDoctor() {
        return TYPE_DOCTOR;
    }

    public static int getTypeNurse() {
        return TYPE_NURSE;
    }

    public int getDoctor_column_id() {
        return doctor_column_id;
    }

    public void setDoctor_column_id(int doctor_column_id) {
        this.doctor_column_id = doctor_column_id;
    }

    public long getDoctor_weight() {
        return doctor_weight;
    }

    public void setDoctor_weight(long doctor_weight) {
        this.doctor_weight = doctor_weight;
    }

    /** 排序权重 **/
    private long doctor_weight;

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }



    @Override
    public String toString() {
        // Includes only uin, user_id, user_name and doctor_dep_id.
        return "Doctor [uin=" + uin + ", user_id=" + user_id + ", user_name="
                + user_name
                + ", doctor_dep_id=" + doctor_dep_id
                + "]";
    }

    @Override
    public int compareTo(Doctor another) {
        return getDoctor_weight() > another.getDoctor_weight()?
                -1:getDoctor_weight() == another.getDoctor_weight()?
                0:1;
    }
}
