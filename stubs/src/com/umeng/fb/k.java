// Stand-in for Umeng's FeedbackAgent under its obfuscated name k (not served by any registry; no feedback server).
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Keeps the user's replies in a conversation; syncing writes them to the debug log. */
public class k {

    private final Conversation conversation = new Conversation();

    public k(Context context) {
    }

    /** The default conversation (obfuscated name of getDefaultConversation). */
    public Conversation b() {
        return conversation;
    }

    /** Sends the replies not yet sent (obfuscated name of sync). */
    public void c() {
        for (String reply : conversation.takeUnsent()) {
            Log.d("Feedback", "reply " + reply);
        }
    }

    public static class Conversation {
        private final List<String> unsent = new ArrayList<String>();

        /** Adds a user reply (obfuscated name of addUserReply). */
        public void a(String reply) {
            unsent.add(reply);
        }

        List<String> takeUnsent() {
            List<String> replies = new ArrayList<String>(unsent);
            unsent.clear();
            return replies;
        }
    }
}
