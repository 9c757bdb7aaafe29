/*
 * Plays one audio path at a time through Android's MediaPlayer, releasing any earlier player
 * before each new play call. The class registers itself as the player's completion listener. On
 * completion it clears its playing flag, forwards the event to the caller's listener and releases
 * the finished player.
 */
package com.pribelio.common.audio;

import android.media.MediaPlayer;

public class AudioPlayer implements MediaPlayer.OnCompletionListener {

    MediaPlayer player;
    String path;
    private MediaPlayer.OnCompletionListener completionListener;
    boolean playing = false;

    /**
     * Returns 0 once playback has started, or 2 if setting the source, preparing or starting
     * throws; in that case the half-built player is released and cleared.
     */
    public int play(String path, MediaPlayer.OnCompletionListener completionListener) {
        int ret = 0;
        stop();
        player = new MediaPlayer();
        try {
            player.setOnCompletionListener(this);
            this.completionListener = completionListener;
            player.setDataSource(path);
            player.prepare();
            player.start();
            this.path = path;
            playing = true;
        } catch (Exception e) {
            ret = 2;
            e.printStackTrace();
            player.release();
            player = null;
            playing = false;
        }
        return ret;
    }

    public int stop() {
        if (player != null) {
            try {
                player.stop();
                player.release();
                player = null;
                playing = false;
            } catch (IllegalStateException e) {
                player.release();
                player = null;
                playing = false;
            }
        }
        return 0;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playing = false;
        if (this.completionListener != null) {
            this.completionListener.onCompletion(mp);
        }

        // The caller's listener runs before this release, so it still receives the player in its
        // unreleased state.
        mp.release();
        player = null;
    }

    public boolean isPlaying() {
        return playing;
    }

}
