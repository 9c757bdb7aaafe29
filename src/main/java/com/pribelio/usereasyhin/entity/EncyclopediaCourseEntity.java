package com.pribelio.usereasyhin.entity;

public class EncyclopediaCourseEntity {
    public static class Course {
    }
    public static class GoodCourse {
    }
    public static class LiveTelecast {
    }
    public static class NewCourse {
    }
}
