/*
 * Drives an AudioRecorder from touch events on the talk button, creating the recorder on the first
 * press and reusing it afterwards. The recording flag links each press to its release, so an up or
 * cancel event only stops a recording that actually started. A clip that is kept is stored and
 * sent through ChatActivity.saveLocalMessage and onSendResult, with message type 3 and the
 * timestamp returned by the recorder.
 */
package com.pribelio.common.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.pribelio.common.audio.AudioRecorder;

import java.io.File;

/**
 * Press to talk: recording runs while the talk button is held. Releasing it saves and sends the
 * clip; sliding off the button before releasing, or a clip under one second, discards it.
 */
class TalkTouchListener implements View.OnTouchListener {

    private final ChatActivity activity;
    private AudioRecorder recorder;
    private boolean recording;

    TalkTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (recorder == null) {
                    recorder = new AudioRecorder(activity);
                }
                // A return value of 0 from startRecord counts as started. Any other value leaves
                // recording false, and the release then only clears the pressed state.
                recording = recorder.startRecord() == 0;
                v.setPressed(true);
                // Returning true for every event keeps the gesture on this view, so the later up
                // or cancel event arrives here.
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (!recording) {
                    return true;
                }
                recording = false;
                // The release point is in the button's own coordinates, so a point past any edge
                // counts as outside, for example a negative y after sliding up.
                boolean inside = event.getX() >= 0 && event.getY() >= 0
                        && event.getX() <= v.getWidth() && event.getY() <= v.getHeight();
                // A release outside the button and a sample length under 1 both end in
                // stopRecording(true). The "too short" toast is shown only for a release inside
                // the button.
                if (!inside || recorder.getSampleLength() < 1) {
                    recorder.stopRecording(true);
                    if (inside) {
                        Toast.makeText(activity, "说话时间太短", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                long timeStamp = recorder.stop();
                File file = AudioRecorder.getRecordFile(timeStamp);
                // A missing or empty file is dropped without saving or sending anything.
                if (file != null && file.length() > 0) {
                    activity.saveLocalMessage(file.getAbsolutePath(), 3, timeStamp);
                    activity.onSendResult(3, file.getAbsolutePath(), timeStamp);
                }
                return true;
            // A cancel, for example when a parent view takes over the gesture, stops a running
            // recording the same way as sliding off the button.
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                if (recording) {
                    recording = false;
                    recorder.stopRecording(true);
                }
                return true;
            default:
                return true;
        }
    }
}
