/*
 * Plain mutable holder tying a record id and an int state to a countdown end timestamp.
 */
package com.pribelio.usereasyhin.entity;

public class ConversationCountDownRecord {
    public long id;

    public int state;

    public long countdownEndTime;//倒计时溢出时间
}
