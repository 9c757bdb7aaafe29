/*
 * Carries a response's case list as EncyclopediaAccidentListEntity items on top of
 * HttpCommonEntity's fields; the accessors only read or replace the list reference.
 */
package com.pribelio.usereasyhin.entity;

import java.util.List;

public class EncyclopediaAccident extends HttpCommonEntity {
    private List<EncyclopediaAccidentListEntity> case_list;

    public List<EncyclopediaAccidentListEntity> getCaseList() {
        return case_list;
    }

    public void setCaseList(List<EncyclopediaAccidentListEntity> case_list) {
        this.case_list = case_list;
    }
}
