/*
 * Adds an int gender field to Consulter for a child user.
 */
package com.pribelio.usereasyhin.entity;

//儿童用户信息
public class BabyConsulter extends Consulter {

    public int gender;
}
