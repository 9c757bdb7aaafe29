package com.pribelio.usereasyhin.entity;

public class SortEntity {
}
