package com.pribelio.usereasyhin.entity;

/**
 * A month age of the period picker, e.g. "6月龄" for 6.
 */
public class MoonAge extends EncyPeriod {
    private String moonAge;
    private int age;

    public MoonAge(String moonAge, int age) {
        this.moonAge = moonAge;
        this.age = age;
    }

    public String getMoonAge() {
        return moonAge;
    }

    public int getAge() {
        return age;
    }
}
