package com.pribelio.usereasyhin.hx.helper.provider;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * The app's link to the chat SDK. The application creates the one instance and calls init; from
 * then on every new message reaches onNewMessage, whichever screen is open.
 */
public abstract class HXHelperProvider implements EMEventListener {

    private static HXHelperProvider instance;

    protected Context appContext;

    protected HXHelperProvider() {
        instance = this;
    }

    public static HXHelperProvider getInstance() {
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
    }

    public void setUsername(String username) {
        EMChat.getInstance().setUserName(username);
    }

    public void setPassword(String password) {
        EMChat.getInstance().setPassword(password);
    }

    /** Logs out of the chat server and forgets the credentials. */
    public void logout(EMCallBack callback) {
        EMChatManager.getInstance().logout();
        setUsername(null);
        setPassword(null);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage && event.getData() instanceof EMMessage) {
            onNewMessage((EMMessage) event.getData());
        }
    }

    protected abstract void onNewMessage(EMMessage message);
}
