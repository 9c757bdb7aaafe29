/*
 * Holds one doctor-list result: the doctors, an optional list of recommendations, and the position
 * at which DoctorListFragment's buildDoctorList places those recommendations.
 */
package com.pribelio.common.entity;

import java.io.Serializable;
import java.util.List;

public class DoctorListEntity implements Serializable {
    private List<ValueHolder> doctors;
    private List<ValueHolder> recommends;
    /**
     * Read only when recommends is non-empty; a positive value is lowered by one and then capped
     * at the doctor count.
     */
    private int insert_position;


    public List<ValueHolder> getDoctors() {
        return doctors;
    }

    public void setDoctors(List<ValueHolder> doctors) {
        this.doctors = doctors;
    }

    public int getInsertPosition() {
        return this.insert_position;
    }

    public void setInsertPosition(int inerstPosition) {
        this.insert_position = inerstPosition;
    }

    public List<ValueHolder> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<ValueHolder> recommends) {
        this.recommends = recommends;
    }
}
