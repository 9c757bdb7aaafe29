package com.pribelio.usereasyhin.entity.menu;

public class DepartmentSubItem {
}
