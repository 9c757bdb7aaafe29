/*
 * Plays the voice file named by a tapped row's tag and animates the row's speaker icon, using the
 * supplied AudioPlayer. A tap stops current playback, then either toggles off the icon already
 * playing or resolves the file to a path and plays it. When that fails it shows a failure toast.
 * onCompletion and updateVoiceIcon restore the still image.
 */
package com.pribelio.usereasyhin.ui.voice;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.pribelio.common.audio.AudioPlayer;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.common.utils.net.RemoteFileDownload;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.io.File;

/**
 * 语音播放监听器<br>
 * 1.播放器初始化<br>
 * 2.播放中其他条目，停止播放该条并弹回控件图标<br>
 * 3.该控件连续点击，停止播放，并弹回控件图标<br>
 * 4.语音播放完毕<br>
 */
public class VoicePlayListener implements
        MediaPlayer.OnCompletionListener, View.OnClickListener {

    /**
     * The icon of the row now playing, or null; when it matches the tapped icon, the tap becomes a
     * stop.
     */
    private ImageView voiceIcon;
    private AudioPlayer player;

    public VoicePlayListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View view) {
        if (UiUtils.isFastClick()) {
            return;
        }

        ImageView imView = (ImageView) view.findViewById(R.id.msg_voice_iv);
        if (voiceIcon != null) {
            updateVoiceIcon(voiceIcon, false);
            player.stop();
        }
        if (player.isPlaying()) {
            player.stop();
        }
        if (voiceIcon != imView) {
            // The row tag must be non-null; its string form is passed to urlConvertFilePath and is
            // also tried as a local path.
            String file = view.getTag().toString();

            String path = RemoteFileDownload.urlConvertFilePath(3, file);
            if (path == null) {
                //本地文件
                File f = new File(file);
                if (f.exists()) {
                    path = file;
                }
            }


            //播放完毕
            if (path == null || player.play(path, this) == 2) {
                updateVoiceIcon(imView, false);
                voiceIcon = null;
                ToastUtils.showToast("语音播放失败！");
            } else {//播放中
                //保存上次的view
                updateVoiceIcon(imView, true);
                // Remembered for the next tap and for onCompletion.
                voiceIcon = imView;
            }
        } else {
            voiceIcon = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        updateVoiceIcon(voiceIcon, false);
        voiceIcon = null;
    }

    /**
     * 更新语音动画图标
     *
     * @param voiceIcon 更新的View
     * @param play      是否正在播放语音
     */
    private void updateVoiceIcon(ImageView voiceIcon, boolean play) {
        if (voiceIcon != null) {

            Object tag = voiceIcon.getTag();
            if (play) {
                // A tag of null or 1 on the icon itself selects left_speaker and 2 selects
                // right_speaker; other tags keep the current drawable.
                if (tag == null) {
                    voiceIcon.setImageResource(R.drawable.left_speaker);
                } else if ((tag instanceof Integer) && ((Integer) tag) == 1) {
                    voiceIcon.setImageResource(R.drawable.left_speaker);
                } else if ((tag instanceof Integer) && ((Integer) tag) == 2) {
                    voiceIcon.setImageResource(R.drawable.right_speaker);
                }
                // The drawable is cast to AnimationDrawable and started; the still images set in
                // the other branch replace it.
                AnimationDrawable an = (AnimationDrawable) voiceIcon.getDrawable();
                an.start();
            } else {
                if (tag == null) {
                    voiceIcon.setImageResource(R.drawable.ic_voice_left4);
                } else if ((tag instanceof Integer) && ((Integer) tag) == 1) {
                    voiceIcon.setImageResource(R.drawable.ic_voice_left4);
                } else if ((tag instanceof Integer) && ((Integer) tag) == 2) {
                    voiceIcon.setImageResource(R.drawable.ic_voice_right4);
                }

            }
        }

    }
}
