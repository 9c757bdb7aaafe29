// Stand-in for the Easemob chat SDK's TextMessageBody (not served by any registry).
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    MessageBody copyForRecipient() {
        return this;
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
