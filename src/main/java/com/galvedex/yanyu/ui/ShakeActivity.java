/*
 * Runs a shake-to-win screen. Each resume fetches the daily shake allowance from the server and
 * sets up a shake listener, a vibrator and a sound pool. A shake is accepted only after settings
 * have arrived, while the network is up, and when at least 500 ms have passed since the previous
 * shake event. An accepted shake vibrates, plays a sound and requests a result. One callback class
 * handles both server replies: it stores the allowance, or it updates the used count and switches
 * from the waiting panel to the result panel. onPause and onDestroy stop the listener and cancel
 * vibration.
 */
package com.galvedex.yanyu.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.ShakeListener;
import com.galvedex.yanyu.util.ShakeListener.OnShakeListener;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.tencent.mid.util.Util;
import com.umeng.socialize.utils.Log;

import java.io.IOException;
import java.util.HashMap;

public class ShakeActivity extends Activity {

	ShakeListener mShakeListener = null;
	Vibrator mVibrator;
	private TextView yyy_result,yyy_rest_num;
	private LinearLayout yyy_default_line;
	private RelativeLayout yyy_result_line;
	private Context mContext;
	/**
	 * num stays -1 until the settings reply supplies a value, and onShake treats -1 as "not
	 * initialised".
	 */
	private int num = -1, todayUseNum = 0,getHongbao;
	private String noChance,noChanceStr,hongbaoStr;
	private SoundPool sndPool;
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
	
	/**
	 * Time of the last shake event, whether accepted or ignored, used for the 500 ms debounce.
	 */
	private long temp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_activity);
		mContext = this;
		// Seeding with the creation time means a shake within 500 ms of creation is ignored.
		temp = System.currentTimeMillis();
	}

	private void findView() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Makes the whole window half transparent; this runs again on every resume.
		lp.alpha = 0.5f;
		window.setAttributes(lp);

		yyy_result = (TextView) findViewById(R.id.yyy_result);
		yyy_rest_num = (TextView) findViewById(R.id.yyy_rest_num);
		yyy_default_line = (LinearLayout) findViewById(R.id.yyy_default_line);
		yyy_result_line = (RelativeLayout) findViewById(R.id.yyy_result_line);
		mVibrator = (Vibrator) getApplication().getSystemService(
				Service.VIBRATOR_SERVICE);

		loadSound();
		
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new OnShakeListener() {
			@SuppressLint("NewApi")
			public void onShake() {
				if (num == -1) {
					Utils.showToast(ShakeActivity.this.mContext,"参数未初始化，请返回重试！");
				}else{
					// 网络不可用时
					if (!Util.isNetworkAvailable(ShakeActivity.this.mContext)) {
						Utils.showToast(ShakeActivity.this.mContext, "网络连接失败,请检查网络！");
					}else{
						Log.v("test","建个 "+(System.currentTimeMillis()-temp));
						// temp is refreshed even when a shake is rejected, so shake events
						// arriving less than 500 ms apart stay ignored until a 500 ms gap occurs.
						if(System.currentTimeMillis()-temp<500){
							Log.v("test","不可摇");
							temp = System.currentTimeMillis();
						}else{
							temp = System.currentTimeMillis();
							startShake();
						}
					}
				}
			}
		});
	}
	
	private void startShake(){
		startVibrato();
		// The vibration and sound start immediately, without waiting for the server reply.
		Yyy();
		// Plays the sound stored under key 0 at full left and right volume, priority 0, with no
		// loop, at 1.2x speed.
		sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
		// 延迟停止
		new Handler().postDelayed(new Runnable() {
			public void run() {
				//停止振动
				if (mVibrator != null) {
					mVibrator.cancel();
				}
			}
		}, 2000);
	}

	private void loadSound() {
		// Allows up to two simultaneous streams on the system stream; the sounds are loaded on a
		// worker thread so reading assets stays off the UI thread.
		sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		new Thread() {
			@Override
			public void run() {
				try {
					soundPoolMap.put(0, sndPool.load(getAssets().openFd(
							"sound/shake_sound_male.mp3"), 1));
					soundPoolMap.put(1, sndPool.load(getAssets().openFd(
							"sound/shake_match.mp3"), 1));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void startVibrato() {
		// The pattern alternates off and on: wait 500 ms, vibrate 300, wait 500, vibrate 300,
		// about 1.6 s in total, which ends before the 2 s cancel in startShake.
		mVibrator.vibrate(new long[] { 500, 300, 500, 300 }, -1); // 第一个｛｝里面是节奏数组，
																	// 第二个参数是重复起始下标，-1为不重复，非-1则从pattern的指定下标开始重复
		yyy_result.setText("");
		yyy_rest_num.setText("");
		yyy_default_line.setVisibility(View.VISIBLE);
		yyy_result_line.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so settings are fetched again and findView creates a new
		// ShakeListener and SoundPool each time. onPause stops the current listener and releases
		// the current SoundPool.
		getYyySetting();
		findView();
	}

	private void getYyySetting() {
		HttpRequest.getYyySetting(mContext, "初始化数据...",
				new RequestCallBack(mContext, 1));
	}

	private void Yyy() {
		HttpRequest.Yyy(mContext, new RequestCallBack(mContext, 2));
	}

	private class RequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO> {

		/**
		 * 1 marks the settings reply and 2 marks a shake reply; onSuccess branches on it.
		 */
		private int type;

		public RequestCallBack(Context mContext, int type) {
			super(mContext);
			this.type = type;
		}

		@Override
		public void onFailure(String error) {
			super.onFailure(error);
		}

		@Override
		public void onSuccess(CDFanerVO cdaner) {
			Variables variable = cdaner.getVariables();

			if (type == 1) {
				// Only non-null, non-empty strings are parsed; otherwise num stays -1 and later
				// shakes show the toast. A non-numeric string makes Integer.valueOf throw
				// NumberFormatException.
				if (variable != null && !"".equals(variable.getNum())
						&& variable.getNum() != null) {
					num = Integer.valueOf(variable.getNum());
				}
				if (variable != null && !"".equals(variable.getToday_use_num())
						&& variable.getToday_use_num() != null) {
					todayUseNum = Integer.valueOf(variable.getToday_use_num());
				}
			} else if (type == 2) {
				noChance = cdaner.getMessage().getMessageval();
				noChanceStr = cdaner.getMessage().getMessagestr();
				// The message value "no_num" means no chances are left; any other value counts as
				// one used shake.
				if (!"no_num".equals(noChance)) {
					todayUseNum++;

					if (variable != null && !"".equals(variable.getHongbao())
							&& variable.getHongbao() != null) {
						getHongbao = Integer.valueOf(variable.getHongbao());
					}

					if (variable != null && !"".equals(variable.getHongbaostr())
							&& variable.getHongbaostr() != null) {
						hongbaoStr = variable.getHongbaostr();
						yyy_result.setText(hongbaoStr);
					}

					// Example: with num 3 and todayUseNum 1, the increment gives 2, so the text
					// shows 1 shake left. Starting from 2, the increment gives 3, the difference
					// is 0, and the used-up text is shown.
					if (num - todayUseNum != 0) {
						yyy_rest_num.setText("今天还可以再摇"+ (num - todayUseNum) + "次");
					} else {
						yyy_rest_num.setText("今天机会用完了!");
					}
				} else {
					yyy_rest_num.setText("今天的机会用完了,明天再来吧!");
				}
				// Both branches end by swapping the waiting panel for the result panel.
				yyy_default_line.setVisibility(View.GONE);
				yyy_result_line.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		if (sndPool != null) {
			sndPool.release();
		}
		if (mVibrator != null) {
			mVibrator.cancel();
			// Nulling the vibrator makes the delayed cancel in startShake skip; findView fetches a
			// fresh one on the next resume.
			mVibrator = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		if (mVibrator != null) {
			mVibrator.cancel();
			mVibrator = null;
		}
	}
}
