package com.pribelio.usereasyhin.entity;

public class Disease {
    public static class Label {
    }
    public static class SolutionImage {
    }
    public static class Tab {
    }
}
