/*
 * Extends Consulter with one public, directly mutable age field.
 */
package com.pribelio.usereasyhin.entity;

public class MomConsulter extends Consulter {
	
	public int age;

}
