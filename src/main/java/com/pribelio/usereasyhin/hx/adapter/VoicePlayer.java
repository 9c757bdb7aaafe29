/*
 * Plays the audio of one voice chat message when its bubble is clicked, and animates the bubble
 * icon while it plays. Playback state is static and shared by all instances: one MediaPlayer, the
 * isPlaying flag and currentPlayer, so starting one message stops whichever one is playing. The
 * activity's playingMsgId records which message is playing, so a second click on the same bubble
 * stops it. For received messages, playing also sends a read ack outside group chats and hides the
 * unread marker.
 */
package com.pribelio.usereasyhin.hx.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.hx.activity.HXFeedbackActivity;

import java.io.File;

public class VoicePlayer implements View.OnClickListener {
	private static MediaPlayer mediaPlayer = null;
	public static boolean isPlaying = false;
	public static VoicePlayer currentPlayer = null;
	private AnimationDrawable animation = null;

	EMMessage message;
	VoiceMessageBody body;

	ImageView viewAnimation;
	ImageView unreadView;
	private BaseAdapter adapter;
	Activity activity;
	private EMMessage.ChatType chatType;

	public VoicePlayer(EMMessage message, ImageView viewAnimation,
			ImageView unreadView, BaseAdapter adapter, Activity activity,
			String account) {
		this.message = message;
		body = (VoiceMessageBody) message.getBody();
		this.unreadView = unreadView;
		this.adapter = adapter;
		this.viewAnimation = viewAnimation;
		this.activity = activity;
		this.chatType = message.getChatType();
	}

	/**
	 * Stops the animation and restores the still icon for the message direction; animation is set
	 * only in startAnimation, so this expects play to have started on this instance.
	 */
	public void resetPlayback() {
		animation.stop();

		if (message.direct == EMMessage.Direct.RECEIVE)
		{
			viewAnimation.setImageResource(R.drawable.ic_voice_left4);
		}
		else
		{
			viewAnimation.setImageResource(R.drawable.ic_voice_right4);
		}

		// After playback ends on its own, the completion listener has already released and nulled
		// the player, so this block is skipped.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}

		isPlaying = false;
		((HXFeedbackActivity) activity).playingMsgId = null;
		adapter.notifyDataSetChanged(); // To update the status
	}

	public static void stopAll() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		isPlaying = false;
	}

	public void play(final String filePath) {
		if (!( new File(filePath)).exists()) {
			return;
		}

		((HXFeedbackActivity) activity).playingMsgId = message.getMsgId();
		// createPlayer releases any previous player before it makes a new one.
		mediaPlayer = createPlayer();

		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mediaPlayer.release();
							mediaPlayer = null;
							resetPlayback();
						}
					});

			isPlaying = true;
			currentPlayer = VoicePlayer.this;
			mediaPlayer.start();
			startAnimation();

			

			if (message.direct == EMMessage.Direct.RECEIVE) {
				try {
					// isAcked is set before the network call and reset if the call throws, so a
					// failed ack can be tried again on the next play.
					if (!message.isAcked) {
						message.isAcked = true; 
						
						if (chatType != EMMessage.ChatType.GroupChat)
							EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
						
					}
				} catch (Exception e) {
					message.isAcked = false;
				}

				if (!message.isListened() && unreadView != null
						&& unreadView.getVisibility() == View.VISIBLE) {
					unreadView.setVisibility(View.INVISIBLE);
					EMChatManager.getInstance().setMessageListened(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
			isPlaying = false;
		}
	}

	private static MediaPlayer createPlayer() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mediaPlayer = new MediaPlayer();
		isPlaying = false;
		return mediaPlayer;
	}

	private void startAnimation() {
		if (message.direct == EMMessage.Direct.RECEIVE) {
			viewAnimation.setImageResource(R.drawable.voice_from_icon);
		} else {
			viewAnimation.setImageResource(R.drawable.voice_to_icon);
		}

		animation = (AnimationDrawable) viewAnimation.getDrawable();
		animation.start();
	}

	@Override
	public void onClick(View v) {

		// While something is playing, a click on the bubble that is playing only stops it; a click
		// on another bubble stops the current one and falls through to start this one.
		if (isPlaying) {
			if (((HXFeedbackActivity) activity).playingMsgId != null
					&& ((HXFeedbackActivity) activity).playingMsgId.equals(message.getMsgId())) {
				currentPlayer.resetPlayback();
				return;
			}

			currentPlayer.resetPlayback();
		}

		if (message.direct == EMMessage.Direct.SEND) {
			play(body.getLocalUrl());
		} else {
			// Received audio plays only once the download has succeeded and the file exists; after
			// a failed download the message is fetched again in the background and the list is
			// refreshed afterwards.
			if (message.status == EMMessage.Status.SUCCESS) {
				File file = new File(body.getLocalUrl());
				if (file.exists() && file.isFile()) {
					play(body.getLocalUrl());
				} 
			} else if (message.status == EMMessage.Status.INPROGRESS) {
				new String();
				Toast.makeText(activity, "正在下载语音，稍后点击", Toast.LENGTH_SHORT).show();
			} else if (message.status == EMMessage.Status.FAIL) {
				Toast.makeText(activity, "正在下载语音，稍后点击", Toast.LENGTH_SHORT).show();
				
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						EMChatManager.getInstance().asyncFetchMessage(message);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						adapter.notifyDataSetChanged();
					}
				}.execute();

			}
		}

	}
}
