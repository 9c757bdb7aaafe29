package com.pribelio.usereasyhin.entity;

import java.util.List;

/**
 * Menu items of the department and symptom pickers (MenuView): a left item with its sub-items.
 * data holds the entity an item stands for.
 */
public class DepartmentData {

    public static class BodySymptomItem {
        public int id;
        public String name;
        public String iconUrl;
        public String selectedIconUrl;
        public List<DepartmentSubItem> subItems;
        public Object data;
    }

    public static class DepartmentSubItem {
        public int id;
        public String name;
        public Object data;
    }
}
