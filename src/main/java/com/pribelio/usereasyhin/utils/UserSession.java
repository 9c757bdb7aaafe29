/*
 * Process-wide holder of the current user's token, user type and level, reached through a lazily
 * created singleton. The fields are plain and unsynchronized; only creation of the instance is
 * guarded.
 */
package com.pribelio.usereasyhin.utils;

public class UserSession {
    private String token;
    private int userType;
    private int level;

    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static UserSession instance;

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private UserSession() {
    }

    /**
     * The outer check avoids locking once the instance exists; the inner check stops two threads
     * that both saw null from creating two instances.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int usertype) {
        this.userType = usertype;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
