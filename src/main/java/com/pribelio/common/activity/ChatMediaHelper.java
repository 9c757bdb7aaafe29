package com.pribelio.common.activity;

import com.pribelio.common.audio.AudioPlayer;

/**
 * The voice player of a chat screen, released when the screen closes.
 */
public class ChatMediaHelper {

    private final AudioPlayer player = new AudioPlayer();

    public boolean isRunning() {
        return player.isPlaying();
    }

    public void release() {
        player.stop();
    }
}
