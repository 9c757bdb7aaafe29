/*
 * Wraps a list of AppointDate days on top of the shared HttpCommonEntity response fields; the list
 * maps to JSON key list.
 */
package com.pribelio.usereasyhin.entity;

import java.util.List;

public class AppointDialogTime extends HttpCommonEntity {

    private List<AppointDate> list;

    public List<AppointDate> getList() {
        return list;
    }

    public void setList(List<AppointDate> list) {
        this.list = list;
    }

}
