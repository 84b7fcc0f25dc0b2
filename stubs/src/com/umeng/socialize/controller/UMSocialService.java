// Stand-in for Umeng share and sign-in (a service that can't be had): every platform answers as if this
// device were signed in to it with its own account (uid and access_token made from the platform and the
// device's ANDROID_ID, the same each time), its profile has a screen_name, and deleting the sign-in and
// sharing are done (200), all on the main thread.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
	/** This device's account on the platform. */
	private static String uid(Context context, SHARE_MEDIA platform) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The mask clears the sign bit, so the uid is never negative; a real uid comes from the
		// platform's sign-in.
		return String.valueOf((platform.name() + ":" + device).hashCode() & 0x7fffffff);
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(200, new SocializeEntity());
			}
		});
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		final Bundle value = new Bundle();
		value.putString("uid", uid(context, platform));
		value.putString("access_token", "token" + Integer.toHexString(value.getString("uid").hashCode()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		final Map<String, Object> info = new HashMap<String, Object>();
		String uid = uid(context, platform);
		info.put("screen_name", platform.name().toLowerCase() + "用户" + uid.substring(Math.max(0, uid.length() - 4)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(200, info);
			}
		});
	}

	/**
	 * The text is dropped, so postShare reports 200 without sharing it, while Umeng's service
	 * keeps it as the content of later shares.
	 */
	public void setShareContent(String content) {
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(platform, 200, new SocializeEntity());
			}
		});
	}
}
