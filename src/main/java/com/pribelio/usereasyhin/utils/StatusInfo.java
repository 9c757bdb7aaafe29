/*
 * Plain holder for a numeric status code and its message.
 */
package com.pribelio.usereasyhin.utils;

public class StatusInfo {
    public int code;
    public String message;
}
