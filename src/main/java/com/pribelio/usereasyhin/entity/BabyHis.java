/*
 * Snapshot of a child's record kept in public snake_case fields. It is built either empty or all
 * at once through the eight-argument constructor.
 */
package com.pribelio.usereasyhin.entity;

//儿童病历单，编辑记录保存使用
public class BabyHis {
    public int id;
    public int baby_gender;
    public String baby_birth;
    public String baby_name;
    public String allergy_desc;
    public int allergy_state;
    public String clinic_baby_id_list;
    public String clinic_baby_name;

    public BabyHis() {
    }

    /**
     * allergy_state comes fourth, before baby_name and allergy_desc, unlike the field order. Its
     * int type differs from the String around it, so swapping it with baby_name fails to compile.
     */
    public BabyHis(int id, int baby_gender, String baby_birth, int allergy_state, String baby_name, String allergy_desc, String clinic_baby_id_list, String clinic_baby_name) {
        this.id = id;
        this.baby_gender = baby_gender;
        this.baby_birth = baby_birth;
        this.baby_name = baby_name;
        this.allergy_desc = allergy_desc;
        this.allergy_state = allergy_state;
        this.clinic_baby_id_list = clinic_baby_id_list;
        this.clinic_baby_name = clinic_baby_name;
    }

    /**
     * Leaves id out of the output and prints allergy_state before allergy_desc.
     */
    @Override
    public String toString() {
        return "BabyHis{" +
                "baby_gender=" + baby_gender +
                ", baby_birth='" + baby_birth + '\'' +
                ", baby_name='" + baby_name + '\'' +
                ", allergy_state=" + allergy_state +
                ", allergy_desc='" + allergy_desc + '\'' +
                ", clinic_baby_id_list='" + clinic_baby_id_list + '\'' +
                ", clinic_baby_name='" + clinic_baby_name + '\'' +
                '}';
    }
}
