/*
 * Empty Serializable type with no fields or methods, so an instance carries no data.
 */
package com.pribelio.usereasyhin.entity;

import java.io.Serializable;

public class ClinicRecord implements Serializable {
}
