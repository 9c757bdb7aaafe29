/*
 * Converts two kinds of two-level entity lists into the same menu shape. Each top entity becomes a
 * BodySymptomItem, and each child becomes a DepartmentSubItem in its subItems. Order is kept and
 * nothing is filtered or sorted. Both methods copy id and name and keep the source entity in data.
 */
package com.pribelio.usereasyhin.view.multi_tab_view;

import com.pribelio.usereasyhin.entity.BodySymptom;
import com.pribelio.usereasyhin.entity.Department;
import com.pribelio.usereasyhin.entity.DepartmentData;
import com.pribelio.usereasyhin.entity.SubDepartment;
import com.pribelio.usereasyhin.entity.Symptom;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a patient's questionnaire departments or department-guide body parts into MenuView items:
 * one left item per department (body part) with its sub-departments (symptoms) as sub-items. Each
 * item keeps its entity in data.
 */
final class MenuDataConverter {

    private MenuDataConverter() {
    }

    /**
     * A null input gives an empty list, never null. A department with no sub-departments still
     * gets a menu, and its subItems is then an empty list rather than null.
     */
    static List<DepartmentData.BodySymptomItem> toQuestionnaireMenus(List<Department> departments) {
        List<DepartmentData.BodySymptomItem> menus = new ArrayList<>();
        if (departments == null) {
            return menus;
        }
        for (Department department : departments) {
            DepartmentData.BodySymptomItem menu = new DepartmentData.BodySymptomItem();
            menu.id = department.getId();
            menu.name = department.getName();
            // Keeping the entity lets code that handles a menu pick get back the full Department,
            // not just its id and name.
            menu.data = department;
            menu.subItems = new ArrayList<>();
            if (department.getSubDepartments() != null) {
                for (SubDepartment subDepartment : department.getSubDepartments()) {
                    DepartmentData.DepartmentSubItem subItem = new DepartmentData.DepartmentSubItem();
                    subItem.id = subDepartment.getId();
                    subItem.name = subDepartment.getName();
                    subItem.data = subDepartment;
                    menu.subItems.add(subItem);
                }
            }
            menus.add(menu);
        }
        return menus;
    }

    /**
     * Follows the same rules as toQuestionnaireMenus, with body parts as menus and their symptoms
     * as sub-items. A null symptom list gives an empty subItems.
     */
    static List<DepartmentData.BodySymptomItem> toDepartmentMenus(List<BodySymptom> bodySymptoms) {
        List<DepartmentData.BodySymptomItem> menus = new ArrayList<>();
        if (bodySymptoms == null) {
            return menus;
        }
        for (BodySymptom bodySymptom : bodySymptoms) {
            DepartmentData.BodySymptomItem menu = new DepartmentData.BodySymptomItem();
            menu.id = bodySymptom.getId();
            menu.name = bodySymptom.getName();
            menu.data = bodySymptom;
            menu.subItems = new ArrayList<>();
            if (bodySymptom.getSymptoms() != null) {
                for (Symptom symptom : bodySymptom.getSymptoms()) {
                    DepartmentData.DepartmentSubItem subItem = new DepartmentData.DepartmentSubItem();
                    subItem.id = symptom.getId();
                    subItem.name = symptom.getName();
                    subItem.data = symptom;
                    menu.subItems.add(subItem);
                }
            }
            menus.add(menu);
        }
        return menus;
    }
}
