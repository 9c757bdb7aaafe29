package com.pribelio.usereasyhin.entity;

/**
 * How often the update dialog may show (period, ms) and when it last showed (startTime), kept as
 * JSON in the preferences.
 */
public class UpdatePeriod {
    public long period;
    public long startTime;
}
