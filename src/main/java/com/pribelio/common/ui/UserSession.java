/*
 * Holds the user's uin, id, logged-in flag and a 16-byte session key, and stores the uin, id and
 * key in shared preferences. The key is copied on set and on get, is written as two longs read
 * from its bytes, and loadSession rebuilds it the same way. The logged-in flag is never saved, so
 * a loaded session starts logged out.
 */
package com.pribelio.common.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pribelio.common.utils.SharePreferenceUtil;

import java.nio.ByteBuffer;

public class UserSession {
    private byte[] sessionKey;
    private boolean loggedIn = false;
    private int userUin = 0;
    private String userId = "";

    public void setSessionKey(byte[] sessionKey) {
        if(sessionKey == null){
            // A null key becomes 16 zero bytes, so getSessionKey never returns null.
            this.sessionKey = new byte[16];
        }else{
            this.sessionKey = sessionKey.clone();
        }
    }

    public byte[] getSessionKey() {
        if(this.sessionKey == null){
            this.sessionKey = new byte[16];
        }
        // Returns a copy so callers cannot change the stored key.
        return sessionKey.clone();
    }

    public int getUserUin() {
        return userUin;
    }

    public void setUserUin(int userUin) {
        this.userUin = userUin;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void saveSession(Context context){
        SharedPreferences.Editor spEditor = SharePreferenceUtil.getSharedPreferences(context).edit();
        spEditor.putInt("user_uin",this.userUin);
        spEditor.putString("user_id",this.userId);
        try{
            // Reads the key as two big-endian longs, so only its first 16 bytes are saved; a null
            // key or one shorter than 16 bytes throws, and the catch removes the stored halves
            // instead.
            ByteBuffer byteBuffer = ByteBuffer.wrap(this.sessionKey);
            long num1 = byteBuffer.getLong();
            long num2 = byteBuffer.getLong();
            spEditor.putLong("session_num1" ,num1);
            spEditor.putLong("session_num2" ,num2);
        }catch (Exception e){
            spEditor.remove("session_num1");
            spEditor.remove("session_num2");
            e.printStackTrace();
        }
        spEditor.apply();
    }

    public static UserSession loadSession(Context context){
        UserSession session = new UserSession();
        SharedPreferences sp = SharePreferenceUtil.getSharedPreferences(context);
        String userId = sp.getString("user_id" ,"");
        int uin = sp.getInt("user_uin" ,0);
        long num1 = sp.getLong("session_num1" ,0);
        long num2 = sp.getLong("session_num2" ,0);
        // Without a stored user id, the uin and key are ignored and an empty session is returned.
        if(!TextUtils.isEmpty(userId)){
            session.setUserId(userId);
            session.setUserUin(uin);
            // The key is restored only when both halves are nonzero; otherwise the session holds
            // no key until one is set.
            if(num1 != 0 && num2 != 0){
                ByteBuffer byteBuffer = ByteBuffer.allocate(16);
                byteBuffer.putLong(num1);
                byteBuffer.putLong(num2);
                session.setSessionKey(byteBuffer.array());
            }
        }
        return session;
    }
}
