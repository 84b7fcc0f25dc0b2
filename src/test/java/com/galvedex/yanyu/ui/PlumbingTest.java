/*
 * Pins the mechanisms the job tests rely on. HttpRequest's list calls cache their answer per URL
 * and replay it when offline. A callback receives either the parsed value or a failure message. An
 * answer saying the user is not logged in clears the login and starts the login screen again. The
 * start layouts hold the view types their screens cast to. Each test is independent and uses the
 * app, the network shadow and the inflater directly.
 */
package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.yanyu.AppTest;
import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.HttpRequestCallBack;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.square.SquareVariables;
import com.galvedex.yanyu.widget.SlideHolder;
import com.galvedex.yanyu.widget.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The rules the jobs rest on: the per-URL response cache, a handler's answer to its callback, the forced re-login, the start layouts. */
public class PlumbingTest extends AppTest {
	@Test
	public void listHandlerPassesTheParsedAnswerAndOfflineReplaysItsUrlsCacheOrAFailureMessage() {
		// The callback collects successes and failure messages in the order they arrive, so the
		// list's indices show which call answered how.
		List<Object> got = new ArrayList<Object>();
		HttpRequestCallBack<CDFanerVO> callBack = new HttpRequestCallBack<CDFanerVO>() {
			public void onSuccess(CDFanerVO v) {
				got.add(v);
			}

			public void onFailure(String errorMsg) {
				got.add(errorMsg);
			}
		};
		HttpRequest.getSquareList(app(), 1, "thread_list", "1006", "&orderby=lastpost", "", "", callBack);
		assertTrue(waitFor(() -> got.size() == 1));
		// The first answer comes from the server and its count is remembered for comparison.
		int online = ((SquareVariables) ((CDFanerVO) got.get(0)).getVariables()).getCount();
		// A null active network puts the app offline.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Both offline calls answer before any wait: page 1, fetched before, replays its cached
		// answer with the same count, and page 2, never fetched, fails with "无法访问网络".
		HttpRequest.getSquareList(app(), 1, "thread_list", "1006", "&orderby=lastpost", "", "", callBack);
		HttpRequest.getSquareList(app(), 2, "thread_list", "1006", "&orderby=lastpost", "", "", callBack);
		assertEquals(3, got.size());
		assertEquals(online, ((SquareVariables) ((CDFanerVO) got.get(1)).getVariables()).getCount());
		assertEquals("无法访问网络", got.get(2));
	}

	@Test
	public void aNotLoggedInAnswerClearsTheLoginAndAsksForItAgain() {
		CDFanerActivity main = open(CDFanerActivity.class);
		login();
		// the server no longer knows the session, the app still thinks it is logged in
		HttpRequest.removeCookie();
		LoginJobTest.click(main, R.id.tab_notify);
		assertTrue(waitFor(() -> !CDFanerApplication.isLogin()));
		// The app restarts the login for a result and must use request code 40001. Logging in
		// through that intent and handing the result back logs the app in again.
		ShadowActivity.IntentForResult again = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), again.intent.getComponent().getClassName());
		assertEquals(40001, again.requestCode);
		LoginActivity login = open(LoginActivity.class, again.intent);
		LoginJobTest.submit(login, "test", "test123");
		assertTrue(waitFor(login::isFinishing));
		LoginJobTest.back(main, login);
		assertTrue(CDFanerApplication.isLogin());
	}

	@Test
	public void launcherAndMainLayoutsHoldTheViewsTheirScreensCast() {
		LayoutInflater inflater = LayoutInflater.from(app());
		assertTrue(inflater.inflate(R.layout.activity_welcome, null).findViewById(R.id.welcome_image) instanceof ImageView);
		// `want` holds pairs of view id and expected class. The assertion message names the class
		// and the pair's index i / 2.
		View main = inflater.inflate(R.layout.activity_cdfaner, null);
		Object[] want = { R.id.msg_num, TextView.class, R.id.large_iv, ZoomImageView.class, R.id.stub_image, ImageView.class,
				R.id.img_loading, ProgressBar.class, R.id.btn_save_img, ImageButton.class, R.id.slide_holder, SlideHolder.class,
				R.id.btn_all_category, TextView.class, R.id.category_list, ListView.class, R.id.main_fragment, ViewGroup.class };
		for (int i = 0; i < want.length; i += 2)
			assertTrue(want[i + 1] + " " + i / 2, ((Class<?>) want[i + 1]).isInstance(main.findViewById((Integer) want[i])));
		// Each tab is a LinearLayout whose first child must be an ImageView.
		for (int tab : new int[] { R.id.tab_search, R.id.tab_square, R.id.tab_post, R.id.tab_notify, R.id.tab_my })
			assertTrue(((LinearLayout) main.findViewById(tab)).getChildAt(0) instanceof ImageView);
	}
}
