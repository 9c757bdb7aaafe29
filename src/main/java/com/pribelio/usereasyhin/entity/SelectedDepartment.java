/*
 * Holds one department of the guided consult as Gson reads it: id, name, icon, remaining sheet
 * count and sheet price, with nothing checked or converted.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A department of the guided consult ("department_list"); sheetPrice in cents.
 */
public class SelectedDepartment {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    @SerializedName("rest_total_sheet")
    private int restTotalSheet;
    /**
     * An int count of cents, so 1500 stands for 15.00.
     */
    @SerializedName("sheet_price")
    private int sheetPrice;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getRestTotalSheet() {
        return restTotalSheet;
    }

    public int getSheetPrice() {
        return sheetPrice;
    }
}
