package com.pribelio.usereasyhin.entity;

public class HomeActivityWrap {
    public static class Activity {
    }
}
