// Stand-in for the Easemob chat SDK's EMChatManager (not served by any registry): an in-process chat service.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Accounts, a store of conversations per user, and delivery between them, all in this process.
 * A sent message is kept in the sender's conversation with the recipient, and a received copy in
 * the recipient's conversation with the sender. When the recipient is the logged-in user, the
 * listeners registered for EventNewMessage get the copy. Callbacks run on the calling thread.
 */
public class EMChatManager {

    /** The two codes that the callers tell apart; the others are this stand-in's own. */
    private static final int ERROR_USER_ALREADY_EXISTS = -1015;
    private static final int ERROR_ILLEGAL_USER_NAME = -1025;
    private static final int ERROR_NOT_LOGGED_IN = -1;
    private static final int ERROR_INVALID_PASSWORD_OR_USER = -2;
    private static final int ERROR_FILE_NOT_FOUND = -3;
    private static final int ERROR_NO_RECIPIENT = -4;

    /** How many of a conversation's newest messages are loaded by loadAllConversations. */
    private static final int PAGE_SIZE = 20;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, String> accounts = new HashMap<String, String>();
    private final Map<String, Map<String, EMConversation>> stores = new HashMap<String, Map<String, EMConversation>>();
    private final Map<EMEventListener, Set<EMNotifierEvent.Event>> listeners = new HashMap<EMEventListener, Set<EMNotifierEvent.Event>>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Accounts are kept only in this in-process map, whereas the real SDK registers the user on
     * the Easemob server with a blocking network call.
     */
    public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
        if (TextUtils.isEmpty(username)) {
            throw new EaseMobException(ERROR_ILLEGAL_USER_NAME, "illegal user name");
        }
        if (accounts.containsKey(username)) {
            throw new EaseMobException(ERROR_USER_ALREADY_EXISTS, "user already exists");
        }
        accounts.put(username, password);
    }

    /**
     * The credentials are checked against that map and the callback runs before this method
     * returns; the real SDK logs in over the network and calls back from its own thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        boolean ok;
        synchronized (this) {
            ok = username != null && accounts.containsKey(username)
                    && TextUtils.equals(accounts.get(username), password);
            if (ok) {
                currentUser = username;
            }
        }
        if (callback == null) {
            return;
        }
        if (ok) {
            callback.onSuccess();
        } else {
            callback.onError(ERROR_INVALID_PASSWORD_OR_USER, "invalid user name or password");
        }
    }

    public synchronized void logout() {
        currentUser = null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Loads the newest page of each of the logged-in user's conversations. */
    public synchronized void loadAllConversations() {
        for (EMConversation conversation : store(currentUser).values()) {
            conversation.reload(PAGE_SIZE);
        }
    }

    /** The logged-in user's conversation with the peer, created when there is none. */
    public synchronized EMConversation getConversation(String peer) {
        return conversation(currentUser, peer);
    }

    public void sendMessage(EMMessage message, EMCallBack callback) {
        EMMessage received = null;
        int errorCode = 0;
        String error = null;
        synchronized (this) {
            message.status = EMMessage.Status.INPROGRESS;
            if (currentUser == null) {
                errorCode = ERROR_NOT_LOGGED_IN;
                error = "not logged in";
            } else if (TextUtils.isEmpty(message.getTo())) {
                errorCode = ERROR_NO_RECIPIENT;
                error = "no recipient";
            } else if (message.getBody() instanceof FileMessageBody
                    && !((FileMessageBody) message.getBody()).upload()) {
                errorCode = ERROR_FILE_NOT_FOUND;
                error = "file not found";
            } else {
                message.setFrom(currentUser);
                // The server's id replaces the local one once the message is accepted.
                message.setMsgId(EMMessage.nextId("msg"));
                message.progress = 100;
                message.status = EMMessage.Status.SUCCESS;
                conversation(currentUser, message.getTo()).addMessage(message);
                received = message.copyForRecipient();
                receive(received);
                message.isDelivered = received.getTo().equals(currentUser);
            }
            if (error != null) {
                message.status = EMMessage.Status.FAIL;
            }
        }
        if (callback != null) {
            if (error != null) {
                callback.onError(errorCode, error);
            } else {
                // Progress is reported once, as 100 with a null status, while the real SDK reports
                // a file's upload progress as it goes.
                callback.onProgress(100, null);
                callback.onSuccess();
            }
        }
        if (received != null && received.getTo().equals(getCurrentUser())) {
            notifyListeners(EMNotifierEvent.Event.EventNewMessage, received);
        }
    }

    /** Tells the sender that the logged-in user has read the message. */
    public void ackMessageRead(String from, String msgId) throws EaseMobException {
        boolean toSelf;
        EMMessage sent;
        synchronized (this) {
            if (currentUser == null) {
                throw new EaseMobException(ERROR_NOT_LOGGED_IN, "not logged in");
            }
            sent = conversation(from, currentUser).find(msgId, EMMessage.Direct.SEND);
            if (sent == null) {
                return;
            }
            sent.isAcked = true;
            toSelf = from.equals(currentUser);
        }
        if (toSelf) {
            notifyListeners(EMNotifierEvent.Event.EventReadAck, sent);
        }
    }

    public void setMessageListened(EMMessage message) {
        message.setListened(true);
    }

    /** Downloads a received message's file and reports to the body's download callback. */
    public void asyncFetchMessage(EMMessage message) {
        if (!(message.getBody() instanceof FileMessageBody)) {
            return;
        }
        FileMessageBody body = (FileMessageBody) message.getBody();
        message.status = EMMessage.Status.INPROGRESS;
        // The file is fetched synchronously on the calling thread, so the download callback fires
        // before this method returns; the real SDK fetches in the background.
        boolean ok = body.download();
        message.status = ok ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
        if (body.downloadCallback != null) {
            if (ok) {
                body.downloadCallback.onSuccess();
            } else {
                body.downloadCallback.onError(ERROR_FILE_NOT_FOUND, "file not found");
            }
        }
    }

    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        listeners.put(listener, new HashSet<EMNotifierEvent.Event>(Arrays.asList(events)));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    private void receive(EMMessage message) {
        if (message.getBody() instanceof FileMessageBody) {
            message.status = ((FileMessageBody) message.getBody()).download()
                    ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
        } else {
            message.status = EMMessage.Status.SUCCESS;
        }
        String peer = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
        conversation(message.getTo(), peer).addMessage(message);
    }

    private void notifyListeners(EMNotifierEvent.Event event, Object data) {
        List<EMEventListener> targets = new ArrayList<EMEventListener>();
        synchronized (this) {
            for (Map.Entry<EMEventListener, Set<EMNotifierEvent.Event>> entry : listeners.entrySet()) {
                if (entry.getValue().contains(event)) {
                    targets.add(entry.getKey());
                }
            }
        }
        EMNotifierEvent notifierEvent = new EMNotifierEvent(event, data);
        for (EMEventListener listener : targets) {
            listener.onEvent(notifierEvent);
        }
    }

    private Map<String, EMConversation> store(String user) {
        String key = user == null ? "" : user;
        Map<String, EMConversation> store = stores.get(key);
        if (store == null) {
            store = new HashMap<String, EMConversation>();
            stores.put(key, store);
        }
        return store;
    }

    private EMConversation conversation(String user, String peer) {
        Map<String, EMConversation> store = store(user);
        EMConversation conversation = store.get(peer);
        if (conversation == null) {
            conversation = new EMConversation();
            store.put(peer, conversation);
        }
        return conversation;
    }
}
