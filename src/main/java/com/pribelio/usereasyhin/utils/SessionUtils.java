package com.pribelio.usereasyhin.utils;

import com.pribelio.common.ui.UserSession;

/**
 * The "session_key" parameter of the HTTP API: the 16-byte session key as lower-case hex.
 */
public class SessionUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String encode(byte[] sessionKey) {
        if (sessionKey == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(sessionKey.length * 2);
        for (byte b : sessionKey) {
            builder.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return builder.toString();
    }

    public static String encode(UserSession session) {
        return session == null ? "" : encode(session.getSessionKey());
    }
}
