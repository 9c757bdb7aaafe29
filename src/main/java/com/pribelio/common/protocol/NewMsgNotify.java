package com.pribelio.common.protocol;

/**
 * A new-message notice pushed by the server (command 404): who wrote, the message id, the notice
 * text and the send time.
 */
public class NewMsgNotify {
    private final int friendId;
    private final long msgId;
    private final String title;
    private final String createTime;

    public NewMsgNotify(int friendId, long msgId, String title, String createTime) {
        this.friendId = friendId;
        this.msgId = msgId;
        this.title = title;
        this.createTime = createTime;
    }

    public int getFriendId() {
        return friendId;
    }
}
