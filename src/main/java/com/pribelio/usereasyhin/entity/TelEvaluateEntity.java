package com.pribelio.usereasyhin.entity;

public class TelEvaluateEntity {
    public static class Tag {
    }
}
