/*
 * Forwards each level-named call unchanged to the matching android.util.Log method and returns its
 * result; while DEBUG is false each method logs nothing and returns -1 instead.
 */
package com.pribelio.common.utils;

public class LogWrapper{
	private static final boolean DEBUG = true ;
	public static int d(String tag, String msg){
		if(DEBUG)
			return android.util.Log.d(tag , msg);
		else
			return -1 ;
	}
	public static int i(String tag, String msg){
		if(DEBUG)
			return android.util.Log.i(tag , msg);
		else
			return -1 ;
	}
	public static int v(String tag, String msg){
		if(DEBUG)
			return android.util.Log.v(tag , msg);
		else
			return -1 ;
	}
	public static int w(String tag, String msg){
		if(DEBUG)
			return android.util.Log.w(tag , msg);
		else
			return -1 ;
	}
	public static int e(String tag, String msg){
		if(DEBUG)
			return android.util.Log.e(tag , msg);
		else
			return -1 ;
	}
}
