/*
 * Wraps each LogUtils logging call (verbose, debug, info, warn, error, wtf and json) in its own
 * try block. Any exception thrown while logging is printed as a stack trace and swallowed, so
 * logging never breaks the caller. Every method forwards its arguments unchanged and returns
 * nothing.
 */
package com.pribelio.common.utils;

import com.apkfuns.logutils.LogUtils;

public class EHLogUtils {
    /**
     * The message and its varargs go to LogUtils together, so any formatting of args is left to
     * the library.
     */
    public static void v(String msg, Object... args){
        try {
            LogUtils.v(msg, args);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Object overloads pass the value through as it is, and the library decides how it is
     * rendered.
     */
    public static void v(Object object){
        try {
            LogUtils.v(object);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void d(String msg, Object... args){
        try {
            LogUtils.d(msg, args);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    public static void d(Object object){
        try {
            LogUtils.d(object);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void i(String msg, Object... args){
        try {
            LogUtils.i(msg,args);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void i(Object object){
        try {
            LogUtils.i(object);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void w(String msg, Object... args){
        try {
            LogUtils.w(msg,args);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void w(Object object){
        try {
            LogUtils.w(object);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void e(String msg, Object... args){
        try {
            LogUtils.e(msg,args);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void e(Object object){
        try {
            LogUtils.e(object);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void wtf(String msg, Object... args){
        try {
            LogUtils.wtf(msg,args);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void wtf(Object object){
        try {
            LogUtils.wtf(object);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Any exception the library throws while handling the json string is caught here like the
     * others.
     */
    public static void json(String json){
        try {
            LogUtils.json(json);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
