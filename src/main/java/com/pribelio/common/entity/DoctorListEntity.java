package com.pribelio.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Doctor list page from the server. insert_position is treated as one-based by the fragment, so 0
 * and 1 both put the recommend block first.
 */
public class DoctorListEntity implements Serializable {
    private List<ListItem> doctors;
    private List<ListItem> recommends;
    private int insert_position;


    public List<ListItem> getDoctors() {
        return doctors;
    }

    public void setDoctors(List<ListItem> doctors) {
        this.doctors = doctors;
    }

    public int getInsertPosition() {
        return this.insert_position;
    }

    public void setInsertPosition(int inerstPosition) {
        this.insert_position = inerstPosition;
    }

    public List<ListItem> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<ListItem> recommends) {
        this.recommends = recommends;
    }
}
