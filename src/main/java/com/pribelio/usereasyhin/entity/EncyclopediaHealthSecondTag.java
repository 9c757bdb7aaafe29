package com.pribelio.usereasyhin.entity;

public class EncyclopediaHealthSecondTag {
}
