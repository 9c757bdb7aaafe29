/*
 * Plain holder for a code, a name and a message string, all public and mutable.
 */
package com.pribelio.usereasyhin.event;

public class InfoBundle {
    public String code;
    public String name;
    public String message;
}
