/*
 * Holds the consulter shown in the history header: id, type, name and avatar. It can be built
 * whole through the four-value constructor, or built empty and then given an id and type through
 * the setters. Name and avatar are set only by the constructor.
 */
package com.pribelio.usereasyhin.entity;

/**
 * The patient chosen in the consult history header (consulter_type 1 baby, 2 mother).
 */
public class RecordHeadInfoBean {
    private int consulter_id;
    private int consulter_type;
    private String name;
    private String avatar;

    public RecordHeadInfoBean() {
    }

    public RecordHeadInfoBean(int consulterId, int consulterType, String name, String avatar) {
        this.consulter_id = consulterId;
        this.consulter_type = consulterType;
        this.name = name;
        this.avatar = avatar;
    }

    public int getConsulter_id() {
        return consulter_id;
    }

    public void setConsulter_id(int consulter_id) {
        this.consulter_id = consulter_id;
    }

    public int getConsulter_type() {
        return consulter_type;
    }

    public void setConsulter_type(int consulter_type) {
        this.consulter_type = consulter_type;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
