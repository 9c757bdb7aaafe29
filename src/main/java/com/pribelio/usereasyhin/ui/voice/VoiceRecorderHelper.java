package com.pribelio.usereasyhin.ui.voice;

import com.pribelio.common.activity.ChatMediaHelper;

/**
 * Ties voice recording on a chat screen to the screen's media helper.
 */
public class VoiceRecorderHelper {

    private final ChatMediaHelper mediaHelper;

    public VoiceRecorderHelper(ChatMediaHelper mediaHelper) {
        this.mediaHelper = mediaHelper;
    }
}
