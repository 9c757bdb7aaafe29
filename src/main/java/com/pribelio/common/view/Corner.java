/*
 * Declares a member-less annotation with no retention or target set.
 */
package com.pribelio.common.view;

public @interface Corner {

}
