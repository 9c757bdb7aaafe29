// Stand-in for Umeng's FeedbackAgent (not served by any registry; no feedback server).
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Keeps the user's replies in a conversation; syncing writes them to the debug log. */
public class FeedbackAgent {

    private final Conversation conversation = new Conversation();

    public FeedbackAgent(Context context) {
    }

    /** The default conversation. */
    public Conversation getDefaultConversation() {
        return conversation;
    }

    /** Sends the replies not yet sent. */
    public void sync() {
        for (String reply : conversation.takeUnsent()) {
            Log.d("Feedback", "reply " + reply);
        }
    }

    public static class Conversation {
        private final List<String> unsent = new ArrayList<String>();

        /** Adds a user reply. */
        public void addUserReply(String reply) {
            unsent.add(reply);
        }

        List<String> takeUnsent() {
            List<String> replies = new ArrayList<String>(unsent);
            unsent.clear();
            return replies;
        }
    }
}
