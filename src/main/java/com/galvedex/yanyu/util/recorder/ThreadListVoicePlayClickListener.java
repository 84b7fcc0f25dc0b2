/*
 * Click handler that plays a voice URL and animates an icon, sharing one static isPlaying flag and
 * currentPlayListener across all listeners so only one clip plays at a time. A click while playing
 * stops the current clip; if this listener's own clip is the one playing it stops there, otherwise
 * it goes on to play its own URL. Playback ends through stopPlayVoice, whether from a click on any
 * listener or from completion.
 */
package com.galvedex.yanyu.util.recorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.galvedex.yanyu.R;

public class ThreadListVoicePlayClickListener implements View.OnClickListener {
	private String voiceUrl;
	ImageView voiceIconView;
	private AnimationDrawable voiceAnimation = null;
	MediaPlayer mediaPlayer = null;
	public static boolean isPlaying = false;
	public static ThreadListVoicePlayClickListener currentPlayListener = null;
	private String tempVoiceUrl ="";

    Activity activity;
	public ThreadListVoicePlayClickListener(ImageView voiceIconView,
			String voiceUrl,Activity activity) {
		this.voiceUrl = voiceUrl;
		this.voiceIconView = voiceIconView;
		this.activity=activity;
		// Constructing registers this listener as the current one only while nothing is playing.
		if (!isPlaying) {
			currentPlayListener = this;
		}
	}

	@Override
	public void onClick(View v) {
		Log.e("", "---isPlaying---"+isPlaying);
		if (isPlaying) {
			Log.e("", "---voiceUrl---"+voiceUrl);
			Log.e("", "---tempVoiceUrl---"+tempVoiceUrl);
			// tempVoiceUrl belongs to this listener and is cleared by stopPlayVoice, so a match
			// means this listener's clip is still playing and the click turns it off. Example: tap
			// A plays A, tap A again stops it, tap B while A plays stops A and then plays B.
			if(!TextUtils.isEmpty(tempVoiceUrl) && voiceUrl.trim().equals(tempVoiceUrl.trim())){
				currentPlayListener.stopPlayVoice();
				return;
			}else{
				currentPlayListener.stopPlayVoice();
			}
		}
		playVoice(voiceUrl);
	}
	/**
	 * 停止播放
	 */
	public void stopPlayVoice() {
		try {
			// Also runs on completion after the player was released and nulled, so the null check
			// skips a second stop and release.
			voiceIconView.setImageResource(R.drawable.ic_btn_press_to_speak_yellow);
			if (voiceAnimation != null) {
				voiceAnimation.stop();
			}
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();

			}
			isPlaying = false;
			tempVoiceUrl ="";
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放音频
	 * @param url
	 */
	public void playVoice(final String url) {
		// The URL and flag are set before prepare, so a failed source resets them in the catch
		// below.
		tempVoiceUrl =url;
		isPlaying = true;
		// Output is forced to the loudspeaker on the music stream before each clip.
		AudioManager audioManager =(AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		mediaPlayer = new MediaPlayer();
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
		mediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Released and nulled here first so stopPlayVoice does not call stop on a
					// released player.
					mediaPlayer.release();
					mediaPlayer=null;
					stopPlayVoice();// stop animation
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning false lets MediaPlayer go on to call the completion listener after
					// an error, which resets the icon and flags.
					return false;
				}
			});
			isPlaying = true;
			// From here on, a click on any other listener stops this one.
			currentPlayListener=this;
			mediaPlayer.start();
			showAnimation();
		} catch (Exception e) {
			e.printStackTrace();
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			isPlaying = false;
			tempVoiceUrl ="";
		}
	}

	private void showAnimation() {
		voiceIconView.setImageResource(R.anim.thread_detail_voice_icon);
		voiceAnimation =(AnimationDrawable) voiceIconView.getDrawable();
		voiceAnimation.start();
	}
}
