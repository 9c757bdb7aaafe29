/*
 * Both methods take a tag and a message and do nothing with them.
 */
package com.pribelio.usereasyhin.utils;

public class LogUtils {

	public static void info(String tag, String msg) {
	}
	
	public static void debug(String tag, String msg) {
	}
}
