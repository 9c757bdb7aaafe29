// Stand-in for the Easemob chat SDK's EMChat (not served by any registry).
package com.easemob.chat;

/** Session state: whether a user is logged in, and the credentials last set by the app. */
public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    private String userName;
    private String password;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
