package com.pribelio.usereasyhin.entity;

public class SplashEntity {
    public static class Splash {
    }
}
