/*
 * Builds forum image and avatar URLs, and holds one process-wide AsyncHttpClient and
 * PersistentCookieStore. Both are created lazily on first use from the application context and are
 * kept in static fields for the life of the process. getAsyncHttpClient installs the same store
 * that getCookies returns, so cookies saved by requests are what getCookieString reads and
 * removeCookie clears.
 */
package com.galvedex.yanyu.httpclient;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

import java.util.List;

import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;

public class HttpAPI {
	private static AsyncHttpClient ahc = null;
	private static PersistentCookieStore persistentCookieStore = null;
	private static String appUserAgent = null;
	
	public static String getThumbUrl(String src,int desWidth,int desHeight){
		StringBuffer url=new StringBuffer();
		url.append("http://forum.example/thumb/thumb.php?zc=1&q=80");
		url.append("&w=").append(desWidth);
		url.append("&h=").append(desHeight);
		url.append("&src=").append(src);
		return url.toString();
	}
	
	public static String getUserAvatar(AvatarSizeEnum size,String avatarId){
		StringBuffer url=new StringBuffer();
		url.append("http://forum.example/");
		url.append("/uc_server/avatar.php?uid=").append(avatarId);
		url.append("&size=").append(size.getValue());
		return url.toString();
	}

	public static AsyncHttpClient getAsyncHttpClient(Context context) {
		// Created before the client so the client gets the same store that getCookies returns.
		if (persistentCookieStore == null)
			persistentCookieStore = new PersistentCookieStore(context.getApplicationContext());
		// Only the first call configures the client, so the user agent comes from the first
		// caller's context.
		if (ahc == null) {
			ahc = new AsyncHttpClient();
			ahc.setCookieStore(persistentCookieStore);
			// 30 * 1000 is a 30000 ms timeout; the next call sets zero retries.
			ahc.setTimeout(30 * 1000);
			ahc.setMaxRetriesAndTimeout(0, 0);
			ahc.addHeader("Refer", "http://forum.example/");
			ahc.setUserAgent(getUserAgent(context));
		}
		return ahc;
	}

	public static PersistentCookieStore getCookies(Context context) {
		if (persistentCookieStore == null)
			persistentCookieStore = new PersistentCookieStore(context.getApplicationContext());
		return persistentCookieStore;
	}

	private static String getUserAgent(Context context) {
		// Built once and cached; later calls return the same string.
		if (appUserAgent == null || appUserAgent == "") {
			StringBuilder ua = new StringBuilder();
			// Example: versionName "1.2", versionCode 5, release "4.4" and model "X" build
			// "/1.2_5/Android/4.4/X", which is then prefixed with the forum URL.
			ua.append('/' + getPackageInfo(context).versionName + '_' + getPackageInfo(context).versionCode);// App版本
			ua.append("/Android/" + android.os.Build.VERSION.RELEASE);// Android版本
			ua.append("/" + android.os.Build.MODEL); // 手机型号
			appUserAgent = "http://forum.example/" + ua.toString();
		}
		return appUserAgent;
	}
	
	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),	0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		// When the package lookup fails, an empty PackageInfo is returned instead of null, so
		// callers read a null versionName and a versionCode of 0.
		if (pi == null)
			pi = new PackageInfo();
		return pi;
	}

	public static void cancelRequest(Context context){
		// Cancels the requests tied to this context; true allows requests already running to be
		// interrupted.
		HttpAPI.getAsyncHttpClient(context).cancelRequests(context, true);
	}
	
	public static void removeCookie(){
		if(persistentCookieStore!=null)persistentCookieStore.clear();
	}
	
	public static String getCookieString(Context context){
		// Reads the store back from the client's HttpContext, where setCookieStore placed it.
		PersistentCookieStore myCookieStore =(PersistentCookieStore)HttpAPI.getAsyncHttpClient(context).getHttpContext().getAttribute(ClientContext.COOKIE_STORE);  
		List<Cookie> cookies=myCookieStore.getCookies();
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<cookies.size();i++){
			Cookie cookie=cookies.get(i);
			// Joins the cookies as "a=1; b=2" with no trailing separator, and an empty store gives
			// an empty string.
			if(i!=0) sb.append("; ");
			sb.append(cookie.getName()).append("=").append(cookie.getValue());
		}
		return sb.toString();
	}
}
