// Stand-in for the Baidu app-search SDK's device helpers, which NASLib needs.
package com.baidu.appsearchlib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

final class NASHelper {
	/** seconds */
	static long getTime() {
		return System.currentTimeMillis() / 1000;
	}

	static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	static String getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	static String getPlatformCode() {
		return Build.MODEL;
	}

	static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	static String getSelfPackageName(Context context) {
		return context.getPackageName();
	}
}
