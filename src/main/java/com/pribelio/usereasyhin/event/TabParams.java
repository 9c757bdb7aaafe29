/*
 * Public, mutable holder for a type, a sub-type and a text value.
 */
package com.pribelio.usereasyhin.event;

public class TabParams {
    public int type;
    public int subType;
    public String text;
}
