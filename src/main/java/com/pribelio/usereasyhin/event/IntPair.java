/*
 * Mutable pair of ints set in the constructor, with public fields.
 */
package com.pribelio.usereasyhin.event;

public class IntPair {
    public int first, second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
