/*
 * Drives the settings screens against the test server, whose shared state the tests change under
 * its lock and restore in finally blocks. Password change is checked through its local length and
 * match checks, the server's check of the old password, and then the stored password. Phone
 * binding sends the web page's form with the cookies the app gave the WebView, then follows the
 * page's cookies back into the app's HTTP client and the result back through the settings screen.
 * The switches are checked against the "auto_download_img" preferences file. The update check is
 * checked from the main screen, with and without a forced version.
 */
package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galvedex.yanyu.AppTest;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.fragment.SettingFragment;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.util.CacheHelper;
import com.galvedex.yanyu.vo.Draft;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import forumserver.State;

/** Password, phone binding, the settings screen and the update check. */
public class SettingsJobsTest extends AppTest {
	/**
	 * Fills the three password fields and taps confirm on the same screen, so successive calls
	 * pile up toasts and the caller reads only the latest one.
	 */
	private static void changePwd(EditPwdActivity e, String old, String pw, String again) {
		((TextView) e.findViewById(R.id.originalpwd)).setText(old);
		((TextView) e.findViewById(R.id.newpwd)).setText(pw);
		((TextView) e.findViewById(R.id.renewpwd)).setText(again);
		e.findViewById(R.id.btn_sure).performClick();
	}

	@Test
	public void changeMyPassword() {
		State.User me = server.state.user("1");
		SettingActivity set = ProfileJobsTest.settings();
		set.findViewById(R.id.edit_pwd_line).performClick();
		EditPwdActivity e = next(set, EditPwdActivity.class);
		// Five characters are refused before any request, so the toast is there at once without
		// waiting.
		changePwd(e, "test123", "abc12", "abc12");
		assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());
		changePwd(e, "test123", "abc123", "abc124");
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		// The wrong old password is rejected by the server. The test waits for that toast, and the
		// stored password stays "test123".
		changePwd(e, "test124", "abc123", "abc123");
		assertTrue(waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("test123", me.password);
		// From here the server's password really changes. The finally block puts back "test123" so
		// later logins still work.
		try {
			changePwd(e, "test123", "abc123", "abc123");
			assertTrue(waitFor(e::isFinishing));
			assertEquals("abc123", me.password);
			// A successful change also sets the cache's edit-password flag.
			assertTrue(CacheHelper.getInstance().isEditPwd());
		} finally {
			synchronized (server.state) {
				me.password = "test123";
			}
		}
	}

	@Test
	public void bindMyMobileInTheWebPageWithTheSessionShared() throws Exception {
		State.User me = server.state.user("1");
		String was = me.mobile;
		SettingActivity set = ProfileJobsTest.settings();
		set.findViewById(R.id.bind_mobile_info_line).performClick();
		// The intent is kept before next() takes the activity, because receiveResult below needs
		// the original request to route the result.
		Intent started = shadowOf(set).peekNextStartedActivity();
		BindMobileActivity b = next(set, BindMobileActivity.class);
		WebView web = (WebView) b.findViewById(R.id.webView);
		String url = "http://forum.example/plugin.php?id=sso:bindmobile&mobile=2";
		// the web page's form, sent as the WebView sends it: with the cookies the app handed it
		String cookies = CookieManager.getInstance().getCookie(url);
		assertTrue(cookies, cookies.contains("yy_auth="));
		try {
			// The server answers 200 even for the too-short number "12345", so only the unchanged
			// mobile shows it was refused.
			assertEquals(200, submit(url, cookies, "phone=12345"));
			assertEquals(was, me.mobile);
			assertEquals(200, submit(url, cookies, "phone=13911112222"));
			assertEquals("13911112222", me.mobile);
			// back in the app: the page's cookies reach the app's HTTP client, and the result goes back through the settings
			CookieManager.getInstance().setCookie(url, "yy_bind=1");
			shadowOf(web).getWebViewClient().onPageFinished(web, url);
			boolean back = false;
			for (Cookie c : HttpAPI.getCookies(b).getCookies())
				back |= c.getName().equals("yy_bind");
			assertTrue(back);
			// Back on the bind screen sets a result whose "flag" is "bind_mobile". The settings
			// screen then passes that flag on as its own result.
			b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals("bind_mobile", shadowOf(b).getResultIntent().getStringExtra("flag"));
			shadowOf(set).receiveResult(started, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
			assertEquals("bind_mobile", shadowOf(set).getResultIntent().getStringExtra("flag"));
		} finally {
			synchronized (server.state) {
				me.mobile = was;
			}
		}
	}

	/**
	 * Sends the form as the body of a POST, which HttpURLConnection uses once output is enabled,
	 * and carries the given cookies. Reading the response code completes the exchange and is the
	 * only result returned.
	 */
	private static int submit(String url, String cookies, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", cookies);
		try (OutputStream o = c.getOutputStream()) {
			o.write(form.getBytes("UTF-8"));
		}
		return c.getResponseCode();
	}

	@Test
	public void settingsKeepTheSwitchesAndShowDraftsAndAbout() {
		login();
		Draft d = new Draft();
		d.setTitle("没发出去");
		// One saved draft, so the settings screen's draft count reads 1.
		Draft.insert(app(), d);
		SettingActivity set = ProfileJobsTest.settings();
		assertEquals("1", ((TextView) set.findViewById(R.id.send_num)).getText().toString());
		SharedPreferences sp = app().getSharedPreferences("auto_download_img", 0);
		ToggleButton receive = (ToggleButton) set.findViewById(R.id.im_receive_mode);
		// Brings the receive switch to on first, so the next click always turns it off whatever
		// state earlier tests left.
		if (!receive.isChecked())
			receive.performClick();
		receive.performClick();
		// With receiving off, the sound and shake rows are hidden. Turning it back on shows them
		// again.
		assertFalse(sp.getBoolean("receive_im", true));
		assertEquals(View.GONE, set.findViewById(R.id.sound_mode_wrap).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.shake_mode_wrap).getVisibility());
		receive.performClick();
		assertTrue(sp.getBoolean("receive_im", false));
		assertEquals(View.VISIBLE, set.findViewById(R.id.sound_mode_wrap).getVisibility());
		int[] ids = { R.id.save_flow_mode, R.id.location_privacy_mode, R.id.sound_mode, R.id.shake_mode };
		String[] keys = { "auto_download_img", "hide_location", "sound_mode", "shake_mode" };
		for (int i = 0; i < ids.length; i++) {
			ToggleButton t = (ToggleButton) set.findViewById(ids[i]);
			boolean was = t.isChecked();
			t.performClick();
			// The default passed is the old state, so the check passes only if the click actually
			// stored the flipped value. All four keys live in the same "auto_download_img" file.
			assertEquals(keys[i], !was, sp.getBoolean(keys[i], was));
		}
		set.findViewById(R.id.about_line).performClick();
		// About reuses the what's-new screen, marked by the "is_about" extra.
		assertTrue(next(set, WhatsNewActivity.class).getIntent().getBooleanExtra("is_about", false));
	}

	@Test
	public void theUpdateCheckFromTheMainScreen() {
		CDFanerActivity main = open(CDFanerActivity.class);
		// the server allows this version: no dialog by the time my settings have loaded
		SettingActivity set = ProfileJobsTest.settings();
		// Loading settings after the main screen must not have shown any dialog while the server
		// still allows this version.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		set.findViewById(R.id.update_line).performClick();
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		// the installed version is no longer allowed: a dialog that can't be dismissed asks for the update
		try {
			synchronized (server.state) {
				// Setting the server's forced version to the installed version name makes the next
				// main screen demand the update.
				server.state.forceVersion = SettingFragment.getAppVersionName(main);
			}
			open(CDFanerActivity.class);
			assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(main.getString(R.string.update_force_des), shadowOf(dialog).getMessage().toString());
			assertFalse(shadowOf(dialog).isCancelable());
		} finally {
			synchronized (server.state) {
				// Resets the forced version so that later main screens show no forced dialog.
				server.state.forceVersion = "0.0.0";
			}
		}
	}
}
