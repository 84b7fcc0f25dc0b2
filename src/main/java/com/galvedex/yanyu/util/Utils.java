/*
 * Static helpers used around the app: network check, toasts and dialogs, a URL-keyed cache of JSON
 * replies in SharedPreferences, storage state, screen size, timestamp formatting and parsing a
 * JSON array with Gson. The cache methods reach the app context through
 * CDFanerApplication.getContext and quietly do nothing when it is not available.
 */
package com.galvedex.yanyu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.galvedex.yanyu.CDFanerApplication;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 常用工具: 网络, 提示, 按 URL 缓存请求结果, 登录信息, 存储卡, 尺寸, 日期
 */
public class Utils {
	/**
	 * SharedPreferences file that holds the cached replies.
	 */
	private static final String CACHE_NAME = "url_cache";

	/**
	 * 按下时变暗, 松开恢复; 返回 false, 不影响点击事件
	 */
	public static final View.OnTouchListener TouchDark = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Dims the pressed view to 60% opacity.
				v.setAlpha(0.6f);
				break;
			case MotionEvent.ACTION_UP:
			// Cancel restores it too, so dragging off the view does not leave it dim.
			case MotionEvent.ACTION_CANCEL:
				v.setAlpha(1f);
				break;
			}
			return false;
		}
	};

	/**
	 * 是否有可用网络
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showDialog(Context context, String msg) {
		// The 确定 button has no listener, so pressing it only closes the dialog.
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
	}

	/**
	 * 清除登录信息(cookie 和保存的用户)
	 */
	public static void clearLoginInfo(Activity activity) {
		((CDFanerApplication) activity.getApplication()).logout();
	}

	private static SharedPreferences cache() {
		Context context = CDFanerApplication.getContext();
		// Null when the app context is not set; the callers then skip the cache.
		return context == null ? null : context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存 url 对应的返回内容
	 */
	public static void saveCache(String url, JSONObject json) {
		SharedPreferences sp = cache();
		// A null url or json leaves the cache as it is.
		if (sp != null && url != null && json != null) {
			// The full URL string is the key, so URLs that differ in any character are separate
			// entries; commit writes synchronously.
			sp.edit().putString(url, json.toString()).commit();
		}
	}

	/**
	 * url 对应的缓存内容, 没有时为 null
	 */
	public static String getCacheContent(String url) {
		SharedPreferences sp = cache();
		// A null url gives null.
		return sp == null || url == null ? null : sp.getString(url, null);
	}

	public static JSONObject getCacheContentToJson(String url) {
		String content = getCacheContent(url);
		// Missing or empty content and text that is not a JSON object all give null.
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		try {
			return new JSONObject(content);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isStorageExists() {
		// Only the mounted state counts; read-only media do not.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 屏幕宽高(px)
	 */
	public static int[] getWH(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 时间戳(秒) 转 yyyy-MM-dd HH:mm
	 */
	public static String getDateToString(long time) {
		// The value is in seconds and is multiplied by 1000 for Date; the default time zone
		// applies, so 0 prints as 1970-01-01 08:00 in a UTC+8 zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000));
	}

	/**
	 * 时间戳(秒) 转 yyyy-MM-dd
	 */
	public static String getDateToYY(long time) {
		// Same conversion as getDateToString, without the time of day.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000));
	}

	/**
	 * JSON 数组转成与 sample 同类的对象列表
	 */
	public static <T> List<T> readJson2EntityList(String json, T sample) {
		// Always returns a list, never null.
		List<T> list = new ArrayList<T>();
		if (TextUtils.isEmpty(json)) {
			return list;
		}
		Gson gson = new Gson();
		try {
			// The text must be a JSON array, or getAsJsonArray throws and the catch below handles
			// it.
			for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
				// sample only supplies its runtime class, so it must not be null once the text is
				// non-empty; a subclass sample gives subclass objects.
				list.add((T) gson.fromJson(e, sample.getClass()));
			}
		} catch (Exception e) {
			// On any failure the elements parsed before it stay in the list.
			e.printStackTrace();
		}
		return list;
	}
}
