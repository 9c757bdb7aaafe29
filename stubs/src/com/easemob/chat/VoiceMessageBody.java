// Stand-in for the Easemob chat SDK's VoiceMessageBody (not served by any registry).
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {

    private final int length;

    public VoiceMessageBody(File voiceFile, int length) {
        localUrl = voiceFile.getAbsolutePath();
        this.length = length;
    }

    private VoiceMessageBody(int length) {
        this.length = length;
    }

    /** The length in seconds. */
    public int getLength() {
        return length;
    }

    @Override
    MessageBody copyForRecipient() {
        VoiceMessageBody copy = new VoiceMessageBody(length);
        copyFileFields(copy);
        return copy;
    }
}
