/*
 * Plays one audio URL at a time through MediaPlayer and switches an ImageView between a static
 * icon and a frame animation while it plays. The static isPlaying flag and currentPlayObject are
 * shared by all instances, so a startPlay call on any instance while something plays stops the
 * current one instead of starting. When from is "1" and an activity has been set, start and stop
 * also write the playing index and flag into ThreadListActivity, so setPosition and setActivity
 * must be called before startPlay for that to happen.
 */
package com.galvedex.yanyu.util.recorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.ImageView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.ui.ThreadListActivity;

/**
 * 音频播放工具类
 */

public class MediaPlayUtil {
	private ImageView imageView;
    private Context mContext;
	private String from;
	private AnimationDrawable voiceAnimation;
	/**
	 * Replaced with a new player on each start; stopPlay releases it but keeps the reference.
	 */
	public MediaPlayer mediaPlayer;
	private int position = -1;
	private Activity activity;
	/**
	 * Shared by every instance; set only after prepare succeeds, and cleared first thing in
	 * stopPlay.
	 */
	public static boolean isPlaying = false;
	public static MediaPlayUtil currentPlayObject = null;
	
	public MediaPlayUtil() {
	
	}
	
	public MediaPlayUtil(ImageView imageView,Context mContext,String from) {
		this.imageView=imageView;
	    this.mContext=mContext;
		this.from = from;
		// When nothing is playing, constructing registers this instance as the current one even before it plays anything.
		if (!isPlaying) {
			currentPlayObject = this;
		}
	}

	/**
	 * 
	 * @param url  播放地址
	 */
	public void startPlay(String url) {
		Log.e("", "---isPlaying---"+isPlaying+"    position = "+position);
		// Toggle behaviour: while anything plays, this call only stops the current player, even
		// for a different url; a second call is needed to start the new one.
		if (isPlaying) {
			//暂停播放
			currentPlayObject.stopPlay();
		}else{
			//点击开始播放
			if(activity!=null){
				if("1".equals(from)){
					((ThreadListActivity)activity).playingIndex = position;
					((ThreadListActivity)activity).voicePlaying = true;
					Log.e("visible", "--startPlay--   "+((ThreadListActivity)activity).voicePlaying+"    "+((ThreadListActivity)activity).playingIndex);
				}else if("2".equals(from)){
				}
			}
			// Sends output to the loudspeaker on the music stream before the source is set.
			AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			mediaPlayer = new MediaPlayer();
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				mediaPlayer.setDataSource(url);
				// prepare is synchronous, so a remote url blocks the calling thread until it is
				// ready; any exception here leaves isPlaying false and no animation shown.
				mediaPlayer.prepare();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// On natural end the same stop path resets the icon and the flags and
						// releases the player.
						stopPlay();
					}
				});
				isPlaying = true;
				currentPlayObject = this;
				mediaPlayer.start();
				showAnimation();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 *暂停播放
	 */
	public void stopPlay() {
		isPlaying = false;
		Log.e("visible", "-----activity----=  "+activity);
		if(activity!=null){
			if("1".equals(from)){
				((ThreadListActivity)activity).playingIndex = -1;
				((ThreadListActivity)activity).voicePlaying = false;
			}else if("2".equals(from)){
			}
		}
		// The icon is reset on every stop, including the completion callback.
		imageView.setImageResource(R.drawable.ic_btn_press_to_speak_yellow);
		if (voiceAnimation != null) {
			voiceAnimation.stop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}

	/**
	 *显示动画
	 */
	private void showAnimation() {
		// The resource must be an animation-list so that getDrawable returns an AnimationDrawable;
		// any other drawable makes the cast throw.
		imageView.setImageResource(R.anim.thread_detail_voice_icon);
		voiceAnimation = (AnimationDrawable)imageView.getDrawable();
		voiceAnimation.start();
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

}
