/*
 * Declares an empty type with no fields or methods.
 */
package com.pribelio.usereasyhin.entity;

public class EncyHealthTag {
}
