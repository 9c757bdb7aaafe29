/*
 * Data object naming a home tab and sub-tab to switch to, with two optional strings.
 */
package com.pribelio.usereasyhin.event;

public class HomeTabMenu {
    public int changeTab;
    public int subTab;
    public String label;
    public String extra;

    public HomeTabMenu() {
    }

    public HomeTabMenu(int changeTab, int subTab) {
        this.changeTab = changeTab;
        this.subTab = subTab;
    }

    @Override
    public String toString() {
        // The label and extra fields are printed under the names param0 and param1.
        return "ChangeHomeTabMenu{" +
                "changeTab=" + changeTab +
                ", subTab=" + subTab +
                ", param0='" + label + '\'' +
                ", param1='" + extra + '\'' +
                '}';
    }
}
