// Stand-in for ShareSDK's PlatformDb (not served by any registry).
package cn.sharesdk.framework;

/** The user data that an authorisation would store; empty, as no platform is ever authorised here. */
public class PlatformDb {

    private String userId;
    private String userName;
    private String userIcon;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    void clear() {
        userId = null;
        userName = null;
        userIcon = null;
    }
}
