// Stand-in for the Easemob chat SDK's MessageBody, the common base of message bodies (not served by any registry).
package com.easemob.chat;

public abstract class MessageBody {

    /** The body that the recipient's copy of a message carries. */
    abstract MessageBody copyForRecipient();
}
