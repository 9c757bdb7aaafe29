/*
 * Gson-mapped reply whose department_list array becomes a list of SelectedDepartment next to the
 * HttpCommonEntity fields; the list is null when the key is missing.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 已选择的导医科室实体类
 *
 */
public class SelectedDepartmentEntity extends HttpCommonEntity {

    @SerializedName("department_list")
    private List<SelectedDepartment> departmentList;

    public List<SelectedDepartment> getDepartmentList() {
        return departmentList;
    }

    public void setDepartmentList(List<SelectedDepartment> departmentList) {
        this.departmentList = departmentList;
    }
}
