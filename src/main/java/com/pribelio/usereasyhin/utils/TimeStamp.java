/*
 * Holds one process-wide timestamp in a static field, initially zero.
 */
package com.pribelio.usereasyhin.utils;

/**
 * 存储时间戳
 */
public class TimeStamp {
    public static long timestamp=0l;
}
