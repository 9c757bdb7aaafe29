package com.pribelio.usereasyhin.entity;

public class DepartmentData {
    public static class BodySymptomItem {
    }
    public static class DepartmentSubItem {
    }
}
