/*
 * Gson-mapped response carrying the common problem list: problem_list becomes an ArrayList of
 * FrequentProblemEntity, and the getter returns that same list, so changes made through it show in
 * this entity.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 常用问题列表实体类
 */

public class FrequentProblemResultEntity extends HttpDataPackage{


    @SerializedName("problem_list")
    private ArrayList<FrequentProblemEntity> problemList;

    public ArrayList<FrequentProblemEntity> getProblemList() {
        return problemList;
    }

    public void setProblemList(ArrayList<FrequentProblemEntity> problemList) {
        this.problemList = problemList;
    }
}
