/*
 * Mutable integer holder; value is public and can also be written directly.
 */
package com.pribelio.usereasyhin.event;

public class Counter {
    public int value;

    public int getValue() {
        return value;
    }
}
