package com.pribelio.usereasyhin.entity;

public class TipsList {
    public static class TipsEntity {
    }
}
