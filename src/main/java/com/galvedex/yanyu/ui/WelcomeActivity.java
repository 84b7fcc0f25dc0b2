/*
 * Entry screen. When opened from a message with the "flag" extra, it forwards title and tid to the
 * HD or thread detail screen and closes at once. Otherwise it fades in a splash image for two
 * seconds while an ad is fetched in the background. The animation callbacks pick exactly one next
 * screen: what's new when the stored version is older than the app's version code, else a cached
 * ad inside its time window, else a freshly downloaded ad, else the main screen. processAd's
 * callback and onAnimationStart write the fields that onAnimationEnd reads, so a fresh ad only
 * appears if its download and save finish before the fade ends.
 */
package com.galvedex.yanyu.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.HttpRequestCallBack;
import com.galvedex.yanyu.util.ImageUtils;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.ad.ADVariables;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.android.tpush.XGPushConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * Shows the splash screen, then the what's new screen, an ad or the main screen.
 */
public class WelcomeActivity extends BaseActivity {

	private static final String TAG = "WelcomeActivity";
	/**
	 * Passed to XGPushConfig.enableDebug in onCreate.
	 */
	private static final boolean DEBUG = true;
	/**
	 * Loaded from the "ad" preferences when the animation starts: the cached ad image URL and its
	 * show window in milliseconds.
	 */
	private String picUrl;
	private long endtime;
	private long starttime;

	public static final int REGISTER_REQUEST_CODE = 100;
	public static final int LOGIN_REQUEST_CODE = 101;

	private ADVariables ad = null;
	/**
	 * Set to the saved image name "ad" once the downloaded ad bitmap is written. A non-null value
	 * tells onAnimationEnd a fresh ad is ready.
	 */
	private String path = null;

	/**
	 * Always true, so whether what's new appears depends only on the stored version code.
	 */
	private static final boolean HAS_WHATS_NEW = true;

	/**
	 * Version code that last showed what's new. The default 0 makes a first launch show it.
	 */
	private int whatsNewReaded = 0;
	/**
	 * Taken when the activity object is built and used as "now" in the ad window check.
	 */
	private long currentTime = System.currentTimeMillis();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * 判断是否是从消息中心跳转进来的
		 */
		if (getIntent().getBooleanExtra("flag", false)) {
			String title = getIntent().getStringExtra("title");
			String tid = getIntent().getStringExtra("tid");
			Intent intent;
			if (getIntent().getBooleanExtra("isHD", false))
				intent = new Intent(this, HdDetailActivity.class);
			else
				intent = new Intent(this, ThreadDetailActivity.class);

			intent.putExtra("title", title);
			intent.putExtra("tid", tid);
			startActivity(intent);
			// Finishing right away keeps this splash screen out of the back stack for message
			// launches.
			finish();
		} else {
			setContentView(R.layout.activity_welcome);

			// 处理广告信息
			processAd();

			// 启动调试
			XGPushConfig.enableDebug(this, DEBUG);
			MobclickAgent.updateOnlineConfig(this);

            //检测SD卡状态
			if (!Utils.isStorageExists()) {
                Utils.showToast(getApplicationContext(), R.string.sd_card_is_not_exist);
            }

			ImageView iv = (ImageView) findViewById(R.id.welcome_image);
			ImageLoader.getInstance().displayImage(
					"drawable://2130838569", iv);
			// Fades from half to full opacity over 2000 ms. The end of the fade drives all
			// navigation.
			AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
			aa.setDuration(2000);
			iv.startAnimation(aa);
			aa.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
                    SharedPreferences sp = getSharedPreferences(
                            "ad", Context.MODE_PRIVATE);
                    // With no stored values both times are 0, so endtime >= currentTime fails and
                    // no cached ad is shown.
                    endtime = sp.getLong("enddate", 0);
    				starttime = sp.getLong("startdate", 0);
    				picUrl = sp.getString("pic_url", null);
    				whatsNewReaded = sp.getInt("whats_new_readed", 0);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Stays 0 if the package lookup fails, so whatsNewReaded < versionCode is then
					// false and what's new is skipped.
					int versionCode = 0;
					try {
						versionCode = getPackageManager().getPackageInfo(
								getPackageName(), 0).versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					if (HAS_WHATS_NEW && whatsNewReaded < versionCode) {
						SharedPreferences sp = getSharedPreferences(
								"ad", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						// The version is recorded before what's new opens, so it appears once per
						// version code. commit writes synchronously.
						editor.putInt("whats_new_readed", versionCode);
						editor.commit();

						Intent intent = new Intent(WelcomeActivity.this,
								WhatsNewActivity.class);
						startActivity(intent);
					} else {

						// Example: with currentTime 1000, starttime 500 and endtime 2000, a
						// non-empty picUrl whose image is already in the disc cache opens
						// AdActivity with that URL.
						if (currentTime >= starttime && endtime >= currentTime
								&& !StringUtils.isEmpty(picUrl)
								&& ImageLoader.getInstance().getDiscCache().get(picUrl) != null) {
							Intent intent = new Intent(WelcomeActivity.this,
									AdActivity.class);
							intent.putExtra("picUrl", picUrl);
							startActivity(intent);
						} else if (path != null) {
							Intent intent = new Intent(WelcomeActivity.this,
									AdActivity.class);
							intent.putExtra("url", ad.getUrl());
							intent.putExtra("path", path);
							intent.putExtra("delay", ad.getShowtime());
							startActivity(intent);
						} else {
							Intent intent = new Intent(WelcomeActivity.this,
									CDFanerActivity.class);
							startActivity(intent);
						}
					}
					// Runs on every branch, so the splash never stays under the next screen.
					finish();
				}
			});
		}
	}

	/**
	 * Asks the server for the current ad. An empty image URL clears ad, so no fresh ad is offered.
	 * Otherwise the image is downloaded and saved under the name "ad".
	 */
	private void processAd() {
		HttpRequest.getAD(getApplicationContext(),
				new HttpRequestCallBack<CDFanerVO>() {
					@Override
					public void onSuccess(CDFanerVO cdfaner) {
						Log.v("adtest", "onsuccess");

						ad = (ADVariables) cdfaner.getVariables();
						if (TextUtils.isEmpty(ad.getImgUrl())) {
							ad = null;
						} else
							ImageLoader.getInstance().loadImage(ad.getImgUrl(),
									new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String arg0, View arg1) {

										}

										@Override
										public void onLoadingFailed(
												String arg0, View arg1,
												FailReason arg2) {
											Log.v("adtest", "bitmap fail " + arg2);
										}

										@Override
										public void onLoadingComplete(
												String arg0, View arg1, Bitmap arg2) {
											Log.v("adtest", "bitmap " + arg2.toString() + " " + arg0);
											try {
												String path = "ad";
                                                // path is set before saving and reset to null if
                                                // saveImage throws, so onAnimationEnd never sees a
                                                // failed save.
                                                WelcomeActivity.this.path = path;
												ImageUtils.saveImage(
														getApplicationContext(),
														path, arg2);
												// The bitmap is not needed again after it is saved
												// to storage.
												arg2.recycle();
											} catch (IOException e) {
												WelcomeActivity.this.path = null;
												e.printStackTrace();
											}
										}

										@Override
										public void onLoadingCancelled(
												String arg0, View arg1) {

										}
									});
					}

					@Override
					public void onFailure(String errorMsg) {
						Log.v("adtest", "fail");
					}
				});
	}
}
