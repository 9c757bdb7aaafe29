package com.pribelio.usereasyhin.entity;

/**
 * The person a consult is for (the mother or a baby); date is the expected day or the birthday.
 */
public class Consulter {
    public int id;
    public String name;
    public String avatar;
    public String date;

    public Consulter() {
    }

    public Consulter(int id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }
}
